package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

import peng.Peng;
import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 * Action that toggles the output hiding state of the editor.
 * 
 */
public class OutputHidingAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  public OutputHidingAction(Editor editor) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(OutputHidingAction.class);
    resMgr.configureAction(this);
    this.editor = editor;
  }

  /**
   * The event source must be a JCheckBoxMenuItem, otherwise the cast throws ClassCastException.
   */
  public void actionPerformed(ActionEvent event) {
    // get new output hiding state
    boolean actionstate = ((JCheckBoxMenuItem) event.getSource()).getState();
    // set new output hiding state
    editor.setOutputHidingState(actionstate);
    // save state in configuration
    Peng.getInstance().getConfiguration().setValue("outputhiding", new Boolean(actionstate));
  }
}
