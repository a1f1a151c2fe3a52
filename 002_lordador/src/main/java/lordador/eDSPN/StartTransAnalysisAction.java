package lordador.eDSPN;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import lordador.eDSPN.gui.StartTransAnalysisDialog;

import peng.PengFrame;
import peng.util.ResourceManager;

/**
 * Opens the transient analysis dialog, preset with the values kept from the previous run.
 */
public class StartTransAnalysisAction extends AbstractAction{
    private static final long serialVersionUID = 1L;

    protected PengFrame pengFrame;
    protected eDSPN edspn;
    protected ResourceManager resMgr = ResourceManager.getManager(StartTransAnalysisAction.class);
    private StartTransAnalysisDialog startAnalysisDialog;

    /**
     * Static, so the values are shared by all instances and survive closing the dialog.
     */
    public static List<String> analysisParameters = null;

    public StartTransAnalysisAction(PengFrame frame, eDSPN edspn){
        resMgr.configureAction(this);

        this.pengFrame = frame;
        this.edspn = edspn;

        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // Save the changes before the dialog opens.
        try {
            // A failed save is printed and the dialog does not open.
            edspn.getEditor().getXmlModel().save(pengFrame);
        }
        catch(Exception e) {
            System.out.println("save error: " + e);
            return;
        }
        if (edspn.getEditor().getXmlModel().getFile() == null) return;

        // A new dialog is created on every call, and stop() acts on this latest one.
        startAnalysisDialog = new StartTransAnalysisDialog(edspn, pengFrame, edspn.getEditor(), false);
        
        // Set the parameters in the dialog to the stored values.
        if(analysisParameters != null) {
            startAnalysisDialog.setValues(analysisParameters);
        }
        // Open dialog
        startAnalysisDialog.setVisible(true);
    }

    /**
	 * This method is starting the stop routine of the transient analysis
	 */

    public void stop(){
        // Requires actionPerformed to have run at least once; otherwise the dialog field is null.
        startAnalysisDialog.getOutputFrame().stopTransAnalysis();
    }
}
