package lordador.eDSPN;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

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
		
		// A failed save is only printed and the dialog still opens, so the analysis may see the
		// file as last saved.
		try {
			edspn.getEditor().getXmlModel().save(pengFrame);
		}
		catch (Exception ex) { System.out.println("save error: " + ex);	}
		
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
