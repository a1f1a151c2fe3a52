package lordador.eDSPN;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import lordador.eDSPN.gui.StartStatAnalysisDialog;

import peng.PengFrame;
import peng.util.ResourceManager;

/**
 * Implements an action that starts a statistical analysis of the net.
 */
public class StartStatAnalysisAction extends AbstractAction{

	private static final long serialVersionUID = 1L;
	
	protected eDSPN edspn;
	protected ResourceManager resMgr = ResourceManager.getManager(StartStatAnalysisAction.class);
	protected PengFrame pengFrame;
	private StartStatAnalysisDialog startAnalysisDialog;
    /**
     * Static, so stored parameters are shared by all instances and prefill every new analysis
     * dialog.
     */
    public static List<String> analysisParameters = null;

	/**
	 * Creates this action.
	 * 
	 * @param frame  a PengFrame
	 * @param edspn  an eDSPN object
	 */
	public StartStatAnalysisAction(PengFrame frame, eDSPN edspn){
    	resMgr.configureAction(this);
		this.pengFrame = frame;
		this.edspn = edspn;
		setEnabled(true);
	}

	/**
	 * Saves the net and opens the statistical analysis dialog.
	 *  
	 * @param ev An ActionEvent which occured
	 */
    @Override
	public void actionPerformed(ActionEvent ev) {
		
		// If saving fails, the user is told and no dialog opens, so the analysis never sees a
		// stale file.
		try {
			edspn.getEditor().getXmlModel().save(pengFrame);
		}
		catch (Exception ex) {
			System.out.println("save error: " + ex);
			JOptionPane.showMessageDialog(pengFrame, "The net could not be saved, so the analysis was not started:\n" + ex,
					"Save error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (edspn.getEditor().getXmlModel().getFile() == null) return;
		
    	// A new dialog is built on each call; stop() acts only on the latest one.
    	startAnalysisDialog = new StartStatAnalysisDialog(edspn, pengFrame, edspn.getEditor(), false);		
		if (analysisParameters != null)			
			startAnalysisDialog.setValues(analysisParameters);
		startAnalysisDialog.setVisible(true);
	}
	
	/**
	 * Needs actionPerformed to have run at least once; before that the dialog field is null.
	 */
	public void stop() {
		startAnalysisDialog.getOutputFrame().stopAnalysis();
	}
	
}
