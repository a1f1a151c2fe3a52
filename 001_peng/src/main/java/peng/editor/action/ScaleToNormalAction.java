package peng.editor.action;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import peng.Peng;
import peng.editor.Editor;
import peng.editor.EditorFrameImpl;
import peng.util.ResourceManager;

/**
 * Action that restores the editor's zoom factor to 100%.
 */
public class ScaleToNormalAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  /**
   * Creates a new ScaleToNormalAction.
   * 
   * @param editor
   *          the current editor
   */
  public ScaleToNormalAction(Editor editor) {
    this.editor = editor;
    ResourceManager resMgr = ResourceManager.getManager(ScaleToNormalAction.class);
    resMgr.configureAction(this);
  }

  /**
   * Performs the scaling operation and restores the zoom factor, the view will
   * be moved to the upper left corner of the screen.
   */
  public void actionPerformed(ActionEvent e) {
    // Reset to exactly 1.0 whatever the current factor is.
    editor.setScaleFactor(1.0);

    // The reset factor is stored under "scalefactor" in the configuration.
    Peng.getInstance().getConfiguration().setValue("scalefactor", new Double(editor.getScaleFactor()));
    /*
     * perform scrolling to upper left Position
     */
    {
      // get viewport pane of scrollbar
      JScrollPane scrollPan = ((EditorFrameImpl) editor.getEditorFrame()).getScrollPane();
      JViewport viewport = scrollPan.getViewport();

      // calculate new position for the upper left corner of the view
      double x = 0;
      double y = 0;

      // scroll to position
      Point p = new Point();
      // Unlike scaling up or down, the view jumps to the top left corner instead of keeping its
      // centre.
      p.setLocation(x, y);
      viewport.setViewPosition(p);
    }
    editor.revalidate();
    editor.repaint();
  }

}
