package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 * Class that enables or disables the grid. The action is a toggle button.
 */
public class GridActivationAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  public GridActivationAction(Editor editor) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(GridActivationAction.class);
    resMgr.configureAction(this);
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event) {
    // Passes the checkbox's new state straight on. Any source other than a JCheckBoxMenuItem
    // throws ClassCastException.
    editor.setGridActivationState(((JCheckBoxMenuItem) event.getSource()).getState());
  }

}
