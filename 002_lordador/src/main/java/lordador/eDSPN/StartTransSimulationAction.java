package lordador.eDSPN;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import lordador.eDSPN.gui.StartTransSimulationDialog;

import peng.PengFrame;
import peng.util.ResourceManager;

/**
 * Opens the transient simulation dialog, preset with the values kept from the previous run.
 */
public class StartTransSimulationAction extends AbstractAction{
    private static final long serialVersionUID = 1L;

    protected eDSPN edspn;
    protected ResourceManager resMgr =
    		ResourceManager.getManager(StartTransSimulationAction.class);

    protected PengFrame pengFrame;

    /**
     * Replaced on every call, so stop() always refers to the dialog opened last.
     */
    private StartTransSimulationDialog startsimulationDialog;

    // Saves the simulation parameters to set them in a new dialog
    public static List<String> simParameters = null;

    /**
     * Static simParameters are shared by all instances, so the values carry over between dialogs.
     */
    public StartTransSimulationAction(PengFrame frame, eDSPN m){
        resMgr.configureAction(this);

        this.pengFrame = frame;
        this.edspn = m;

        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // Save the changes of the XMLFile before the dialog opens.
        try{
            // A failed save is printed and the dialog does not open.
            edspn.getEditor().getXmlModel().save(pengFrame);
        }
        catch(Exception e){
            System.out.println("save error: " + e);
            return;
        }
        if (edspn.getEditor().getXmlModel().getFile() == null) return;

        startsimulationDialog = new StartTransSimulationDialog(edspn, pengFrame, edspn.getEditor(), false);

        // Set the Parameters in the dialog to the last input
        if(simParameters != null){
            startsimulationDialog.setValues(simParameters);
        }
        startsimulationDialog.setVisible(true);
    }

    /**
	 * This method starts the stop routine of the transient simulation
	 */
    public void stop() {
        // Requires actionPerformed to have run at least once; otherwise the dialog field is null.
        startsimulationDialog.getOutputFrame().stopSimulation();
    }
}
