/*
 * Turns a confirmed transient-simulation dialog into a SimulationParameters object and hands it to
 * a new StartSimulation thread that does the server, result monitor and client work away from the
 * event thread. The shared check in AbstractStartAction._actionPerformed runs first, and if it
 * refuses, no dialog is shown. The configuration entry "clustermode" selects TCLUSTERSIM or
 * TSIMULATION; both are among the modes for which StartSimulation runs a ClientThread and waits
 * for it to end.
 */
package lordador.SCPN;

import client.SimulationParameters;

import java.awt.event.ActionEvent;

import lordador.SCPN.gui.StartTransientSimulationDialog;

import peng.Peng;
import peng.PengFrame;
import peng.util.ResourceManager;

public class StartTransientSimulationAction extends AbstractStartAction {
    private static final long serialVersionUID = 1L;
    /**
     * The module that StartSimulation works on; it is passed on unchanged for every run.
     */
    private SCPN netclassModule;


    public StartTransientSimulationAction(PengFrame pengFrame, SCPN netclassModule) {
        this.netclassModule = netclassModule;
        this.pengFrame = pengFrame;

        ResourceManager resMgr = ResourceManager.getManager(StartTransientSimulationAction.class);
        resMgr.configureAction(this);
    }

    public void actionPerformed(ActionEvent event) {
        // check if it is possible to start a simulation:
        if (!super._actionPerformed(event)) {
            return;
        }

        StartTransientSimulationDialog startSimulationDialog = new StartTransientSimulationDialog(pengFrame);
        startSimulationDialog.setVisible(true);

        // A false exit state means nothing is launched and no parameters are built.
        if (startSimulationDialog.getExitState() == true) {
            boolean clustermode = false;
            try {
                // Any failure leaves clustermode false: a missing entry yields null and
                // booleanValue throws, and a non-Boolean value fails the cast.
                Object clustermodeobj = Peng.getInstance().getConfiguration().getValue("clustermode");
                clustermode = ((Boolean) clustermodeobj).booleanValue();
            } catch (Exception e) {
                //no such configuration entry, use default (false)
            }

            SimulationParameters param = new SimulationParameters();

            // Only cluster mode needs the node list and the statistics proxy address; single mode
            // sets nothing but the mode.
            if (clustermode) {    //cluster mode
                param.setMode(SimulationParameters.TCLUSTERSIM);
                param.setClusterNodes(startSimulationDialog.getClusterNodes());
                param.setStatProxyIP(startSimulationDialog.getStatProxyIp());
                param.setStatProxyPort(startSimulationDialog.getStatProxyPort());
            } else    //single mode
            {
                param.setMode(SimulationParameters.TSIMULATION);
            }

            // set parameters
            param.setStartTime(startSimulationDialog.getStartdate());
            param.setEndTime(startSimulationDialog.getEnddate());
            param.setResultIP(startSimulationDialog.getResultServerIp());
            param.setResultPort(startSimulationDialog.getResultServerPort());
            param.setServerIP(startSimulationDialog.getServerIp());
            param.setServerPort(startSimulationDialog.getServerPort());
            param.setLogging(startSimulationDialog.getSimulationLogging());
            // The random seed from the dialog is boxed as an Integer before it is stored.
            param.setSeed(new Integer(startSimulationDialog.getRandomSeed()));
            param.setSecMax(startSimulationDialog.getSecMax());
            param.setConfidence(startSimulationDialog.getConfidence());
            param.setEpsMax(startSimulationDialog.getEpsMax());
            // Sampling count and percentage are set only by the transient action; the stationary
            // action sets InitTrans in their place.
            param.setNofSampling(startSimulationDialog.getNofSampling());
            param.setPercentage(startSimulationDialog.getPercentage());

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
