/*
 * Node view for an immediate transition in the net editor. canConnectTo decides whether an arc of
 * the given element name may start here: it refuses an arc that duplicates an existing sibling arc
 * from this node to the same target, and otherwise accepts only place targets and never an
 * inhibitor arc. Attribute changes trigger a new layout and a repaint of the current editor frame.
 */
package lordador.eDSPN;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.NodeView;
import peng.view.View;

public class immediateTransition extends NodeView {
    public immediateTransition(
            View pv,
            Element e,
    		Editor editor) {
        super(pv, e, editor);
    }
	
	/**
	 * Duplicate check: if a sibling element named metaName already has fromNode equal to this id
	 * and toNode equal to the target's id, dsc becomes false and the method returns false.
	 */
	public boolean canConnectTo(Connectable to, String metaName) {
		boolean dsc = true;
		List<View> pvcList = parentView.getChildViews();
		Iterator<View> iterator = pvcList.iterator();
		while(iterator.hasNext()) {
			View v = iterator.next();
			if (v.getElement().getLocalName().equals(metaName)){
				Element el = v.getElement();
 				String start = el.getAttribute("fromNode");
 				String end = el.getAttribute("toNode");
 				if(getElement().getAttribute("id").equals(start)) {
 					if(((View)to).getElement().getAttribute("id").equals(end)) {
 						dsc=false;
 					}
				}	
			}
		}
		// With no duplicate, a place target is accepted unless the arc is "inhibit"; any other
		// target kind is refused.
		if (dsc==true) {
			if(to instanceof place ) {
				if ("inhibit".equals(metaName)) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return dsc;
		}
	}
	
    @Override
    public String toString() {
        return "immediateTransition[id: "+getId()+"]";
	}
	
	@Override
	public void attributeChanged(String name) {
		super.attributeChanged(name);
		// Lays out again so the changed attribute is reflected in positions before the editor
		// frame repaints.
		layout();
		((PengFrame)netEditor.getFrame()).getCurrentEditorFrame().repaint();
	}
	
}
