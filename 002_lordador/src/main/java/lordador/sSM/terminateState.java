/*
 * A state vertex whose constructor, after the base setup, sets the orientation of its first
 * graphics child to 45.
 */
package lordador.sSM;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.View;

public class terminateState extends stateVertex {
    public terminateState(View parentView, Element element, Editor netEditor) {
        super(parentView, element, netEditor);
        ((Element) element.getElementsByTagName("graphics").item(0)).setAttribute("orientation", "45");
    }
}
