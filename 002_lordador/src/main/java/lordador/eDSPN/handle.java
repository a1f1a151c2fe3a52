/*
 * Handle view for this netclass that adds nothing to HandleView beyond its constructor.
 */
package lordador.eDSPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.HandleView;
import peng.view.View;

public class handle extends HandleView {

    public handle(View parentView, Element element, Editor netEditor) {
        super(parentView, element, netEditor);
    }
}
