package lordador.eDSPN;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.Timer;

import lordador.eDSPN.gui.EndTokengameDialog;
import lordador.eDSPN.gui.OutputFrame;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.editor.EditorFrameListener;
import peng.editor.NetEditor;
import peng.editor.TokenGame;
import peng.gui.MessageDialog;
import peng.view.TextView;
import peng.view.View;

import drabelix.StartDRABELIX;

/**
 * This class is used to run the tokengame (simulation mode) for eDSPN nets.
 * Furthermore there are methods to reset flashing transitions and stop
 * tokengame and also to restore the initial marking of the net.
 * 
 */
public class EDSPNTokenGame implements EditorFrameListener, TokenGame  {
	
	// Reference to the main peng frame
	protected PengFrame pengFrame;
	// Reference to the EDSPN editor frame
	protected EditorFrame editorFrame;
	// The IP address of the tokenserver
	protected String serverIP;
	// Arguments for the tokengame command line execution
	protected List<String> commandargs;
	// Tokengame environment variables
	protected List<String> viewList;
	// Contains a flashing object for activated transitions
	protected FlashTransitions flash;
	// Timer for flashing transitions
	protected Timer timer;
	// Initial marking of the net, stored as alternating place id and marking
	protected List<String> marking;
	// List of all places of the active net
	protected NodeList places;
	// Socket for communication between server and client (graph. view)
	public Socket socket = null;
	// Output stream for sending String to server
	protected PrintWriter out = null;
	// Input stream for receiving String from server
	protected BufferedReader in = null;
	// Received string from server, usually containing the list of active transitions
	private String received = "";
	// String that is send to the server
	private String send = null;
	// Boolean variable to hold the information of normal operation or testing
	private boolean test = false;
	// output frame where tokengame output is shown
	private volatile OutputFrame outpFrame;
	// this tokengame
	private TokenGame thistg = this;
	// Tokengame environment variables
	protected Map<String, String> environmentVariables;
		
	private String netName = null;
	private String netPath = null;
	private File xmlfile = null;
	
	// ----------------------- PUBLIC METHODS -----------------------
	
	/**
	 * This constructor is used for testing only and does NOT show the connection status
	 * popup. It only exists to start tokengame and test the connection
	 */
	public EDSPNTokenGame() {
		this.serverIP = "localhost";
		this.test = true;
		this.startTokenGame();
	}
	
	/** This method is used for testing the connection to TOKENGAME
	 * 
	 * @return	true if connection was successful
	 * 			false if no connection established
	 */
	public boolean test() {
		this.test = true;
		boolean connected = false;
		TcpClient tcp = new TcpClient();
		long time_msec = System.currentTimeMillis(); 
		while ((System.currentTimeMillis() - time_msec) < 60000) {	// wait 60 seconds and then inform about problems...
			connected = tcp.connect();
			if (connected) {
				break;
			}
		}
		return connected;
	}
	
	/** 
	 * The constructor, takes a reference to the pengFrame and the editorFrame
	 * as arguments and adds itself to be called back.
	 * 
	 * @param pengFrame		The peng frame around the editor
	 * @param editorFrame	The editor frame
	 */
	public EDSPNTokenGame(PengFrame pengFrame, EditorFrame editorFrame) {
		this.editorFrame = editorFrame;
		this.pengFrame = pengFrame;
		this.serverIP = "localhost";
		this.xmlfile = editorFrame.getXmlModel().getFile();
		editorFrame.addListener(this);
	}
	        
    /**
     * Constructs the arguments and environment variables for starting tokengame and
     * starts the tokengame process and the connection to it in own threads.
     */	
    
