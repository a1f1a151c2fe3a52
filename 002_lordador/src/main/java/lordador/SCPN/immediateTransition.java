/*
 * Transition subclass that differs only in its toString text, which gives its kind and id.
 */
package lordador.SCPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.View;

public class immediateTransition extends Transition
{
	public immediateTransition(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}

	public String toString()
	{
		return "immediateTransition[id: " + getId() + "]";
	}
}
