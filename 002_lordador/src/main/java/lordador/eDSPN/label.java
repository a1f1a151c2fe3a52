/*
 * Name label with default text "---" and no popup menu; when its text attribute changes and its
 * parent is a place, it forwards the new text to that place so every copy of the place shows the
 * same label.
 */
package lordador.eDSPN;

import javax.swing.JPopupMenu;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;

public class label extends TextView {

    static {
        defaults.put("text","---");
    }

    public label(
        View pv,
        Element e,
        Editor editor) {
        super(pv, e,editor);
    }

    @Override
    public void attributeChanged(String name) {
        super.attributeChanged(name);
        // Read after the base handler has run, so the value is the element's current attribute.
        String value = getElement().getAttribute(name);
        if("text".equals(name)) {
            if(parentView instanceof place) {
                place p = (place)parentView;
                p.labelTextChanged(value);
            }
        }
    }
    public boolean isLabel() {
        return true;
    }
	
	public JPopupMenu getPopupMenu(){
		return null;
	}
    
}
