/*
 * Deletes the selected views inside one undo transaction and then revalidates and repaints the
 * editor. A view is skipped when the model's grammar or the view itself refuses its removal.
 */
package peng.editor.action;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.editor.Editor;
import peng.util.ResourceManager;
import peng.view.SelectableView;

public class RemoveNodeAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected Editor editor;

  protected PengFrame pengFrame;

  /**
   * Creates a new RemoveNodeAction.
   * 
   * @param editor
   *          the current editor
   * @param pengFrame
   *          the main window frame
   */
  public RemoveNodeAction(Editor editor, PengFrame pengFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(RemoveNodeAction.class);
    resMgr.configureAction(this);
    this.editor = editor;
    this.pengFrame = pengFrame;
  }

  /**
   * Performs the actual removing of selected nodes out of the model.
   */
  public void actionPerformed(ActionEvent event) {
    List<SelectableView> views = editor.getSelectedViews(false);
    editor.getXmlModel().getUndo().startUndoTransaction("Remove node(s)");
    // Each pass takes the head of the list and removes it at the end whether or not it was
    // deleted. The loop therefore makes exactly one pass per view, and refused views cannot cause
    // an endless loop.
    while (views.size() > 0) {
      SelectableView current = views.get(0);

      if (editor.getXmlModel().getGrammar().isRemoveable(current.getElement(), current.getSchemaInformation()) && current.canRemove()) {
        // Unselecting first takes the view out of the selection and notifies selection listeners
        // before the view is disposed.
        editor.getSelection().removeView(current);
        current.dispose();
      }

      views.remove(current);
    }
    editor.getXmlModel().getUndo().endUndoTransaction();
    editor.revalidate();
    editor.repaint();
  }
}
