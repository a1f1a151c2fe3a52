/*
 * Builds and drives a Swing side panel for editing the stereotype annotations of the element shown
 * in an attribute editor of an "sSM" editor. The table lists one row per entry of the element's
 * "stereotypes" attribute, or, in event mode, of the "eventStereotypes" attribute of the view's
 * last inscription child. Button actions rewrite that attribute string directly, push its old
 * value onto the model's undo queue and notify the view; then this table's model and the attribute
 * table's model are renewed. tableDataChanged, fired by the attribute table model, picks which
 * sub-panels are visible for the selected element's tag and refills both combo boxes from the
 * grammar's schema types. init must run before the attribute table model fires any callback,
 * because the constructor already registers this object and the callbacks use the model and panels
 * that init creates.
 */
package lordador.sSM.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import org.apache.xerces.impl.xs.XSAttributeUseImpl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.xs.XSObjectList;
import org.w3c.dom.Element;

import peng.editor.AttrTableListener;
import peng.editor.AttributeEditor;
import peng.editor.Editor;
import peng.view.ConnectorView;
import peng.view.NodeView;
import peng.view.View;
import peng.view.ViewImpl;
import peng.xmlmodel.AttrSchema;
import peng.xmlmodel.ElementSchema;
import peng.xmlmodel.XmlModel;
import peng.xmlmodel.undos.AttrModifiedUndo;

public class StereotypeTable extends JTable implements StereotypeTableListener, AttrTableListener, ActionListener, ItemListener{
	

	private static final long serialVersionUID = 1L;

	private StereotypeTableModel stereotypeTableModel;

    private JScrollPane stereotypeEditorPane;
    private JPanel stereotypeTablePanel;
    private  JPanel entryDoExitPanel;
    /**
     * Row holding the do-action buttons; it is hidden for compositeState elements and shown for
     * simpleState ones.
     */
    private Box doBox;
    /**
     * Holds the two mode-switch buttons; it is visible only when the selected element is a
     * transition.
     */
    private Box switchBox;
    /**
     * When true, reads and edits go to "eventStereotypes" on the view's last inscription child
     * instead of "stereotypes" on the view itself; tableDataChanged resets it whenever the
     * selected element is not a transition.
     */
    private boolean editingEvent = false;
    /**
     * Holds the button that creates a self-loop transition on the selected state.
     */
    private JPanel selfloopPanel;

    private JComboBox tagContentField;
    private JTextField valueContentField;

    private AttributeEditor attributeEditor;
	private JComboBox stereotypeContentField;
    
    /**
     * Creates a new Stereotype table for a given attrEditor.
     * 
     * @param attrEditor
     *        AttrEditor of with this table is to be associated.
     */
    public StereotypeTable(AttributeEditor attrEditor) {
        super();
        attributeEditor = attrEditor;
        // Registers for attribute table changes so this table follows the selected view; dispose
        // removes the registration again.
        attrEditor.getAttrTableModel().addListener(this);
    }

