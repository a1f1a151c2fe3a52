package lordador.sSM;

import java.util.List;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.View;

/*
Title     : PNK-classes: state Machine
Filename  : initialState.java
Purpose   : displays an initial state
Namespace : lordador.sSM
PNK-type  : view
*/

public class initialState extends stateVertex{
	
	public initialState(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}
	
	public boolean canConnectTo(Connectable toNode, String arcname){
		// At most one outgoing arc of the given type. Arcs of other types are ignored.
		List<View> views = parentView.getChildViews();
		for (int i=0;i<views.size();i++) {
			if ((views.get(i)).getElement().getLocalName().equals(arcname)) {
				Element connector = (views.get(i)).getElement();
				String startID = connector.getAttribute("fromNode");				 //$NON-NLS-1$
				if (getElement().getAttribute("id").equals(startID))  { //$NON-NLS-1$
					return false;
				}
			}
		}
		// Do not allow the connection to simpleStates with set master
		if (toNode instanceof simpleState) {
			simpleState ss = (simpleState)toNode;
			if (ss.hasMaster())
				return false;
			return true;
		}
		// Composite states are accepted whether or not they have a master.
		if (toNode instanceof compositeState)
			return true;
		return false;
	}

	public void connectedTo(Connectable toNode){
		//noop
	}
	
	/**
	 * An initial state counts as master exactly when it has no master itself.
	 */
	public boolean isMaster() {
		return !hasMaster();
	}
}
