/*
 * Pastes the contents of a clipboard into the editor. The clipboard is reached through the net
 * class instance that the application singleton returns for the editor's net class name.
 */
package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.Peng;
import peng.PengFrame;
import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 * Action to paste the stuff in the clipboard into the editor.
 * 
 */
public class PasteAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  protected PengFrame pengFrame;

  public PasteAction(Editor editor, PengFrame pengFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(PasteAction.class);
    resMgr.configureAction(this);
    this.editor = editor;
    this.pengFrame = pengFrame;
    // Starts disabled, as the copy and cut actions do.
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent event) {
    // The lookup runs on every paste rather than once in the constructor, so it uses the editor's
    // net class name at the time of the paste.
    Peng.getInstance().getNetclassInstance(editor.getNetclassName()).getClipboard().paste(editor);
  }
}
