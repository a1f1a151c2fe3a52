/*
 * Connector view for an inhibitor arc that keeps its own location at the visual middle of the arc
 * and moves by shifting its handles. layout runs the base layout, then chooses a midpoint, stores
 * it in location and lays out each child view. getLocation turns that stored value into absolute
 * coordinates by adding the parent's location.
 */
package lordador.eDSPN;

import java.awt.Point;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;
import peng.view.ConnectorView;
import peng.view.HandleView;
import peng.view.Translateable;
import peng.view.View;

public class inhibit extends ConnectorView implements Translateable {
  public inhibit(View pv,Element e,Editor editor) {
        super(pv,e, editor);
	}


	@Override
	public void layout() {
		super.layout();
		try {
			// Midpoint of start and end, computed as half the difference plus the end, e.g. start
			// x 100 and end x 40 give 60/2 + 40 = 70.
			int x = (getStart().getLocation().x - getEnd().getLocation().x)/2 + getEnd().getLocation().x;
			int y = (getStart().getLocation().y - getEnd().getLocation().y)/2 + getEnd().getLocation().y;
            Point pos = new Point(x, y);
			// Index of the upper middle handle, e.g. 4 handles give 2 so handles 1 and 2 are
			// averaged, and 3 handles give 1 so handles 0 and 1 are used.
			int position = getHandles().size() / 2;
            HandleView h1;
			HandleView h2;
			if (getHandles().size() == 1) {
				h1 = getHandles().get(0);
                			pos=h1.getLocation();
            } else if(getHandles().size() > 1) {  
                // midpoint between the two middle handles
                h1 = getHandles().get(position - 1);
                h2 = getHandles().get(position);
                pos = new Point(
                            (h1.getLocation().x - h2.getLocation().x)/2 + h2.getLocation().x ,
                            (h1.getLocation().y - h2.getLocation().y)/2 + h2.getLocation().y);
            }
			// Child views are laid out only after location is updated, so any child that reads
			// this view's location sees the new point.
			location = pos;
			for(View view : childViewList) {
				view.layout();
			}
		}
		catch (Exception e) {
			// Any exception during layout is printed and swallowed, so location keeps its old
			// value if the failure came before the assignment.
			System.out.println(e);
		}
		
    }
	
	public Point getLocation() {
		if (parentView == null) {
            return location;
        } else {
	       
            // With a parent, location is treated as an offset and added to the parent's location.
            int x =  parentView.getLocation().x + location.x;
            int y = parentView.getLocation().y + location.y;
            return new Point(x, y);
        }
    }
    
    
    public boolean canRemove() {
        return true;
    }
	
    public void translate(int dx, int dy) {
        // Only the handles move; the connected start and end nodes stay put, and location follows
        // on the next layout.
        for (HandleView handleView : getHandles()) {
            handleView.translate(dx, dy);
        }
    }
	
	@Override
	public String toString() {
        return "inhibit[id: "+getId()+"; fromNode: "+element.getAttribute("fromNode")+"; toNode: "+element.getAttribute("toNode")+"]";
    }
	
	@Override
	public void attributeChanged(String name) {
		super.attributeChanged(name);
		layout();
		((PengFrame)netEditor.getFrame()).getCurrentEditorFrame().repaint();
	}
	
}
