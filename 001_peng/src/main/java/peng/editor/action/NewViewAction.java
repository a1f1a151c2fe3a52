package peng.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.Peng;
import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.xmlmodel.XmlModel;

public class NewViewAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  /** parent model of this view */
  protected XmlModel xmlModel;

  /** main frame of the application */
  protected PengFrame pengFrame;

  /**
   * Action that opens a new view on the given model.
   * 
   * @param xmlModel
   *          the model to create a new view on
   * @param pengFrame
   *          the main window frame
   */
  public NewViewAction(XmlModel xmlModel, PengFrame pengFrame) {
    this.xmlModel = xmlModel;
    this.pengFrame = pengFrame;
    // Not configured from resources. Its menu name is the model's long title, read once here.
    putValue(NAME, this.xmlModel.getLongTitle());
  }

  /**
   * Opens a new window on the given model.
   */
  public void actionPerformed(ActionEvent e) {
    EditorFrame editorFrame = Peng.getInstance().createEditorFrame(xmlModel, pengFrame);
    // A null frame means none was created, so nothing is added to the main frame.
    if (editorFrame != null) {
      pengFrame.addEditorFrame(editorFrame);
    }
  }
}
