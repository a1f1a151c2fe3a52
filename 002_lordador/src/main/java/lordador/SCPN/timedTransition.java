/*
 * Transition view that adds only a default delay attribute of 1.0 and a toString naming the type
 * with its id.
 */
package lordador.SCPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.View;

public class timedTransition extends Transition {

	static {
		defaults.put("delay","1.0");
    }
	
	public timedTransition(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);	
	
	}		
	
	public String toString() {		
		return "timedTransition[id: " + getId() + "]";
	}
}
