package lordador.sSM;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.View;

/*
Title     : PNK-classes: state Machine
Filename  : junctionState.java
Purpose   : displays a junction state
Namespace : lordador.sSM
PNK-type  : view
*/

public class junctionState extends stateVertex {
	
	public junctionState(View parentView, Element element, Editor netEditor) {
		// All connection rules are those of stateVertex.
		super(parentView,element, netEditor);
	}
}
