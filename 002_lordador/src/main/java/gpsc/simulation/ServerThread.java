/*
 * Hosts a Server on its own thread: run activates it there, end deactivates it from the calling
 * thread, and failures in both are printed to err rather than thrown.
 */
package gpsc.simulation;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import server.Server;

public class ServerThread extends Thread{
	protected Server server;
	protected PrintStream out;
	protected PrintStream err;

	public ServerThread(int port, File modelDirectory, PrintStream out, PrintStream err) throws IOException
            {
		this.out = out;
		this.err = err;
		// Built in the constructor, so getServer returns it even before the thread is started.
		server = new Server(port, modelDirectory, out, err);
	}

	@Override
	public void run()
            {
		try {
			server.activate();
		} catch (Exception e) {
			e.printStackTrace(err);
		}
	}

	public Server getServer()
            {
		return server;
	}

	public void end()
            {
		try {
			server.deactivate();
		} catch (Exception e) {
			e.printStackTrace(err);
		}
	}
}
