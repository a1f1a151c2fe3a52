/*
 * Client thread for the token game that routes the client's standard and error output through two
 * in-process pipes into a TokenGameProcessDialog. Its reader thread shows each output line and, on
 * the line "waiting for socket connection from GUI..", sets
 * isSimulationProcessWaitingForSocketConnection and notifies waiters on processDialog.
 * StartSimulation waits on that same monitor until the flag is true and only then creates the
 * SCPNTokenGame that connects to the simulation process.
 */
package lordador.SCPN;

import client.Client;
import client.SimulationParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import peng.PengFrame;

/**
 * A client thread for communication with the server-thread which executes a
 * simulation, which gets extended to provide the necessary features for
 * performing a tokengame.
 */
public class TokenGameClientThread extends ClientThread {

    /**
     * Reset to false in the dialog constructor and set to true only by the reader thread while it
     * holds the processDialog monitor; StartSimulation reads it under that monitor.
     */
    public boolean isSimulationProcessWaitingForSocketConnection;

    public TokenGameClientThread(PengFrame parent, File netFile, SimulationParameters params) throws IOException {
        super(parent, netFile, params);
        // Each PrintStream writes into a PipedOutputStream whose connected PipedInputStream feeds
        // a BufferedReader; the first pair carries out, the second carries err, and pos and pis
        // are reused for both.
        PipedOutputStream pos = new PipedOutputStream();
        out = new PrintStream(pos);
        PipedInputStream pis = new PipedInputStream(pos);
        BufferedReader outputReader = new BufferedReader(new InputStreamReader(pis));
        pos = new PipedOutputStream();
        err = new PrintStream(pos);
        pis = new PipedInputStream(pos);
        BufferedReader errorReader = new BufferedReader(new InputStreamReader(pis));
        // The dialog and the client are built over these pipes, so everything the client prints
        // reaches the token-game dialog's readers.
        processDialog = new TokenGameProcessDialog("Client", parent, outputReader, errorReader);
        client = new Client(netFile, params, out, err);
    }

    public class TokenGameProcessDialog extends ProcessDialog {

        private static final long serialVersionUID = 1L;

        public TokenGameProcessDialog(String title, PengFrame parent, BufferedReader outputReader,
                                      BufferedReader errorReader) {
            super(title, parent, outputReader, errorReader);
            // Swaps in the token-game reader, which adds detection of the socket-wait line to the
            // plain output display.
            outputStreamReaderThread = new TokenGameOutputStreamReaderThread(outputReader);
            TokenGameClientThread.this.isSimulationProcessWaitingForSocketConnection = false;
        }

        class TokenGameOutputStreamReaderThread extends OutputStreamReaderThread {

            public TokenGameOutputStreamReaderThread(BufferedReader reader) {
                super(reader);
            }

            @Override
            public void run() {
                try {
                    while (true) {
                        // A null line means the pipe's writer side has closed, which ends the
                        // loop; an IOException also ends reading, without a message.
                        String s = reader.readLine();
                        if (s == null) {
                            break;
                        }
                        stackTraceView.append(s + "\n");
                        scrollToEnd();
                        // Only an exact match of the whole line counts; notifyAll under the
                        // processDialog monitor wakes StartSimulation's wait loop, which then sees
                        // the flag true.
                        if (s.equals("waiting for socket connection from GUI..")) {
                            synchronized (TokenGameClientThread.this.processDialog) {
                                TokenGameClientThread.this.isSimulationProcessWaitingForSocketConnection = true;
                                TokenGameClientThread.this.processDialog.notifyAll();
                            }
                        }
                    }
                } catch (IOException e) {
                }
                try {
                    // The reader is closed after the loop, whichever way it ended.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace(System.err);
                }
            }
        }
    }
}
