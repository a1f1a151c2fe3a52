package lordador.sSM;

import java.util.List;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.View;

/*
Title     : PNK-classes: state Machine
Filename  : forkState.java
Purpose   : displays a fork state
Namespace : lordador.sSM
PNK-type  : view
*/

public class forkState extends stateVertex {
	
	public forkState(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}
		
	/**
	 * The arc is not allowed if another arc of the same type already starts
	 * from this fork. If the fork has a master, the target must be a simple
	 * or composite state without a master; otherwise the target must be a
	 * composite state.
	 * @param toNode potential connection target
	 * @param currentArcType the local name of the arc
	 * @return true if connection is allowed
	 */
	public boolean canConnectTo(Connectable toNode, String currentArcType){
		// Only sibling arcs whose local name equals currentArcType count, so at most one outgoing
		// arc of each type can start from this fork.
		List<View> views = parentView.getChildViews();
		for (int i=0;i<views.size();i++) {
			if ((views.get(i)).getElement().getLocalName().equals(currentArcType)) {
				Element connector = (views.get(i)).getElement();
				String startID = connector.getAttribute("fromNode");				 //$NON-NLS-1$
				if (getElement().getAttribute("id").equals(startID))  //$NON-NLS-1$
					return false;
			}
		}
		// With a master, the target must itself have no master; without one, only composite states
		// qualify.
		if (hasMaster()) {
			if (toNode instanceof compositeState ||
				toNode instanceof simpleState) {
				stateVertex sv = (stateVertex)toNode;
				if (sv.hasMaster())
					return false;
				return true;
			}
		} else {
			if (toNode instanceof compositeState)
				return true;
		}
		return false;
	}
	
	public void connectedTo(Connectable toNode){
		//noop
	}
}
