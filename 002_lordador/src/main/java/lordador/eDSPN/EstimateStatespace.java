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

/**
 * This class runs the SSE (estimation of statespace) process,
 * shows its output in an output frame and appends a final
 * message when the process finishes.
 *
 */
public class EstimateStatespace {
	
	OutputFrame outpFrame;
	private File xmlfile;
	private List<String> commandargs;
	private Map<String, String> environmentVariables;
	private volatile boolean estimseError = false;
	private String netName = null;
	private String netPath = null;
	ResourceManager resMgr = ResourceManager.getManager(EstimateStatespace.class);
	
	// ----------------------- PUBLIC METHODS -----------------------
	/**
	 * The constructor, takes the file of the net from the given editor.
	 * 
	 * @param editor		The editor of the net
	 */
	public EstimateStatespace(Editor editor) {
		this.xmlfile = editor.getXmlModel().getFile();
	}
	
	/**
	 * Gets the class attribute outpFrame.
	 * 
	 * @return		the output frame
	 */
	public OutputFrame getOutputFrame() {
		return this.outpFrame;
	}
	
	/**
	 * Constructs the arguments and environment variables for starting SSE and
	 * starts the process in an own thread.
	 */
	
	public void startEstimSE() {
		
		new StartDRABELIX().start(xmlfile);
		try {
			netName = xmlfile.getName();
			// Only a trailing ".xml" is stripped, so "net.xml" becomes "net"; any other name is
			// passed on whole as the net name.
			if (netName.endsWith(".xml")) netName = netName.substring(0, netName.length() - 4);
			// A file with no parent directory makes new File(null) throw, which the catch below
			// reports, and no process is started.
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
				// Only on Windows: the two MSYS directories are added to Path. The thread later
				// puts them ahead of the inherited Path.
				environmentVariables.put(
						"Path",
						mainDirectory + fileSeparator + "Vendor" + fileSeparator + "MSYS" + fileSeparator + "mingw" + fileSeparator + "bin" + pathSeparator
						+ mainDirectory + fileSeparator + "Vendor" + fileSeparator + "MSYS" + fileSeparator + "bin");
			}
			commandargs = new ArrayList<String>();
			String exeDirectory = mainDirectory + fileSeparator + "EDSPN" + fileSeparator +
				"Shared" + fileSeparator + "scripts";
			if (System.getProperty("os.name").startsWith("Win")) {
				commandargs.add(exeDirectory + fileSeparator + "estimSE_win.bat");
			} else {
				commandargs.add(exeDirectory + fileSeparator + "estimSE");
			}
			commandargs.add(netName);
						
			// starting estimation process
			new EstimateStatespaceThread().start();
			
		} catch (Exception e) {
			// Any failure while building the arguments is only printed. The estimation thread is
			// then never started.
			e.printStackTrace();
		}
		
	}
	

	// ----------------------- PRIVATE METHODS -----------------------

	/**
	 * Thread to start SSE with the prepared arguments and environment,
	 * show its output and report the result when the process ends.
	 */
	private class EstimateStatespaceThread extends Thread {
		/**
		 * Construct a new EstimateStatespaceThread.
		 */
		EstimateStatespaceThread() {
			super();
		}
		public void run() {
			try {
				ProcessBuilder pb = new ProcessBuilder(commandargs);
				Map<String, String> env = pb.environment();
				// put our env over theirs to not run into problems..
				String pathSeparator = System.getProperty("path.separator");
				// Our Path is placed before an inherited Path, joined by the path separator.
				// All other variables replace an inherited value of the same name.
				for (String key: environmentVariables.keySet()) {
					String value = environmentVariables.get(key);
					if (key.equals("Path") && env.containsKey(key)) {
						value = value + pathSeparator + env.get(key);
					}
					env.put(key, value);
				}
				// The process runs in the net's own folder, the same one exported as MODELDIR.
				pb.directory(new File(netPath));
				Process process = pb.start();
								
				// The frame exists only once the process has started. getOutputFrame returns null
				// before that, or if the start failed.
				outpFrame = new OutputFrame(netName, xmlfile);
				outpFrame.estimse = true;
				outpFrame.closeButton.setText("Stop");
				outpFrame.setTitle(resMgr.getString("estimseOutput"));
				outpFrame.setSize(800, 600);

				// Both streams are read on their own threads so the process cannot stall on a full
				// output pipe while this thread waits.
				StreamOutputThread error = new StreamOutputThread(process.getErrorStream());
				StreamOutputThread output = new StreamOutputThread(process.getInputStream());

				outpFrame.setVisible(true);
				error.start();
				output.start();
				outpFrame.outputTextArea.append(resMgr.getString("estimatingStatespace") + "\n");
				
				
				// The result text is written only after the process has exited.
				int exitVal = process.waitFor();
				error.join();
				output.join();
				outpFrame.closeButton.setText(resMgr.getString("closeButton"));
				// An error is reported either on a non-zero exit code or when any output line from
				// either stream started with "ERROR".
				if (exitVal != 0 || estimseError) {
					outpFrame.outputTextArea.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.append("                                                            ");					
					outpFrame.outputTextArea.append(resMgr.getString("estimseError"));
					outpFrame.outputTextArea.append("\n");					
					outpFrame.outputTextArea.append("---------------------------------------------------------------------------------------------------------------------------\n");					
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				} else {
					outpFrame.outputTextArea.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.append("                                                               ");
					outpFrame.outputTextArea.append(resMgr.getString("estimseFinished"));
					outpFrame.outputTextArea.append("\n");					
					outpFrame.outputTextArea.append("---------------------------------------------------------------------------------------------------------------------------\n");					
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());					
				}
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
				try {
				String line = null;
				while ((line = br.readLine()) != null) {
					// The match is case-sensitive and only looks at the start of each line.
					if (line.startsWith("ERROR")) {
						estimseError = true;
					}
					
					outpFrame.outputTextArea.append(line + "\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				}
				} finally {
					br.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

}
