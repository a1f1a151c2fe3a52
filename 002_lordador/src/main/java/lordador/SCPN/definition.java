package lordador.SCPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;

/**
 * Class definition has the role of GUI element for defining colour-variables and guards
 */
public class definition extends TextView
{
	/**
	 * A plain TextView with no behaviour added here.
	 */
	public definition(View parentView, Element element, Editor netEditor)
	{		
		super(parentView, element, netEditor);
	}
}
