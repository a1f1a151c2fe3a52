package peng.editor.action;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import peng.Peng;
import peng.editor.Editor;
import peng.editor.EditorFrameImpl;
import peng.util.ResourceManager;

/**
 * Action that enlarges the editor's zoom factor.
 */
public class ScaleUpAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  /**
   * Creates a new ScaleUpAction.
   * 
   * @param editor
   *          the current editor
   */
  public ScaleUpAction(Editor editor) {
    this.editor = editor;
    ResourceManager resMgr = ResourceManager.getManager(ScaleUpAction.class);
    resMgr.configureAction(this);
  }

  /**
   * Performs the scaling operation and increases the zoom factor by 10%,
   * keeping the center of the visible area in place.
   */
  public void actionPerformed(ActionEvent e) {
    // Each step multiplies the factor by 1.1, e.g. 1.0 becomes 1.1, then 1.21.
    editor.setScaleFactor(editor.getScaleFactor() * 1.1);

    // The new factor is stored under "scalefactor" in the configuration.
    Peng.getInstance().getConfiguration().setValue("scalefactor", new Double(editor.getScaleFactor()));
    /*
     * perform scrolling to center the view
     */
    {
      // get viewport pane of scrollbar
      JScrollPane scrollPan = ((EditorFrameImpl) editor.getEditorFrame()).getScrollPane();
      JViewport viewport = scrollPan.getViewport();

      // calculate new position for the upper left corner of the view
      Rectangle r = viewport.getViewRect();
      // The centre is scaled by the same 1.1, then half the size is subtracted. With x 100 and
      // width 200, the centre 200 becomes 220, so the new x is 120. The result is 1.1x + 0.05w,
      // never negative for a nonnegative x, so no clamp is needed.
      double x = ((r.getX() + r.getWidth() / 2) * 1.1 - r.getWidth() / 2);
      double y = ((r.getY() + r.getHeight() / 2) * 1.1 - r.getHeight() / 2);

      // scroll to position
      viewport.setViewPosition(new Point((int) x, (int) y));
    }
    editor.revalidate();
    editor.repaint();
  }
}