    /**
     * initializes this Stereotype table.
     * @param panel
     */
    public void init(JPanel panel) {
    	
    	
    	// initialize table stuff
    	
        stereotypeTableModel = new StereotypeTableModel();
        // In-place cell edits write the attribute inside the model and then call back
        // stereotypeTableChanged here for undo and view notification.
        stereotypeTableModel.addListener(this);
        setModel(stereotypeTableModel);

        setSelectionBackground(Color.CYAN);

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setPreferredScrollableViewportSize(new Dimension(250, 200));

        // The scroll pane wraps this table itself, so the table is shown through
        // stereotypeEditorPane and not added to a panel directly.
        stereotypeEditorPane = new JScrollPane(this);

        // build the stereotypeTablePanel
        
        stereotypeTablePanel = new JPanel();
        stereotypeTablePanel.setLayout(new BorderLayout(12, 12));
        stereotypeTablePanel.add(stereotypeEditorPane, BorderLayout.CENTER);
        Border border = BorderFactory
        .createTitledBorder("stereotypelist");
        stereotypeTablePanel.setBorder(border);
        
        // The buttons in this box only set editingEvent and reload the panel; they change no
        // attribute.
        switchBox = new Box(BoxLayout.X_AXIS);
        
        //button panel
        Box buttons = new Box(BoxLayout.Y_AXIS);
        Box addbox = new Box(BoxLayout.X_AXIS);
        Box stereotypeBox = new Box(BoxLayout.X_AXIS);
        Box tagBox = new Box(BoxLayout.X_AXIS);
        Box valueBox = new Box(BoxLayout.X_AXIS);
        
        
        JButton btn = new JButton("eventStereotypes");
        btn.setActionCommand("edit eventStereotypes");
        btn.addActionListener(this);
        switchBox.add(btn);
        btn = new JButton("stereotypes");
        btn.setActionCommand("edit stereotypes");
        btn.addActionListener(this);
        switchBox.add(btn);
        stereotypeTablePanel.add(switchBox, BorderLayout.NORTH);
        
        btn = new JButton("Add Stereotype");
        btn.setActionCommand("add Stereotype");
        btn.addActionListener(this);
        addbox.add(btn);
            
        // Panel with stereotype label and Combobox
        // check for change and generate corresponding TAGs
        JLabel stereotypeLabel = new JLabel("Choose Stereotype:");
        stereotypeContentField = new JComboBox();
        // Each selection change in the stereotype box refills the tag box with the chosen
        // stereotype's tags.
        stereotypeContentField.addItemListener(this);  
        stereotypeBox.add(stereotypeLabel);
        stereotypeBox.add(Box.createHorizontalStrut(5));
        stereotypeBox.add(stereotypeContentField);
        
        
        // Panel with TAG label and Combobox
        JLabel tagLabel = new JLabel("Choose TAG:");
        tagContentField = new JComboBox();
        tagBox.add(tagLabel);
        tagBox.add(Box.createHorizontalStrut(44));
        tagBox.add(tagContentField);
        
        // Panel with Value label and textarea
        JLabel valueLabel = new JLabel("Set Value:");
        valueContentField = new JTextField(5);
        valueBox.add(valueLabel);
        valueBox.add(Box.createHorizontalStrut(40));
        valueBox.add(valueContentField);
        
        buttons.add(stereotypeBox);
        buttons.add(Box.createVerticalStrut(10));
        buttons.add(tagBox);
        buttons.add(Box.createVerticalStrut(10));
        buttons.add(valueBox);
        buttons.add(Box.createVerticalStrut(10));
        buttons.add(addbox);
        buttons.add(Box.createVerticalStrut(10));
        Box removeboxbox = new Box(BoxLayout.X_AXIS);
        btn = new JButton("Remove");
        btn.setActionCommand("remove stereotype");
        btn.addActionListener(this);
        removeboxbox.add(btn);
        removeboxbox.add(Box.createHorizontalStrut(10));

        btn = new JButton("Remove all");
        btn.setActionCommand("remove all stereotypes");
        btn.addActionListener(this);
        removeboxbox.add(btn);
        buttons.add(removeboxbox);

       
        stereotypeTablePanel.add(buttons, BorderLayout.SOUTH);
        
       
        
        entryDoExitPanel = new JPanel();
        entryDoExitPanel.setLayout(new BorderLayout(12, 12));
        Box entrydoexitBox = new Box(BoxLayout.Y_AXIS);
        Box entryBox = new Box(BoxLayout.X_AXIS);
        doBox = new Box(BoxLayout.X_AXIS);
        Box exitBox = new Box(BoxLayout.X_AXIS);
                
        JButton btncreateEntry = new JButton("Create Entry");
        btncreateEntry.setActionCommand("create entry");
        btncreateEntry.addActionListener(this);
        JButton btnremoveEntry = new JButton("Remove Entry");
        btnremoveEntry.setActionCommand("remove entry");
        btnremoveEntry.addActionListener(this);
        JButton btncreateDo = new JButton("Create Do");
        btncreateDo.setActionCommand("create do");
        btncreateDo.addActionListener(this);
        JButton btnremoveDo = new JButton("Remove Do");
        btnremoveDo.setActionCommand("remove do");
        btnremoveDo.addActionListener(this);
        JButton btncreateExit = new JButton("Create Exit");
        btncreateExit.setActionCommand("create exit");
        btncreateExit.addActionListener(this);
        JButton btnremoveExit = new JButton("Remove Exit");
        btnremoveExit.setActionCommand("remove exit");
        btnremoveExit.addActionListener(this);
        
        entryBox.add(btncreateEntry);
        entryBox.add(Box.createHorizontalStrut(10));
        entryBox.add(btnremoveEntry);
        doBox.add(btncreateDo);
        doBox.add(Box.createHorizontalStrut(10));
        doBox.add(btnremoveDo);
        exitBox.add(btncreateExit);
        exitBox.add(Box.createHorizontalStrut(10));
        exitBox.add(btnremoveExit);
        
        entrydoexitBox.add(entryBox);
        entrydoexitBox.add(Box.createVerticalStrut(10));
        entrydoexitBox.add(doBox);
        entrydoexitBox.add(Box.createVerticalStrut(10));
        entrydoexitBox.add(exitBox);
        entryDoExitPanel.add(entrydoexitBox, BorderLayout.CENTER);

        // initialize layout and add buttons
        
        selfloopPanel = new JPanel();
        selfloopPanel.setLayout(new BorderLayout(12, 12));
        JButton btncreateLoop = new JButton("Create Loop");
        btncreateLoop.setActionCommand("create loop");
        btncreateLoop.addActionListener(this);
        selfloopPanel.add(btncreateLoop);
        
        // With w = 250 and h = 100, the stereotype and entry/do/exit panels get size 250×100 and
        // minimum 210×50, and the self-loop panel gets 150×30 for both.
        double w = 250.0;
        double h = 100.0;
        stereotypeTablePanel.setSize(new Dimension((int) w, (int) h));
        stereotypeTablePanel.setMinimumSize(new Dimension(210, (int) (h*0.5)));
        entryDoExitPanel.setSize(new Dimension((int) w, (int) h));
        entryDoExitPanel.setMinimumSize(new Dimension(210, (int) (h*0.5)));
        selfloopPanel.setSize( new Dimension ((int)(w*0.6), (int)(h*0.3) ) );
        selfloopPanel.setMinimumSize(new Dimension( (int) (w*0.6), (int) (h*0.3)));
        
        // The NORTH, CENTER and SOUTH constraints assume the caller's panel uses a BorderLayout.
        panel.add(stereotypeTablePanel,BorderLayout.NORTH);
        panel.add(entryDoExitPanel,BorderLayout.CENTER);
        panel.add(selfloopPanel, BorderLayout.SOUTH);
        
    }
    
