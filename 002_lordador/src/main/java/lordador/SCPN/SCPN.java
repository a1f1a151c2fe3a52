/*
 * Plugs the SCPN net class into the Peng editor: it registers named Swing actions, builds a tool
 * bar and two menus from them, and answers editor callbacks for labels, markings, attribute
 * panels, inserted nodes and type-name lookups. Model-level work (checking, building the
 * simulation file, listing modules and token types) builds a fresh SCPNet from the whole document
 * each time. Subnet navigation keeps a stack of parent views that ascend pops, and it re-enables
 * or clears the replication and parameter actions as it goes. Simulation start and stop actions
 * are switched by setSimulation, which also holds the remote client.
 */
package lordador.SCPN;

import antlr.ANTLRException;

import client.Client;

import gpal.CppBaseType;
import gpal.Net;
import gpal.RecordTokentype;
import gpal.SCPNet;
import gpal.errors.NetError;
import gpal.modules.ExternalInputPort;
import gpal.modules.ExternalOutputPort;
import gpal.modules.Module;
import gpal.modules.ModulePort;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.ast.AbstractExpression;
import gpal.parsers.ast.MarkingExpression;
import gpal.util.StringHelper;
import gpal.util.XmlHelper;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.xml.transform.TransformerException;

import lordador.SCPN.dia.ViewErrorsDialog;
import lordador.SCPN.gui.MarkingTable;
import lordador.SCPN.gui.SCPNAttrTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peng.Peng;
import peng.PengFrame;
import peng.editor.AttrTableModel;
import peng.editor.AttributeEditor;
import peng.editor.Editor;
import peng.editor.InsertionToolBar;
import peng.editor.NetclassModule;
import peng.gui.ToolButton;
import peng.util.ResourceManager;
import peng.util.Utilities;
import peng.view.NetView;
import peng.view.View;
import peng.view.component.Component;
import peng.view.component.Marking;
import peng.xmlmodel.ElementSchema;

/** Netclass definition for SCPNs.
 */
