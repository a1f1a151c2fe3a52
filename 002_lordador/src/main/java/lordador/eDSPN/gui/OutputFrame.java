/*
 * Shows the text output of a net operation in a window and stops the external processes behind it.
 * Closing the window, or pressing the button while it reads "Stop", runs stopAction, which checks
 * the public flags to choose which stop routines run. Each routine appends a message and kills
 * processes by name with taskkill or killall, chosen from os.name. stopSimulation first asks a
 * simulation master on a local socket to stop and keeps that socket's streams in the in and out
 * fields, which the analysis stop routines close later. The stop flag is set after any stop or
 * close and is read through isStop.
 */
package lordador.eDSPN.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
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

public class OutputFrame extends javax.swing.JFrame{

	private static final long serialVersionUID = 1L;
	/**
	 * Written by stopSimulation and closed again by stopAnalysis and stopTransAnalysis, so these
	 * three fields are shared state between the stop routines.
	 */
	protected Socket socket = null;
	protected PrintWriter out = null;
	protected BufferedReader in = null;
	/**
	 * Becomes true after a stop or a close-button press, whichever text the button shows.
	 */
	boolean stop=false;
	/**
	 * Stays null with the no-argument constructor; every routine that builds process names from it
	 * then only prints that there is nothing to stop.
	 */
	private String netName = null;
	/**
	 * The caller sets these flags; stopAction runs the routine of each flag that is true, in the
	 * order simulation, stationary, transient, estimation, structure, traps, siphons, so several
	 * can be stopped at once.
	 */
	public boolean simulation = false;
	public boolean statAnalysis = false;
	public boolean transAnalysis = false;
	public boolean estimse = false;
	public boolean structure = false;
	public boolean siphons = false;
	public boolean traps = false;
	/** Creates new form OutputFrame */
	public OutputFrame() {
		initComponents();
		myInitComponents();
	}

	public OutputFrame(String netName, File file) {
		this.netName = netName;
		initComponents();
		myInitComponents();
	}

	public boolean isStop()
	{
		return stop;
	}
	private void myInitComponents(){

		// The size is fixed before centering because the offset uses it: on a 1920x1080 screen an
		// 800x600 frame goes to (560, 240).
		setSize(800,600);
		// Center the window
		Dimension frameSize = this.getSize();
		Dimension screenSize = this.getToolkit().getScreenSize();
		setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);

	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		scrollPane = new javax.swing.JScrollPane();
		outputTextArea = new javax.swing.JTextArea();
		closeButton = new javax.swing.JButton();

