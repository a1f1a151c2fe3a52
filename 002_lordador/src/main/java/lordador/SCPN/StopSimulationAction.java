/*
 * Interrupts the session of the module's remote client and then marks the module as no longer
 * simulating. The action is created disabled and disables itself again after each use.
 */
package lordador.SCPN;

import client.Client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.util.ResourceManager;

public class StopSimulationAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	private SCPN netclassModule;

	protected PengFrame pengFrame;

	public StopSimulationAction(PengFrame pengFrame, SCPN netclassModule)
	{
		ResourceManager resMgr = ResourceManager.getManager(StopSimulationAction.class);
		resMgr.configureAction(this);
		this.pengFrame = pengFrame;
		this.netclassModule = netclassModule;
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
            Client client = netclassModule.getRemoteClient();
            client.interruptSession();

		} catch (Exception e)
		{
			e.printStackTrace(System.err);
		} finally
		{
			setEnabled(false);
            netclassModule.setSimulation(false, null);
		}
	}
}
