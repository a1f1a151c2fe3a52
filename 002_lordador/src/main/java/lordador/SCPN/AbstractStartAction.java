package lordador.SCPN;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.gui.ErrorDialog;
import peng.xmlmodel.XmlModel;

abstract class AbstractStartAction extends AbstractAction {


	protected PengFrame pengFrame;
	
    /**
     * Saves the current model if it was modified and checks it.
     * Returns true only if the model has a file and passes the check.
     */
	
	public boolean _actionPerformed(ActionEvent e) {
		
		EditorFrame editorFrame = pengFrame.getCurrentEditorFrame();
		XmlModel xmlModel = editorFrame.getXmlModel();
		if ( xmlModel.isModified()) {
			try {
				// A model without a file goes through saveAs, so the user picks a location.
				if (xmlModel.getFile() == null)
					xmlModel.saveAs( pengFrame );
				else
					xmlModel.save(pengFrame);
			}
			catch (Exception exc) {
				ErrorDialog errorDialog = new ErrorDialog(pengFrame, "Error saving document.", exc );
				// A failed save shows the error and the method returns false without checking
				// the file.
				errorDialog.setVisible( true );
				return false;
			}

		}
		// Still false when no file exists after saving; the model check is then skipped.
		if ( xmlModel.getFile() == null )  return false;
		if ( !editorFrame.getNetEditor().getNetclassModule().checkModel() )
			return false;

		return true;
		
	}
			

}
