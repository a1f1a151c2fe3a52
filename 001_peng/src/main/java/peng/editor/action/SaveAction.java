package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.gui.ErrorDialog;
import peng.util.ResourceManager;
import peng.xmlmodel.XmlModel;

/**
 * Action that saves the current model.
 * 
 */
public class SaveAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  /** parent model of this view */
  protected XmlModel xmlModel;

  /** main frame of the application */
  protected PengFrame pengFrame;

  /**
   * Action that saves the current net.
   * 
   * @param xmlModel
   *          the model to save
   * @param pengFrame
   *          the main window frame
   */
  public SaveAction(XmlModel xmlModel, PengFrame pengFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(SaveAction.class);
    resMgr.configureAction(this);
    this.xmlModel = xmlModel;
    this.pengFrame = pengFrame;
  }

  /**
   * Performs the action
   */
  public void actionPerformed(ActionEvent event) {
    try {
      xmlModel.save(pengFrame);
    } catch (Exception e) {
      // Unlike closing, a save failure is shown to the user in a dialog together with the
      // exception.
      ErrorDialog errorDialog = new ErrorDialog(pengFrame, "Error saving document.", e);
      errorDialog.setVisible(true);
    }     
  }
}
