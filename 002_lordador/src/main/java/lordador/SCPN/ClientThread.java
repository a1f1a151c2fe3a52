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

public class ClientThread extends Thread {
	
	public Client   client;
	public ProcessDialog processDialog;
	protected PrintStream out, err;
	
	public ClientThread(PengFrame parent, File netFile, SimulationParameters params) throws IOException {
		// The client writes the out and error messages to the 'out' streams.
		// We wrap these streams in pipes for reading the data and processing
		// it (e.g. in a Log Window).
		PipedOutputStream pos = new PipedOutputStream(); 
		// The client writes into this PrintStream and the dialog reads the same bytes through
		// outputReader.
		out = new PrintStream(pos);
		// A PipedInputStream has a small buffer, 1024 bytes by default, so the client's writes
		// block while nothing reads.
		PipedInputStream pis = new PipedInputStream(pos);
		BufferedReader outputReader = new BufferedReader(new InputStreamReader(pis));
		
		// pos and pis are reused for the second pair, which carries error output.
		pos = new PipedOutputStream(); 
		err = new PrintStream(pos);
		pis = new PipedInputStream(pos);			
		BufferedReader errorReader =  new BufferedReader(new InputStreamReader(pis));
		
		processDialog = new ProcessDialog("Client", parent, outputReader, errorReader);
		client = new Client(netFile, params, out, err);
	}
	
	@Override
	public void run() {
		try {
			// Dialog and client run one after the other on this thread; an exception from either
			// is only printed.
			processDialog.run();
			client.run();
			// Closing the pipes lets the dialog's readers reach the end of the streams.
			out.close();
			err.close();
		}
		catch (Exception exc ) {
			exc.printStackTrace(System.err);
		}
	}
}
