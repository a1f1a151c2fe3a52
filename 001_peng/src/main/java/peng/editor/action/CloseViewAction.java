package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.editor.EditorFrame;
import peng.util.ResourceManager;
import peng.xmlmodel.XmlModel;

/**
 * Action to close a single net view.
 * 
 */
public class CloseViewAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  /** parent model of this view */
  protected XmlModel xmlModel;

  /** editor frame showing this view */
  protected EditorFrame editorFrame;

  /**
   * Closes the view of this one frame only, whereas CloseAction closes all views of the model.
   */
  public CloseViewAction(XmlModel xmlModel, EditorFrame editorFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(CloseViewAction.class);
    resMgr.configureAction(this);
    this.xmlModel = xmlModel;
    this.editorFrame = editorFrame;
  }

  public void actionPerformed(ActionEvent event) {
    // A failure is only printed to the error stream.
    try {
      xmlModel.closeView(editorFrame);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
