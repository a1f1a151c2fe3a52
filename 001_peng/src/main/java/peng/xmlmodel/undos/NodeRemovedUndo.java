/*
 * Undoes a removal by reinserting the node at its old place in the DOM tree, then rebuilding and
 * laying out the given view.
 */
package peng.xmlmodel.undos;

import org.w3c.dom.Node;

import peng.util.ResourceManager;
import peng.view.View;
import peng.xmlmodel.Undoable;

/**
 * Restores nodes that have been removed previously.
 */
public class NodeRemovedUndo implements Undoable {
  protected String description;
  protected Node removedNode;
  protected Node parentNode;
  protected Node nextSibling;
  protected View parent;
  protected static ResourceManager resMgr = 
    ResourceManager.getManager(NodeRemovedUndo.class);

  /**
   * Must be built before the node is removed, since the parent and next sibling are read here and
   * would be gone afterwards.
   */
  public NodeRemovedUndo(Node removedNode, View parent) {
    this.removedNode = removedNode;
    parentNode = removedNode.getParentNode();
    nextSibling = removedNode.getNextSibling();
    description = resMgr.getString("Node_deletion_String");
    this.parent = parent;
  }

  public void undo() {
    // When nextSibling is null, insertBefore appends, so a former last child returns to the end.
    parentNode.insertBefore(removedNode, nextSibling);
    parent.rebuild();
    parent.layout();
  }

  public String getDescription() {
    return description;
  }
}