    public void dispose() {
        attributeEditor.getAttrTableModel().getListeners().remove(this);
    }

    public StereotypeTableModel getStereotypeTableModel() {
        return stereotypeTableModel;
    }
    
    /**
     * called when the stereotype table content changed.
     * 
     * @param prevValue
     *        previous value of the modified attribute.
     */
    public void stereotypeTableChanged(String prevValue) {

        // the table shows the last inscription child in event mode; an inscription's list is
        // its "eventStereotypes"
        View view = attributeEditor.getView();
        // In event mode the loop keeps the last child whose local name is "inscription"; with no
        // such child the view itself stays the target.
        if (editingEvent) {
            List<View> viewChilds = view.getChildViews();
            for (int i = 0; i < viewChilds.size(); i++) {
                View currentview = viewChilds.get(i);
                if (currentview.getElement().getLocalName().equals("inscription")) {
                    view = currentview;
                }
            }
        }
        // The attribute name follows the target's local name, the same rule the model's setValueAt
        // uses, so the undo entry names the attribute that was just written.
        String st = view.getElement().getLocalName().equals("inscription") ? "eventStereotypes" : "stereotypes";

        // set the old value of the modified attribute to the undo
        // queue
        attributeEditor.getXmlModel()
        .getUndo()
        .addUndo(
                new AttrModifiedUndo(view,
                        st, prevValue));

        // Renewing the attribute table makes it show the rewritten attribute string.
        attributeEditor.getAttrTableModel().renew();

        // fire attributeChanged event to the view
        view.attributeChanged(st);
    }

