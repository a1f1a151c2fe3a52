/*
 * Swing action that passes the editor's current model file to StartDRABELIX. Once that call
 * returns, it shows an information dialog naming the TN file derived from the model file's name.
 */
package lordador.eDSPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import peng.util.ResourceManager;

import drabelix.StartDRABELIX;

public class ExportTNAction extends AbstractAction{

	private static final long serialVersionUID = 1L;
	protected Frame frame;
	protected eDSPN edspn;
	protected ResourceManager resMgr = ResourceManager.getManager(ExportTNAction.class);
	protected StartDRABELIX startxml2tn;
	protected File file;
	
	
	public ExportTNAction(File file, Frame frame, eDSPN edspn) {

    	resMgr.configureAction(this);
		this.file = file;
		this.frame = frame;
		this.edspn = edspn;
		setEnabled(true);
	}

    @Override
	public void actionPerformed(ActionEvent event) {

		startxml2tn = new StartDRABELIX();
    	// The file given to the constructor is replaced here on every run, so the export always
    	// uses the file the editor's model holds now.
    	this.file = edspn.getEditor().getXmlModel().getFile();
    	String file_str = this.file.toString();
		// Drops the last three characters and appends "TN". For example, "/nets/a.xml" becomes
		// "/nets/a." + "TN" = "/nets/a.TN".
		String message = file_str + " exported to " + file_str.substring(0, file_str.length()-3) + "TN" ;
    	startxml2tn.start(this.file);
    	JOptionPane.showMessageDialog(frame, message, resMgr.getString("Name"), JOptionPane.INFORMATION_MESSAGE);


    }

}
