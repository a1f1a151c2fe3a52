/*
 * Undoes a rotation by writing the stored angle back as the orientation attribute of the node's
 * graphics element, then laying out the node's parent view.
 */
package peng.xmlmodel.undos;

import org.w3c.dom.Element;

import peng.util.ResourceManager;
import peng.view.NodeView;
import peng.xmlmodel.Undoable;

/**
 * Restores the old orientation attribute of a rotated node.
 */

public class NodeRotationUndo implements Undoable {
  protected String description;
  protected NodeView rotatedNode;
  protected int oldRotationAngle;
  
  protected static ResourceManager resMgr = 
    ResourceManager.getManager(NodeRotationUndo.class);
    
  /**
   * rotationangle is the angle before the rotation, kept as the value to restore.
   */
  public NodeRotationUndo(int rotationangle, NodeView node) {
    rotatedNode = node;
    oldRotationAngle = rotationangle;
    description = resMgr.getString("Node_Rotation_String");
  }

  /**
   * getElementsByTagName searches all descendants in document order, so item(0) is the first
   * graphics element anywhere below; the angle is written as a decimal string.
   */
  public void undo() {
    ((Element) rotatedNode.getElement().getElementsByTagName("graphics").item(0))
      .setAttribute("orientation", String.valueOf(oldRotationAngle));
    rotatedNode.getParentView().layout();
  }

  public String getDescription() {
    return description;
  }
}
