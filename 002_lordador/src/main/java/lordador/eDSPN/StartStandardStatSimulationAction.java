/*
 * Swing action that saves the editor's model and, if that succeeds and the model has a file, opens
 * a new StartStandStatSimDialog. The dialog is prefilled from the static simParameters when they
 * are set. stop forwards to the output frame of the most recently opened dialog, so
 * actionPerformed must have opened one first.
 */
package lordador.eDSPN;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import lordador.eDSPN.gui.StartStandStatSimDialog;

import peng.PengFrame;
import peng.util.ResourceManager;

public class StartStandardStatSimulationAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;
	
	protected eDSPN edspn;
	protected ResourceManager resMgr = ResourceManager.getManager(StartStandardStatSimulationAction.class);
	protected PengFrame pengFrame;
	private StartStandStatSimDialog startsimulationDialog;
    /**
     * Static, so the same values are shared by every instance. Null means the dialog opens without
     * prefilled values.
     */
    public static List<String> simParameters = null;

	public StartStandardStatSimulationAction(PengFrame frame, eDSPN edspn){
    	resMgr.configureAction(this);
		this.pengFrame = frame;
		this.edspn = edspn;
		setEnabled(true);
	}

    @Override
	public void actionPerformed(ActionEvent ev) {

		// A failed save is printed and the dialog does not open.
		try {
			edspn.getEditor().getXmlModel().save(pengFrame);
		}
		catch (Exception ex) { System.out.println("save error: " + ex);	return; }
		// Save can return without giving the model a file, and in that case no dialog opens.
		if (edspn.getEditor().getXmlModel().getFile() == null) return;

		
    	// A new dialog is built on every run and replaces the reference that stop uses.
    	startsimulationDialog = new StartStandStatSimDialog(edspn, pengFrame, edspn.getEditor(), false);
		if (simParameters != null)
			startsimulationDialog.setValues(simParameters);
		startsimulationDialog.setVisible(true);    	
	}
	
	/**
	 * This needs a dialog from an earlier actionPerformed, since the field is null before the
	 * first run.
	 */
	public void stop() {
		startsimulationDialog.getOutputFrame().stopSimulation();
	}
	
}
