package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 * Class that enables or disables rounded corners. The action is a toggle
 * button.
 */
public class CornersActiveAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  public CornersActiveAction(Editor editor) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(CornersActiveAction.class);
    resMgr.configureAction(this);
    this.editor = editor;
  }

  /**
   * The event source must be a JCheckBoxMenuItem, otherwise the cast throws ClassCastException.
   */
  public void actionPerformed(ActionEvent event) {
    // get new corner activation state
    boolean actionstate = ((JCheckBoxMenuItem) event.getSource()).getState();
    // set new corner activation state
    editor.setCornersActiveState(actionstate);
    // lay out and redraw the main view
    editor.getMainView().layout();
    // Layout runs before the repaint so the changed corner state is what gets drawn.
    editor.repaint();
  }
}
