package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.util.ResourceManager;
import peng.xmlmodel.XmlModel;

/**
 * Action to close all net views at once.
 * 
 */
public class CloseAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  /** parent model of this view */
  protected XmlModel xmlModel;

  /** main frame of the application */
  protected PengFrame pengFrame;

  /**
   * Action that closes all editor views of the given model.
   * 
   * @param xmlModel
   *          the model to close
   * @param pengFrame
   *          the main window frame
   */
  public CloseAction(XmlModel xmlModel, PengFrame pengFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(CloseAction.class);
    resMgr.configureAction(this);
    this.xmlModel = xmlModel;
    this.pengFrame = pengFrame;
  }

  /**
   * Closes all views of the given model.
   */
  public void actionPerformed(ActionEvent event) {
    // A failure while closing is only printed to the error stream. Unlike saving, no dialog is
    // shown.
    try {
      xmlModel.closeAllViews(pengFrame);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
