package lordador.eDSPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import peng.util.ResourceManager;
import peng.xmlmodel.PnmlModel;

import drabelix.StartDRABELIX;

/**
 * This class converts a model given in eDSPN XML to PNML
 * and saves the net in the source file folder.
 *
 */
public class ExportPNMLAction extends AbstractAction {
	
    private static final long serialVersionUID = 1L;

	/** The frame (may be a dialog) */
	protected Frame frame;
	/** The edspn object */
	protected eDSPN edspn;
	/** The ResourceManager (in order to find the name of the action) */
	protected ResourceManager resMgr;
	/** The XML to TN converter (not used by this action) */
	protected StartDRABELIX startxml2tn;
	/** The file instance of the model */
	protected File file;
	
	/**
	 * @param file		The file of the model
	 * @param frame		The parent frame of the message dialog
	 * @param edspn		The edspn object
	 */
	public ExportPNMLAction(File file, Frame frame, eDSPN edspn) {
		
		this.resMgr = ResourceManager.getManager(ExportPNMLAction.class);
		this.resMgr.configureAction(this);
		
		this.file = file;
		this.frame = frame;
		this.edspn = edspn;
		
		setEnabled(true);
	}
	
	public void actionPerformed(ActionEvent event) {
		// The file is read again from the editor on every action. This replaces the one given to
		// the constructor.
		this.file = this.edspn.getEditor().getXmlModel().getFile();
		PnmlModel pnmlmodel = new PnmlModel();
		try {
			// Export failures are reported in an error dialog, and the confirmation below is only
			// shown when the export succeeded.
			pnmlmodel.saveAsPNML(this.file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(frame, e.toString(), resMgr.getString("Name"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		String file_str = this.file.toString();
		// The shown name is the file PnmlModel writes: "net.xml" is reported as "net.pnml".
		String message = file_str + " exported to " + file_str.substring(0,file_str.length() - 3) + "pnml";
		JOptionPane.showMessageDialog(frame, message, resMgr.getString("Name"), JOptionPane.INFORMATION_MESSAGE);
	}
	
}