	public void startTokenGame() {
		new StartDRABELIX().start(xmlfile);
		try {
			netName = xmlfile.getName();
			if (netName.endsWith(".xml")) netName = netName.substring(0, netName.length() - 4);
			netPath = new File(xmlfile.getParent()).getCanonicalPath();
			
			String fileSeparator = File.separator;
			File mainDirectory = new File(System.getProperty("user.dir")).getCanonicalFile();	
			environmentVariables = new HashMap<String, String>();
			environmentVariables.put(
					"TNETHOME",
					mainDirectory.toString());
			environmentVariables.put(
					"MODELDIR",
					netPath);
			if (System.getProperty("os.name").startsWith("Win")) {
				String pathSeparator = System.getProperty("path.separator");
				environmentVariables.put(
						"Path",
						mainDirectory + fileSeparator + "Vendor" + fileSeparator + "MSYS" + fileSeparator + "mingw" + fileSeparator + "bin" + pathSeparator
						+ mainDirectory + fileSeparator + "Vendor" + fileSeparator + "MSYS" + fileSeparator + "bin");
			}
			commandargs = new ArrayList<String>();
			String exeDirectory = mainDirectory + fileSeparator + "EDSPN" + fileSeparator + "Simulation" + fileSeparator + "scripts";
			if (System.getProperty("os.name").startsWith("Win")) {
				commandargs.add(exeDirectory + fileSeparator + "TOKENGAME_win.bat");
			} else {
				commandargs.add(exeDirectory + fileSeparator + "TOKENGAME");
			}
			commandargs.add(netName);
			// starting simulation process
			new TokengameThread().start();
			new StartThread().start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * This method is used to cancel tokengame and to close sockets
	 * and outputstreams. If it is canceled by the user a "restore marking" dialog
	 * is shown.
	 * 
	 * @param askToRestore	must be set to true if the dialog should be shown
	 */
	public void stop(boolean askToRestore) {
		if (this.timer != null) {
			this.timer.stop();
		}
		if ((this.flash != null) && this.flash.getState()) this.flash.actionPerformed(new ActionEvent(this,0,""));
		try {
			this.setSendString("-1");
			if (this.out != null) {
				this.out.println(send);
				this.out.close();
			}
			if (this.in != null) {
				this.in.close();
			}
			if (this.socket != null) {
				this.socket.close();
			}
		} catch (UnknownHostException e) {
			System.err.println(e);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (askToRestore) {
		    EndTokengameDialog etk = new EndTokengameDialog(this.pengFrame, this.editorFrame, this);
			etk.setVisible(true);
		}
		
		if (this.pengFrame.getCurrentEditorFrame() != null) this.pengFrame.getCurrentEditorFrame().getNetEditor().setNetEditorMode(NetEditor.MODE_NORMAL);
		if (this.outpFrame != null) {
			this.outpFrame.setVisible(false);
			this.outpFrame.dispose();
		}
	}
	    
    /**
     * Sets the message for the server. Messages longer than 4095 characters are
     * cut to 4095 characters; a null-character is always appended.
     * 
     * @param s String which is send over socket
     */
	public void setSendString(String s) {
		this.send = null;
		if (s.length() > 4095) {
			this.send = s.substring(0, 4095) + "\u0000";
			System.out.println("SendString has more than 4096 bytes\n");
		} else {
			this.send = s + "\u0000";
		}
	}
	    
	/**
	 * Getter for parameter 'received'
	 * 
	 * @return	the received String contains the list of active transitions,
	 * received from tokengame server
	 */
	public String getReceivedString() {
		return this.received;
	}
	    
	/**
	 * Retrieve the initial marking and set the network accordingly.
	 */
	public void restoreMarking() {
		String p;
		String m;
		
		for (int i = 0; i < this.marking.size(); i += 2) {
			p = this.marking.get(i);
			m = this.marking.get(i + 1);
			
			for (int j = 0; j < this.places.getLength(); j++) {
				if (((Element)this.places.item(j)).getAttribute("id").equals(p)) {
					((Element)this.places.item(j)).setAttribute("initialMarking", m);
				}
			}
		}
		
		this.pengFrame.getCurrentEditorFrame().getNetEditor().getMainView().layout();
		this.editorFrame.paintImmediately(0, 0, (int)this.editorFrame.getSize().getWidth(), (int)this.editorFrame.getSize().getHeight());
	}
	
	/**
	 * Called when a transition view is fired in the editor.
	 * If the transition is listed in the activated transitions received from the server,
	 * the tokenserver is informed about the fired transition.
	 * 
	 * @param tView		Selected view given from NetEditor
	 */
	public void transitionFired(View tView) {
    	String transName;
    	
    	TextView tv = (TextView) tView.getChildViews().get(0);
    	transName = tv.getElement().getAttribute("text");
    	
    	if ((transName != null) && this.viewList.contains(transName)) {
    		this.timer.stop();
    		if (this.flash.getState()) {
    			this.flash.actionPerformed(new ActionEvent(this,0,""));
    		}
    		
    		this.setSendString(transName);
			this.out.println(this.send);
			
			this.showActiveFirelist(false);
    	}
	}
	
	/**
	 * Resets the flashing transitions if they are currently highlighted.
	 */
	public void resetFlashedTransitions() {
		if (this.flash.getState()) {
			this.flash.actionPerformed(new ActionEvent(this, 0, ""));
		}
	}
	  
	// ----------------------- PRIVATE METHODS -----------------------

	private boolean markingContainsPlace(String id) {
		for (int k = 0; k < marking.size(); k += 2) {
			if (marking.get(k).equals(id)) return true;
		}
		return false;
	}
		
	/**
	 * Reads the next message from the server containing the list of active transitions
	 * and the places with their markings. Unless only the fire list is needed, the place
	 * markings are updated in the view. The list of active transitions is split into single
	 * transition names and added to viewList; then the flash timer is started which flashes
	 * the views contained in viewList. If no transition is active, the tokengame is stopped.
	 */
	private void showActiveFirelist(boolean firelistNeeded) {
		String fireList = "";
		String placeList = null;
		String tokens = "";
		String rec_tmp = null;
		View mainView = null;
		Element elem = null;
		if (! test) {
			NetEditor netEditor = this.pengFrame.getCurrentEditorFrame().getNetEditor();
			mainView = netEditor.getMainView();
			this.viewList.clear();
		}
		
		try {
			rec_tmp = in.readLine();
			if (rec_tmp == null || rec_tmp.startsWith("XElapsed CPU time")) {
				placeList = "";
				fireList = "";
			} else {
				String[] rec_split = rec_tmp.split("§");
				if (rec_split.length > 0) {
					this.received = rec_split[0];
					this.received = this.received.substring(0, this.received.length() - 1);
					fireList = this.received;
				} else {
					this.received = "";
					fireList = "";
				}
				if (rec_split.length > 1) {
					placeList = rec_split[1];
				} else {
					placeList = "";
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (! firelistNeeded) {
			while (mainView != null && placeList != null &&  placeList.indexOf(';') > 1){
				String place = placeList.substring(0, placeList.indexOf(';'));
				placeList = placeList.substring(placeList.indexOf(';') + 1);
				int marking_int = Integer.parseInt(place.substring(place.indexOf(",") + 1, place.length()));
				place = place.substring(0, place.indexOf(","));
				tokens = String.valueOf(marking_int);
				View view = mainView.findViewByElementName(place);
				elem = view.getElement();
				elem.setAttribute("initialMarking", tokens);
				view.layout();
			}
			this.editorFrame.paintImmediately(0,0,(int)this.editorFrame.getSize().getWidth(), (int)this.editorFrame.getSize().getHeight());
		}
		if (! test) {
			if (fireList.trim().length() == 0) {
				// There is no single transition enabled - simulation end!
				
				MessageDialog md = new MessageDialog(this.pengFrame, "Tokengame End", "There is no transition left that can be fired now.", "Terminating Tokengame ...");
		        md.setVisible(true);
				
		        this.pengFrame.getCurrentEditorFrame().getNetEditor().setNetEditorMode(NetEditor.MODE_NORMAL);
		        JMenuItem item = this.pengFrame.getCurrentEditorFrame().findMenuItem("startTokengame");
		        
		        if (item != null) {
		        	((JCheckBoxMenuItem)item).setState(false);
		        }
		        
		        stop(false);
			} else {
				fireList = fireList + ";";
				while (fireList.indexOf(';') > 0){
					String nextView = fireList.substring(0, fireList.indexOf(';'));
					viewList.add(nextView);
					fireList = fireList.substring(fireList.indexOf(';') + 1);
				}
				this.flash = new FlashTransitions(viewList, this.pengFrame, this.editorFrame, this.editorFrame.getNetEditor().getMainGraphics());
				this.timer = new Timer(500, this.flash);
	
				this.timer.start();
			}
		}
	}
	
	/**
	 * Thread to establish the connection: waits up to 60 seconds for the listening server.
	 * If the connection fails, the user is informed. If the connection is established, the
	 * socket and streams are set and all places and their markings are retrieved from the
	 * net before the first list of active transitions is read.
	 *
	 */
	private class StartThread extends Thread {
		/**
		 * Construct a new StartThread.
		 */
		StartThread() {
			super();
		}
			
		public void run() {
			boolean connected = false;

			TcpClient tcp = new TcpClient();
			long time_msec = System.currentTimeMillis(); 
			while ((System.currentTimeMillis() - time_msec) < 60000) {	// wait 60 seconds and then inform about problems...
				connected = tcp.connect();
				if (connected) {
					break;
				}
			}

			if (!connected) {
				MessageDialog md = new MessageDialog(pengFrame, "Error", "Cannot set up socket connection to simulation server", "Time limit (1 min) expired.");
				md.setVisible(true);
				pengFrame.getCurrentEditorFrame().getNetEditor().setNetEditorMode(NetEditor.MODE_NORMAL);
				System.out.println("connection error");
			} else {
				socket = tcp.socket;
				if (! test) {
					editorFrame.getNetEditor().setNetEditorMode(NetEditor.MODE_TOKENGAME);
					editorFrame.getNetEditor().setTokenGame(thistg);
					OutputFrame frame = outpFrame;
					if (frame != null) frame.closeButton.setText("Close");
					MessageDialog md = new MessageDialog(pengFrame, "Tokengame running", "To fire a flashing transition just double-click on it.");
			        md.setVisible(true);
				}
				try {
					out = new PrintWriter(socket.getOutputStream(), true);
					in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				
				if (! test) {
					places = pengFrame.getCurrentEditorFrame().getNetEditor().getXmlModel().getDocument().getElementsByTagName("place");

					marking = new ArrayList<String>();

					for (int i = 0; i < places.getLength(); i++) {
						if (! markingContainsPlace(((Element)places.item(i)).getAttribute("id"))) {
							marking.add(((Element) places.item(i)).getAttribute("id"));
							marking.add(((Element) places.item(i)).getAttribute("initialMarking"));
						}
					}
					viewList = new ArrayList<String>();
				}
				showActiveFirelist(true);
			}
		}
	}

	
	/**
	 * Thread to start the tokengame process with the prepared arguments and
	 * environment and to show its output in an output frame.
	 */
	private class TokengameThread extends Thread {
		/**
		 * Construct a new TokengameThread.
		 */
		TokengameThread() {
			super();
		}
		public void run() {
			try {
				ProcessBuilder pb = new ProcessBuilder(commandargs);
				Map<String, String> env = pb.environment();
				// put our env over theirs to not run into problems..
				String pathSeparator = System.getProperty("path.separator");
				for (String key: environmentVariables.keySet()) {
					String value = environmentVariables.get(key);
					if (env.containsKey(key) && key.equals("Path")) {
						value = value + pathSeparator + env.get(key);
					}
					env.put(key, value);
				}
				pb.directory(new File(netPath));
				Process process = pb.start();
				
				outpFrame = new OutputFrame(netName, xmlfile);
				outpFrame.setSize(800, 600);
				outpFrame.setTitle("Tokengame Output");
				outpFrame.outputTextArea.setText("Wait max. 60 sec for Connection ...\n\nTokengame (Simulation) Output:\n");
				outpFrame.closeButton.setText("Close");
				outpFrame.setVisible(true);

				new StreamOutputThread(process.getErrorStream()).start();
				new StreamOutputThread(process.getInputStream()).start();

				outpFrame.setVisible(true);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Thread to read output/error from executable and show it to the user.
	 *
	 */
	private class StreamOutputThread extends Thread {
		InputStream is;

		StreamOutputThread(InputStream is) {
			super();
			this.is = is;
		}

		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					outpFrame.outputTextArea.append(line + "\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

// ----------------------- EDITOR FRAME LISTENER INTERFACE METHODS  -----------------------

	public void editorFrameMenuChanged(EditorFrame source) {
        // Nothing to do here
    }
        
    public void editorFrameToolBarChanged(EditorFrame source) {
        // Nothing to do here
    }
        
    public void editorFrameClosing(EditorFrame source) {
    	this.stop(false);
    }

    public void editorFrameTitleChanged(EditorFrame source) {
    	// nothing to do here
    }
}
