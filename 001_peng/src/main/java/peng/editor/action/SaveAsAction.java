package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.gui.ErrorDialog;
import peng.util.ResourceManager;
import peng.xmlmodel.XmlModel;

/**
 * Action that saves the current model under a file name chosen by the user.
 * 
 */
public class SaveAsAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  /** parent model of this view */
  protected XmlModel xmlModel;

  /** main frame of the application */
  protected PengFrame pengFrame;

  /**
   * Action that saves the current net under a new name.
   * 
   * @param xmlModel
   *          the model to save
   * @param pengFrame
   *          the main window frame
   */
  public SaveAsAction(XmlModel xmlModel, PengFrame pengFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(SaveAsAction.class);
    resMgr.configureAction(this);
    this.xmlModel = xmlModel;
    this.pengFrame = pengFrame;
  }

  /**
   * Performs the action
   */
  public void actionPerformed(ActionEvent event) {
    try {
      xmlModel.saveAs(pengFrame);
    } catch (Exception e) {
      ErrorDialog errorDialog = new ErrorDialog(pengFrame, "Error saving document.", e);
      errorDialog.setVisible(true);
    }     
  }
}
