/*
 * Text view for labels with default text "---"; when its text attribute changes and its parent is
 * a place, the new text is passed to that place.
 */
package lordador.SCPN;

import javax.swing.JPopupMenu;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;

public class label extends TextView
{
	static
	{
		defaults.put("text", "---");
	}

	public label(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}

	public void attributeChanged(String attribute)
	{
		super.attributeChanged(attribute);
	
		// The value is read after the superclass has handled the change.
		String newValue = getElement().getAttribute(attribute);

		if("text".equals(attribute) && parentView instanceof place)
		{
			// Forward a text change to the parent place.
			place p=(place)parentView;
			p.labelTextChanged(newValue);
		}
	}

	public boolean isLabel()
	{
		return true;
	}

	public JPopupMenu getPopupMenu()
	{
		return null;
	}
}