    /**
     * called when a row of the attribute table changed.
     */
    public void tableChanged(int row, String prevValue) {
    	stereotypeTableModel.renew();
    }
 
    /**
     * called when the table content as a whole changed.
     */
    public void tableDataChanged() {
        View view = attributeEditor.getView();

        // Without a view or outside an "sSM" editor only the stereotype panel is hidden; the
        // entry/do/exit and loop panels keep their previous visibility.
        if (view == null
                || !view.getEditor().getNetclassName().equals("sSM")) {
        	stereotypeTablePanel.setVisible(false);
           
            return;
        }
        
        // Leaving a transition drops event mode, so the next transition opens showing its plain
        // "stereotypes".
        if(!view.getElement().getLocalName().equals("transition")){
        	editingEvent = false;
        }

        if(view.getElement().getTagName().equals("transition")) {
            switchBox.setVisible(true);
        } else {
            switchBox.setVisible(false);
        }
        
        // A simpleState shows all three entry/do/exit rows, and the loop button only when its view
        // is the master view.
        if(view.getElement().getTagName().equals("simpleState")){
        	doBox.setVisible(true);
        	entryDoExitPanel.setVisible(true);
        	if(view.isMaster()){
        		selfloopPanel.setVisible(true);
        	}
        	else
        		selfloopPanel.setVisible(false); 
        }
        else if (view.getElement().getTagName().equals("compositeState")) {
        	doBox.setVisible(false);
    		entryDoExitPanel.setVisible(true);
    		selfloopPanel.setVisible(true);
        }
    	else {
    		entryDoExitPanel.setVisible(false);
    		selfloopPanel.setVisible(false);
    	}
        
        // Only these seven element tags get the stereotype panel; for doCase, entryCase, exitCase
        // and inscription the entry/do/exit and loop panels were already hidden by the else branch
        // above.
        if(!view.getElement().getTagName().equals("doCase")&&!view.getElement().getTagName().equals("entryCase")&&!view.getElement().getTagName().equals("exitCase")&&!view.getElement().getTagName().equals("inscription")&&!view.getElement().getTagName().equals("transition")&&!view.getElement().getTagName().equals("simpleState")&&!view.getElement().getTagName().equals("compositeState")){
        	stereotypeTablePanel.setVisible(false);
        	return;
        }
            
        else { 
        	// The stereotype box is refilled first because fillTagContentField reads its selected
        	// item to find the tag type.
        	this.stereotypeContentField = fillstereotypeContentField(stereotypeContentField);
            this.tagContentField = fillTagContentField(tagContentField, attributeEditor.getXmlModel());
            
            // Same target choice as in stereotypeTableChanged: the last inscription child, or the
            // view itself if it has none.
            if(editingEvent){
        		   
        		List<View> viewChilds = view.getChildViews();
            	
        		for(int i = 0; i<viewChilds.size(); i++){
        			View currentview = viewChilds.get(i);
        			if(currentview.getElement().getLocalName().equals("inscription")){
        				view = currentview;
        			}
        		}
        	}
        	
            // set the stereotype model to the new selected view element
            this.stereotypeTableModel.setElement(view.getElement(), attributeEditor.getXmlModel());
        	
        	stereotypeTablePanel.setVisible(true);
        }

    }

