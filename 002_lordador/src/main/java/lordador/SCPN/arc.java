/*
 * Connector view for arcs. Layout sets the arc's own location to the middle of its route, from the
 * end points or from the bend handles, and then lays out its child views from there. Arcs that
 * touch a moduleInstance cannot be removed, and translation moves only the bend handles.
 */
package lordador.SCPN;

import java.awt.Point;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;
import peng.view.ConnectorView;
import peng.view.HandleView;
import peng.view.Translateable;
import peng.view.View;

public class arc extends ConnectorView implements Translateable
{
	public arc(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}

	public void layout()
	{
		super.layout();
		try{
		// Midpoint as end + (start - end) / 2 with integer division; for start x 10 and end x 3,
		// (10 - 3) / 2 = 3 and 3 + 3 = 6.
		Point pos= new Point((getStart().getLocation().x - getEnd().getLocation().x)/2 + getEnd().getLocation().x,
			(getStart().getLocation().y - getEnd().getLocation().y)/2 + getEnd().getLocation().y);
		// With four handles, position is 2 and the midpoint of handles 1 and 2 is used; with three
		// handles, position is 1 and handles 0 and 1 are used.
		int position = getHandles().size()/2;

		if(getHandles().size()==1){
			HandleView h1 = getHandles().get(0);
			pos = h1.getLocation();
		}
		
		if(getHandles().size()>1){
			HandleView h1 = getHandles().get(position-1);
			HandleView h2 = getHandles().get(position);
			pos = new Point((h1.getLocation().x - h2.getLocation().x)/2 + h2.getLocation().x,
		    (h1.getLocation().y - h2.getLocation().y)/2 + h2.getLocation().y);}

		// The location is set before the children are laid out, so they see the new middle point.
		location = pos;
         	for(View childView : childViewList) {
	      		childView.layout();
		}
         }
       catch(Exception e){System.out.println(e);}
    }

	public Point getLocation()
	{
		// Without a parent the stored location is returned as it is; otherwise it is treated as an
		// offset from the parent's location.
		if(parentView == null)
		{
			return location;
		}

		int x = parentView.getLocation().x + location.x;
		int y = parentView.getLocation().y + location.y;
		Point point = new Point(x, y);

		return point;
	}

  	public boolean canRemove() {
    		// An arc is removable only when neither its start nor its end is a moduleInstance.
    		if(getEnd() instanceof moduleInstance || getStart() instanceof moduleInstance) {
      			return false;
    		} else {
      			return true;
    		}
  	}

  	public void translate(int x,int y) {
        	// Only the handles move; the arc's own location is recomputed from start, end and
        	// handles by layout.
        	for(HandleView handleView : getHandles()) {
           		handleView.translate(x,y);
        	}
    	}

	public String toString()
	{
		return "arc[id: " + getId() + "; fromNode: " +
			element.getAttribute("fromNode") + "; toNode: " +
			element.getAttribute("toNode") + "]";
	}

	/**
	* Layout the inscriptions if some thing is changed
	*
	*/
	public void attributeChanged(String attribute)
	{
		// Layout is redone before the repaint so a changed attribute moves the child views.
		super.attributeChanged(attribute);
		layout();
		((PengFrame)netEditor.getFrame()).getCurrentEditorFrame().repaint();
	}

}
