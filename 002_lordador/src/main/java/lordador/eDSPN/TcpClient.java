package lordador.eDSPN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Line-based client for the solution engine; the port comes from the config file and falls back to
 * 1600.
 */
public class TcpClient {

    /** Portnumber used by the Server */
    private int port = 1600;
    
	/** IP-Adress of the Server application */
	private String server = "localhost";

	/** Current socket Connection between the GUI and the solution engine **/
	public Socket socket = null;

	private PrintWriter output;

	/** Reader kept across receive calls so read-ahead lines are not lost */
	private BufferedReader input;

	/** Socket the kept reader belongs to */
	private Socket inputSocket;

	public TcpClient() {

    }
	
	/**
	 * Reads <user.dir>/config/edspn_sim.cfg; if the file cannot be opened, the current port is
	 * kept.
	 */
	private void setPort() {
		FileReader inputFile = null;
		BufferedReader buf = null;
		String line = null;
		String datei= null;
		
		// Get config file path
		try {
			String separator = File.separator;
		    File file = new File(System.getProperty("user.dir"));
		    File mainDirectory = file.getCanonicalFile();
		    datei = mainDirectory.toString() + separator +"config"+ separator + "edspn_sim.cfg";
			
		} catch (IOException e1) {
			System.out.println(e1);
		}

		try {
			inputFile = new FileReader(datei);				
		} catch (IOException e1) {
			System.out.println(e1);
			System.out.println("read port from edspn_sim.cfg failed");
		}
		// Keep the default port if the config file could not be opened
		if(inputFile == null) return;
		buf = new BufferedReader(inputFile);
		
		try {
			while ((line = buf.readLine()) != null) {
				
				// The later matching line wins, because the loop reads the whole file.
				if(line.startsWith("TOKENGAME PORT")) {
					// Remove the String "TOKENGAME PORT" and get the port number
					String portString = line.substring(15);
					// The 15 characters "TOKENGAME PORT" plus one separator are skipped, so
					// "TOKENGAME PORT 1601" gives 1601.
					port = Integer.parseInt(portString.trim());
					
				}
			}
			if(inputFile != null)inputFile.close();
			inputFile = null;
		} catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
			System.out.println(e);
		} finally {
			try { buf.close(); } catch (IOException e) { System.out.println(e); }
		}
	}

	/**
	 * The config is read again on every call, so a changed port is used on the next connect. Every
	 * connection failure gives false and leaves the socket field unchanged.
	 */
	public boolean connect() {

        try {
			this.setPort();
			socket = new Socket(server, port);
            return true;

		} catch (UnknownHostException e) {
			return false;
		} catch (ConnectException e) {
			return false;
		} catch (NoRouteToHostException e) {
			return false;
		}catch (IOException e) {
			return false;
		}
	}
	
	public String receive() {

		String get = "";
		try {
			
			if (input == null || inputSocket != socket) {
				input = new BufferedReader(new InputStreamReader(
						socket.getInputStream()));
				inputSocket = socket;
			}
			// Blocks until a full line arrives; returns null at end of stream and "" on an I/O
			// error.
			get = input.readLine();
			return get;
			
		} catch (IOException e) {
			System.out.println(e);
			return "";
		}	
	}

	public void send(String send) {
		
		try {
			// Disables Nagle buffering so that short command lines go out at once.
			socket.setTcpNoDelay(true);
			// Auto-flush is on, so println sends the line immediately.
			output = new PrintWriter(socket.getOutputStream(), true);
			if(output != null) output.println((send));
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * This method closes the current socket connecetion if it able to.
	 */
	
	public void disconnect() {
		try {
			// Requires a prior successful connect; otherwise socket is null.
			socket.close();
		} catch (IOException e) {
			System.out.println(e);
		}
	}
	
	/**
	 * This method returns the socket to get the OutputStream or InputStream.
	 * @return Current socket.
	 */
	
	public Socket getSocket() {
		return socket;
	}
	
	public static void main(String[] args) {
		new TcpClient();
	}
}
