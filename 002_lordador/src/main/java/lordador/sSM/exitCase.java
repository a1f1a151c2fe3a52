/*
 * Shows the exit text of a state vertex; it is painted only when the parent is a simpleState or
 * compositeState whose showExit flag is set, and never under other parents. Any attribute edit is
 * copied to every element in the whole document with the same id.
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
Filename  : exitCase.java
Purpose   : displays an exit case
Namespace : lordador.sSM
PNK-type  : view
*/

public class exitCase extends TextView {
	private stateVertex parent;
	
	public exitCase(View parentView, Element element, Editor netEditor) {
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
			if (ss.showExit)
				super.paint(g);
		}
		// For a compositeState, the flag comes from the constructor's stereotypes scan or from a
		// later updateExit call.
		if (parent instanceof compositeState) {
			compositeState cs = (compositeState)parent;
			if (cs.showExit)
				super.paint(g);
		}
	}
}
