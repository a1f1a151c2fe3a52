/*
 * Text view for an arc inscription with "-" as default text and no popup menu, whose layout blanks
 * the displayed text when the inscription is "1".
 */
package lordador.eDSPN;

import javax.swing.JPopupMenu;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;
import peng.view.component.Text;

public class inscription extends TextView {   
  static {
        defaults.put("text","-");
    }
    public inscription(
        View pv,
        Element e,
		Editor editor) {
        super(pv, e,editor);
    }
    public boolean isLabel() {
        return true;
    }
	
	public JPopupMenu getPopupMenu(){
		return null;
	}
		
	@Override
	public void layout() {
		// The blanking happens after the base layout and changes only the shown Text component,
		// not the element's attribute.
		super.layout();
		// an inscription of "1" is not shown
		if(((Text)components.get(0)).text.equals("1")){
			((Text)components.get(0)).text = " ";
		}
	}		
	
}
