/*
 * Undoes an insertion by detaching the inserted DOM node from whatever parent it has when undo
 * runs. The given view then rebuilds and lays itself out from the changed document.
 */
package peng.xmlmodel.undos;

import org.w3c.dom.Node;

import peng.util.ResourceManager;
import peng.view.View;
import peng.xmlmodel.Undoable;

/**
 * Restores previously inserted nodes.
 */
public class NodeInsertedUndo implements Undoable {
  protected Node insertedNode;
  protected View parent;
  protected String description;
  protected static ResourceManager resMgr = 
    ResourceManager.getManager(NodeInsertedUndo.class);
    
  public NodeInsertedUndo(Node insertedNode, View parent) {
    this.insertedNode = insertedNode;
    this.parent = parent;
    description = resMgr.getString("Node_insertion_String");
  }

  public void undo() {
    // The parent is looked up at undo time rather than at construction, so the node must still be
    // attached somewhere.
    Node parentNode = insertedNode.getParentNode();
    parentNode.removeChild(insertedNode);
    parent.rebuild();
    parent.layout();
  }
  
  public String getDescription() {
    return description;
  }
}
