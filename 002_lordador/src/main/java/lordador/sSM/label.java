package lordador.sSM;

import java.util.List;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.util.DomUtils;
import peng.view.TextView;
import peng.view.View;

/*
Title     : PNK-classes: state Machine
Filename  : label.java
Purpose   : displays a label
Namespace : lordador.sSM
PNK-type  : view
*/

public class label extends TextView {
	
	static {
	    defaults.put("text", "label"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public label(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}
	
	public void attributeChanged(String attribute){
		super.attributeChanged(attribute);
		String newValue = getElement().getAttribute(attribute);
		// The value is copied to every element with the same id, so the clones of this label show
		// the same text.
		List<Element> allElementsToID = DomUtils.findAllElementsById(getElement().getAttribute("id"), //$NON-NLS-1$
				getEditor().getTopmostView().getElement());
		for (int i=0; i<allElementsToID.size();i++) {
			Element current = allElementsToID.get(i);
			current.setAttribute(attribute, newValue);
		}

		// Only "text" changes reach the owning state, after the copies have been updated.
		if("text".equals(attribute)){ 
			if(parentView instanceof stateVertex) {
				stateVertex sV = (stateVertex)parentView;
				sV.labelTextChanged(newValue);
			}
		}
	}
	/**
	 * This node is treated as a label.
	 */
	public boolean isLabel() {
		return true;
	}
}
