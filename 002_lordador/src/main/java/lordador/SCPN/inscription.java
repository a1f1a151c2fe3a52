/*
 * Arc inscription text whose layout wraps the text in angle brackets, or blanks it when either end
 * of the parent arc is a substitutionTransition.
 */
package lordador.SCPN;

import javax.swing.JPopupMenu;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.ConnectorView;
import peng.view.TextView;
import peng.view.View;
import peng.view.component.Text;

/**
 * Inscription of an arc; its text is shown enclosed in angle brackets.
 */
public class inscription extends TextView {

    static {
        // New inscriptions start with the text "x", which layout shows as "<x>".
        defaults.put("text", "x");
    }

    /**
     * Creates a new instance of inscription
     */
    public inscription(View parentView, Element element, Editor netEditor) {
        super(parentView, element, netEditor);
    }

    public boolean isLabel() {
        return true;
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    public void layout() {
        super.layout();
        // The parent view must be a ConnectorView and the first component a Text, or the casts
        // fail.
        ConnectorView conview = (ConnectorView) getParentView();
        Text inscrText = (Text) components.get(0);
        if ((!"substitutionTransition".equals(conview.getStart().getElement().getTagName()))
                && (!"substitutionTransition".equals(conview.getEnd().getElement().getTagName()))) {
            int textlength = inscrText.text.length();
            // Wrapped unless it already has at least two characters starting with "<" and ending
            // with ">": "x" becomes "<x>", "<x>" stays, and "<" becomes "<<>".
            if ((textlength < 2) || (!inscrText.text.startsWith("<"))
                    || (!inscrText.text.endsWith(">"))) {
                inscrText.text = "<" + inscrText.text + ">";
            }
        } else {
            // If either end of the arc is a substitutionTransition, the text is replaced with a
            // single space.
            inscrText.text = " ";  // Substitutiontransitions has no inscription
        }
        // Bounds are recomputed after the text has changed, so drawing uses the new length.
        inscrText.calcbounds();
    }
}
