/*
 * Text view for a type definition, with Definition as the default value of its name attribute.
 */
package lordador.SCPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;

public class typedef extends TextView {
	
	static {
		defaults.put("name", "Definition");
	}

	public typedef(View parentView, Element element, Editor netEditor) {
		super( parentView, element, netEditor);
	}

}