		getContentPane().setLayout(new java.awt.GridBagLayout());

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				// A window closed while the button reads "Stop" still stops the running processes
				// before the frame is disposed.
				if (closeButton.getText().equals("Stop")) {

					stopAction();
				}
				setVisible(false);
				dispose();
			}
		});

		scrollPane.setViewportBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
		scrollPane.setPreferredSize(new java.awt.Dimension(780, 500));
		scrollPane.setDebugGraphicsOptions(-1);
		outputTextArea.setRows(20);
		outputTextArea.setText(" ");
		outputTextArea.setDebugGraphicsOptions(-1);
		scrollPane.setViewportView(outputTextArea);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 370;
		gridBagConstraints.ipady = 239;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		getContentPane().add(scrollPane, gridBagConstraints);

		// The button starts as "Close"; it is public, so its text, which decides between stopping
		// and closing, can be changed from outside.
		closeButton.setText("Close");
		closeButton.setDebugGraphicsOptions(-1);
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		getContentPane().add(closeButton, gridBagConstraints);

		pack();
	}

	/**
	 * A flag that is still true from an earlier run makes its routine run again on the next stop.
	 */
	private void stopAction(){
		if(simulation)
		{
			stopSimulation();
		}
		if (statAnalysis)
		{
			stopAnalysis();
		}
		if (transAnalysis)
		{
			stopTransAnalysis();
		}
		if (estimse)
		{
			stopEstimse();
		}
		if (structure)
		{
			stopStructure();
		}
		if (traps)
		{
			stopTraps();
		}
		if (siphons)
		{
			stopSiphons();
		}
		stop=true;
	}
	/**
	 * With "Stop" the window stays open so the stop messages remain visible; with any other text
	 * it is hidden and disposed.
	 */
	private void closeButtonActionPerformed(ActionEvent evt) {

		if (closeButton.getText().equals("Stop"))
		{
			stopAction();
			
		}
		else{
			setVisible(false);
			dispose();
		}
		stop=true;
	}


	public void stopStructure(){
		outputTextArea.append("Check Structure stopped by user!\n");
		kill("struct_tn");		
	}
	
	
	public void stopEstimse(){
		outputTextArea.append("Statespace estimation stopped by user!\n");
		kill("loopcount");
		kill("estimse");
	}
	
	
	public void stopTraps(){
		outputTextArea.append("Traps stopped by user!\n");
		kill("traps");
	}
	
	public void stopSiphons(){
		outputTextArea.append("Siphons stopped by user!\n");
		kill("siphons");
	}
	
	/**
	 * Closing the streams first ends any connection left open by stopSimulation before the solver
	 * processes are killed.
	 */
	public void stopAnalysis(){
		outputTextArea.append("Analysis stopped by user!\n");
		if (netName==null)
		{
			System.out.println("No process to stop.");
		}
		else
		{
			System.out.println("Killing stationary analysis processes ...");
			// The streams are closed before the processes are killed. These may be the streams
			// left open by stopSimulation; without them there is nothing to close.
			try{
				if(out!=null){
					out.close();
				}

				if(in!=null) in.close();

			}catch(UnknownHostException e){
				System.err.println(e);
			}catch(IOException ex) {
				ex.printStackTrace();
			}
			// Windows and other systems use different executable names for the same analysis
			// steps.
			if(System.getProperty("os.name").startsWith("Win"))
			{
				kill(netName+"_derive_SMC");
				kill("solve_LGS");
				kill(netName+"_derive_RES");				
			}
			else
			{
				kill(netName+".graph");				
				kill("solve_LGS");
				kill(netName+".gst");				
			}	
			System.out.println("Stationary analysis stopped");
		}
	}
	 
	public void stopTransAnalysis(){
		outputTextArea.append("Transient analysis stopped by user!\n");
		if (netName==null)
		{
			System.out.println("No process to stop.");
		}
		else
		{
			System.out.println("Killing transient analysis process ...");
			try{
				if(out!=null) out.close();
				if(in!=null) in.close();

			}catch(UnknownHostException e){
				System.err.println(e);
			}catch(IOException ex) {
				ex.printStackTrace();
			}

			if(System.getProperty("os.name").startsWith("Win"))
			{
				kill("genrrg");
				kill(netName+"_transSolve");
				
			}
			else
			{
				kill(netName+".genrrg");
				kill(netName+".TransSolve");
				
			}
		    System.out.println("Transient Analysis stopped.");
		}
	}

	/**
	 * If both streams open, it sends STOP, waits for a reply starting with STOP and kills the
	 * master and slave processes only when that exchange fails. If the socket or its streams could
	 * not be opened, nothing is killed.
	 */
	public void stopSimulation(){
		if(netName!=null)
		{
			String configFileName = null;
			FileReader reader = null;
			BufferedReader buf = null;
			String s = null;
			// Used when the config file has no "SIMULATION PORT" line or cannot be read.
			int port = 1500;
			boolean socket_error = false;
			
			String separator = File.separator;
			// TNETHOME is set for the solver processes only; the editor's own home is user.dir
			String home = System.getenv("TNETHOME") != null ? System.getenv("TNETHOME") : System.getProperty("user.dir");
			configFileName = home + separator +"config" +separator+"edspn_sim.cfg";
		
			try {
				reader = new FileReader(configFileName);
				buf = new BufferedReader(reader);
			
				while((  s = buf.readLine()) != null){
					// Skips the 15-character key and the character after it: "SIMULATION PORT
					// 1600" gives "1600". A line that is just the key throws
					// IndexOutOfBoundsException, which is caught below, and the last matching line
					// wins.
					if(s.startsWith("SIMULATION PORT")){
						// get port
						String portString = s.substring(16);
						// convert port to int
						port = Integer.parseInt(portString.trim());	
					}
				}
			
				// close config file
				reader.close();
				reader = null;
			} catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
				System.out.println(e);
				System.out.println("read port from edspn_sim.cfg failed");
				socket_error = true;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						System.out.println(e);
					}
				}
			}
			
			// Cleared so that an earlier socket is not reused when this connection fails.
			socket = null;
			try {
				socket = new Socket( "localhost", port);
				
			} catch(UnknownHostException e){
				System.out.println("Unknown host: can't establish socket to stop simulation");
				socket_error = true;
			}catch(ConnectException e){
				System.out.println("Connection refused: can't establish socket to stop simulation");
				socket_error = true;
			} catch(NoRouteToHostException e){
				System.out.println("No tcp/ip connection: can't establish socket to stop simulation");
				socket_error = true;
			} catch(IOException e) {
				System.out.println(e);
				socket_error = true;
			}

			in = null;
			// Cleared so that stale streams from an earlier call are neither written to nor closed
			// later.
			out = null;

			// Open I/O streams
			if(socket!=null)
			{
				try {
					out = new PrintWriter( socket.getOutputStream(), true );
					in = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
				} catch (IOException ex) {
					ex.printStackTrace();
					socket_error = true;
				}
			} 

			if( out!=null && in!=null)
			{
				// send "STOP" to Master
				System.out.println("Sending STOP to simulation master ...");
				// println adds a line end after the embedded one, so the master receives "STOP"
				// and then an empty line.
				out.println( "STOP" + "\n" );
				System.out.println("STOP send.");

				try{
					// A master that never answers counts as no answer after five seconds.
					socket.setSoTimeout(5000);
					String reply = in.readLine();
					// A null reply means the master closed the connection; like any other text, it
					// is treated as a failure.
					if(reply != null && reply.startsWith("STOP")){
						System.out.println("STOP received by master.");
						try{
							out.close();
							in.close();
							socket.close();
						}catch(UnknownHostException e){
							System.err.println(e);
							socket_error = true;
						}catch(IOException ex) {
							ex.printStackTrace();
							socket_error = true;
						}
					}
					else{
						socket_error = true;
					}
				}catch(IOException e){
					e.printStackTrace();
					socket_error = true;
				}

				// Also true when only the port read failed earlier, so a bad config with a
				// reachable master still leads to the kill.
				if (socket_error){
					System.out.println("No answer, killing processes ...");
					try{
						out.close();
						in.close();
						socket.close();
					}catch(UnknownHostException e){
						System.err.println(e);
					}catch(IOException ex) {
						ex.printStackTrace();
					}
					kill(netName+"_master");
					System.out.println("Master killed.");
					kill(netName+"_slave");
					System.out.println("Slaves killed.");
				}
			}
		}
		else
		{
			System.out.println("no process to stop");
		}
	}
	
	/**
	 * The command is split on spaces, so a name containing a space becomes several arguments.
	 * start() does not wait for the kill to finish, and only a failure to launch the command is
	 * reported.
	 */
	private void kill(String execName){

		String killCommand = null;

		// Windows system ...
		if(System.getProperty("os.name").startsWith("Win"))
		{
			try{
				killCommand = "taskkill /F /IM "+execName+".exe";
				new ProcessBuilder(killCommand.split(" ")).start();
			}catch(IOException e){
				System.out.println("can't kill task "+execName);
			}
		}
		else{
			try{
				killCommand = "killall "+execName;
				new ProcessBuilder(killCommand.split(" ")).start();

			}catch(IOException e){
				System.out.println("can't killall "+execName);
			}
		}
	 
	}


	/**
	 * Starts the frame alone with no net name, so every stop routine that needs a net name only
	 * prints a message.
	 */
	public static void main(String args[]) {
		 new OutputFrame().setVisible(true);
	}

	public javax.swing.JButton closeButton;
	public javax.swing.JTextArea outputTextArea;
	public javax.swing.JScrollPane scrollPane;

}
