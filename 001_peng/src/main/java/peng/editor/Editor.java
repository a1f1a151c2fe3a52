package peng.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.Peng;
import peng.PengFrame;
import peng.editor.action.AlignToGridAction;
import peng.editor.action.RemoveNodeAction;
import peng.gui.ToolButton;
import peng.util.Utilities;
import peng.view.ConnectorView;
import peng.view.NetView;
import peng.view.NodeView;
import peng.view.SelectableView;
import peng.view.View;
import peng.xmlmodel.AttrSchema;
import peng.xmlmodel.ElementSchema;
import peng.xmlmodel.UndoListener;
import peng.xmlmodel.XmlModel;
import peng.xmlmodel.undos.NodeInsertedUndo;

/**
 * The Editor class contains several methods for data manipulation.
 * It also paints the XML View.
 */
public abstract class Editor extends JPanel implements MouseListener,
        MouseMotionListener, SelectionListener, UndoListener, KeyListener {

    protected PengFrame pengFrame;
    protected EditorFrame editorFrame;
    protected Selection selection;
    protected XmlModel xmlModel;
    protected Element rootElement;
    protected NetclassModule netclassModule;
    protected View mainView;
    protected View topmostView;
    protected String netclass;
    protected boolean antialiasing;
    protected double scaleFactor = 1.0;
    protected int GRID_SIZE = 10;
    protected boolean gridActive = false;
    protected boolean outputHidingActive = false;
    protected boolean cornersActive = false;
    protected Action removeNodeAction;
    protected Action alignToGridAction;
    protected Graphics graphics;
    protected TokenGame tokenGame;
    
    /**
     * Constructs an empty Editor.
     */
    public Editor() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Constructs an instance of Editor.
     * Initializes Selection, global variables and Actions.
     * The antialiasing, scalefactor and outputhiding settings are loaded from
     * the global configuration.
     * @param editorFrame The window the Editor is inserted in.
     * @param pengFrame The PengFrame for this Editor.
     * @param xmlModel The XML data this editor operates on. 
     * @throws peng.editor.NetclassNotFoundException Thrown if the netclass module of the requested net class is missing.
     */
    public Editor(EditorFrame editorFrame, PengFrame pengFrame, XmlModel xmlModel) throws NetclassNotFoundException {
        this.editorFrame = editorFrame;
        this.pengFrame = pengFrame;
        this.xmlModel = xmlModel;
        selection = new Selection(this);
        selection.addListener(this);
        selection.addListener(this.pengFrame.getAttributeEditor());

        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);

        setOpaque(true);
        // The configuration values are cast and unboxed, so each key must hold a Boolean or
        // Double. A null value throws NullPointerException here.
        antialiasing = ((Boolean) Peng.getInstance().getConfiguration().getValue("antialiasing")).booleanValue();
        scaleFactor = ((Double) (Peng.getInstance().getConfiguration().getValue("scalefactor"))).doubleValue();
        outputHidingActive = ((Boolean) Peng.getInstance().getConfiguration().getValue("outputhiding")).booleanValue();


        // Must run before createNetclassModule, which loads its class by the netclass name taken
        // from the root element.
        setXmlModel();
        if (netclassModule == null) {
            netclassModule = createNetclassModule();
        }
        removeNodeAction = new RemoveNodeAction(this, this.pengFrame);
        // Disabled until the selection holds something removable; selectionChanged keeps it in
        // step.
        removeNodeAction.setEnabled(false);
        alignToGridAction = new AlignToGridAction(this, this.pengFrame);
        alignToGridAction.setEnabled(true);
    }

    /**
     * Returns all currently selected views.
     * @param includeLabels Include label views in the result.
     * @return The selected views.
     */
    public List<SelectableView> getSelectedViews(boolean includeLabels) {
        return selection.getSelectedViews(includeLabels);
    }

    /**
     * Returns the current PengFrame.
     * @return The PengFrame.
     */
    public Frame getFrame() {
        return pengFrame;
    }

    public EditorFrame getEditorFrame() {
        return editorFrame;
    }

    /**
     * Returns the netclass module of this editor.
     * @return The netclass module
     */
    public NetclassModule getNetclassModule() {
        return netclassModule;
    }

    /**
     * Returns the Root View of this Editor.
     * @return The root view
     */
    public View getMainView() {
        return mainView;
    }

    public int getGridSize() {
        return GRID_SIZE;
    }

    /**
     * Returns the root element of the XML data.
     */
    public Element getRootElement() {
        return rootElement;
    }

    public View getTopmostView() {
        return topmostView;
    }

    /**
     * Returns the name of the currently loaded netclass as stated in the root element of the current XML file
     */
    public String getNetclassName() {
        // Cached after the first read. The root's attribute is only consulted when
        // createRootElement has not already set the name.
        if (netclass == null) {
            netclass = getRootElement().getAttribute("netclass");
        }

        return netclass;
    }

    /**
     * Returns the Xml model of this Editor
     * @return The XmlModel of this Editor
     */
    public XmlModel getXmlModel() {
        return xmlModel;
    }

    /**
     * Sets the token game.
     * The token game contains the markings used to colour the nets.
     * @param tk The new token game
     */
    public void setTokenGame(TokenGame tk){
        tokenGame = tk;
    }
    
    /**
     * Returns the token game of the current simulation
     * @return The token game
     */
    public TokenGame getTokenGame() {
        return tokenGame;
    }

    public Graphics getMainGraphics() {
        return graphics;
    }

    /**
     * Returns the preferred size of the view: the scaled bounds of the main view
     * plus a margin, or 300x300 if these cannot be determined.
     * @return The new dimensions
     */
    @Override
    public Dimension getPreferredSize() {
        // Any exception, such as a null main view before the first paint, yields 300x300. Bounds
        // of 400x300 at scale 1.5 give 620x470, including the 20-pixel margin.
        try {
            Rectangle bounds = getMainView().getAllBounds();
            return new Dimension((int) (bounds.getWidth() * scaleFactor + 20), (int) (bounds.getHeight() * scaleFactor + 20));
        } catch (Exception e) {
            return new Dimension(300, 300);
        }
    }

    /**
     * Sets the rootElement.
     * @param e The element to become the new root element
     */
    public void setRootElement(Element e) {
        // Selected views belong to the old tree, so the selection is cleared before the root
        // changes.
        selection.removeAll();
        rootElement = e;
    }

    public void setMainView(NetView v) {
        // Same reason as setRootElement. Layout runs before repaint so the new view has positions
        // when painted.
        selection.removeAll();
        mainView = v;
        mainView.layout();
        repaint();
    }

    /**
     * Is called by the Selection object this object listens to.
     * The method enables or disables Cut, Copy and Delete according to the selection.
     */
    public void selectionChanged(Selection sel) {
        boolean enabled = true;
        // A single selection of the main view counts as empty, so the main view itself is never
        // offered for copy, cut or removal.
        if (sel.isEmpty()) {
            enabled = false;
        } else if (!sel.isMultiple() && sel.getSelectedViews(false).get(0).equals(mainView)) {
            enabled = false;
        }
        editorFrame.getCopyAction().setEnabled(enabled);
        editorFrame.getCutAction().setEnabled(enabled);
        removeNodeAction.setEnabled(enabled);
        repaint();
    }

    /**
     * Is called by the XmlModel this object listens to when the model has changed.
     * The view is then repainted accordingly.
     */
    public void undoOccurred() {
        repaint();
    }

    public void mousePressed(MouseEvent e) {
        scaleMouseCoordinates(e);
    }

    public void mouseClicked(MouseEvent e) {
        scaleMouseCoordinates(e);
    }

    public void mouseReleased(MouseEvent e) {
        scaleMouseCoordinates(e);
    }

    public void mouseDragged(MouseEvent e) {
        scaleMouseCoordinates(e);
    }

    public void mouseMoved(MouseEvent e) {
        scaleMouseCoordinates(e);
    }

    public void mouseEntered(MouseEvent e) {
        scaleMouseCoordinates(e);
    }

    public void mouseExited(MouseEvent e) {
        scaleMouseCoordinates(e);
    }

    public void keyPressed(KeyEvent e) {

    }

    public void keyReleased(KeyEvent e) {

    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Rebuilds the mainView with a new rootElement.
     * It does so by looking for a view class with the same name as the rootElement in the netclass package.
     * If there are none, it falls back to an instance of NetView.
     */
    public void rebuildMainView(View parentView) {
        Element e = getRootElement();
        if (e == null) {
            return;
        }
        String viewName = e.getLocalName();
        try {
            Class viewArgsClass[] = {View.class, Element.class, Editor.class};
            Object viewArgs[] = {parentView, e, this};

            // The view class is lordador.<netclass>.<root local name> and needs a public (View,
            // Element, Editor) constructor. A missing class falls back to NetView; a missing
            // constructor leaves mainView as it was.
            Class mainViewDefinition = Class.forName("lordador." + getNetclassName() + "." + viewName);
            Constructor c = mainViewDefinition.getConstructor(viewArgsClass);
            mainView = (View) Utilities.createObject(c, viewArgs);
        } catch (ClassNotFoundException ex) {
            System.out.println("Editor: rebuildMainView: " + ex + " Fallback to NetView");
            mainView = new NetView(parentView, e, this);
        } catch (NoSuchMethodException ex) {
            System.out.println("Editor: rebuildMainView: " + ex);
        }

        // topmostView is set only by the first rebuild and kept afterwards.
        if (getTopmostView() == null) {
            topmostView = mainView;
        }
        getMainView().rebuild();
        getMainView().layout();
        // A fresh insertion toolbar is built from the rebuilt view on every call.
        InsertionToolBar insertBar = new InsertionToolBar(getMainView(), this);

        editorFrame.setInsertionToolBar(insertBar);
        editorFrame.fireToolBarChangedEvent();
        pengFrame.getAttributeEditor().setData(mainView, editorFrame.getXmlModel());
    }

    /** Creates an Element e (as a subelement of parent)
     * with the ElementSchema es. This goes recursively down the tree and also creates subelements.
     * Furthermore, it checks the number of occurrences and the attributes.
     * @param parent The parent Node that will contain the new element
     * @param es The definition of the new element as an ElementSchema
     * @param p The mouse position at the creation e.g. upper left corner
     * @return Null if mandatory attributes are omitted
     */
    public Element createElementRecursive(Node parent, ElementSchema es, Point p, boolean allowDialog) {

        Element element = null;
        /* Create a new element */
        if (parent instanceof Document) {
            // A Document parent means the root element is being created. It always gets the
            // netclass name and the id "0", and autoFill later derives child ids from that id.
            element = ((Document) parent).createElementNS(es.getNamespaceURI(), es.getLocalName());
            element.setAttribute("netclass", getNetclassName());
            element.setAttribute("id", "0");
        } else {
            element = parent.getOwnerDocument().createElementNS(es.getNamespaceURI(), es.getLocalName());
        }

        /* Take care of mandatory and FIXED attributes. Get its value. */
        element = checkAttributes(parent, element, es, allowDialog);
        if (element == null) {
            return null;
        }

        /* Creates all mandatory subelements of the newly inserted element. */
        List<ElementSchema> allSubelements = getXmlModel().getGrammar().getInsertableSubelements(element, es);
        Iterator<ElementSchema> iter = allSubelements.iterator();
        while (iter.hasNext()) {
            ElementSchema currentEs = iter.next();
            // Only the mandatory count is created: getMinOccurs() copies of each insertable
            // subelement, and none for an optional one.
            for (int i = 0; i < currentEs.getMinOccurs(); i++) {
                Element newChild = null;
                /*
                 * Make an exception for the graphics element. If es is a label,
                 * place it at (-10, -40). Otherwise use the given position.
                 */
                if (currentEs.getLocalName().equals("graphics")) {
                    // A label's graphics gets its own Point, so the fixed (-10, -40) offset is
                    // used and p stays untouched for later graphics elements.
                    if (es.getLocalName().equals("label")) {
                        newChild = autoCreateGraphics(currentEs, es, new Point(-10, -40));
                    } else {
                        newChild = autoCreateGraphics(currentEs, es, p);
                    }
                } else {
                    newChild = createElementRecursive(element, currentEs, p, allowDialog);
                }
                // One failed or cancelled child aborts the whole element. This method attaches
                // nothing to the document; only its callers insert the result.
                if (newChild == null) {
                    return null;
                }
                element.appendChild(newChild);
            }
        }
        return element;
    }

    /** Removes the child element with the ID id from parent.
     * @param id The id of the element to remove
     * @param parent The parent Node containing the element
     * @return The removed element, or null if none was found.
     */
    public Element removeNode(String id, Element parent) {
        // Only direct children are searched, and only the first match is removed. No undo is
        // recorded here.
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element) {
                if (((Element) n).getAttribute("id").equals(id)) {
                    parent.removeChild(n);
                    return (Element) n;
                }
            }
        }
        return null;
    }

    public Element insertCloneNode(NodeView clone, NetView into) {

        // A deep clone keeps every attribute, including the original's id. No undo is recorded,
        // and the clone is returned even if insertion failed.
        Element element = (Element) clone.getElement().cloneNode(true);
        try {
            getXmlModel().getGrammar().insertBeforeElement(element, into);
        } catch (Exception e) {
            System.out.println("Editor: insertCloneNode: " + e);
        }
        return element;

    }

    /** Inserts a single node at position p into the main view
     * @param p The position of the new node
     */
    protected void insertNode(Point p) {
        // Copied before createElementRecursive resets p to (0, 0), so nodeInserted still receives
        // the click position.
        Point initialLocation = new Point(p);
        /* Get selected ElementSchema from InsertionToolBar */
        ElementSchema es = editorFrame.getInsertionToolBar().getSelectedObject();
        if (es == null) {
            return;
        }

        if (!netclassModule.canInsertNode(es.getLocalName())) {
            return;
        }

        View v = getMainView();

        /* Create a new element and all its subelements down to the one of MinOccurs = 0 */
        Element newElement = createElementRecursive(v.getElement(), es, p, true);
        if (newElement == null) {
            System.out.println("Editor: insertNode: Node insertion cancelled.");
            return;
        }

        /* Insert this new object before Root End Tag */
        try {
            // The undo entry is added only when insertBeforeElement succeeds. A failure is printed
            // and the method carries on to nodeInserted and the rebuild.
            getXmlModel().getGrammar().insertBeforeElement(newElement, v);
            getXmlModel().getUndo().addUndo(new NodeInsertedUndo(newElement, v));
        } catch (Exception e) {
            System.out.println("Editor: insertNode: " + e);
        }

        /* Call a NetclassModule method to give the netclass a few hints on how to insert its node */
        netclassModule.nodeInserted(newElement, initialLocation);

        v.rebuild();
        v.layout();
        repaint();
    }

   /**
     * Inserts the given element into the main view and records an undo for it.
     * @param es The definition of the element
     * @param newElement The element to insert
     */
    public void insertNode2(ElementSchema es, Element newElement) {

        // Unlike insertNode, nothing is rebuilt, laid out or repainted here; the caller has to do
        // that.
        View v = getMainView();

        /* Insert this new object before Root End Tag */
        try {
            getXmlModel().getGrammar().insertBeforeElement(newElement, v);
            getXmlModel().getUndo().addUndo(new NodeInsertedUndo(newElement, v));
        } catch (Exception e) {
            System.out.println("Editor: insertNode: " + e);
        }
    }
    /**
     * 
     * Inserts a single node at position p into the main view
     * @param p The position of the new node
     */
    public View insertNode(Point p, ElementSchema es, boolean allowDialog) {

        View v = getMainView();

        /* Create a new element and all its subelements down to the one of MinOccurs = 0 */
        Element newElement = createElementRecursive(v.getElement(), es, p, allowDialog);
        if (newElement == null) {
            System.out.println("Editor: insertNode: Node insertion cancelled.");
            return null;
        }

        /* Insert this new object before Root End Tag */
        try {
            getXmlModel().getGrammar().insertBeforeElement(newElement, v);
            getXmlModel().getUndo().addUndo(new NodeInsertedUndo(newElement, v));
        } catch (Exception e) {
            System.out.println("Editor: insertNode: " + e);
        }

        v.rebuild();
        v.layout();
        repaint();
        // Found by id after the rebuild; null if no view carries that id.
        View newView = v.findViewByElementId(newElement.getAttribute("id"));
        return newView;
    }

    /**
     * Fills in fixed, default and required attributes of the inserted element,
     * opening an attribute editor popup if required values are still missing
     * @param parent The parent of the new element
     * @param element The newly created element
     * @param es The ElementSchema according to which element should be created
     * @return Null if it can not continue. The new element otherwise, enriched with automatically filled in attributes
     */
    private Element checkAttributes(Node parent, Element element, ElementSchema es, boolean allowDialog) {

        boolean showPopup = false;

        List<AttrSchema> l = getXmlModel().getGrammar().getAttributeList(es.getElementDeclaration());
        Iterator<AttrSchema> it = l.iterator();
        while (it.hasNext()) {
            AttrSchema as = it.next();
            // Precedence is fixed value, then default, then required. Optional attributes without
            // a default are left out.
            if (as.isFixedValue()) {
                element.setAttributeNS(null, as.getLocalName(), as.getFixedValue());
            } else if (as.getDefaultValue() != null) {
                element.setAttributeNS(null, as.getLocalName(), as.getDefaultValue());
            } else if (as.isRequired()) {
                /* this mandatory attribute has not been specified so far. 
                 * We have to insert it as an empty attribute and open the attribute editor popup */
                if (element.getAttributeNode(as.getLocalName()) == null) {
                    // An attribute already set, such as fromNode and toNode from insertConnector,
                    // is kept and never prompted for.
                    element.setAttribute(as.getLocalName(), "");
                    Attr attr = element.getAttributeNode(as.getLocalName());
                    // The root element has a Document parent and gets no autoFill; its id is
                    // already "0" from createElementRecursive.
                    if (parent instanceof Element) {
                        attr = autoFill((Element) parent, attr);
                    }
                    if (attr.getValue().trim().length() == 0) {
                        showPopup = true;
                        System.out.println("Required Value :" + attr);
                    }
                }
            } else {
                continue;
            }

        }
        // Without allowDialog the element is returned with its required attributes still blank.
        // With the dialog, the popup's result replaces element, and callers treat a null result as
        // cancellation.
        if (showPopup && allowDialog) {
            AttrTable at = new AttrTable(netclassModule.getAttrTableModel(), pengFrame);
            at.setElement(es, element, getXmlModel(), null, null);
            element = AttrEditorPopup.editElement(element, at, pengFrame);
        }

        return element;
    }

    /**
     * Returns the filled in attribute object with a reasonable value
     * @param parent The parent of the element this attribute belongs to.
     * @param attr The attribute currently blank.
     * @return The attribute with reasonable value
     */
    public Attr autoFill(Element parent, Attr attr) {
        /* If the attr is "id", use the parent's id followed by the first unused child number (e.g. .6) */
        if (attr.getName().equals("id")) {
            // Picks the first unused number j under the parent's id, rescanning all children after
            // every hit. With parent id "3" and children "3.0" and "3.1", the scans try "3.0" and
            // "3.1" and settle on "3.2". Only direct children are compared.
            NodeList nl = parent.getChildNodes();
            int j = 0;
            boolean changed = true;
            while (changed) {
                changed = false;
                String newID = parent.getAttribute("id").concat("." + Integer.toString(j));
                for (int i = 0; i < nl.getLength(); i++) {
                    Node n = nl.item(i);
                    if (n instanceof Element) {
                        if (((Element) n).getAttribute("id").equals(newID)) {
                            j++;
                            changed = true;
                            break;
                        }
                    }
                }
            }
            // Same string as the last newID tried, which is known to be free.
            String id = parent.getAttribute("id").concat("." + Integer.toString(j));
            attr.setValue(id);
            return attr;

        } else {
            String value = null;
            // Asks lordador.<netclass>.<element name> for a value through
            // getDefaultAttributeValue(String). Invoking with a null target only works if that
            // method is static. Any failure is printed and the attribute stays blank, so
            // checkAttributes asks for it.
            try {
                // Ask the netclass's class for this element for a default value
                Class<?> elementClass = Class.forName("lordador." + this.getNetclassName() + "." + attr.getOwnerElement().getLocalName());
                Method m = elementClass.getMethod("getDefaultAttributeValue", new Class[]{String.class});
                value = (String) m.invoke(null, new Object[]{attr.getName()});
            } catch (Exception e) {
                System.out.println("Editor: autoFill: " + e);
            }

            if (value != null) {
                attr.setValue(value);
            }
        }
        return attr;
    }

    /** 
     * Creates a metadata Element according to its ElementSchema definition
     * and resets p to (0, 0).
     * @param graphicsEs The metadata definition (graphics)
     * @param es The parent definition
     * @param p The mouse position at the creation e.g. upper left corner
     * @return the new metadata
     */
    private Element autoCreateGraphics(ElementSchema graphicsEs, ElementSchema es, Point p) {

        Element element = (getXmlModel().getDocument().createElementNS(graphicsEs.getNamespaceURI(), graphicsEs.getLocalName()));
        element.setAttribute("x", Integer.toString(p.x));
        element.setAttribute("y", Integer.toString(p.y));
        // p is the caller's Point and is shared down the recursion in createElementRecursive. Only
        // the first graphics element created from it gets the click position; every later one,
        // nested or sibling, is placed at (0, 0). Callers that still need the click position copy
        // it first.
        p.setLocation(0, 0);
        return element;
    }

    /**
     * Inserts a new connector between start and end into the main view.
     * @param start The start point of the connector
     * @param end The end point of the connector
     * @param es The type of connector to insert
     */
    public void insertConnector(Element start, Element end, ElementSchema es) {
        Element element = getRootElement().getOwnerDocument().createElementNS(es.getNamespaceURI(), es.getLocalName());
        // Set before checkAttributes so these required links are kept instead of left blank or
        // prompted for.
        element.setAttributeNS(null, "fromNode", start.getAttribute("id"));
        element.setAttributeNS(null, "toNode", end.getAttribute("id"));
        element = checkAttributes(getRootElement(), element, es, true);

        // Graphics of a connector start at (0, 0) rather than at a click position.
        Point p = new Point(0, 0);
        /* Add required subelements */
        List<ElementSchema> allSubelements = getXmlModel().getGrammar().getInsertableSubelements(element, es);

        Iterator<ElementSchema> iter = allSubelements.iterator();

        while (iter.hasNext()) {
            ElementSchema currentEs = iter.next();
            for (int i = 0; i < currentEs.getMinOccurs(); i++) {
                Element newChild = null;
                if (currentEs.getLocalName().equals("graphics")) {
                    newChild = autoCreateGraphics(currentEs, es, p);
                } else {
                    newChild = createElementRecursive(element, currentEs, p, true);
                }

                if (element != null && newChild != null) {
                    element.appendChild(newChild);
                } else {
                    break;
                }
            }

        }

        if (element == null) {
            return;
        }
        /* Insert this new object before Root End Tag */
        View v = getMainView();
        try {
            getXmlModel().getGrammar().insertBeforeElement(element, v);
            getXmlModel().getUndo().addUndo(new NodeInsertedUndo(element, v));

        } catch (Exception e) {
            System.out.println("Editor: insertConnector: " + e);
        }
    }

    /**
     * Inserts a new connector into the main view.
     * Uses the element type selected in the Insertion Toolbar
     * @param start The start point of the connector
     * @param end The end point of the connector
     */
    public ConnectorView insertConnector(NodeView start, NodeView end) {
        ElementSchema es = editorFrame.getInsertionToolBar().getSelectedObject();
        if (es == null) {
            return null;
        }

        // The cast throws ClassCastException if the new view is not a ConnectorView; a null result
        // passes through.
        return (ConnectorView) insertConnector(start, end, es);
    }

    /**
     * Re-inserts an existing connector element between start and end into the main view.
     */
    public View removeConnector(NodeView start, NodeView end, Element element) {

        // Null means nothing to re-insert. Otherwise the existing element gets the new endpoints
        // and is re-inserted with an insertion undo, keeping its id and other attributes.
        if (element == null) {
            return null;

        }
        /* Insert this new object before Root End Tag */
        element.setAttributeNS(null, "fromNode", start.getElement().getAttribute("id"));
        element.setAttributeNS(null, "toNode", end.getElement().getAttribute("id"));
        View v = getMainView();
        try {
            getXmlModel().getGrammar().insertBeforeElement(element, v);
            getXmlModel().getUndo().addUndo(new NodeInsertedUndo(element, v));
        } catch (Exception e) {
            System.out.println("Editor: insertConnector: " + e);
        }
        v.rebuild();
        v.layout();
        repaint();
        View newView = v.findViewByElementId(element.getAttribute("id"));
        return newView;
    }

    /**
     * Inserts a new connector between start and end into the main view.
     * @param start The start point of the connector
     * @param end The end point of the connector
     * @param es The type of connector to insert
     */
    public View insertConnector(NodeView start, NodeView end, ElementSchema es) {
        Element element = getRootElement().getOwnerDocument().createElementNS(es.getNamespaceURI(), es.getLocalName());
        element.setAttributeNS(null, "fromNode", start.getElement().getAttribute("id"));
        element.setAttributeNS(null, "toNode", end.getElement().getAttribute("id"));
        element = checkAttributes(getRootElement(), element, es, true);

        Point p = new Point(0, 0);
        /* Add required subelements */
        List<ElementSchema> allSubelements = getXmlModel().getGrammar().getInsertableSubelements(element, es);

        Iterator<ElementSchema> iter = allSubelements.iterator();

        while (iter.hasNext()) {
            ElementSchema currentEs = iter.next();
            for (int i = 0; i < currentEs.getMinOccurs(); i++) {
                Element newChild = null;
                if (currentEs.getLocalName().equals("graphics")) {
                    newChild = autoCreateGraphics(currentEs, es, p);
                } else {
                    newChild = createElementRecursive(element, currentEs, p, true);
                }

                if (element != null && newChild != null) {
                    element.appendChild(newChild);
                } else {
                    break;
                }
            }

        }

        if (element == null) {
            return null;
        }
        /* Insert this new object before Root End Tag */
        View v = getMainView();
        try {
            getXmlModel().getGrammar().insertBeforeElement(element, v);
            getXmlModel().getUndo().addUndo(new NodeInsertedUndo(element, v));

        } catch (Exception e) {
            System.out.println("Editor: insertConnector: " + e);
        }
        v.rebuild();
        v.layout();
        repaint();
        View newView = v.findViewByElementId(element.getAttribute("id"));
        return newView;
    }

    /**
     * Creates a single root element (which is NetSchema specific) in the empty document.
     * Missing required attributes may be asked for in a popup.
     * @return the new root element
     */
    private Element createRootElement() {
        String targetNamespace = getXmlModel().getGrammar().getTargetNamespace();
        // Set before the root exists because createElementRecursive reads getNetclassName(), which
        // would otherwise read the attribute of a null root. The name is the text after the last
        // "/" of the target namespace, e.g. "a/b/net" gives "net". A namespace without "/" is used
        // whole.
        netclass = targetNamespace.substring(targetNamespace.lastIndexOf("/") + 1);
        if (netclassModule == null) {
            try {
                netclassModule = createNetclassModule();
            } catch (NetclassNotFoundException ex) {
                System.out.println("Editor: createRootElement: " + ex);
            }
        }

        Element newElement = createElementRecursive(getXmlModel().getDocument(), getXmlModel().getGrammar().getRootDeclaration(), new Point(0, 0), true);

        if (newElement == null) {
            System.out.println("Editor: createRootElement: Root element insertion cancelled.");
            return null;
        } else {
            try {
                getXmlModel().getDocument().appendChild(newElement);
            } catch (Exception e) {
                System.out.println("Editor: createRootElement: " + e);
            }
        }
        return newElement;
    }

    /** After performing some checks, this method binds this Editor to its XmlModel
     */
    private void setXmlModel() {
        if (xmlModel == null) {
            return;
        }
        // Registered so undoOccurred repaints this editor whenever the model reports an undo.
        getXmlModel().getUndo().addListener(this);

        // An empty document gets a fresh root element, which may open the attribute popup. If that
        // is cancelled the constructor fails with a RuntimeException.
        rootElement = getXmlModel().getDocument().getDocumentElement();
        /* Create an empty root Element if the supplied document is empty */
        if (getRootElement() == null) {
            System.out.println("Editor: setXmlModel: Document was empty");
            rootElement = createRootElement();
        }

        if (getRootElement() == null) {
            System.out.println("Editor: setXmlModel: No root element supplied");
            throw new RuntimeException("Creating of Editor failed");
        } else {
            System.out.println("Editor: Netclass is " + getNetclassName());
        }
    }

    /**
     * Loads the netclass module of the given netclass via reflection.
     * @return The appropriate netclass module
     */
    private NetclassModule createNetclassModule() throws NetclassNotFoundException {
        NetclassModule ncm = null;
        try {
            Class netclassModuleArgsClass[] = {Editor.class};
            Object netclassModuleArgs[] = {this};

            // The module class has the same name as its package, lordador.<netclass>.<netclass>,
            // and needs a public constructor taking an Editor. Both lookup failures become
            // NetclassNotFoundException.
            Class netclassModuleDefinition = Class.forName("lordador." + getNetclassName() + "." + getNetclassName());
            Constructor c = netclassModuleDefinition.getConstructor(netclassModuleArgsClass);
            ncm = (NetclassModule) Utilities.createObject(c, netclassModuleArgs);
        } catch (ClassNotFoundException ex) {
            System.out.println("Editor: Creating of netclass module failed: " + ex);
            throw new NetclassNotFoundException(getNetclassName());
        } catch (NoSuchMethodException ex) {
            System.out.println("Editor: Creating of netclass module failed: " + ex);
            throw new NetclassNotFoundException(getNetclassName());
        }
        return ncm;
    }

    protected void setAntialiasing(Graphics g, boolean antialiasing) {
        Graphics2D g2d = (Graphics2D) g;
        if (antialiasing) {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
    }

    protected void updateBars() {
        JToolBar jt = editorFrame.getToolBar();
        JMenuBar jm = editorFrame.getJMenuBar();
        // Add global icons
        jt.addSeparator();
        // Each call appends the global and netclass buttons again, so calling this twice on the
        // same toolbar shows them twice.
        jt.add(new ToolButton(removeNodeAction));
        jt.add(new ToolButton(alignToGridAction));
        jt.addSeparator();

        Iterator<ToolButton> it;
        if (getNetclassModule() == null)
        {
            return;
        }
        it = getNetclassModule().getButtons().iterator();

        while (it.hasNext()) {
            ToolButton button = it.next();
            if (button.isSeparator()) {
                jt.addSeparator();
            } else {
                jt.add(button);
            }
        }
        // Rebuild the menu bar, inserting the netclass menus after the third menu
        if (getNetclassModule() == null)
        {
            return;
        }
        JMenuBar newMenuBar = new JMenuBar();
        int menuCount = jm.getMenuCount();
        for (int i = 0; i < menuCount; i++) {
            // Adding a JMenu to newMenuBar takes it out of jm, so jm shrinks by one each pass and
            // this index always points at the first menu still left there. With N menus: 0 + N - N
            // = 0, then 1 + (N - 1) - N = 0. If getMenu returns null for that slot, nothing moves
            // and the next pass looks one place further.
            if (jm.getMenu(i + jm.getMenuCount() - menuCount) != null) {
                newMenuBar.add(jm.getMenu(i + jm.getMenuCount() - menuCount));
            }
            // The netclass menus follow the third original menu, and the glue pushes every later
            // menu to the right end. With fewer than three menus the netclass menus are never
            // added.
            if (i == 2) {
                Iterator<JMenuItem> at = getNetclassModule().getMenus().iterator();
                while (at.hasNext()) {
                    newMenuBar.add(at.next());
                }
                newMenuBar.add(Box.createHorizontalGlue());
            }
        }
        editorFrame.setJMenuBar(newMenuBar);


    }

    /**
     * Draws the document as given by the mainView
     * @param g The Graphics which are used for the drawings
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Kept for getMainGraphics; it is the Graphics of the most recent paint.
        graphics = g;
        Graphics2D g2d = (Graphics2D) g;
        // Scaling comes first so the background and every view draw in unscaled model coordinates.
        // The clip bounds are then in model coordinates too, so the fill covers the whole visible
        // area.
        g2d.scale(scaleFactor, scaleFactor);
        
        setAntialiasing(g, antialiasing);
        
        // Without a model, as after the no-argument constructor, nothing but the scaling and hints
        // is applied.
        if (getXmlModel() == null) return;

        // The main view is built lazily by the first paint that finds it missing.
        if (getMainView() == null) {
            try {
                rebuildMainView(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getMainView() != null) {
           Color bgcolor = (Color)Peng.getInstance().getConfiguration().getValue("net-background-color");
           g2d.setColor(bgcolor);
           g2d.fill(g.getClipBounds()); 
           
           try {
               getMainView().paint(g);
           } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Selection getSelection() {
        return selection;
    }

    public void setGridActivationState(boolean gridActive) {
        this.gridActive = gridActive;
    }

    public void setOutputHidingState(boolean outputHidingActive) {
        this.outputHidingActive = outputHidingActive;
    }

    public boolean isOutputHidingActive() {
        return outputHidingActive;
    }

    public void setCornersActiveState(boolean cornersactive) {
        cornersActive = cornersactive;
    }

    public boolean isCornersActive() {
        return cornersActive;
    }

    /**
     * Rewrites the event in place from screen pixels to unscaled model coordinates, so handlers
     * reading e.getX() afterwards get model positions. With scaleFactor 2.0 and x = 100, the
     * offset is 100 / 2 - 100 = -50 and the event then reports 50. The int cast truncates the
     * offset toward zero. Running this twice on one event divides twice.
     */
    private void scaleMouseCoordinates(MouseEvent e) {
        double x = e.getX();
        double y = e.getY();

        x = x / scaleFactor;
        y = y / scaleFactor;
        x -= e.getX();
        y -= e.getY();

        e.translatePoint((int) x, (int) y);
    }

    /**
     * Changes the scalefactor value of the editor.
     * 
     * @param scaleFactor The new scalefactor
     */
    public void setScaleFactor(double scaleFactor) {
        // No repaint or relayout happens here; callers must trigger them. The value must not be
        // zero, since mouse coordinates are divided by it.
        this.scaleFactor = scaleFactor;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    private void jbInit() throws Exception {

    }
}