    /**
     * Handles the button actions of this table's panels.
     * 
     * @param event
     *        the action event.
     */
    public void actionPerformed(ActionEvent event) {
        // All buttons, including mode switching, do nothing while the attribute editor's cells are
        // not editable.
        if (!attributeEditor.areCellsEditable()) {
            return;
        }

        View view = attributeEditor.getView();
        
        // After a mode switch no later command string matches, so only the renew and repaint at
        // the end of this method still run.
        if (event.getActionCommand().equals("edit eventStereotypes")) {
        	editingEvent = true;
        	tableDataChanged();
        }
        if (event.getActionCommand().equals("edit stereotypes")){
        	editingEvent = false;
        	tableDataChanged();
        }

        // In event mode the target becomes the last inscription child; if there is none, the view
        // itself stays the target but st is still "eventStereotypes".
        String st = "stereotypes";
        if(editingEvent){
        	List<View> viewChilds = view.getChildViews();
        	        	
        	for(int i = 0; i<viewChilds.size(); i++){
        		View currentview = viewChilds.get(i);
        		if(currentview.getElement().getLocalName().equals("inscription")){
        			view = currentview;
        		}
        	}
        	st = "eventStereotypes";
        }
      
        
        // Appends one entry "<<S>>{T = V}"; for example, stereotype A, tag t and value 1 on an
        // empty attribute give "<<A>>{t = 1}", and a second entry B is added as "<<A>>{t = 1},
        // <<B>>{…}".
        if (event.getActionCommand().equals("add Stereotype")) {
            
        	String stereotypes = view.getElement().getAttribute(st);
        	// set the old stereotypes to the undo queue
        	attributeEditor.getXmlModel().getUndo().addUndo(new AttrModifiedUndo(view, st, stereotypes));
        	String stereotype = (String) stereotypeContentField.getSelectedItem();
        	String tag = (String) tagContentField.getSelectedItem();
        	String value = this.valueContentField.getText();
        	
        	// An attribute that holds only whitespace counts as empty and is replaced, so no
        	// leading separator is written.
        	if(stereotypes.trim().length() == 0){
        		view.getElement().setAttribute(st, "<<" + stereotype + ">>" + "{" + tag + " = " 
        				+ value + "}");
        	}
        	else
        		view.getElement().setAttribute(st, stereotypes + ", " + "<<" + stereotype + ">>" + "{" + tag + " = " + value + "}");
        	
        	// The view is told which attribute changed so it can redraw its stereotype text.
        	view.attributeChanged(st);
        	
        }
        
        
          
        if (event.getActionCommand().equals("remove stereotype")) {

            // With no selected row nothing is removed and no undo entry is recorded.
            if (getSelectedRowCount() < 1) {
                return;
            }

            attributeEditor.getXmlModel().getUndo().addUndo(
                    new AttrModifiedUndo(view, st, view.getElement().getAttribute(st)));
            // getSelectedRows returns ascending indices; the table allows one row at a time, but
            // the loop below also handles several sorted indices.
            int[] selectedstereotypeNr = getSelectedRows();
            int nextstereotypeNr = selectedstereotypeNr[0];
            int selectedCounter = 0;
            int stereotypeCounter = 0;
            LinkedList<String> stereotypes = stereotypeTableModel.getStereotypeList(); 
            
            // rebuild the attribute from all rows that are not selected
            String newStereotypeStr = "";
            // Walks all rows and skips those at the selected indices; for rows [a, b, c] with row
            // 1 selected, i=0 keeps "a", i=1 is skipped, i=2 appends ", c", giving "a, c".
            for (int i = 0; i < stereotypes.size(); i++){

                if (i == nextstereotypeNr) {
                    // Moves on to the next selected index once the current one is passed.
                    if (selectedCounter < selectedstereotypeNr.length - 1) {
                        selectedCounter++;
                        nextstereotypeNr = selectedstereotypeNr[selectedCounter];
                    } else {
                        // −1 never equals a row index, so all remaining rows are kept.
                        nextstereotypeNr = -1;
                    }
                } else {
                    // The counter counts only kept rows, so the first kept row gets no leading ",
                    // " even when row 0 was removed.
                    if (stereotypeCounter++ > 0) {
                    	newStereotypeStr += ", ";
                    }
                    newStereotypeStr += stereotypes.get(i);
                }
            }
            view.getElement().setAttribute(st, newStereotypeStr);
            view.attributeChanged(st);
        }
        
        if (event.getActionCommand().equals("remove all stereotypes")) {
        	attributeEditor.getXmlModel().getUndo().addUndo(
        			new AttrModifiedUndo(view, st, view.getElement().getAttribute(st)));
        	// An empty attribute turns into zero rows, because setElement adds nothing when the
        	// first split part is empty.
        	view.getElement().setAttribute(st, "");
        	view.attributeChanged(st);
        }
        
        // Entry, do and exit buttons are visible only for simpleState and compositeState views;
        // the cast needs the view to be a ViewImpl.
        if (event.getActionCommand().equals("create entry")) {
            ((ViewImpl) view).updateEntry(true);
        }

        if (event.getActionCommand().equals("remove entry")) {
            ((ViewImpl) view).updateEntry(false);
        }

        if (event.getActionCommand().equals("create do")) {
            ((ViewImpl) view).updateDo(true);
        }

        if (event.getActionCommand().equals("remove do")) {
            ((ViewImpl) view).updateDo(false);
        }

        if (event.getActionCommand().equals("create exit")) {
            ((ViewImpl) view).updateExit(true);
        }

        if (event.getActionCommand().equals("remove exit")) {
            ((ViewImpl) view).updateExit(false);
        }
        
        // Inserts a transition connector whose source and target are both this node view, then
        // adds two handles so the loop is drawn beside the node.
        if (event.getActionCommand().equals("create loop")) {
            Editor editor = view.getEditor();
            // The transition schema is looked up as a subelement of the editor's root element
            // under the grammar's root declaration.
            ElementSchema transitionschema = editor.getXmlModel().getGrammar().getSubelementByName(
                    editor.getRootElement(),
                    editor.getXmlModel().getGrammar().getRootDeclaration(), "transition");
            ConnectorView connview = (ConnectorView) editor.insertConnector((NodeView)view,(NodeView)view,transitionschema);
            int x = view.getLocation().x;
            int y = view.getLocation().y;
            
            // The handles lie 20 px right and 20 px left of the node location and 40 px below it;
            // a node at (100, 50) gives handles at (120, 90) and (80, 90).
            int x1 = x+20;
            int y1 = y+40;
            
            int x2 = x-20;
            int y2 = y+40;
            
            Point location1 = new Point(x1,y1);
            Point location2 = new Point(x2,y2);
            
            ElementSchema es = null;
            // Two handles are created for each insertable subelement named "handle", and the
            // connector is rebuilt, laid out and repainted after each pair.
            Iterator<ElementSchema> it = editor.getXmlModel().getGrammar().getInsertableSubelements(connview.getElement(), connview.getSchemaInformation()).iterator();
        	while (it.hasNext()){
        		es = it.next();
        		if(es.getLocalName().equals("handle")){
        			Element handle1;
        			handle1 = connview.getEditor().createElementRecursive(connview.getElement(), es, location1, true);
        			Element handle2;
        			handle2 = connview.getEditor().createElementRecursive(connview.getElement(), es, location2, true);
        			try{
        				connview.getElement().appendChild(handle1);
        				connview.getElement().appendChild(handle2);
        			} catch (Exception e){};
        			connview.rebuild();
        			connview.layout();
        			connview.getEditor().repaint();
        		}
        	}
        }
        // Runs after every command that gets this far, so both tables always reread the element's
        // current attributes.
        stereotypeTableModel.renew();
        attributeEditor.getAttrTableModel().renew();
        attributeEditor.getPengFrame().getCurrentEditorFrame().repaint();
    }

