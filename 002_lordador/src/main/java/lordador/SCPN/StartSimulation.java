package lordador.SCPN;

import client.SimulationParameters;

import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import peng.Peng;
import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.editor.EditorFrameListener;
import peng.editor.NetEditor;

import server.Server;

import obrinix.ResultMonitor;

/**
 * This class executes simulation started by the user in the editor.
 * Method run of this class is executed in a separate Threat and starts
 * a client thread which connects to the server.
 */
public class StartSimulation extends Thread implements EditorFrameListener {


    SimulationParameters simparams; // all neccessarry information for client connect
    SCPN netclassModule;
    PengFrame pengFrame;

    public StartSimulation(SCPN netclassModule, PengFrame pengFrame, SimulationParameters params) {

        simparams = params;
        this.netclassModule = netclassModule;
        this.pengFrame = pengFrame;
    }

    /**
     * Runs on its own thread so the waits on the server, client and socket signal don't block the
     * GUI. Any exception is printed, and the method still goes on to the menu update at the end.
     */
    @Override
    public void run() {
        EditorFrame listenedFrame = null;
        try {
            // Registered first so that closing the editor interrupts a running session. It is
            // removed again whenever this method leaves the try block.
            listenedFrame = pengFrame.getCurrentEditorFrame();
            listenedFrame.addListener(this);

            // a substitutionnet (no subnet) is open in the GUI if tmpMode == true
            boolean tmpMode = pengFrame.getCurrentEditorFrame().getXmlModel().getDocument().
                    getElementsByTagName("moduleInstance").getLength() > 0;
            File netFile;
            EditorFrame tokengameFrame;
            // A generated file is used only when the open document contains module instances and
            // mode is 2. Every other case simulates the editor's own file.
            if (tmpMode && simparams.getMode() == SimulationParameters.TOKENGAME) {
                // open temporary net file if a substitution/composed net is open in the GUI.
                netFile = netclassModule.createSimulationFile();
                tokengameFrame = Peng.getInstance().openFile(netFile, pengFrame);
                if (tokengameFrame == null) {
                    JOptionPane.showMessageDialog(pengFrame,
                            "Cannot load generated net file for tokengame: " + netFile,
                            "Tokengame", JOptionPane.ERROR_MESSAGE);
                    pengFrame.getCurrentEditorFrame().removeListener(this);
                    return;
                }
            } else {
                netFile = netclassModule.getEditor().getXmlModel().getFile();
                tokengameFrame = pengFrame.getCurrentEditorFrame();
            }

            // Start Local Server thread
            SCPNInstance scpnInstance = (SCPNInstance) Peng.getInstance().getNetclassInstance(netclassModule.getEditor().getNetclassName());
            // In mode 2 the editor that will show the token game is switched to mode 16, and the
            // menu item is ticked.
            if (simparams.getMode() == SimulationParameters.TOKENGAME) {
                tokengameFrame.getNetEditor().setNetEditorMode(NetEditor.MODE_TOKENGAME);
                JMenuItem item = pengFrame.getCurrentEditorFrame().findMenuItem("startTokengame");
                if (item != null) {
                    ((JCheckBoxMenuItem) item).setState(true);
                }
            }

            if (simparams.getServerIsLocal()) {
                ServerThread serverThread = scpnInstance.getServerThread();
                // Only one server thread is created per SCPN instance, and later runs reuse it.
                // Its model directory therefore stays the parent folder of the first run's net
                // file.
                if (serverThread == null) {
                    System.out.println("Create new Server ");
                    String modeldir = netFile.getParentFile().getCanonicalPath();
                    serverThread = new ServerThread(pengFrame, simparams.getServerPort(), modeldir);
                    scpnInstance.setServerThread(serverThread);
                    serverThread.start();
                }

                // for tokengame mode, open it in the background
                if (netclassModule.getEditor().isOutputHidingActive()) {
                    serverThread.processDialog.setVisible(false);
                } else {
                    serverThread.processDialog.setVisible(true);
                }
                if (simparams.getMode() == SimulationParameters.TOKENGAME) {
                    serverThread.processDialog.toBack();
                }
                Server server = serverThread.getServer();
                // The loop ends once isActivated is true, or once the server thread has died
                // because activation failed; that dead thread is then dropped, so the next run
                // creates a new one.
                synchronized (server) {
                    while (!server.isActivated && serverThread.isAlive()) {
                        server.wait(1000); // wait until server is activated
                    }
                }
                if (!server.isActivated) {
                    scpnInstance.setServerThread(null);
                    throw new IOException("The simulation server could not be activated");
                }
            }

            // Create ResultMonitor
            if (scpnInstance.getResultMonitor() == null) {
                try {
                    ResultMonitor resultMonitor = new ResultMonitor(simparams.getResultPort());
                    scpnInstance.setResultMonitor(resultMonitor);
                    resultMonitor.start();
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                }
            }
            // start Client thread
            if (simparams.getMode() == SimulationParameters.SSIMULATION ||
                    simparams.getMode() == SimulationParameters.TSIMULATION ||
                    simparams.getMode() == SimulationParameters.SCLUSTERSIM ||
                    simparams.getMode() == SimulationParameters.TCLUSTERSIM) {
                ClientThread clientThread = new ClientThread(pengFrame, netFile, simparams);
                clientThread.start();
                if (netclassModule.getEditor().isOutputHidingActive()) {
                    clientThread.processDialog.setVisible(false);
                } else {
                    clientThread.processDialog.setVisible(true);
                }
                // The client is published before join and cleared only after join returns.
                netclassModule.setSimulation(true, clientThread.client);

                clientThread.join();

                netclassModule.setSimulation(false, null);
                pengFrame.getCurrentEditorFrame().removeListener(this);


            } else if (simparams.getMode() == SimulationParameters.TOKENGAME) {

                TokenGameClientThread clientThread = new TokenGameClientThread(pengFrame, netFile, simparams);
                clientThread.start();
                clientThread.processDialog.setVisible(true);
                clientThread.processDialog.toBack();
                System.out.println(" Waiting until the simulation process provides socket connection for the GUI");
                // The token game may only connect after the client's output reader has seen the
                // marker line and notified this monitor.
                synchronized (clientThread.processDialog) {
                    while (!clientThread.isSimulationProcessWaitingForSocketConnection) {
                        clientThread.processDialog.wait();
                    }
                }

                System.out.println("STARTING TOKENGAME ...");
                // Mode 2 is not joined, so the token game keeps running after this method returns.
                SCPNTokenGame tk = new SCPNTokenGame(pengFrame, tokengameFrame, simparams.getServerIP(), tmpMode);
                tokengameFrame.getNetEditor().setTokenGame(tk);
                tk.start();
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        } finally {
            if (listenedFrame != null) {
                listenedFrame.removeListener(this);
            }
        }

        // This is outside the try block, so it also runs after an exception was caught above; only
        // a token game ticks the item.
        JMenuItem item = pengFrame.getCurrentEditorFrame().findMenuItem("startTokengame");
        if (item != null && simparams.getMode() == SimulationParameters.TOKENGAME) {
            ((JCheckBoxMenuItem) item).setState(true);
        }
    }

    /**
     * Interrupts a running simulation.
     */
    public void editorFrameClosing(EditorFrame source) {
        // Only SCPN editors are handled. An IOException from interrupting is ignored because the
        // frame is closing anyway.
        if (source.getNetEditor().getNetclassModule() instanceof SCPN) {
            SCPN scpn = (SCPN) source.getNetEditor().getNetclassModule();
            if (scpn.getRemoteClient() != null) {
                try {
                    scpn.getRemoteClient().interruptSession();
                } catch (IOException e) {
                }
            }
        }
    }

    public void editorFrameTitleChanged(EditorFrame source) {
    }

    public void editorFrameToolBarChanged(EditorFrame source) {
    }

    public void editorFrameMenuChanged(EditorFrame source) {
    }
}
