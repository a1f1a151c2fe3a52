/*
 * Shows a composite state that owns one or more region subnets, each a child element whose tag
 * matches the editor's current root element, and lets the user move into them. A double-click
 * descends: the current main view and scroll position go onto the sSM module's stacks, the
 * editor's root becomes the region picked by regioncounter, and the main view is rebuilt and kept
 * as a child view. Next, previous, create and remove then change regioncounter or the region
 * children, rebuild the view the same way, update which sSM actions are enabled and refresh the
 * window title. The entry and exit flags decide whether entryCase and exitCase children are
 * painted.
 */
package lordador.sSM;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JViewport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.PengFrame;
import peng.editor.Editor;
import peng.editor.EditorFrameImpl;
import peng.editor.NetEditor;
import peng.util.DomUtils;
import peng.view.NetView;
import peng.view.NodeView;
import peng.view.View;
import peng.xmlmodel.ElementSchema;

/*
Title     : PNK-classes: state Machine
Filename  : compositeState.java
Purpose   : displays a compositeState
Namespace : lordador.sSM
PNK-type  : view
*/

public class compositeState extends stateVertex{

	/**
	 * Count of region children, kept in step with the element's numberOfRegions attribute by
	 * createRegion and removeRegion.
	 */
	protected int numberOfRegions;
	/**
	 * One-based position of the region shown after descending; findRegionElement resolves it, and
	 * the stepping methods keep it between 1 and numberOfRegions.
	 */
	protected int regioncounter = 1;
	protected Editor editor;
	/**
	 * showEntry and showExit are read by entryCase and exitCase when painting; their text is drawn
	 * only while the matching flag is true.
	 */
	public boolean showEntry = false;
	public boolean showExit = false;
	
	static {
		defaults.put("netclass", "sSM");
	}

	public compositeState(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
		
		// Entry texts start visible if any entryCase descendant, at any depth, has non-blank
		// stereotypes; exit texts follow the same rule below.
		NodeList entrylist = getElement().getElementsByTagName("entryCase"); //$NON-NLS-1$
		for (int i=0; i<entrylist.getLength(); i++)
			if (((Element)entrylist.item(i)).getAttribute("stereotypes").trim().length()!=0) //$NON-NLS-1$
				setEntry(true);
		NodeList exitlist = getElement().getElementsByTagName("exitCase"); //$NON-NLS-1$
		for (int i=0; i<exitlist.getLength(); i++)
			if (((Element)exitlist.item(i)).getAttribute("stereotypes").trim().length()!=0) //$NON-NLS-1$
				setExit(true);
		// The element must carry a numeric numberOfRegions attribute, since Integer.parseInt
		// throws NumberFormatException on a missing or non-numeric value.
		numberOfRegions = Integer.parseInt(getElement().getAttribute("numberOfRegions")); //$NON-NLS-1$
		editor = netEditor;
	}
	
	public void setEntry(boolean show) {
		showEntry = show;
	}
	
	public void setExit(boolean show) {
		showExit = show;
	}
	
