package lordador.sSM;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;

/*
Title     : PNK-classes: state Machine
Filename  : inscription.java
Purpose   : displays an inscription
Namespace : lordador.sSM
PNK-type  : view
*/

public class inscription extends TextView {
	
	static {
        // New inscriptions start with a single space as their text, not an empty string.
        defaults.put("text", " "); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public inscription(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}
	  
	/**
	 * This node is treated as a label.
	 */
	public boolean isLabel() {
		return true;
	}
}
