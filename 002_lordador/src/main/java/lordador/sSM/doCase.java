/*
 * Shows the do text of a state vertex, painted only when its parent is a simpleState with showDo
 * set. Any attribute edit is copied to every element in the whole document that shares this
 * element's id, so all copies stay identical.
 */
package lordador.sSM;

import java.awt.Graphics;
import java.util.List;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.util.DomUtils;
import peng.view.TextView;
import peng.view.View;

/*
Title     : PNK-classes: state Machine
Filename  : doCase.java
Purpose   : displays a do case
Namespace : lordador.sSM
PNK-type  : view
*/

public class doCase extends TextView {
	private stateVertex parent;
	
	public doCase(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
		// The parent view must be a stateVertex, or this cast throws ClassCastException.
		parent = (stateVertex)parentView;
	}

	/**
	 * Moves are ignored, so the text keeps its position whatever offset is passed.
	 */
	public void translate(int dx, int dy){
		//noop
	}
	
	public void attributeChanged(String attribute){
		super.attributeChanged(attribute);
		String newValue = getElement().getAttribute(attribute);
		List<Element> allElementsToID = DomUtils.findAllElementsById(getElement().getAttribute("id"), //$NON-NLS-1$
				getEditor().getTopmostView().getElement());
		for (int i=0; i<allElementsToID.size();i++) {
			Element current = allElementsToID.get(i);
			current.setAttribute(attribute, newValue);
		}
	}
	
	public void paint(Graphics g) {
		if (parent instanceof simpleState) {
			simpleState ss = (simpleState)parent;
			if (ss.showDo)
				super.paint(g);
		}
	}
}
