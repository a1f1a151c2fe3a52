package lordador.sSM;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.View;

/*
Title     : PNK-classes: state Machine
Filename  : finalState.java
Purpose   : displays a final state
Namespace : lordador.sSM
PNK-type  : view
*/

public class finalState extends stateVertex{
	
	public finalState(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}

	/**
	 * No outgoing edges
	 */
	public boolean canConnectTo(Connectable toNode, String typeOfArc){
		// No outgoing arcs of any type start from a final state.
		return false;
	}
	
	/**
	 * There is nothing to record after a connection.
	 */
	public void connectedTo(Connectable toNode){
		//noop
	}
}
