package lordador.SCPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;

/**
 * Class comment for drawing unformated text as comments beside the net.
 *
 */
public class comment extends TextView
{
	/**
	 * A plain TextView with no behaviour added here.
	 */
	public comment(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}
}
