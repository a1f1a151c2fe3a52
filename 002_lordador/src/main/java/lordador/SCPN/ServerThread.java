/*
 * Runs a server on its own thread and routes the server's standard and error output through two
 * in-memory pipes into a ProcessDialog. The constructor builds the pipes, the dialog and the
 * server. run starts the dialog and then activates the server, printing any exception to
 * System.err.
 */
package lordador.SCPN;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import peng.PengFrame;

import server.Server;

public class ServerThread extends Thread {

    Server server;
    public ProcessDialog processDialog;


    public Server getServer()
    {
        return server;
    }



    /**
     * Sets up the server that handles the messages from the client.
     *
     */
    public ServerThread(PengFrame parent, int port, String modeldir) throws IOException {

        PipedOutputStream pos = new PipedOutputStream();
        PrintStream out = new PrintStream(pos);
        PipedInputStream pis = new PipedInputStream(pos);
        BufferedReader outputReader = new BufferedReader(new InputStreamReader(pis));
        // pos and pis are reused for the error pipe; the first pair stays reachable through out
        // and outputReader.
        pos = new PipedOutputStream();
        PrintStream err = new PrintStream(pos);
        pis = new PipedInputStream(pos);
        BufferedReader errorReader = new BufferedReader(new InputStreamReader(pis));
        processDialog = new ProcessDialog("Server", parent, outputReader, errorReader);
        server = new Server(port, new File(modeldir), out, err);

    }

    @Override
    public void run(){
        try {
            processDialog.run();
            server.activate();
        } catch (Exception e){
            e.printStackTrace(System.err);
        }
    }


}
