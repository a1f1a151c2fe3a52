/*
 * Node view for a deterministic transition that registers a default delay of 1.0. It limits which
 * arcs may start at it and lays itself out again after attribute changes.
 */
package lordador.eDSPN;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.NodeView;
import peng.view.View;

public class deterministicTransition extends NodeView {
	
  static {
    defaults.put("delay", "1.0");
  }

  public deterministicTransition (View parentView, Element element, Editor netEditor) {
	  super(parentView, element, netEditor);
  }
  
  /**
   * Refuses a second arc of the same type from this transition to c. After that it allows only
   * places as targets, with any arc type except inhibit; for example, a normal arc to a place
   * gives true and an inhibit arc gives false.
   */
  public boolean canConnectTo(Connectable c, String arcType) {
	for(View v : parentView.getChildViews()){
	  if(v.getElement().getLocalName().equals(arcType)){
        Element connector = v.getElement();
        String startID = connector.getAttribute("fromNode");
  	    String endID = connector.getAttribute("toNode");
  	    if((getElement().getAttribute("id").equals(startID)) && 
  	        ((View) c).getElement().getAttribute("id").equals(endID)){
          return false;
        }
       }
      }

    if(c instanceof place){
      if(!"inhibit".equals(arcType)){
    	return true;
      }
	  return false;
	}
	return false;
  }
  
public String toString() {
  return "deterministicTransition[id: " + getId() + "]";
}

// Re-layout after an attribute change so the label stays in the
// center of the transition.
@Override
  public void attributeChanged(String name) {
    super.attributeChanged(name);
    layout();
    ((PengFrame) netEditor.getFrame()).getCurrentEditorFrame().repaint(); 
  }

}
