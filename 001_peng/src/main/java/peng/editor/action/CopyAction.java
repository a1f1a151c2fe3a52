/*
 * Copies the editor's current selection into a clipboard. The clipboard belongs to the net class
 * instance that the application singleton returns for the editor's net class name, and the editor
 * itself is passed to its copy method.
 */
package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.Peng;
import peng.PengFrame;
import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 * Action to copy selected views to the clipboard.
 * 
 */
public class CopyAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  protected PengFrame pengFrame;

  public CopyAction(Editor editor, PengFrame pengFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(CopyAction.class);
    resMgr.configureAction(this);
    this.editor = editor;
    this.pengFrame = pengFrame;
    // The action starts disabled, so controls bound to it stay inactive until setEnabled(true) is
    // called on it.
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent event) {
    Peng.getInstance().getNetclassInstance(editor.getNetclassName()).getClipboard().copy(editor);
  }

}
