/*
 * Toggles the token game from a check-box menu item. When the user ticks the item, it is unticked
 * again, start parameters are asked for, and a StartSimulation thread is launched in TOKENGAME
 * mode; StartSimulation ticks the item once the editor has switched to token-game mode. When the
 * user unticks it, the current editor returns to normal mode and its token game is stopped.
 */
package lordador.SCPN;

import client.SimulationParameters;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import lordador.SCPN.gui.StartTokengameDialog;

import peng.PengFrame;
import peng.editor.NetEditor;
import peng.util.ResourceManager;

/**
 * This class starts the tokengame feature, which allows
 * the user to interact with the simulation interpreter by choosing transitions which
 * should fire next.
 */
public class StartTokengameAction extends AbstractStartAction
{
    private static final long serialVersionUID = 1L;
    private SCPN netclassModule;


    public StartTokengameAction(PengFrame pengFrame, SCPN netclassModule)
    {
        this.netclassModule = netclassModule;
        ResourceManager resMgr = ResourceManager.getManager(StartTokengameAction.class);
        resMgr.configureAction(this);
        this.pengFrame = pengFrame;
    }

    public void actionPerformed(ActionEvent event)
    {
        // check if it is possible to start a simulation:
        if (!super._actionPerformed(event))
        {
            return;
        }

        // The event source must be a JCheckBoxMenuItem, or the cast fails; its state already holds
        // the user's click, so true means a start was asked for.
        if (((JCheckBoxMenuItem) event.getSource()).getState() == true)
        {
            ((JCheckBoxMenuItem) event.getSource()).setState(false); // will be changed if started successfully
            StartTokengameDialog startTokengameDialog = new StartTokengameDialog(pengFrame);
            startTokengameDialog.setVisible(true);

            if (startTokengameDialog.getExitState() == true)
            {
                // A token game sets only start time, server address, port and logging;
                // StartSimulation uses the TOKENGAME mode to open the token-game client instead of
                // the batch client and to wait for the process's socket connection.
                SimulationParameters param = new SimulationParameters();
                param.setMode(SimulationParameters.TOKENGAME);

                // set parameters
                param.setStartTime(startTokengameDialog.getStartdate());
                param.setServerIP(startTokengameDialog.getServerIp());
                param.setServerPort(startTokengameDialog.getServerPort());
                param.setLogging(startTokengameDialog.getSimulationLogging());

                StartSimulation startSimulation = new StartSimulation(netclassModule, pengFrame, param);
                try
                {
                    // Starting a thread returns at once, so the dialog's event thread is not held
                    // while StartSimulation waits for the server and the simulation process.
                    startSimulation.start(); // starts local threads for server process and result monitor also
                } catch (Exception e)
                {
                    e.printStackTrace(System.err);
                }
            } else
            {
                ((JCheckBoxMenuItem) event.getSource()).setState(false);
            }
        } else
        {
            // Stop path: each step first checks that an editor frame is open, so with no frame
            // open nothing happens.
            if (pengFrame.getCurrentEditorFrame() != null)
            {
                pengFrame.getCurrentEditorFrame().getNetEditor().setNetEditorMode(NetEditor.MODE_NORMAL);
            }
            if (pengFrame.getCurrentEditorFrame() != null)
            {
                pengFrame.getCurrentEditorFrame().getNetEditor().getTokenGame().stop(true);
            }
        }
    }
}
