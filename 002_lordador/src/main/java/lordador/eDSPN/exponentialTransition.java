/*
 * Editor view for an exponential transition node. It sets a default delay and lets arcs run only
 * to places, never as an inhibitor arc and never twice in the same direction. When an attribute
 * changes it lays itself out again and repaints the current editor frame.
 */
package lordador.eDSPN;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.NodeView;
import peng.view.View;

public class exponentialTransition extends NodeView {

    /**
     * Sets default values for this instance
     */
    static {
        // Runs once when the class loads and puts "1.0" as the "delay" entry in the inherited
        // defaults map.
        defaults.put("delay", "1.0");
    }

    public exponentialTransition(View parentView, Element element, Editor netEditor) {
        super(parentView, element, netEditor);
    }

    /**
     * This view can connect to a place, but not to another transition
     */
    public boolean canConnectTo(Connectable c, String arcType) {

        // check for "multiple" connections
        for (View v : parentView.getChildViews()) {
            // Only sibling views whose tag equals the requested arc type are compared, so an arc
            // of a different type to the same place doesn't block this one.
            if (v.getElement().getLocalName().equals(arcType)) {
                Element connector = v.getElement();

                String startID = connector.getAttribute("fromNode");
                String endID = connector.getAttribute("toNode");
                // Blocks a second arc from this node to c, but only in that direction; an arc from
                // c to this node isn't checked here.
                if (this.getElement().getAttribute("id").equals(startID)
                        && ((View) c).getElement().getAttribute("id").equals(endID)) {
                    return false;
                }
            } 
            }
        
        // Only a place can be a target, and only with an arc type other than "inhibit".
        if (c instanceof place) {
            if (!"inhibit".equals(arcType)) {return true;} else {return false;}
            
        } else
            return false;
    }

    @Override
    public String toString() {
        return "exponentialTransition[id: " + getId() + "]";
    }

    @Override
    public void attributeChanged(String attribute) {
        super.attributeChanged(attribute);
        // Layout is redone before the repaint, so a changed attribute shows at its new size and
        // position.
        layout();
        ((PengFrame) netEditor.getFrame()).getCurrentEditorFrame().repaint();
    }
}
