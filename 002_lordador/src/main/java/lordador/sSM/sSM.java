/*
 * Provides an editor module for a state-machine net class. The constructor makes sure one
 * net-class instance exists per net-class name, then builds a name-keyed table of actions. The
 * toolbar buttons and the sSM menu are both filled from that table. Editing hooks allow only one
 * master initialState and one master finalState in the main view, give each net of a new
 * compositeState its own start and end states, and turn blank labels into generated names. The
 * attribute-editor hooks swap in a module-specific attribute table and a stereotype tab, and the
 * unregister hook disposes of that tab.
 */
package lordador.sSM;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

import lordador.sSM.gui.StereotypeTable;
import lordador.sSM.gui.sSMAttrTableModel;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.Peng;
import peng.PengFrame;
import peng.editor.AttrTableModel;
import peng.editor.AttributeEditor;
import peng.editor.Editor;
import peng.editor.NetclassModule;
import peng.gui.ToolButton;
import peng.util.ResourceManager;
import peng.util.Utilities;
import peng.view.View;
import peng.xmlmodel.ElementSchema;

 public class sSM extends NetclassModule{
	
	//	All typical elements are added here
     protected HashMap<String,AbstractAction> actions;
     protected JMenu sSMMenu;
     protected ResourceManager resMgr;	
     protected StereotypeTable stereotypeTable;
     final Stack<View> subnetViewStack = new Stack<View>();
     final Stack<Rectangle> viewportStackdown = new Stack<Rectangle>();
     final Stack<Rectangle> viewportStackup = new Stack<Rectangle>();
    
    
	/**
	 * createButtons and createsSMMenu look actions up by name, so createActions must run before
	 * them or they would get null actions.
	 */
	public sSM(Editor editor)
	{
		// Only the first editor of a net-class name finds no net-class instance and creates one;
		// later editors share it, and its clipboard with it.
		super(editor);
//		All attributes relevant for the sSM will be read here using a sSM resource manager
		resMgr = ResourceManager.getManager(sSM.class);	
		
//		If there are no sSM netclass instances, this instance creates the sSM netclass instances
		if (Peng.getInstance().getNetclassInstance( editor.getNetclassName()) == null)
			Peng.getInstance().setNetclassInstance( editor.getNetclassName(),
			   new sSMInstance((PengFrame)editor.getFrame()));	
//		Creates the actions for the sSM elements	
		createActions(editor, this);	
//		Creates the buttons for the sSM elements	
		createButtons();
//		Creates the menu for the sSM elements	
		createsSMMenu();	
		
	}	// constructor 



    /**
     * Keys here are the names used by createButtons and createsSMMenu. The transform action is
     * built from the inherited editor field rather than editr, and it gets a menu item but no
     * button.
     */
    protected void createActions(Editor editr,  sSM sSMnet)
    {
        this.actions = new HashMap<String,AbstractAction>();
        this.actions.put("descend", new DescendAction(editr.getFrame()));
        this.actions.put("ascend", new AscendAction(editr.getFrame(), sSMnet));
        this.actions.put("beforeRegion", new BeforeRegionAction(editr.getFrame()));
        this.actions.put("nextRegion", new NextRegionAction(editr.getFrame()));
        this.actions.put("createRegion", new CreateRegionAction(editr.getFrame(), sSMnet));
        this.actions.put("removeRegion", new RemoveRegionAction(editr.getFrame(), sSMnet));
        
        this.actions.put("transform", new TransformAction(editor, sSMnet));
    }
    
    
    public AbstractAction getActionByName(String name)
    {
        return this.actions.get(name);
    }
    
/*	
    *
    * Default Buttons for Composite Statechart Modelling
    */

    protected void createButtons()
    {
        this.buttons.add(new ToolButton(getActionByName("descend")));
        this.buttons.add(new ToolButton(getActionByName("ascend")));
        // A ToolButton without an action sits between the descend/ascend pair and the region
        // buttons.
        this.buttons.add(new ToolButton());
        this.buttons.add(new ToolButton(getActionByName("beforeRegion")));
        this.buttons.add(new ToolButton(getActionByName("nextRegion")));
        this.buttons.add(new ToolButton(getActionByName("createRegion")));
        this.buttons.add(new ToolButton(getActionByName("removeRegion")));
    }
    
   

/*	
    *
    * Default Menu for the Composite Statechart Modelling
    */
    protected void createsSMMenu()
    {
    	sSMMenu = new JMenu("sSM");
        this.resMgr.configureMenu("sSMMenu", sSMMenu);
        
        sSMMenu.add(Utilities.createMenuItemFromAction("descend", getActionByName("descend")));
        sSMMenu.add(Utilities.createMenuItemFromAction("ascend", getActionByName("ascend")));
        sSMMenu.addSeparator();
        sSMMenu.add(Utilities.createMenuItemFromAction("beforeRegion", getActionByName("beforeRegion")));
        sSMMenu.add(Utilities.createMenuItemFromAction("nextRegion", getActionByName("nextRegion")));
        sSMMenu.add(Utilities.createMenuItemFromAction("createRegion", getActionByName("createRegion")));
        sSMMenu.add(Utilities.createMenuItemFromAction("removeRegion", getActionByName("removeRegion")));
        sSMMenu.addSeparator();
        sSMMenu.add(Utilities.createMenuItemFromAction("transform", getActionByName("transform")));
        
        menus.add(sSMMenu);
    }
        
    public File createSimulationFile()
  {
    return null;
  }
    
    @Override
    public boolean checkModel()
    { 
      return true;
    }
    
    
    
    /**
     * Returns false only when the main view already holds a master view whose element is of the
     * requested kind, and only for initialState and finalState. Every other name is accepted. Only
     * direct child views of the main view are checked, so states inside nested nets do not count,
     * and a non-master copy never blocks an insert.
     */
    public boolean canInsertNode(String nodeName){
    	//Only one master initialState and one master finalState are allowed in the main view
    	
    	  if (nodeName.equals("initialState")){
    	      for (Iterator iter = getEditor().getMainView().getChildViews().iterator(); iter.hasNext();) {
    	          View v = (View) iter.next();
    	          if (v.getElement().getLocalName().equals("initialState") && v.isMaster())
    	            return false;
    	        }
    	     }
    	     
    	     if (nodeName.equals("finalState")){
    	      for (Iterator iter = getEditor().getMainView().getChildViews().iterator(); iter.hasNext();) {
    	          View v = (View) iter.next();
    	          if (v.getElement().getLocalName().equals("finalState") && v.isMaster())
    	            return false;
    	        }
    	     }
    	      return true;		    
       }
	
	
	//Create the initial node and final node automatically
	public void nodeInserted(Element element, Point p){

		//Create the initial node and final node automatically in every net of a composite state
		if(element.getLocalName().equals("compositeState")){
	     	// For a new compositeState, each direct child named net gets an initialState at the
	     	// drop point p and a finalState offset by 20 on each axis. For example, p=(100,50)
	     	// places them at (100,50) and (120,70). Both schemas are looked up as sub-elements of
	     	// the root declaration, which is also the schema used for inserting into the net. A
	     	// failed insert is printed and the loop moves on.
	     	Element newInitial = null;
	     	Element newFinal = null;
	     	
	     	//Get the initialState and finalState and net schemata
	     	ElementSchema initialschema = getEditor().getXmlModel().getGrammar().getSubelementByName(getEditor().getRootElement(),
	     			 getEditor().getXmlModel().getGrammar().getRootDeclaration(), "initialState");
	     	        
	     	ElementSchema finalschema = getEditor().getXmlModel().getGrammar().getSubelementByName(getEditor().getRootElement(),
	     	    		 getEditor().getXmlModel().getGrammar().getRootDeclaration(), "finalState");
	     	    	        
	     	ElementSchema netschema = getEditor().getXmlModel().getGrammar().getRootDeclaration();  
	     	    	 
	     	//insert initialState and finalState in every net of the composite state
	     	NodeList childs = element.getChildNodes();
        	for(int i = 0; i < childs.getLength(); i++)
        	{
        		Node current = childs.item(i);
        		if(current.getLocalName().equals("net")){
	        		newInitial = getEditor().createElementRecursive(current, initialschema, new Point(p), true);
						       
					try {
					    getEditor().getXmlModel().getGrammar().insertElement(newInitial, (Element) current, netschema);
					}
					catch (Exception e){
					    System.out.println("Editor: insertNode: " + e);
					}

     		newFinal = getEditor().createElementRecursive(current, finalschema, new Point(p.x+20,p.y+20), true);
     		
  			try {
				getEditor().getXmlModel().getGrammar().insertElement(newFinal, (Element) current, netschema);
			}catch (Exception e){
				System.out.println("Editor: insertNode: " + e);
			}
	        	}
	        	
        	}  
		}
	}
	
	
	
	/**
	 * Builds display text by replacing each ##name## placeholder with the matching attribute of
	 * the parent view's element. If precondition is empty, the square brackets are dropped. If
	 * postcondition is empty, its leading slash is dropped as well. Example: [##precondition##]
	 * ##event## / ##postcondition## with event=go and the other two empty becomes " go ".
	 */
	public String changeText(View view, String oldText) {
		
	    String newText = oldText;

	    NamedNodeMap nm = view.getParentView().getElement().getAttributes();
	    for (int i = 0; i < nm.getLength(); i++) {
	      Attr attr = (Attr) nm.item(i);
	      String name = attr.getName();
	      String value = attr.getValue();
	      if (value.trim().length() == 0 && name.equals("precondition")) {
	    	    newText = newText.replace("[", "");
	            newText = newText.replace("]", "");
	            
	    	  }
	      if (value.trim().length() == 0 && name.equals("event")) {
	    	 
	        newText = newText.replaceAll("##" + name + "##", Utilities.regexEscape(value));
	      }
	      
	      
	      if (value.trim().length() == 0 && name.equals("postcondition")) {
	    	  
	    	  // This matches only a slash followed by exactly one space before the placeholder, so
	    	  // a template with other spacing keeps its slash.
	    	  newText = newText.replaceAll("/ ##" + name + "##", Utilities.regexEscape(value));
	    	}
	      // This runs for every attribute, including the special cases above, so any placeholder
	      // they left behind is still replaced.
	      newText = newText.replaceAll("##" + name + "##", Utilities.regexEscape(value));
	      
	    }
	    // A blank result gets a generated name when the label's DOM parent is a simpleState or
	    // compositeState; any other label falls back to a single space.
	    if (newText.trim().length() == 0) {
	        Element data = view.getElement();
	        NodeList placeList = data.getOwnerDocument().getElementsByTagName("label");
	        boolean existing = true;
	        int i=0;
	        if(data.getParentNode().getLocalName().equals("simpleState")){
		        // Counts up from 0 until no label element anywhere in the document has the text
		        // "State i". Because i is incremented once more after the free number is found,
		        // the name uses i - 1. With "State 0" and "State 1" taken, the loop exits at i=3
		        // and the name is "State 2".
		        while (existing) {
			          existing = false;
			        for (int j = 0; j < placeList.getLength(); j++) {
			          if (((Element) placeList.item(j)).getAttribute("text").equals("State " + i))
			            existing = true;
			        }
			        i++;
			      }
		        newText = "State " + (i - 1);
		        // The name is written into the label element as well as returned, so the next
		        // search sees it as taken.
		        data.setAttribute("text", "State " + (i - 1));
		        return newText;		
	        }
	        else if(data.getParentNode().getLocalName().equals("compositeState")){
		        // This is the same search with the prefix "Comp"; the two prefixes are numbered
		        // independently.
		        while (existing) {
			          existing = false;
			        for (int j = 0; j < placeList.getLength(); j++) {
			          if (((Element) placeList.item(j)).getAttribute("text").equals("Comp " + i))
			            existing = true;
			        }
			        i++;
			      }
		        newText = "Comp " + (i - 1);
		        data.setAttribute("text", "Comp " + (i - 1));
		        return newText;		
	        }
	        
	       newText = " ";
	    }
	    return newText;
	  }
	
	
	public AttrTableModel getAttrTableModel()
	  {
	    return new sSMAttrTableModel();
	  }


	public StereotypeTable getStereotypeTable()
	  {
	    return stereotypeTable;
	  }


	  /*
	   * Used to add new components to ElementEditor's tabbedPane. In the sSM
	   * netclass it's used to replace the origin Attribute-tab with the own sSM 
	   * specific one.
	   */
	public void registerAttributeEditorExtensions(AttributeEditor attrEditor)
	{   
		// Net-class panels are removed before the attribute table is replaced and a new stereotype
		// table is built on the net-class panel. The previous stereotypeTable reference is simply
		// overwritten.
		attrEditor.removeNetclassPanels();
	    // Replacing the sSM Attribute-tab:
	    attrEditor.setAttrTableModel(getAttrTableModel());
	    
	    // Adding the sSM Stereotype-tab:
	  	stereotypeTable = new StereotypeTable(attrEditor);
	  	stereotypeTable.init(attrEditor.getNetclassPanel());
	    }
	  

	/*
	   * Called by ElementEditor, whenever a new selection was made or the 
	   * selection was removed.
	   */
	public void unregisterAttributeEditorExtensions(AttributeEditor attrEditor)
	{
		// Disposes of the table from the last register call. stereotypeTable is null until
		// registerAttributeEditorExtensions has run at least once.
		attrEditor.removeNetclassPanels(); 
	  stereotypeTable.dispose();
	}
		  
  }
