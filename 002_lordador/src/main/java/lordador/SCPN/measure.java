/*
 * Renders a measure element as a plain text view, adding nothing to the inherited TextView
 * behaviour.
 */
package lordador.SCPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;

/**
 * The measure element renderer.
 */
public class measure extends TextView {

	/**
	 * Constructor.
	 */
	public measure(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}

}