    /**
     * Fills the given combo box with the stereotypes declared in the
     * "UMLStereoTypes" schema type.
     */
    public JComboBox fillstereotypeContentField (JComboBox contentField) {
    	
    	// Clearing first keeps repeated calls from adding the same stereotypes twice.
    	contentField.removeAllItems();
        
        short x = 3; //XSConstants.TYPE_DEFINITION;
        
        XSComplexTypeDecl ctd = new XSComplexTypeDecl(); 
        
        // Scans all type definitions of the grammar's schema model; if several are named
        // "UMLStereoTypes" the last one wins.
        for(int i = 0; i < attributeEditor.getXmlModel().getGrammar().getXSModel().getComponents(x).getLength(); i++){
        	if(attributeEditor.getXmlModel().getGrammar().getXSModel().getComponents(x).item(i).getName().equals("UMLStereoTypes")){
        		ctd = (XSComplexTypeDecl) attributeEditor.getXmlModel().getGrammar().getXSModel().getComponents(x).item(i);
        	}
        }
                        
        List<AttrSchema> attList = new LinkedList<AttrSchema>();
        			
        // Each attribute declared on the "UMLStereoTypes" type is one stereotype name.
        XSObjectList ol = ctd.getAttributeUses();
        	 
        for(int i = 0; i < ol.getLength(); i++){
        
        	XSAttributeUseImpl au = (XSAttributeUseImpl) ol.item(i); 
        			
        	attList.add(new AttrSchema(au, attributeEditor.getXmlModel().getGrammar()));
        }
                 
        // add attributes to contentField
        
        for(int i = 0; i<attList.size(); i++){
        	AttrSchema as = attList.get(i);

        	String s = as.getLocalName();

        	// The "type" and "id" attributes are skipped; every other attribute name is added as a
        	// stereotype choice.
        	if(s.equals("type") || s.equals("id")){

        	}
        	else contentField.addItem(s);
        }
        
    	// The same combo box instance is returned, so the assignment at the call site keeps the
    	// field unchanged.
    	return contentField;
    	
    }
    
