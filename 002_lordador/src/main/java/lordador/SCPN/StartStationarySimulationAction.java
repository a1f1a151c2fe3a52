/*
 * Turns a confirmed stationary-simulation dialog into a SimulationParameters object and hands it
 * to a new StartSimulation thread, which does the server, result monitor and client work away from
 * the event thread. The shared check in AbstractStartAction._actionPerformed runs first, and if it
 * refuses, no dialog is shown. The configuration entry "clustermode" picks between the cluster and
 * the single-process stationary mode, and the remaining fields are copied from the dialog.
 */
package lordador.SCPN;

import client.SimulationParameters;

import java.awt.event.ActionEvent;

import lordador.SCPN.gui.StartStationarySimulationDialog;

import peng.Peng;
import peng.PengFrame;
import peng.util.ResourceManager;

public class StartStationarySimulationAction extends AbstractStartAction {
	private static final long serialVersionUID = 1L;
	/**
	 * The module that StartSimulation works on; it is passed on unchanged for every run.
	 */
	private SCPN netclassModule;


	public StartStationarySimulationAction(PengFrame pengFrame, SCPN netclassModule)
	{
		this.netclassModule = netclassModule;
		this.pengFrame = pengFrame;

		ResourceManager resMgr = ResourceManager.getManager(StartStationarySimulationAction.class);
		resMgr.configureAction(this);
	}

	public void actionPerformed(ActionEvent event)
	{
		// check if it is possible to start a simulation:
		if (!super._actionPerformed(event)) {
			return;
		}

		StartStationarySimulationDialog startSimulationDialog = new StartStationarySimulationDialog(pengFrame);
		startSimulationDialog.setVisible(true);

		// A false exit state means nothing is launched and no parameters are built.
		if (startSimulationDialog.getExitState() == true)
		{
			boolean clustermode = false;
			try{
				// Any failure leaves clustermode false: a missing entry yields null and
				// booleanValue throws, and a non-Boolean value fails the cast.
				Object clustermodeobj = Peng.getInstance().getConfiguration().getValue("clustermode");
				clustermode = ((Boolean) clustermodeobj).booleanValue();
			} catch(Exception e){
				//no such configuration entry, use default (false)
			}

			SimulationParameters param = new SimulationParameters();

			// Only cluster mode needs the node list and the statistics proxy address; single mode
			// sets nothing but the mode.
			if (clustermode){	//cluster mode
				param.setMode(SimulationParameters.SCLUSTERSIM);
				param.setClusterNodes(startSimulationDialog.getClusterNodes());
				param.setStatProxyIP(startSimulationDialog.getStatProxyIp());
				param.setStatProxyPort(startSimulationDialog.getStatProxyPort());
			}else{	//single mode
				param.setMode(SimulationParameters.SSIMULATION);
			}

			// set parameters
			param.setStartTime(startSimulationDialog.getStartdate());
			param.setEndTime(startSimulationDialog.getEnddate());
			param.setResultIP(startSimulationDialog.getResultServerIp());
			param.setResultPort(startSimulationDialog.getResultServerPort());
			param.setServerIP(startSimulationDialog.getServerIp());
			param.setServerPort(startSimulationDialog.getServerPort());
			param.setLogging(startSimulationDialog.getSimulationLogging());
			param.setSeed(new Integer(startSimulationDialog.getRandomSeed()));
			param.setSecMax(startSimulationDialog.getSecMax());
			param.setConfidence(startSimulationDialog.getConfidence());
			param.setEpsMax(startSimulationDialog.getEpsMax());
            // Only the stationary action sets InitTrans; the transient action sets NofSampling and
            // Percentage in its place.
            param.setInitTrans(startSimulationDialog.getInitTrans());

			StartSimulation startSimulation = new StartSimulation(netclassModule, pengFrame, param);
			try {
				// start() runs StartSimulation.run on its own thread, so its waits for server
				// activation and client completion don't block the event thread.
				startSimulation.start(); // starts local threads for server process and result monitor also
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}

		}
	}
}
