/*
 * Text element of the net, shown as a plain text view with no added behavior.
 */
package lordador.eDSPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;

public class definition extends TextView {

  public definition (View parentView, Element element, Editor netEditor) {
	super(parentView, element, netEditor);
  }
  
}
