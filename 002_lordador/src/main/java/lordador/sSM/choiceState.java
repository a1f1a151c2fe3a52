package lordador.sSM;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.View;

/** does implement a choice+junction, drawn as a diamond-shape (rotated by 45 degrees)
 *
 */
public class choiceState extends stateVertex {
	
	/**
	 * The element must contain a graphics child, which is rotated 45 degrees to draw the diamond.
	 */
	public choiceState(View parentView, Element element, Editor netEditor){
		super(parentView,element,netEditor);
		((Element)element.getElementsByTagName("graphics").item(0)).setAttribute("orientation","45");	
	}
	/** returns false if connection is not allowed from this to node.
 * Only simple and composite states can be targets; master/slave restrictions apply.
 */
@Override
public boolean canConnectTo(Connectable c, String arcType){
	// A mastered choice may only be a source when it is an input slave.
	if(hasMaster()&&!isInputslave()) return false;
	if(c instanceof stateVertex){
		stateVertex sv=(stateVertex)c;
		// A mastered target must be an output slave, and two mastered vertices never connect.
		if(sv.hasMaster()&&!sv.isOutputslave()) return false;
		if(hasMaster()&&sv.hasMaster()) return false;
	}
	if(c instanceof simpleState) return true;
	if(c instanceof compositeState) return true;
	return false;
}
@Override
public void connectedTo(Connectable c){}

}
