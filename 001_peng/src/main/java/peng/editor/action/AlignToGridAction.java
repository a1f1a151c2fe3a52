package peng.editor.action;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.editor.Editor;
import peng.util.ResourceManager;
import peng.view.SelectableView;
import peng.view.Translateable;
import peng.view.View;

/**
 * Action that aligns the selected nodes in such a way that they are on a grid
 * point.
 * The grid is defined by the grid distance defined in the editor.
 */
public class AlignToGridAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  protected PengFrame pengFrame;

  /**
   * Creates a new AlignToGridAction
   * 
   * @param editor
   *          the current editor
   * @param pengFrame
   *          the main window frame
   */
  public AlignToGridAction(Editor editor, PengFrame pengFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(AlignToGridAction.class);
    resMgr.configureAction(this);
    this.editor = editor;
    this.pengFrame = pengFrame;
  }

  /**
   * Aligns the selected view to the grid point that is nearest.
   */
  public void actionPerformed(ActionEvent event) {
    // All moves share one undo transaction, so a single undo restores every aligned view.
    editor.getXmlModel().getUndo().startUndoTransaction("Align to grid");
    for (Iterator<SelectableView> it = editor.getSelectedViews(false).iterator(); it.hasNext();) {
      // for every selected view
      View v = it.next();
      if (v instanceof Translateable) {
        int x = v.getLocation().x;
        int y = v.getLocation().y;
        
        // Each coordinate moves to the nearer grid line. With grid 10, x 27 has remainder 7 > 5,
        // so dx = 3 and x becomes 30. With x 24, dx = -4 and x becomes 20. A remainder of exactly
        // half rounds down. A grid size of 0 throws ArithmeticException.
        int dx = x % editor.getGridSize();
        int dy = y % editor.getGridSize();
        
        if (dx > editor.getGridSize() / 2)
          dx = editor.getGridSize() - dx;
        else
          dx = -dx;
        
        if (dy > editor.getGridSize() / 2)
          dy = editor.getGridSize() - dy;
        else
          dy = -dy;
        ((Translateable) v).translate(dx, dy);
      }
    }
    // The transaction is closed before repainting, so the repaint shows the finished alignment.
    editor.getXmlModel().getUndo().endUndoTransaction();
    editor.repaint();
  }
}
