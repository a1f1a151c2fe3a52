/*
 * Runs a siphons analysis on the editor's model file as an external script and streams the
 * script's output into an OutputFrame. startSiphons first runs StartDRABELIX on the file, then
 * derives the net name and folder, builds the environment variables and the platform's script
 * command into fields, and starts SiphonsThread, which reads those fields. That thread starts the
 * process in the net's folder, opens the frame and drains stderr and stdout through two
 * StreamOutputThreads, which share the siphonsError flag. After the process and both readers end,
 * it appends a finished or error banner.
 */
package lordador.eDSPN;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lordador.eDSPN.gui.OutputFrame;

import peng.editor.Editor;
import peng.util.ResourceManager;

import drabelix.StartDRABELIX;

public class Siphons {

	/**
	 * Assigned only inside SiphonsThread after the process has started, so it stays null until
	 * then.
	 */
	OutputFrame outpFrame;
	private File xmlfile;
	private List<String> commandargs;
	private Map<String, String> environmentVariables;
	/**
	 * Either reader thread may set this, and it is read only after both have been joined.
	 */
	private boolean siphonsError = false;
	private String netName = null;
	private String netPath = null;

	ResourceManager resMgr = ResourceManager.getManager(Siphons.class);

	public Siphons(Editor editor) {
		// The file is captured once, so later changes to the editor's file are not seen by this
		// instance.
		this.xmlfile = editor.getXmlModel().getFile();
	}

	/**
	 * An inner class to be used for a thread that handles a process stream output
	 * (stderr and stdout). 
	 *         
	 */
	private class StreamOutputThread extends Thread {

		/** Output stream */
		InputStream is;

		/**
		 * Constructor
		 * 
		 * @param is  the output stream of a process
		 */
		StreamOutputThread(InputStream is) {
			this.is = is;
		}

		/**
		 * Runs the thread and prints a process stream output to the output dialog.
		 */
		@Override
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					// Any line on either stream that starts with "ERROR" marks the run as failed,
					// even if the exit code is 0.
					if (line.startsWith("ERROR")) {
						siphonsError = true;
					}
					outpFrame.outputTextArea.append(line + "\n");
					// Moving the caret to the end keeps the newest line in view.
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} 
		}
	} 

	private class SiphonsThread extends Thread {

		SiphonsThread() {
		}

		@Override
		public void run() {
			try {
				ProcessBuilder pb  = new ProcessBuilder(commandargs);
				
				Map<String, String> env = pb.environment();

				String pathSeparator = System.getProperty("path.separator");

				// Our Path is placed before an inherited Path; all other variables replace an
				// inherited value of the same name.
				for (String key : environmentVariables.keySet()) {
					String value = environmentVariables.get(key);
					// Only an inherited "Path" is extended, with ours first. For example, ours
					// "A;B" and inherited "C" give "A;B;C", so tools in A and B are found before
					// those in C.
					if (key.equals("Path") && env.containsKey(key)) {
						value = value + pathSeparator + env.get(key);
					}
					env.put(key, value);
				}

				// The script runs in the net's folder, so the bare net name passed as its argument
				// resolves there.
				pb.directory(new File(netPath));
				Process process = pb.start();

				// Output frame
				outpFrame = new OutputFrame(netName, xmlfile);
				outpFrame.siphons = true;

				// The button reads "Stop" while the script runs and gets the closeButton text back
				// once everything has finished.
				outpFrame.closeButton.setText("Stop");
				outpFrame.setTitle(resMgr.getString("siphonsOutput"));
				outpFrame.setSize(800, 600);
				outpFrame.setVisible(true);

				StreamOutputThread error = new StreamOutputThread(process.getErrorStream());
				StreamOutputThread output = new StreamOutputThread(process.getInputStream());

				// Both streams are read at the same time so that a full pipe on one of them cannot
				// stall the process.
				error.start();
				output.start();
				
				int exitVal = process.waitFor();
				// Joining the readers after waitFor ensures all output is appended and
				// siphonsError is final before the verdict is chosen.
				error.join();
				output.join();
				outpFrame.closeButton.setText(resMgr.getString("closeButton"));
				// Success needs both a zero exit code and no "ERROR" line; otherwise the error
				// banner is shown.
				if ((exitVal == 0) && (!siphonsError)) {
					outpFrame.outputTextArea.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.append("                                                               ");
					outpFrame.outputTextArea.append(resMgr.getString("siphonsFinished"));
					outpFrame.outputTextArea.append("\n");
					outpFrame.outputTextArea.append("---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());		
				} else {
					outpFrame.outputTextArea.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.append("                                                            ");
					outpFrame.outputTextArea.append(resMgr.getString("siphonsError"));
					outpFrame.outputTextArea.append("\n");
					outpFrame.outputTextArea.append("---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				}
			} catch (Throwable t) {
				// Any failure, including a failed launch, is only printed, and no banner is
				// written.
				t.printStackTrace();
			}
		}
	}

	/**
	 * Returns null until SiphonsThread has created the frame.
	 */
	public OutputFrame getOutputFrame() {
		return outpFrame;
	}

	/**
	 * DRABELIX runs before the analysis is set up.
	 */
	public void startSiphons() {
		// first of all, start the DRABELIX script
		new StartDRABELIX().start(xmlfile);
		
		// then start the SIPHONS analysis
		try {
			netName = xmlfile.getName();

			// For example, "net1.xml" becomes "net1". A name without ".xml" is kept whole.
			if (netName.endsWith(".xml")) {
				netName = netName.substring(0, netName.length() - 4);
			}

			netPath = new File(xmlfile.getParent()).getCanonicalPath();

			String separator = File.separator;
			// The main directory is the JVM's working directory, and both TNETHOME and the script
			// path are built from it.
			File mainDirectory = new File(System.getProperty("user.dir")).getCanonicalFile();

			// construct environment variables
			environmentVariables = new HashMap<String, String>();
			environmentVariables.put("TNETHOME", mainDirectory.toString());
			environmentVariables.put("MODELDIR", netPath);
			if (System.getProperty("os.name").startsWith("Win")) {
				String pathSeparator = System.getProperty("path.separator");
				// On Windows, the bundled MSYS mingw bin and bin folders form Path, which
				// SiphonsThread puts before the inherited Path.
				environmentVariables.put("Path", mainDirectory + separator + "Vendor" + separator + "MSYS" + separator + "mingw"
						+ separator + "bin" + pathSeparator + mainDirectory + separator + "Vendor" + separator + "MSYS" + separator + "bin");
			}

			// construct command arguments
			commandargs = new ArrayList<String>();
			String exeDirectory = mainDirectory + separator + "EDSPN" + separator + "Shared" + separator + "scripts";

			if (System.getProperty("os.name").startsWith("Win")) {
				// Windows runs the batch variant of the script; other systems run the plain
				// script.
				commandargs.add(exeDirectory + separator + "SIPHONS_win.bat");
			} else {
				commandargs.add(exeDirectory + separator + "SIPHONS");
			}

			commandargs.add(netName); // file name 

			// Returns at once, and the analysis continues on its own thread.
			new SiphonsThread().start();
			
		} catch (Exception e) {
			e.printStackTrace();
 		}

	}
}