public class SCPN
    extends NetclassModule
{
    /** All registered actions indexed by name.
     */
    protected HashMap<String, AbstractAction> actions;

    /**
     * Resource manager keyed on this class; it supplies the menu configuration used by both menu
     * builders.
     */
    protected ResourceManager resMgr = ResourceManager.getManager(SCPN.class);
    /**
     * Client set by setSimulation, whether the simulation is starting or stopping, and returned by
     * getRemoteClient.
     */
    protected Client remoteClient;
    protected JMenu SCPNMenu;
    protected JMenu simulationMenu;
    /**
     * Created each time registerAttributeEditorExtensions runs, so it always belongs to the most
     * recent attribute editor.
     */
    protected MarkingTable markingTable;


    /** Constructor.
     *  @param editor The editor this netclass module is bound to.
     */
    public SCPN(Editor editor)
    {
        super(editor);

        // Only one SCPNInstance is kept per net class name, so editors opened later for the same
        // net class reuse the instance made by the first one.
        if(Peng.getInstance().getNetclassInstance(editor.getNetclassName()) == null){
        	Peng.getInstance().setNetclassInstance(editor.getNetclassName(), new SCPNInstance((PengFrame)editor.getFrame()));
        }
        // install SCPN actions
        actions = new HashMap<String, AbstractAction>();
        // All actions must be in the map before createButtons and the menu builders run, because
        // those look each action up by name.
        actions.put("descend",
                    new DescendAction(editor.getFrame()));
        actions.put("ascend", new AscendAction(editor.getFrame(), this));
        actions.put("nextReplication",
                    new NextReplicationAction(editor.getFrame()));
        actions.put("createReplication", 
        		    new CreateReplicationAction(editor.getFrame(), this));
        actions.put("removeReplication", 
    		    new RemoveReplicationAction(editor.getFrame(), this));

        actions.put("runScript", new RunScriptAction(editor));
        actions.put("generateTemplate",
                    new GenerateManualTransitionAction(editor));
        actions.put("nextImplementation",
                    new NextImplementationAction(editor.getFrame()));
        // A second put under an existing key replaces the earlier mapping in the HashMap, so
        // "createReplication" is bound to the action created here.
        actions.put("createReplication",
                    new CreateReplicationAction(editor.getFrame(), this));
        actions.put("editParameters",
        		    new EditParametersAction(editor.getFrame(), this));
        actions.put("checkNet",
			        new CheckNetAction(editor.getFrame(), this));
        // editParameters is enabled as soon as the module is built; the other actions keep
        // whatever enabled state their own constructors give them.
        this.getActionByName("editParameters").setEnabled(true);
        
        actions.put("startTransientSimulation",
        		new StartTransientSimulationAction((PengFrame)editor.getFrame(), this));
        actions.put("startStationarySimulation",
        		new StartStationarySimulationAction((PengFrame)editor.getFrame(), this));
        actions.put("stopSimulation",
        		new StopSimulationAction((PengFrame)editor.getFrame(), this));
        actions.put("startTokengame",
        		new StartTokengameAction((PengFrame)editor.getFrame(), this));
        
        // 	create buttons and menus
        createButtons();
        createSCPNMenu();
        createSimulationMenu();
    }

    /**
     * Plain HashMap lookup, so a name that was never registered yields null.
     */
    public AbstractAction getActionByName(String name){
    	return actions.get(name);
    }
    
    /** Initialize the button panel entries for the menu bar.
     */
    protected void createButtons()
    {
        buttons.add(new ToolButton(getActionByName("descend")));
        buttons.add(new ToolButton(getActionByName("ascend")));
        // The argument-less ToolButton entries sit at the same places as the separators in
        // createSCPNMenu, grouping navigation, replication and tool actions the same way.
        buttons.add(new ToolButton());

        buttons.add(new ToolButton(getActionByName("nextReplication")));
        buttons.add(new ToolButton(getActionByName("createReplication")));
        buttons.add(new ToolButton(getActionByName("removeReplication")));
        buttons.add(new ToolButton());

        buttons.add(new ToolButton(getActionByName("runScript")));
        buttons.add(new ToolButton(getActionByName("generateTemplate")));
        buttons.add(new ToolButton(getActionByName("editParameters")));
        buttons.add(new ToolButton(getActionByName("checkNet")));
     }


    /** Create the SCPN-specific menu.
     */
    protected void createSCPNMenu()
    {
        SCPNMenu = new JMenu("SCPN");
        // The menu's text and other settings come from the "SCPNMenu" resource key, and each item
        // below is configured from its action's name.
        resMgr.configureMenu("SCPNMenu", SCPNMenu);

        SCPNMenu.add(Utilities.createMenuItemFromAction("descend",
                                                        getActionByName("descend")));
        SCPNMenu.add(Utilities.createMenuItemFromAction("ascend",
        												getActionByName("ascend")));
        SCPNMenu.addSeparator();

        SCPNMenu.add(Utilities.createMenuItemFromAction("nextReplication",
                                                        getActionByName("nextReplication")));
        SCPNMenu.add(Utilities.createMenuItemFromAction("createReplication",
							getActionByName("createReplication")));
        SCPNMenu.add(Utilities.createMenuItemFromAction("removeReplication",
							getActionByName("removeReplication")));
        SCPNMenu.addSeparator();

        SCPNMenu.add(Utilities.createMenuItemFromAction("runScript",
                                                        getActionByName("runScript")));
        SCPNMenu.add(Utilities.createMenuItemFromAction("generateTemplate",
                                                        getActionByName("generateTemplate")));
        SCPNMenu.add(Utilities.createMenuItemFromAction("editParameters",
                                                        getActionByName("editParameters")));
        SCPNMenu.add(Utilities.createMenuItemFromAction("checkNet",
                                                        getActionByName("checkNet")));

        // Added to the inherited menus list, which the editor frame reads to build its menu bar.
        menus.add(SCPNMenu);
    }

    /** Create a Menu with the possibilities of the SCPN Simulation
     */
    protected void createSimulationMenu(){
		simulationMenu = new JMenu("Simulation");
		resMgr.configureMenu("SimulationMenu", simulationMenu);
		
		simulationMenu.add(Utilities.createMenuItemFromAction("startTransientSimulation", getActionByName("startTransientSimulation")));
		simulationMenu.add(Utilities.createMenuItemFromAction("startStationarySimulation", getActionByName("startStationarySimulation")));
		simulationMenu.add(Utilities.createMenuItemFromAction("stopSimulation", getActionByName("stopSimulation")));
		simulationMenu.addSeparator();
		// Tokengame is a check box item, so its on/off state shows in the menu, unlike the plain
		// start/stop items above.
		simulationMenu.add(Utilities.createCheckBoxMenuItemFromAction("startTokengame", getActionByName("startTokengame")));
		
		menus.add(simulationMenu);
    }
        
    /**
     * Views to return to when leaving a subnet; ascend peeks at the top to find the subnet editor,
     * then pops it to restore that view as the main view.
     */
    final Stack<View> subnetViewStack = new Stack<View>();
    // Rectangles that store the Information of the viewRectangle of
    // the original Window
    final Stack<Rectangle> viewportStackdown = new Stack<Rectangle>();
    final Stack<Rectangle> viewportStackup = new Stack<Rectangle>();
    
    /** Ascend from a subnet to its parent view.
     */
    protected void ascend(){
    	
        // The branch is chosen by the type of the current main view's parent: a module parent
        // takes the module branch, and anything else goes through the replication-aware branch
        // below.
        final View currentView = editor.getMainView();
        
        if (currentView.getParentView() instanceof module) {
            // The editor of the view on top of the stack owns the subnet view being left; that
            // subnet view is detached from its parent's child views before the stored view is
            // popped.
            Editor ne = subnetViewStack.peek().getEditor();
            ne.getMainView().getParentView().getChildViews().remove(ne.getMainView());
    		final NetView mainView = (NetView) subnetViewStack.pop();
    		// The root element is set before the main view so that the restored view shows the
    		// element tree it was built from.
    		mainView.getEditor().setRootElement(mainView.getElement());
    		mainView.getEditor().setMainView(mainView);
    		// A new insertion tool bar is built for the restored view, and the change event lets
    		// the frame redraw its tool bars.
    		final InsertionToolBar insertBar = new InsertionToolBar(mainView.getEditor().getMainView(), mainView.getEditor());
    		mainView.getEditor().getEditorFrame().setInsertionToolBar(insertBar);
    		mainView.getEditor().getEditorFrame().fireToolBarChangedEvent();
    		// delete the "ID" from the window title
    		String windowTitle = editor.getEditorFrame().getTitle();
    		// Only a dash after the first character is stripped, together with the character
    		// before it; for "model - I0" the dash is at 6, so the title becomes "model".
    		if(windowTitle.indexOf('-')>0){
		    	windowTitle = windowTitle.substring(0, windowTitle.indexOf('-')-1);
		    }
    		editor.getEditorFrame().setTitle(windowTitle);
    		
    		// Leaving a module always disables ascend and unbinds the parameter and replication
    		// actions from the module, whatever is left on the stack.
    		getActionByName("ascend").setEnabled(false);
    		
    		EditParametersAction ep = (EditParametersAction) getActionByName("editParameters");
    		ep.setModule(null);
    		
    		NextReplicationAction na = (NextReplicationAction) getActionByName("nextReplication");
    		na.setModule(null);
    		na.setEnabled(false);
    		
    		CreateReplicationAction ca = (CreateReplicationAction) getActionByName("createReplication");
    		ca.setModule(null);
    		ca.setEnabled(false);
    		
    		RemoveReplicationAction ra = (RemoveReplicationAction) getActionByName("removeReplication");
    		ra.setModule(null);
    		ra.setEnabled(false);
    		
        } else {
	        try {	                   
	            
	        	NextReplicationAction na = (NextReplicationAction) getActionByName("nextReplication");
	        	// The upper-level subtransition is recorded before the pop, so the title code
	        	// below can decide between renaming after it and stripping the suffix.
	        	na.setUpperLevelSubTrans();
	            Editor ne = subnetViewStack.peek().getEditor();
	            ne.getMainView().getParentView().getChildViews().remove(ne.getMainView());
	            final NetView mainView = (NetView) subnetViewStack.pop();
	            mainView.getEditor().setRootElement(mainView.getElement());
	            mainView.getEditor().setMainView(mainView);

	            final InsertionToolBar insertBar = new InsertionToolBar(mainView.getEditor().getMainView(), mainView.getEditor());
	            mainView.getEditor().getEditorFrame().setInsertionToolBar(insertBar);
	            mainView.getEditor().getEditorFrame().fireToolBarChangedEvent();
	            // Delete the window title "ID"
	            if(na.getUpperLevelSubTrans()!=null){
	            	// change the windowTitle
	            	na.getUpperLevelSubTrans().setWindowTitle();
	            }
	            else{
	            	// delete the "ID" from the window title
	            	String windowTitle = editor.getEditorFrame().getTitle();
	    		    if(windowTitle.indexOf('-')>0){
	    		    	windowTitle = windowTitle.substring(0, windowTitle.indexOf('-')-1);
	    		    }
	        	    editor.getEditorFrame().setTitle(windowTitle);
	        	}
	            // Ascend and the replication actions are turned off only once the stack is empty,
	            // that is, when the top level is reached.
	            if(subnetViewStack.empty()){
	            	getActionByName("ascend").setEnabled(false);
	            	getActionByName("createReplication").setEnabled(false);
	            	getActionByName("removeReplication").setEnabled(false);
	            }
	        }	        
	        catch(EmptyStackException e) {
	            e.printStackTrace();
	            System.out.println("Already at top level");
	        }
        }
        // Revalidation runs after both branches so that the swapped main view is laid out again.
        editor.revalidate();
    }
    
    /**
     * Sets the Simulation and store a reference of the client for this Performance Evaluation 
     * netclass
     * @param simulationActive simulation state
     */
    public void setSimulation(boolean simulationActive, Client actualClient){
    	this.remoteClient = actualClient;
    	if(simulationActive){
			// Start and stop are always kept opposite, so a second simulation cannot be started
			// while one is marked active.
			getActionByName("stopSimulation").setEnabled(true);
			getActionByName("startTransientSimulation").setEnabled(false);
			getActionByName("startStationarySimulation").setEnabled(false);
		}
		else{
			getActionByName("stopSimulation").setEnabled(false);
			getActionByName("startTransientSimulation").setEnabled(true);
			getActionByName("startStationarySimulation").setEnabled(true);
		}		
    }
    
    /**
     * @return client
     */
    public Client getRemoteClient(){
    	return this.remoteClient;
    }
    
    /**
     * @return simulationMenu
     */
    public JMenu getSimulationMenu(){
    	return simulationMenu;
    }
    @Override
    public boolean checkModel()
    {
    	// The owner document's root is used rather than the editor's current root element, so the
    	// whole net is checked even while a subnet is being shown.
    	Element root = getEditor().getRootElement().getOwnerDocument().getDocumentElement();
    	File file = getEditor().getXmlModel().getFile();
        Net net = new SCPNet(root, file);
        List<NetError> errors = net.check();
        // Any error opens the dialog listing all of them, and the false result tells the caller
        // the model did not pass.
        if (errors.size() > 0) {
            ViewErrorsDialog dia = new ViewErrorsDialog(errors);
            dia.setVisible(true);
            return false;
        } else {
            return true;
        }
    }

    /** Write out the base model of the current model and prepare it for
     *  simulation.
     *
     *  @return The generated model.
     *  @throws java.io.IOException An I/O error prevented the writing of the model.
     */
    public File createSimulationFile()
        throws IOException
    {
        File tmpFile;
        OutputStream outStream;
        OutputStreamWriter out;

        final Element root = getEditor().getRootElement().getOwnerDocument().getDocumentElement();
        File file = getEditor().getXmlModel().getFile();
        String prefix = StringHelper.getFName(file.getName());
        // The temporary file sits next to the model and is named after the model's file name with
        // ".tmp" appended; it is marked for deletion when the JVM exits.
        tmpFile = new File(file.getParentFile() + File.separator + prefix + ".tmp");
        tmpFile.deleteOnExit();

        SCPNet net = new SCPNet(root, file);
        // prepare, inline and layout are called in this order on the net before its XML document
        // is taken, so the file holds the net as these steps leave it.
        net.prepare();
        net.inline();
        net.layout();

        outStream = new FileOutputStream(tmpFile);
        Document doc = net.getXMLDocument();
        try {
            // The model is written in ISO8859-15; characters outside that charset are written as
            // character references.
            out = new OutputStreamWriter(outStream, "ISO8859-15");
            XmlHelper.dumpDocument(doc, out);
            out.close();
            outStream.close();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace(System.out);
        } catch (TransformerException ex) {
            ex.printStackTrace(System.out);
            throw new IOException(ex.toString());
        } finally {
            outStream.close();
        }
        return tmpFile;
    }


    /**
     * Returns true only for "immediateTransition" and "timedTransition"; every other node name,
     * including other transition-like names, gives false.
     */
    public boolean isTokenGameTransition(String nodeName)
    {
        if(!nodeName.equals("immediateTransition")) {
            if(!nodeName.equals("timedTransition")){
                return false;
            }
        }
        return true;
    }

    public LinkedList<Component> getAdditionalComponents(View parentView, Element element) 
    {   
        LinkedList<Component> components = new LinkedList<Component>();
        // A Marking component is added only when the parent view is a place whose initialMarking
        // is not blank; any exception while reading it leaves the list empty.
        if(parentView.getElement().getTagName().equals("place")) {
            try {
                if(parentView.getElement().getAttribute("initialMarking").trim().length() != 0) {
                    components.add(new Marking(parentView,element));
                }
            } catch(Exception e) {}
        }
        return components;
    }
    
	public void nodeInserted(Element element, Point p)
	{
		// Inserting a module instance creates one pin for each port of the named module, found by
		// building and preparing a fresh net from the document.
		if(element.getNodeName().equals("moduleInstance")) {
			final ElementSchema pinEs = getEditor().getXmlModel().getGrammar().getSubelementByName(this.getEditor().getRootElement(), getEditor().getXmlModel().getGrammar().getRootDeclaration(), "modulePin");
			final ElementSchema arcEs = getEditor().getXmlModel().getGrammar().getSubelementByName(this.getEditor().getRootElement(), getEditor().getXmlModel().getGrammar().getRootDeclaration(), "arc");
			final ElementSchema netschema = getEditor().getXmlModel().getGrammar().getRootDeclaration();
			Element pinElem;
			Element labelElem;
			Element labelGrphElem;
			String moduleName = element.getAttribute("module");
			File file = getEditor().getXmlModel().getFile();
			SCPNet net = new SCPNet(element.getOwnerDocument().getDocumentElement(), file);
			net.prepare();
			Module mod = net.findModuleByName(moduleName);
			int idx=0;
			// Pins line up in a column 50 pixels left of the drop point, clamped at 0; pin n is
			// placed at p.y + (n-1)*40, so with p.y = 100 the first three pins are at y 100, 140
			// and 180.
			int newX = Math.max(0, p.x-50);
			for(Iterator<ModulePort> ports = mod.iteratePorts(); ports.hasNext();) {
				idx++;
				ModulePort port = ports.next();
				pinElem = getEditor().createElementRecursive(element.getParentNode(), pinEs, new Point(newX, p.y+idx*40-40), false);
				labelElem = (Element)pinElem.getElementsByTagName("label").item(0);
				labelElem.setAttribute("text", port.getName());
				labelGrphElem = (Element)labelElem.getElementsByTagName("graphics").item(0);
				// The pin label is shifted 20 pixels above its pin.
				labelGrphElem.setAttribute("y", "-20");
				try {
					// A failed grammar insertion is only logged; the loop still wires the pin and
					// moves on to the next port.
					getEditor().getXmlModel().getGrammar().insertElement(pinElem, (Element) element.getParentNode(), netschema);
				} catch (Exception e) {
					System.out.println("Editor: insertNode: "+e);
				} 
				// Arc direction follows the port kind: output ports run from the instance to the
				// pin, input ports from the pin to the instance, and any other kind of port gets
				// no arc.
				if(port instanceof ExternalOutputPort) {
					getEditor().insertConnector(element, pinElem, arcEs);
				} else if(port instanceof ExternalInputPort) {
					getEditor().insertConnector(pinElem, element, arcEs);
				}					
			}
		}
	}
    /**
     * Counts the token descriptions in a place's initialMarking by parsing it with the SCPN
     * grammar; when parsing fails the error is logged and 0 is returned, because counting only
     * starts after a successful parse.
     */
    public int fetchInitialMarkingCount(Element elt) 
    {   
        final SCPNLexer lexer;
        final SCPNParser parser;
        final MarkingExpression marking;
        Iterator<AbstractExpression> it;
        int nrTokens = 0;

        String markingStr = elt.getAttribute("initialMarking");

        try {
            lexer = new SCPNLexer(new StringReader(markingStr));
            parser = new SCPNParser(lexer);
            marking = parser.marking(null);

            it = marking.iterateTokenDescriptions();
            while(it.hasNext()) {
                it.next();

                nrTokens++;
            }
            return nrTokens;
        } catch (ANTLRException ex) {
            System.out.println("Corrupt marking: " + markingStr);
            ex.printStackTrace();
        }
        return nrTokens;
    }
    
    public String fetchInitialMarking(Element elt) {
    	return elt.getAttribute("initialMarking");
    }
    /**
     * Gives a label's display text: a view of type libImport shows only the file name part of its
     * path, and a blank label under a place, transition, module or module instance gets the next
     * free generated name, which is also written into the label's "text" attribute.
     */
    public String changeText(View view, String oldText) 
    {
    	String newText = oldText;
        if(view instanceof libImport) {
            return new File(oldText).getName();
        }
        if(oldText.trim().length() == 0) {
            final Element data = view.getElement();
            // Every label in the whole document is searched, so generated names are unique across
            // all subnets, not only within the current view.
            final NodeList placeList = data.getOwnerDocument().getElementsByTagName("label");
            boolean existing = true;

            String tagName = data.getParentNode().getLocalName();
            if(tagName.equals("place"))
            {
                int i = 0;
                // Tries i = 0, 1, 2, ... until no label has text "P"+i; i is incremented once more
                // before the loop ends, hence i-1 below. With P0 and P1 taken, the loop stops with
                // i = 3 and the name is "P2".
                while(existing) {
                    existing = false;
                    for(int j = 0; j < placeList.getLength(); j++) {
                        if(((Element)placeList.item(j)).getAttribute("text").equals("P"+i)) existing = true;
                    }
                    i++;
                }
                newText = "P"+(i-1);
                data.setAttribute("text","P"+(i-1));
            }
            else if(tagName.equals("immediateTransition") || tagName.equals("timedTransition"))
            {
                // Both transition kinds share the "T" prefix, so immediate and timed transitions
                // draw numbers from one sequence.
                int i = 0;
                while(existing) {
                    existing = false;
                    for(int j = 0; j < placeList.getLength(); j++) {
                        if(((Element)placeList.item(j)).getAttribute("text").equals("T"+i)) existing = true;
                    }     
                    i++;
                }
                newText = "T"+(i-1);
                data.setAttribute("text","T"+(i-1));
            }
            else if(tagName.equals("module"))
            {
                // Same free-number search as for places, using the "M" prefix for modules.
                int i = 0;
                while(existing) {
                    existing = false;
                    for(int j = 0; j < placeList.getLength(); j++) {
                        if(((Element)placeList.item(j)).getAttribute("text").equals("M"+i)) existing = true;
                    }
                    i++;
                }
                newText = "M"+(i-1);
                data.setAttribute("text","M"+(i-1));
            }
            else if(tagName.equals("moduleInstance"))
            {
                // Same free-number search as for places, using the "I" prefix for module
                // instances.
                int i = 0;
                while(existing) {
                    existing = false;
                    for(int j = 0; j < placeList.getLength(); j++) {
                        if(((Element)placeList.item(j)).getAttribute("text").equals("I"+i)) existing = true;
                    }
                    i++;
                }
                newText = "I"+(i-1);
                data.setAttribute("text","I"+(i-1));
            }
            else newText = " ";
        }

        return newText;
    }


    /** Returns the Attribute Table Model for SCPN attributes.
     */
    public AttrTableModel getAttrTableModel() {
        return new SCPNAttrTableModel();
    }

    public void registerAttributeEditorExtensions(AttributeEditor attrEditor) {
        // Existing net-class panels are removed first, so repeated registration does not stack up
        // duplicate panels.
        attrEditor.removeNetclassPanels();

        attrEditor.setAttrTableModel(this.getAttrTableModel());
        // The marking table is built on the attribute editor and then placed in its net-class
        // panel.
        markingTable = new MarkingTable(attrEditor);
        markingTable.init(attrEditor.getNetclassPanel());
    }


	public ArrayList<String> getNamesForType(String typeName) {
    	// For "tokentype" the list holds the built-in base type names first, followed by the
    	// record token types declared in the prepared net.
    	if(typeName.equals("tokentype")) {
    		ArrayList<String> types = new ArrayList<String>(50);
            for(Iterator<CppBaseType> it = CppBaseType.iterateAllTypes(); it.hasNext();) {
                CppBaseType cbt = it.next();
                types.add(cbt.getName());
            }
            Element root = getEditor().getRootElement().getOwnerDocument().getDocumentElement();
        	File file = getEditor().getXmlModel().getFile();
            SCPNet net = new SCPNet(root, file);
            net.prepare();
            for(Iterator<RecordTokentype> it = net.iterateAllRecordTokentypes(); it.hasNext();) {
                RecordTokentype rtt = it.next();
                types.add(rtt.getName());
            }
            return types;
    	}
    	// For "module" the list holds the name of every module the prepared net reports; any other
    	// type name gives an empty list.
    	if(typeName.equals("module")) {
    		ArrayList<String> modNames = new ArrayList<String>(20);
        	Element root = getEditor().getRootElement().getOwnerDocument().getDocumentElement();
        	File file = getEditor().getXmlModel().getFile();
        	SCPNet net = new SCPNet(root, file);
        	net.prepare();
        	for(Iterator<Module> it = net.iterateAllModules(); it.hasNext();) {
        		Module mod = it.next();
        		modNames.add(mod.getName());
        	}
	        return modNames;	
    	}
    	return new ArrayList<String>();
    }
}