    /**
     * Fills the given combo box with the tags of the currently selected
     * stereotype's schema type.
     */
    public JComboBox fillTagContentField (JComboBox contentField, XmlModel model) {
    	
    	contentField.removeAllItems();
    	// Reads the current selection of the stereotype box, which is null while that box is
    	// empty.
    	String stereotypecur = (String)stereotypeContentField.getSelectedItem();
    	
    	// Without a selected stereotype the tag box stays empty.
    	if(stereotypecur == null)
    		return contentField;
        
        short x = 3; //XSConstants.TYPE_DEFINITION;
        
        XSComplexTypeDecl ctd = new XSComplexTypeDecl();
        
        boolean ctdset = false;
        
        for(int i = 0; i < model.getGrammar().getXSModel().getComponents(x).getLength(); i++){
        	// The tag type is found by name: selecting stereotype "Foo" looks for a type
        	// definition named "FooType".
        	if(model.getGrammar().getXSModel().getComponents(x).item(i).getName().equals(stereotypecur + "Type")){
        		ctd = (XSComplexTypeDecl) model.getGrammar().getXSModel().getComponents(x).item(i);
        		ctdset = true;
        	}
        }
        
        // If no matching type exists, the tag box stays empty.
        if(!ctdset) return contentField;
        
        List<AttrSchema> attList = new LinkedList<AttrSchema>();
        			
        XSObjectList ol = ctd.getAttributeUses();
        	 
        for(int i = 0; i < ol.getLength(); i++){
        
        	XSAttributeUseImpl au = (XSAttributeUseImpl) ol.item(i); 
        			
        	attList.add(new AttrSchema(au, model.getGrammar()));
        }
                 
        // add attributes to contentField
        
        for(int i = 0; i<attList.size(); i++){
        	AttrSchema as = attList.get(i);

        	String s = as.getLocalName();

        	// As for stereotypes, the "type" and "id" attributes are not offered as tags.
        	if(s.equals("type") || s.equals("id")){

        	}
        	else contentField.addItem(s);
        }
        
    	return contentField;
    	
    }
    
    /**
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent event) {
    		
    	// A JComboBox reports both the deselected and the newly selected item, so this refill can
    	// run twice per change; each run clears the box first, so the result is the same.
    	this.tagContentField = fillTagContentField(tagContentField, attributeEditor.getXmlModel());
    	
    }

    /**
     * Returns the panel built by init, or null before init has run.
     */
    public JPanel getStereotypeTablePanel(){
    	return stereotypeTablePanel;
    }
}
