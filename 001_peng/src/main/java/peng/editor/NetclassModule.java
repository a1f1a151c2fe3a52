package peng.editor;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;

import peng.gui.ToolButton;
import peng.view.View;
import peng.view.component.Component;

/**
 * A NetclassModule defines some netclass specific behavior. As soon as a new
 * editor (with respect to java classes) is created, the corresponding
 * NetclassModule is loaded. Please note: Analysis modules (as the ready to fire
 * module) are independent from the netclass module.
 *
 */
public abstract class NetclassModule {

    /**
     * List of buttons to be drawn in the button bar.
     */
    protected List<ToolButton> buttons;

    /**
     * List of menus to be added to the menu bar.
     */
    protected List<JMenuItem> menus;

    /**
     * The editor this module works on.
     */
    protected Editor editor;


    /**
     * Creates a new NetclassModule for the given editor. This method creates the
     * lists of menus and buttons.
     *
     * @param editor the editor the newly created module belongs to
     */
    public NetclassModule(final Editor editor) {
        // The editor is kept for the module's lifetime; subclasses reach it through this field or
        // getEditor().
        this.editor = editor;

        // Both lists start empty; subclasses add their buttons and menus after this constructor
        // returns.
        buttons = new LinkedList<ToolButton>();
        menus = new LinkedList<JMenuItem>();
    }

    /**
     * Get the list of buttons to be added to the button bar.
     */
    public List<ToolButton> getButtons() {
        // Returns the field itself, so changes made by the caller affect this module.
        return buttons;
    }

    /**
     * Get the list of menus to be added to the menu bar.
     */
    public List<JMenuItem> getMenus() {
        return menus;
    }

    /**
     * Get the editor this module works on.
     */
    public Editor getEditor() {
        return editor;
    }

    /**
     * Checks the model of the editor.
     *
     * @return true if the model is valid
     */
    public abstract boolean checkModel();

    /**
     * Creates a file to be used for simulating the model.
     *
     * @return the created file
     * @throws IOException if the file could not be written
     */
    public abstract File createSimulationFile() throws IOException;

    /**
     * returns true, if nodes of type nodeName can be inserted. Please note, that
     * all types which appear in the DTD are also in the Insertion Toolbar; except
     * for the filter function.
     *
     * @param nodeName Type of the node to be inserted (as appearing in the
     * DTD)
     */
    public boolean canInsertNode(final String nodeName) {
        // Default allows every node type; lordador override this to filter the insertion
        // toolbar.
        return true;
    }

    // For any changes of the model use the methods provided by XmlModel.
    // Don't use your own model changing methods!
    /**
     * Performs necessary calculations if a node has been inserted. This
     * method is called by the corresponding editor.
     *
     * @param element Freshly inserted element.
     */
    public void nodeInserted(final Element element, final Point p) {
    }

    /**
     * This method returns true, iff a certain transition type in the model
     * is considered transition type for token game. Therefore, this depends on
     * the Petri net class, i.e., the netclass module of this class in
     * particular.
     *
     * @param nodeName Name of the node (as appearing in the DTD) to be
     * tested
     */
    public boolean isTokenGameTransition(final String nodeName) {
        // Default accepts no transition, so double clicks in token-game mode fire nothing unless a
        // subclass overrides this.
        return false;
    }

    /**
     * This method returns a list of components belonging to the given element.
     * The components will be drawn on top of the given element.
     *
     * @param parentView The view to be drawn upon
     * @param element The element the components belong to.
     */
    public LinkedList<Component> getAdditionalComponents(
            final View parentView, final Element element) {
        // A new empty list on each call, so callers may add to it.
        return new LinkedList<Component>();
    }

    /**
     * Fetches an integer for a given element. This functionality
     * (return an integer for each view) is needed due to some analysis
     * modules and visualisations. You must ensure that the integer will not
     * change as long as the MainView is not changed or a complete new model
     * has been loaded.
     *
     * @param elt The element the returned value belongs to
     * @see #fetchInitialMarking
     */
    public int fetchInitialMarkingCount(final Element elt) {
        // Overrides must return the same value for an element as long as the main view and the
        // loaded model stay unchanged.
        return 0;
    }

    /**
     * Fetches a string for a given element. This functionality
     * (return a string for each view) is needed due to some analysis modules
     * and visualisations. You must ensure that the string will not change as
     * long as the MainView is not changed or a complete new model has been
     * loaded.
     *
     * @param elt The element the returned string belongs to
     * @see #fetchInitialMarkingCount
     */
    public String fetchInitialMarking(final Element elt) {
        // Same stability rule as fetchInitialMarkingCount.
        return "";
    }

    /**
     * Update the visualization of a text view. This method is called by the
     * corresponding text view when the text is about to be updated.
     *
     * @param view The text view to be updated
     * @param rawText The text to be updated
     */
    public String changeText(final View view, final String rawText) {
        // The default ignores rawText and returns an empty string.
        return "";
    }

    // ---ATTRIBUTE TABLE SUPPORT---

    /**
     *
     * @return the model to be used in the element attribute module. This method
     * is implemented default, that is returns a new AttrTableModel.
     * If you need some specialized features in the model for the attribute
     * table, you have to override this method.
     */
    public AttrTableModel getAttrTableModel() {
        // A new model is created on every call.
        return new AttrTableModel();
    }

    /**
     * Registers the netclass specific extensions of the attribute editor. By
     * default, this sets the attribute table model.
     *
     * @param attrEditor - The attribute editor to be extended.
     */
    public void registerAttributeEditorExtensions(
            final AttributeEditor attrEditor) {
        // Overrides that skip this call leave the attribute editor without this module's table
        // model.
        attrEditor.setAttrTableModel(this.getAttrTableModel());
    }

    /**
     * Removes the netclass specific panels from the attribute editor.
     *
     * @param attrEditor - The attribute editor the panels are removed from.
     */
    public void unregisterAttributeEditorExtensions(
            final AttributeEditor attrEditor) {
        // Counterpart of registerAttributeEditorExtensions, called when the module's panels are
        // removed.
        attrEditor.removeNetclassPanels();
    }

    /**
     * This method is called by a selector from the AttrTable, whenever it is
     * called in "edit mode", i.e., direct input is not allowed here but a
     * selection of choices is presented. This may be useful, for instance, if a
     * choice list of e.g. nodes (or place names in particular) is shown when
     * editing an incident place name of an arc. By default, the method will
     * return an empty list.
     *
     * @return A list of node names to be used as a choice list when the user is
     * editing it.
     */
    public ArrayList<String> getNamesForType(final String typeName) {
        // A new empty list on each call.
        return new ArrayList<String>();
    }
}
