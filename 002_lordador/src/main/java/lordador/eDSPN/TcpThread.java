package lordador.eDSPN;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the engine's lines until stopped, then sends the end value and closes the connection.
 */
public class TcpThread extends Thread {
	
	public volatile boolean stopTcpThread = false;
	
	private BufferedReader input;
	
	TcpClient tcp = null;
	EDSPNTokenGame tg = null;
	
	public TcpThread(TcpClient tcp, EDSPNTokenGame tg) {

		this.tcp = tcp;
		this.tg = tg;

		// With no connected socket, the NullPointerException is caught and input stays null.
		// receive() then returns null.
		try {
            input = new BufferedReader(new InputStreamReader(
					tcp.getSocket().getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * To stop the receive while loop
	 */

	public void setStop(){
		// The flag is checked only between reads, so the loop ends after the next line arrives or
		// the read fails.
		stopTcpThread = true;
	}

	/**
	 * This method reads out the input stream from the current socket if possible.
	 * 
	 * @return
	 * The line read from the socket, or null if nothing could be read.
	 */
	
	private String receive() {

		String get = null;
		try {
			get = input.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("receive error");
		}catch (NullPointerException e) {
			e.printStackTrace();
		}

		return get;
	}

	/**
	 * Reads from the socket until setStop() is called, then sends the
	 * end message to the server and closes the connection.
	 */
	
	@Override
	public void run() {
		
		String response = "";
		
		System.out.println("\n\nAnzahl der blinkenden Trans;name1,number1;name2,number2;");
		// The received line is not used here; the loop only drains the stream.
		while (!stopTcpThread) {
			
			response = receive();
		
			try {
				  // 10 ms pause between reads.
				  Thread.sleep(10);
				  // Short pause before the next read.
				} catch (InterruptedException ie) {
				  }
		}
		
		// Send the end value -1 to the server
		tcp.send("-1");
		
		// The end value "-1" is sent before the socket is closed, because send needs the open
		// socket.
		tcp.disconnect();
		System.out.println("TcpThread stopped");
	}
}
