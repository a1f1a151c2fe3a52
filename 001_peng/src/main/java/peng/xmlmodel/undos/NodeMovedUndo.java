/*
 * Records the offset a view was moved by and undoes the move by translating the view back by that
 * offset.
 */
package peng.xmlmodel.undos;

import peng.util.ResourceManager;
import peng.view.Translateable;
import peng.xmlmodel.Undoable;

/**
 * Restores node positions.
 * Actually only move along x,y axis.
 */
public class NodeMovedUndo implements Undoable {
  protected String description;
  protected Translateable view;
  protected static ResourceManager resMgr = 
    ResourceManager.getManager(NodeMovedUndo.class);
  protected int x, y;

  public NodeMovedUndo(Translateable v, int x, int y) {
    description = resMgr.getString("Move_node_String");
    view = v;
    this.x = x;
    this.y = y;
  }

  public void undo() {
    // x and y are deltas, not positions: a move of (10, -5) is reversed by translate(-10, 5).
    view.translate(-x, -y);
  }

  public String getDescription() {
    return description;
  }
}
