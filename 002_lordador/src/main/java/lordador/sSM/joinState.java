package lordador.sSM;

import java.util.List;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.View;

/*
Title     : PNK-classes: state Machine
Filename  : joinState.java
Purpose   : displays a join state
Namespace : lordador.sSM
PNK-type  : view
*/

public class joinState extends stateVertex {
	
	public joinState(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}
	
	/**
	 * 
	 * A joinState cannot be connected if it has a master.
	 * Only one outgoing arc of the given type is allowed. 
	 * @param toNode potential connection target
	 * @param arcType the local name of the arc
	 * @return true if the target is a simple or composite state and the connection is allowed
	 */
	public boolean canConnectTo(Connectable toNode, String arcType){
		// joinState cannot be connected if it has a master
		if (hasMaster())
			return false;
		
		// Only sibling arcs whose local name equals arcType count.
		List<View> views = parentView.getChildViews();
		for (int i=0;i<views.size();i++) {
			if ((views.get(i)).getElement().getLocalName().equals(arcType)) {
				Element connector = (views.get(i)).getElement();
				String startID = connector.getAttribute("fromNode");				 //$NON-NLS-1$
				if (getElement().getAttribute("id").equals(startID))  //$NON-NLS-1$	
					return false;
			}
		}
		// only connections to simple and composite states allowed
		if (toNode instanceof simpleState ||
			toNode instanceof compositeState) 
			return true;
		return false;
	}
	
	public void connectedTo(Connectable toNode){
		//noop
	}
}
