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
 * Action that reduces the editor's zoom factor.
 */
public class ScaleDownAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  /**
   * Creates a new ScaleDownAction.
   * 
   * @param editor
   *          the current editor
   */
  public ScaleDownAction(Editor editor) {
    this.editor = editor;
    ResourceManager resMgr = ResourceManager.getManager(ScaleDownAction.class);
    resMgr.configureAction(this);
  }

  /**
   * Performs the scaling operation and reduces the zoom factor by 10%,
   * keeping the center of the visible area in place.
   */
  public void actionPerformed(ActionEvent e) {
    // Each step multiplies the factor by 0.9, e.g. 1.0 becomes 0.9, then 0.81.
    editor.setScaleFactor(editor.getScaleFactor() * 0.9);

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
      // The centre of the visible rectangle is scaled by the same 0.9, then half the size is
      // subtracted. With x 100 and width 200, the centre 200 becomes 180, so the new x is 80.
      double x = ((r.getX() + r.getWidth() / 2) * 0.9 - r.getWidth() / 2);
      double y = ((r.getY() + r.getHeight() / 2) * 0.9 - r.getHeight() / 2);

      // The result is 0.9x - 0.05w, which goes negative near the origin, e.g. x 0 and width 200
      // give -10. It is therefore clamped to 0.
      if (x <= 0)
        x = 0;
      if (y <= 0)
        y = 0;

      // scroll to position
      viewport.setViewPosition(new Point((int) x, (int) y));
    }
    editor.revalidate();
    editor.repaint();
  }

}
