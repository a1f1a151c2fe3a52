package lordador.eDSPN;

import java.awt.Point;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;
import peng.view.ConnectorView;
import peng.view.HandleView;
import peng.view.Translateable;
import peng.view.View;

/**
 * Arc view whose location is the midpoint of its path, used to place its labels.
 */
public class arc extends ConnectorView implements Translateable {
  public arc(View parentView, Element element, Editor netEditor) {
    super(parentView, element, netEditor);
  }
	
  
//This method sets the position of the current arc to the center of the two nodes it connects.
  public void layout() {
	super.layout();
    try {
      // Midpoint of the two nodes. Example: start (10,20) and end (30,40) give (20,30); integer
      // division rounds toward zero.
      Point pos= new Point(((getStart().getLocation().x-getEnd().getLocation().x)/2)+getEnd().getLocation().x,
                     ((getStart().getLocation().y-getEnd().getLocation().y)/2)+getEnd().getLocation().y);
		
      // With n > 1 handles, the midpoint of handles n/2-1 and n/2 is used. Example: 4 handles use
      // 1 and 2; 3 handles use 0 and 1.
      int position = getHandles().size()/2;
      if(getHandles().size()==1){
        HandleView h1 = getHandles().get(0);
        pos=h1.getLocation();
      }
      else if(getHandles().size() > 1){
        HandleView h1 = getHandles().get(position-1);
        HandleView h2 = getHandles().get(position);
        pos = new Point(((h1.getLocation().x-h2.getLocation().x)/2)+h2.getLocation().x,
                        ((h1.getLocation().y-h2.getLocation().y)/2)+h2.getLocation().y);
      }

      // Stored relative to the parent; getLocation adds the parent's offset.
      location = pos;

      // layout() is called for all childViews, not only HandleViews,
      // so that labels are positioned as well.
      for(View subView : childViewList) {
        subView.layout();
      }
    }
    catch(Exception e) {
      System.out.println(e);
    }
  }
	
	
public Point getLocation() {
  if (parentView == null) {
	return location;
  }
  int x = (parentView.getLocation()).x + location.x;
  int y = (parentView.getLocation()).y + location.y;
  return new Point(x, y);
}

public boolean canRemove() {
	return true;
}
	
/**
 * Only the handles are moved; the endpoints follow their nodes.
 */
public void translate(int x, int y){
  for(HandleView handleView: getHandles()){
    handleView.translate(x, y);
  }
}
	
public String toString() {
  return "arc[id: " + getId() + 
			"; fromNode: " + element.getAttribute("fromNode") +
			"; toNode: " + element.getAttribute("toNode") +
			"]";
}

  // Re-layout after an attribute change so the text stays in the
  // center of the arc.
@Override
  public void attributeChanged(String name) {
    super.attributeChanged(name);
    layout();
    ((PengFrame) netEditor.getFrame()).getCurrentEditorFrame().repaint(); 
  }
}
