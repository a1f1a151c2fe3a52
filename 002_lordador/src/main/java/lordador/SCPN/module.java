/*
 * Shows a module as a subnet node that owns one or more alternative implementations, and lets the
 * user descend into, add, remove or cycle through them. The current implementation is chosen by
 * the inherited currentSubnetIndex. Each switch removes the editor's main view from this view's
 * children, roots the editor at the chosen implementation element, rebuilds the main view and adds
 * it back as a child. The SCPN netclass module's actions and view and viewport stacks are shared
 * state, so descending pushes onto those stacks and enables or binds the matching actions to this
 * module.
 */
package lordador.SCPN;

import gpal.Names;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JViewport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.PengFrame;
import peng.editor.Editor;
import peng.editor.EditorFrameImpl;
import peng.editor.NetEditor;
import peng.view.Connectable;
import peng.view.View;

public class module extends subnet 
	implements Names {


	/**
	 * Constructor.
	 */
	public module(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}


	/*
	 * Layout management part.
	 */

	/**
	 * Recalculates layout.
	 */
	public void attributeChanged(String attribute) {
		// Any attribute change only relays out and repaints; the superclass handler is not called.
		layout();
		netEditor.repaint();
	}

	
	/*
	 * Events handling part.
	 */
	
	public boolean canConnectTo(Connectable c, String arcType) {
		// Only a place that has no connector views yet is accepted, so each place gets at most one
		// connector from a module.
		if (c instanceof place) {
			place targetPlace = (place)c;
			// This avoids creating more than one connector to a place
			if(targetPlace.getConnectorViews().size() == 0) return true;
			else return false;
		}
		// Anything that is not a place is refused.
		return false;
	}

	public String toString() {
		return "module[id: "+getId()+"]";
	}

	/**
	 * Descends into the current implementation of this module.
	 */
	protected void descend() {
		Editor editor = getEditor();
		// Picks the implementation selected by currentSubnetIndex, which setSubnetByName or the
		// replication actions may have changed beforehand.
		Element elem = getAllSubnets()[currentSubnetIndex];
		SCPN netclass = (SCPN)editor.getNetclassModule();
		
		if ( getEditor().getTokenGame() != null ) getEditor().getTokenGame().resetFlashedTransitions();
		// Saves the current main view so that ascending can return to it.
		netclass.subnetViewStack.push(getEditor().getMainView());
		JViewport viewport = ((EditorFrameImpl)getEditor().getEditorFrame()).getScrollPane().getViewport();
		SCPN scpn = (SCPN)(getEditor().getNetclassModule());
		// Stores the visible area of the outer view before the viewport is moved.
		scpn.viewportStackdown.push(new Rectangle(viewport.getViewRect()));
		// With no stored position to restore, the implementation is shown from its top-left
		// corner.
		if (scpn.viewportStackup.empty()==true) viewport.setViewPosition(new Point(0,0));
		else {
			Rectangle rect=scpn.viewportStackup.pop();
			viewport.setViewPosition(new Point(rect.x, rect.y));
			viewport.setViewPosition(new Point(rect.x, rect.y));
		}	
		
		// Roots the editor at the implementation, rebuilds the main view for it and keeps that
		// view among this module's children so later switches can remove it.
		getEditor().setRootElement(elem);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());
		netclass.getActionByName("ascend").setEnabled(true);
		
		// Parameter editing and replication actions are enabled only in normal editing mode, not
		// in token-game mode.
		if (((PengFrame)getEditor().getFrame()).
			getCurrentEditorFrame().getNetEditor().getNetEditorMode() == NetEditor.MODE_NORMAL) {
			EditParametersAction editAction = (EditParametersAction) netclass.getActionByName("editParameters");
			editAction.setEnabled(true);
			editAction.setModule(this);
			CreateReplicationAction createAction = (CreateReplicationAction) netclass.getActionByName("createReplication");
			createAction.setModule(this);
			createAction.setEnabled(true);	
			// Switching to the next implementation and removing one need at least two
			// implementations, so these actions stay as they were otherwise.
			if ( this.getNumberOfSubnets() > 1 ) {
				NextReplicationAction nextAction = (NextReplicationAction) netclass.getActionByName("nextReplication");
				nextAction.setModule(this);
				nextAction.setEnabled(true);	
				RemoveReplicationAction removeAction =  (RemoveReplicationAction) netclass.getActionByName("removeReplication");
				removeAction.setModule(this);
				removeAction.setEnabled(true);	
			} 
		} 
		setWindowTitle();
		getEditor().revalidate();
	}
	
	/**
	 * Changes the window title.
	 */
	public void setWindowTitle() {
		Editor editor = getEditor();
		String windowTitle = editor.getEditorFrame().getTitle();
		// Cuts the title before its first dash and the character preceding it, e.g. "model.xml -
		// module view" becomes "model.xml"; a dash at index 0 is kept.
		if(windowTitle.indexOf('-') > 0)
			windowTitle = windowTitle.substring(0, windowTitle.indexOf('-')-1);
		windowTitle+=" - module view \""+
			((Element)getElement().getElementsByTagName("label").item(0)).getAttribute("text")+"\"";
		// The implementation number is the zero-based currentSubnetIndex.
		if(hasSubnets()) {
			windowTitle+=" - implementation "+currentSubnetIndex;
		}
		editor.getEditorFrame().setTitle(windowTitle);				
	}

	/**
	 * Returns subnet element name
	 */
	public String getSubnetElementName() {
		return "net";
	}

	/**
	 * Selects the implementation whose label matches the given name.
	 */
	public void setSubnetByName(String name) {
		// Compares the name with each implementation's first label text; if none matches,
		// currentSubnetIndex is left unchanged.
		Element[] subnets = getAllSubnets();
		for(int i=0;i<subnets.length;i++) {
			String implName =
				((Element)subnets[i].getElementsByTagName("label").item(0)).getAttribute("text");
			if (name.equals(implName)) {
				currentSubnetIndex = i;
				return;
			}
		}
	}

	/**
	 * Instructs this view to create child views. 
	 */	
	protected void createChildViews() {
		// Element children other than "parameter" get views; text and comment nodes are skipped.
		childViewList.clear();
		NodeList children = getElement().getChildNodes();
		for(int i=0; i<children.getLength(); i++) {
			Node current = children.item(i);
			if (current.getNodeType() == Node.ELEMENT_NODE) {
				if (!current.getNodeName().equals("parameter")) 
					addChildView((Element)current);
			}
		}
	}
	

	/**
	 * Action:: creates next implementation.
	 */	
	protected void createImplementation() {
		Element[] subnets = getAllSubnets();
		int number = subnets.length;
		SCPN netclass = ((SCPN)getEditor().getNetclassModule());
		
		RemoveReplicationAction removeAction = (RemoveReplicationAction) netclass.getActionByName("removeReplication");
		removeAction.setModule(this);
		removeAction.setEnabled(true);
		
		NextReplicationAction nextAction = (NextReplicationAction) netclass.getActionByName("nextReplication");
		nextAction.setModule(this);	
		nextAction.setEnabled(true);
		
		// The new suffix is one above the larger of the implementation count and the largest
		// numeric suffix after the last dot of any implementation id. With module id "m" and
		// implementations "m.1" and "m.4", the count is 2 and the maximum is 4, so the clone
		// becomes "m.5". Ids without a dot or with a non-numeric suffix are ignored.
		int maxid=number;
		
		for(int i=0;i<number;i++) {
			String idstr=subnets[i].getAttribute("id");
			int index = idstr.lastIndexOf('.');
			if(index!=-1) {
				idstr = idstr.substring(index+1);
				try {
					int id = Integer.parseInt(idstr);
					if(id>maxid) maxid=id;
				} catch(NumberFormatException e) {
				}
			}
		}	
		
		// The new implementation is a deep copy of the one currently shown.
		Element newElement = (Element)subnets[currentSubnetIndex].cloneNode(true);
		newElement.setAttribute("id",getElement().getAttribute("id")+"."+(maxid+1));
		getElement().appendChild(newElement);
		// The appended clone is treated as the last implementation, at the old count.
		currentSubnetIndex = number;
		// Rebuilds the current view:
		getChildViews().remove(getEditor().getMainView());
		getEditor().setRootElement(newElement);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());
		setWindowTitle();
		getEditor().getXmlModel().markModified();
		getEditor().revalidate();
	}

	/**
	 * Action:: removed current implementation.
	 */	
	protected void removeImplementation() {
		int numberOfSubnets = getNumberOfSubnets();
		// The last remaining implementation can never be removed.
		if(numberOfSubnets<2) return;
		
		SCPN netclass = ((SCPN)getEditor().getNetclassModule());
		// Rebuilds the current view:
		getChildViews().remove(getEditor().getMainView());
		Element elem = getAllSubnets()[currentSubnetIndex];
		getElement().removeChild(elem);
		// The index is computed from the old count, and getAllSubnets is read again afterwards
		// with one element fewer. With three implementations and index 1 removed, (1+1)%2 gives 0;
		// with index 0 removed, 1%2 gives 1.
		currentSubnetIndex = (currentSubnetIndex+1) %(numberOfSubnets-1);
		elem = getAllSubnets()[currentSubnetIndex];
		getEditor().setRootElement(elem);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());
		// If only one implementation remains, cycling and removal are unbound from this module and
		// disabled.
		if (numberOfSubnets < 3) {
			NextReplicationAction nextAction = (NextReplicationAction) netclass.getActionByName("nextReplication");
			nextAction.setModule(null);	
			nextAction.setEnabled(false);
			
			RemoveReplicationAction removeAction =  (RemoveReplicationAction) netclass.getActionByName("removeReplication");
			removeAction.setModule(null);	
			removeAction.setEnabled(false);
		}
			
		setWindowTitle();
		getEditor().getXmlModel().markModified();
		getEditor().revalidate();
	}

	/**
	 * Action:: switches to the next implementation.
	 */	
	protected void nextImplementation() {
		Element[] subnets = getAllSubnets();
		// The check avoids a modulo by zero when there are no implementations.
		if(subnets.length>0) {
			getChildViews().remove(getEditor().getMainView());
			currentSubnetIndex++;
			// Wraps around, e.g. with three implementations index 2 goes back to 0.
			currentSubnetIndex = currentSubnetIndex % subnets.length;
			// Rebuilds the current view:
			getEditor().setRootElement(subnets[currentSubnetIndex]);
			getEditor().rebuildMainView(this);
			getChildViews().add(getEditor().getMainView());
			setWindowTitle();
		} 
	}

	/**
	 * Called when this view has been selected.
	 */
	public void onSelect() {
		super.onSelect();
			SCPN netclass = (SCPN)(getEditor().getNetclassModule());
			// While selected, this module is the target of the descend action.
			DescendAction descendAction = (DescendAction)netclass.getActionByName("descend");
			descendAction.setModule(this);
	}

	/**
	 * Called when this view becomes no more selected.
	 */
	public void onUnselect() {
		super.onUnselect();
			SCPN netclass = (SCPN)(getEditor().getNetclassModule());
			DescendAction descendAction = (DescendAction)netclass.getActionByName("descend");
			// Unbinds the descend action so it no longer acts on this module.
			descendAction.setModule(null);
	}

}
