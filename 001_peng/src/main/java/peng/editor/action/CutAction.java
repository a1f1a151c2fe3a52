/*
 * Cuts the editor's selection into a clipboard. The clipboard is reached through the net class
 * instance that the application singleton returns for the editor's net class name. What gets
 * removed and stored is decided by the clipboard's cut method.
 */
package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.Peng;
import peng.PengFrame;
import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 * Action to cut selected views from the editor and paste them into the
 * clipboard.
 * 
 */
public class CutAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  protected PengFrame pengFrame;

  public CutAction(Editor editor, PengFrame pengFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(CutAction.class);
    resMgr.configureAction(this);
    this.editor = editor;
    this.pengFrame = pengFrame;
    // Created disabled, so invoking it through bound controls has no effect until it is enabled.
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent event) {
    Peng.getInstance().getNetclassInstance(editor.getNetclassName()).getClipboard().cut(editor);
  }
}