	/**
	 * Hiding the entry texts also clears their stereotypes on every element in the whole document
	 * that shares an entryCase descendant's id, so copies elsewhere lose them too; showing only
	 * sets the flag.
	 */
	public void updateEntry(boolean show) {
		showEntry = show;
		if (show == false) {
			NodeList nl = getElement().getElementsByTagName("entryCase"); //$NON-NLS-1$
			for (int i=0; i<nl.getLength(); i++) {
				String entryID = ((Element)nl.item(i)).getAttribute("id"); //$NON-NLS-1$
				List<Element> entrylist = peng.util.DomUtils.findAllElementsById(entryID,getEditor().getTopmostView().getElement());
				for (int j=0; j<entrylist.size();j++) {
					Element current = entrylist.get(j);
					current.setAttribute("stereotypes", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
	
	/**
	 * Same as updateEntry, but for exitCase descendants and the showExit flag.
	 */
	public void updateExit(boolean show) {
		showExit = show;
		if (show == false) {
			NodeList nl = getElement().getElementsByTagName("exitCase"); //$NON-NLS-1$
			for (int i=0; i<nl.getLength(); i++) {
				String exitID = ((Element)nl.item(i)).getAttribute("id"); //$NON-NLS-1$
				List<Element> exitlist = peng.util.DomUtils.findAllElementsById(exitID,getEditor().getTopmostView().getElement());
				for (int j=0; j<exitlist.size();j++) {
					Element current = exitlist.get(j);
					current.setAttribute("stereotypes", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
	
	public View mouseClicked(MouseEvent e) {
		// Only a double-click descends; single clicks still return this view as the one hit.
		if(e.getClickCount()==2){
			descend();
		}
		return this;
	}
	
	protected void descend() {
		sSM ssm = (sSM) getEditor().getNetclassModule();
		// remember the current main view so it can be restored on ascend
		ssm.subnetViewStack.push(getEditor().getMainView());
		JViewport vp = ((EditorFrameImpl) getEditor().getEditorFrame()).
				getScrollPane().getViewport();
		// remember viewport position
		Rectangle current = new Rectangle(vp.getViewRect());
		// The scroll position being left is saved on viewportStackdown; if viewportStackup holds a
		// saved position it is restored, otherwise the region view starts at the origin.
		ssm.viewportStackdown.push(current);
		if (ssm.viewportStackup.empty())
			vp.setViewPosition(new Point(0,0));
		else {
			// reset viewport to former position
			Rectangle r = ssm.viewportStackup.pop();
			vp.setViewPosition(new Point(r.x,r.y));
			vp.setViewPosition(new Point(r.x,r.y));
		}
		// Uses the current regioncounter, so descending again shows the region last viewed rather
		// than always the first.
		Element elem = findRegionElement();
		if (elem==null) {
			System.out.println("No region found ! "); //$NON-NLS-1$
			return;
		}				
		getEditor().setRootElement(elem);
		getEditor().rebuildMainView(this);
		// The rebuilt main view is held as a child of this state so later region switches can
		// remove it again.
		getChildViews().add(getEditor().getMainView());
		ssm.getActionByName("ascend").setEnabled(true); //$NON-NLS-1$
		// regions can only be edited in editor mode 4
		if( ((PengFrame)getEditor().getFrame()).
			getCurrentEditorFrame().getNetEditor().getNetEditorMode() ==
			NetEditor.MODE_NORMAL){
			ssm.getActionByName("createRegion").setEnabled(true); //$NON-NLS-1$
			// Region removal is offered only when there is more than one region and the region
			// shown is not the first.
			if (hasRegions()&&regioncounter>1)
				ssm.getActionByName("removeRegion").setEnabled(true); //$NON-NLS-1$
		}
		NextRegionAction nra = (NextRegionAction) ssm.getActionByName("nextRegion"); //$NON-NLS-1$
		nra.setCompState(this, true);
		BeforeRegionAction bra = (BeforeRegionAction) ssm.getActionByName("beforeRegion"); //$NON-NLS-1$
		bra.setCompState(this, true);
		setWindowTitle();
		getEditor().revalidate();
	}

	/**
	 * Adds an empty region with the first free id, clones into it the nodes linked to this state
	 * from outside, seeds it with an initial and a final state, and shows it as the last region.
	 */
	protected void createRegion() {
		numberOfRegions=numberOfRegions+1;
		getElement().setAttribute("numberOfRegions", String.valueOf(numberOfRegions)); //$NON-NLS-1$
		sSM ssm = (sSM) getEditor().getNetclassModule();
		ssm.getActionByName("removeRegion").setEnabled(true); //$NON-NLS-1$
		ssm.getActionByName("nextRegion").setEnabled(true); //$NON-NLS-1$
		ssm.getActionByName("beforeRegion").setEnabled(true); //$NON-NLS-1$
		String rootElementName = getEditor().getRootElement().getLocalName();
		// The template is the first descendant with the current root element's tag; the deep clone
		// keeps its attributes, but all children are stripped, leaving an empty region element.
		Element elem = (Element) getElement().
				getElementsByTagName(rootElementName).item(0); //$NON-NLS-1$
		Element newElement = (Element) elem.cloneNode(true);
		while (newElement.hasChildNodes()) {
			  newElement.removeChild(newElement.getFirstChild());
		}
		int j=0;
		boolean changed = true;
		// Finds the smallest j for which no direct child has the id "<this id>.<j>", rescanning
		// from the start after each hit. Example: this id s3 with children s3.0 and s3.1 gives j =
		// 2 and the new id s3.2.
		while (changed) {
			changed = false;
			NodeList nl = getElement().getChildNodes();
			for (int i=0; i<nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					if (((Element) nl.item(i)).getAttribute("id").equals(getElement().getAttribute("id").concat(".".concat(Integer.toString(j))))){ //$NON-NLS-1$ //$NON-NLS-2$
						j++;
						changed = true;
						break;
					}
				}
			}
		}
		String id = getElement().getAttribute("id").concat(".".concat(Integer.toString(j))); //$NON-NLS-1$ //$NON-NLS-2$
		newElement.setAttribute("id",id); //$NON-NLS-1$
		getElement().appendChild(newElement);
		// search for connectors attached to this node
		//get the id
		String thisID = getElement().getAttribute("id"); //$NON-NLS-1$
		// For each connector that touches this state away from its border, the node at the other
		// end is cloned into the new region, except composite states. allregions is read after the
		// append, so its last entry is the new region.
		List<Element> connectorsFromOrToSlaves = DomUtils.findConnectorsToId(thisID, getParentView().getElement());
		List<Element> allregions = getNetElements();
		for (int i=0; i<connectorsFromOrToSlaves.size();i++){
			Element currentele = connectorsFromOrToSlaves.get(i);
			String fromID = currentele.getAttribute("fromNode"); //$NON-NLS-1$
			String toID = currentele.getAttribute("toNode"); //$NON-NLS-1$
			View v = null;
			if (fromID.equals(thisID) && currentele.getAttribute("startsFromBorder").equals("false")) //$NON-NLS-1$ //$NON-NLS-2$
				v = getParentView().findViewByElementId(toID);
			if (toID.equals(thisID) && currentele.getAttribute("connectsToBorder").equals("false")) //$NON-NLS-1$ //$NON-NLS-2$
				v = getParentView().findViewByElementId(fromID);				
			if (v!=null && v instanceof NodeView && !(v instanceof compositeState)){
				getEditor().insertCloneNode((NodeView) v, new NetView(this,allregions.get(allregions.size()-1),getEditor()));
			}
		}
		//create an initial and a final state for the new subnet
		ElementSchema initialschema = editor.getXmlModel().getGrammar().getSubelementByName(
				editor.getRootElement(),
				editor.getXmlModel().getGrammar().getRootDeclaration(),
				"initialState"); //$NON-NLS-1$
		// The initial state goes at (20,20) and the final state at (40,40) inside the new region;
		// a failed insertion is only printed, and the rest still runs.
		ElementSchema netschema = editor.getXmlModel().getGrammar().getRootDeclaration();
		Element currentregion = allregions.get(allregions.size()-1);
		Element newInitial = editor.createElementRecursive(currentregion, initialschema, new Point(20,20),true);			
		try {
			editor.getXmlModel().getGrammar().insertElement(newInitial,currentregion,netschema);
		} catch (Exception ex) {
			System.out.println("Editor: insertNode: "+ex); //$NON-NLS-1$
		}
		ElementSchema finalschema = editor.getXmlModel().getGrammar().getSubelementByName(
				editor.getRootElement(),
				editor.getXmlModel().getGrammar().getRootDeclaration(),
				"finalState"); //$NON-NLS-1$
		Element newFinal = editor.createElementRecursive(currentregion, finalschema, new Point(40,40),true);			
		try {
			editor.getXmlModel().getGrammar().insertElement(newFinal,currentregion,netschema);
		} catch (Exception ex) {
			System.out.println("Editor: insertNode: "+ex); //$NON-NLS-1$
		}
		// Setting regioncounter to the new count selects the last region, the one just added.
		regioncounter = numberOfRegions;
		// The old main view is detached before rebuilding so this state does not hold two main
		// views.
		getChildViews().remove(getEditor().getMainView());
		getEditor().setRootElement(newElement);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());
		setWindowTitle();
		getEditor().revalidate();
	}

	protected void nextRegion() {
		// Steps forward with wrap-around: with 3 regions, 1 becomes 2, 2 becomes 3 and 3 becomes
		// 1.
		regioncounter=regioncounter%numberOfRegions+1;
		getChildViews().remove(getEditor().getMainView());
		Element elem= findRegionElement();
		// If no region matches, regioncounter stays advanced and the old main view has already
		// been detached.
		if (elem==null) {
			System.out.println("No following region found ! "); //$NON-NLS-1$
			return;
		}
		sSM ssm = (sSM) getEditor().getNetclassModule();
		getEditor().setRootElement(elem);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());
		// Removal is enabled only in normal editor mode, with more than one region, and when the
		// region now shown is not the first; otherwise it is disabled.
		if( ((PengFrame)getEditor().getFrame()).
				getCurrentEditorFrame().getNetEditor().getNetEditorMode() ==
				NetEditor.MODE_NORMAL &&
				hasRegions()&&regioncounter>1){
				ssm.getActionByName("removeRegion").setEnabled(true);				 //$NON-NLS-1$
		}else
			ssm.getActionByName("removeRegion").setEnabled(false); //$NON-NLS-1$
		setWindowTitle();
		getEditor().revalidate();
	}

	protected void beforeRegion() {
		// Steps backward with wrap-around: region 1 goes to the last region, and any other goes to
		// the one before.
		if (regioncounter==1)
			regioncounter=numberOfRegions;
		else
			regioncounter--;
		getChildViews().remove(getEditor().getMainView());
		Element elem= findRegionElement();
		if (elem==null) {
			System.out.println("No region before found ! "); //$NON-NLS-1$
			return;
		}		
		sSM ssm = (sSM) getEditor().getNetclassModule();
		getEditor().setRootElement(elem);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());
		if( ((PengFrame)getEditor().getFrame()).
				getCurrentEditorFrame().getNetEditor().getNetEditorMode() ==
				NetEditor.MODE_NORMAL &&
					hasRegions()&&regioncounter>1){
				ssm.getActionByName("removeRegion").setEnabled(true); //$NON-NLS-1$
		} else
			ssm.getActionByName("removeRegion").setEnabled(false); //$NON-NLS-1$
		setWindowTitle();
		getEditor().revalidate();
	}

	/**
	 * getElementsByTagName returns descendants at every depth in document order, so regions of
	 * nested states appear too. Region 1 is simply the first match. For later regions, only
	 * matches whose id has its last '.' at the same index as the first region's id are counted;
	 * for example, s3.0, s3.1 and s3.2 all have it at index 2.
	 */
	private Element findRegionElement() {
		String rootElementName = getEditor().getRootElement().getLocalName();
		NodeList subnets = getElement().
				getElementsByTagName(rootElementName); //$NON-NLS-1$
		Element elem=null;
		if (regioncounter!=1) {
			int counter=1;
			for (int i=1;i<subnets.getLength();i++) {
				if (((Element)subnets.item(i)).getAttribute("id").lastIndexOf('.') //$NON-NLS-1$
						==
						((Element)subnets.item(0)).getAttribute("id").lastIndexOf('.')) //$NON-NLS-1$
					counter++;
				if (counter==regioncounter){
					elem=(Element)subnets.item(i);
					return elem;
				}
			}
			// Fewer counted regions than regioncounter yields null.
			return elem;
		}
		else
			elem=(Element)subnets.item(0);
		return elem;
	}

	public boolean hasRegions() {
		if (numberOfRegions>1) 
			return true;
		return false;
	}
	
	public void setWindowTitle() {
		String windowTitle = getEditor().getEditorFrame().getTitle();
		// Strips the suffix added by an earlier call, cutting one character before the first '-'
		// so the space goes too. Example: Net - subnet view "A" - region 2 becomes Net.
		if (windowTitle.indexOf('-')>0) {
			windowTitle = windowTitle.substring(0, windowTitle.indexOf('-')-1);
		}
		windowTitle = windowTitle+" - subnet view \""+ //$NON-NLS-1$
				((Element)getElement().getElementsByTagName("label").item(0)). //$NON-NLS-1$
				getAttribute("text")+"\""; //$NON-NLS-1$ //$NON-NLS-2$
		if (numberOfRegions>0)
			windowTitle = windowTitle+" - region "+regioncounter; //$NON-NLS-1$
		getEditor().getEditorFrame().setTitle(windowTitle);
	}
	
	/**
	 * While selected, this state is handed to the descend action; unselecting or disposing clears
	 * it again.
	 */
	public void onSelect(){
		super.onSelect();
		sSM ssm = (sSM) getEditor().getNetclassModule();
		DescendAction da = (DescendAction)ssm.getActionByName("descend"); //$NON-NLS-1$
		da.setSubState(this);
	}
	
	public void onUnselect(){
		super.onUnselect();
		sSM ssm = (sSM) getEditor().getNetclassModule();
		DescendAction da = (DescendAction)ssm.getActionByName("descend"); //$NON-NLS-1$
		da.setSubState(null);
	}
	public void dispose(){
		super.dispose();
		sSM ssm = (sSM) getEditor().getNetclassModule();
		DescendAction da = (DescendAction)ssm.getActionByName("descend"); //$NON-NLS-1$
		da.setSubState(null);
	}
	/// remove the currently selected region
	protected void removeRegion() {
		// A sole region and the first region are never removed.
		if (numberOfRegions==1)
			return;
		if (regioncounter==1)
			return;
		sSM ssm = (sSM)getEditor().getNetclassModule();
		getChildViews().remove(getEditor().getMainView());
		Element elem = findRegionElement();
		if (elem==null){
			System.out.println("Region not found. Cannot be removed. "); //$NON-NLS-1$
			return;
		}		
		// removeChild needs the found region to be a direct child of this element; DOM throws
		// NOT_FOUND_ERR otherwise.
		getElement().removeChild(elem);
		numberOfRegions = numberOfRegions-1;
		getElement().setAttribute("numberOfRegions", String.valueOf(numberOfRegions)); //$NON-NLS-1$
		// The view moves back by one: with 3 regions and region 3 shown, the count drops to 2 and
		// region 2 is shown.
		regioncounter--;
		elem = findRegionElement();
		if (elem==null) {
			System.out.println("No following region found ! "); //$NON-NLS-1$
			return;
		}				
		getEditor().setRootElement(elem);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());
		if (numberOfRegions==1){
			ssm.getActionByName("nextRegion").setEnabled(false); //$NON-NLS-1$
		}
		ssm.getActionByName("beforeRegion").setEnabled(false); //$NON-NLS-1$		
		// Removal stays enabled whenever more than one region remains, with no mode check;
		// regioncounter is at least 1 here because removal required it to be above 1.
		if (hasRegions() && regioncounter>0) {
				ssm.getActionByName("removeRegion").setEnabled(true); //$NON-NLS-1$				
		}
		else
			ssm.getActionByName("removeRegion").setEnabled(false); //$NON-NLS-1$
		setWindowTitle();
		getEditor().revalidate();}
	
	/**
	 *  
	 * Returns all elements which are net elements which represents a region
	 * of this state.
	 * @return list of net elements 
	 */
	protected List<Element> getNetElements(){
		NodeList childs = element.getChildNodes();
		List<Element> list = new LinkedList<Element>();
		for (int i=0; i<childs.getLength(); i++) {
			Node current = childs.item(i);
			// getLocalName is null for text nodes and for elements made without namespaces, so
			// those are skipped rather than compared.
			if (!(current.getLocalName()==null) && 
					current.getLocalName().equals(getEditor().getRootElement().getLocalName())) 
				list.add((Element)current);
		}
		return list;
	}
	
	/**
	 * Returns the first net element which represents a region of this state.
	 * @return first net element, or null if there is none
	 */
	protected Element getNetElement(){
		NodeList childs = element.getChildNodes();
		for (int i=0; i<childs.getLength(); i++) {
			Node current = childs.item(i);
			if (!(current.getLocalName()==null) && 
					current.getLocalName().equals(getEditor().getRootElement().getLocalName())) 
				return (Element)current;
		}
		return null;
	}
	
}
