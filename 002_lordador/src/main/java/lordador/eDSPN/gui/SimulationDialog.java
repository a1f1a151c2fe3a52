/*
 * Builds a dialog of labelled option fields with start, default, load, save and cancel buttons,
 * and runs a simulation script with those options. Subclasses add their fields, then call finish;
 * they also supply the values as an ordered string list, the script name, where the values are
 * stored and how the running flag is set. Start stores the values, builds the command and
 * environment, and hands a ProcessBuilder to a SimulationThread before it disposes of the dialog.
 * That thread opens the OutputFrame, streams the process output into it and raises the running
 * flag while the process lives. After a clean exit it copies the parsed results, by position, into
 * the model's measure elements.
 */
package lordador.eDSPN.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import lordador.eDSPN.FileUtils;
import lordador.eDSPN.eDSPN;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import peng.PengFrame;
import peng.editor.Editor;
import peng.util.ResourceManager;
import peng.view.View;

import drabelix.StartDRABELIX;

/**
 * Common part of the fast stationary and the transient simulation dialogs, after
 * StartStandStatSimDialog: runs EDSPN/Simulation/scripts/&lt;script&gt; &lt;net&gt; &lt;options&gt; in the
 * model folder, shows its output in an OutputFrame (stopped through stopSimulation) and writes the
 * "Simulation results of measure:" values of &lt;net&gt;.dir/&lt;net&gt;.RESULTS into the measures.
 */
abstract class SimulationDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until SimulationThread has started the process, so getOutputFrame returns null
	 * before then; it is assigned and then used from background threads.
	 */
	protected OutputFrame outpFrame;
	protected eDSPN edspn;
	private File xmlfile;
	private Editor editor;
	private PengFrame pengFrame;
	/**
	 * Set by either stream reader when a line starts with "ERROR", or by read when the results
	 * cannot be parsed; nothing here clears it.
	 */
	private boolean simError = false;
	private String netName = null;
	/**
	 * One value per result block, in file order; value i goes to the i-th measure element of the
	 * document.
	 */
	private ArrayList<Double> measureList = new ArrayList<Double>();
	protected ResourceManager resMgr = ResourceManager.getManager(getClass());
	private JPanel fieldPanel = new JPanel(new GridBagLayout());
	/**
	 * Next free GridBag row; addField uses it and then moves it down one.
	 */
	private int rows = 0;

	SimulationDialog(eDSPN edspn, PengFrame parent, Editor editor, boolean modal) {
		super(parent, modal);
		this.edspn = edspn;
		this.editor = editor;
		this.pengFrame = parent;
		xmlfile = editor.getXmlModel().getFile();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(resMgr.getString("Title"));
		fieldPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0)));
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		// Each key serves as the resource key of the label, the button name and the action passed
		// to buttonActionPerformed; the array order is the order of the buttons.
		String[] keys = { "startButton", "defaultButton", "loadButton", "saveButton", "cancelButton" };
		for (final String key : keys) {
			JButton b = new JButton(resMgr.getString(key));
			b.setName(key);
			b.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					buttonActionPerformed(key);
				}
			});
			buttons.add(b);
		}
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** Adds a labelled option field below the others. */
	protected void addField(String labelKey, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = rows;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(3, 3, 3, 3);
		fieldPanel.add(new JLabel(resMgr.getString(labelKey)), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		// Post-increment, so the label and the field share this row and the next call starts below
		// them.
		c.gridy = rows++;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 1.0;
		c.insets = new Insets(3, 3, 3, 3);
		// A fixed preferred size, so every field gets the same width whatever its type.
		field.setPreferredSize(new Dimension(120, 28));
		fieldPanel.add(field, c);
	}

	/** Sizes and centres the dialog once the fields are added. */
	protected void finish() {
		pack();
		Dimension d = getSize();
		Dimension screen = getToolkit().getScreenSize();
		// Centres on the screen, e.g. a 1920x1080 screen and a 400x300 dialog give the location
		// (760,390).
		setLocation((screen.width - d.width) / 2, (screen.height - d.height) / 2);
	}

	/**
	 * The list order is both the argument order after the net name and the order the save button
	 * writes.
	 */
	protected abstract List<String> getValues();

	public abstract void setValues(List<String> values);

	protected abstract void defaultValues();

	/** Script under EDSPN/Simulation/scripts. */
	protected abstract String scriptName();

	/** Keeps the values for the next dialog (the action's simParameters). */
	protected abstract void storeValues(List<String> values);

	/** Tells eDSPN that this simulation runs (true) or ended (false). */
	protected abstract void setRunning(boolean running);

	public OutputFrame getOutputFrame() {
		return outpFrame;
	}

	private void buttonActionPerformed(String key) {
		if (key.equals("startButton")) {
			start();
		} else if (key.equals("defaultButton")) {
			defaultValues();
		} else if (key.equals("cancelButton")) {
			setVisible(false);
			dispose();
		} else {
			// Load and save share one open dialog, which starts at the model file; cancelling
			// leaves everything unchanged.
			JFileChooser fileChooser = new JFileChooser(xmlfile.getPath());
			if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
			File saveFileName = fileChooser.getSelectedFile();
			if (saveFileName == null) return;
			FileUtils fileUtils = new FileUtils();
			if (key.equals("loadButton")) {
				fileUtils.openRead(saveFileName);
				try {
					setValues(fileUtils.readStrings());
				} finally {
					// Closes the file even when setValues throws, e.g. on a NumberFormatException
					// from a field that is not an integer.
					fileUtils.close();
				}
			} else {
				fileUtils.openWrite(saveFileName);
				fileUtils.writeStrings(getValues());
				fileUtils.close();
			}
		}
	}

	private void start() {
		// Stored before the launch, so the values are kept even if building the command fails.
		storeValues(getValues());
		new StartDRABELIX().start(xmlfile);
		try {
			netName = xmlfile.getName();
			if (netName.endsWith(".xml")) {
				// E.g. "net.xml" becomes "net"; any other name is used whole.
				netName = netName.substring(0, netName.length() - 4);
			}
			// The model's canonical folder becomes both the working directory of the process and
			// MODELDIR.
			String netPath = new File(xmlfile.getParent()).getCanonicalPath();
			File mainDirectory = new File(System.getProperty("user.dir")).getCanonicalFile();
			String sep = File.separator;
			String exe = mainDirectory + sep + "EDSPN" + sep + "Simulation" + sep + "scripts" + sep + scriptName();
			List<String> commandargs = new ArrayList<String>();
			// On Linux the command is, e.g., [<user.dir>/EDSPN/Simulation/scripts/FASTSIMULATE,
			// net, 95, 10, 12345, 0, 0]; on Windows "_win.bat" is appended to the script path.
			commandargs.add(System.getProperty("os.name").startsWith("Win") ? exe + "_win.bat" : exe);
			commandargs.add(netName);
			commandargs.addAll(getValues());
			ProcessBuilder pb = new ProcessBuilder(commandargs);
			Map<String, String> env = pb.environment();
			// TNETHOME and MODELDIR replace inherited values
			String[][] vars = { { "TNETHOME", mainDirectory.toString() }, { "MODELDIR", netPath } };
			for (String[] v : vars) {
				env.put(v[0], v[1]);
			}
			pb.directory(new File(netPath));
			// Runs on its own thread, so closing the dialog does not wait for the simulation.
			new SimulationThread(pb).start();
		} catch (Exception e) {
			// A failure here, such as an IOException from getCanonicalPath, only prints; the
			// dialog still closes and no simulation runs.
			e.printStackTrace();
		}
		setVisible(false);
		dispose();
	}

	/**
	 * Two of these run per process, one per output stream, both appending to the same text area.
	 * Reading both streams at the same time keeps the process from blocking on a full pipe.
	 */
	private class StreamOutputThread extends Thread {
		InputStream is;

		StreamOutputThread(InputStream is) {
			this.is = is;
		}

		public void run() {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = br.readLine()) != null) {
					if (line.startsWith("ERROR")) {
						simError = true;
					}
					outpFrame.outputTextArea.append(line + "\n");
					// Moving the caret to the end scrolls the area to the newest line.
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	private class SimulationThread extends Thread {
		ProcessBuilder pb;

		SimulationThread(ProcessBuilder pb) {
			this.pb = pb;
		}

		public void run() {
			// Records whether setRunning(true) was reached, so the catch lowers the flag only in
			// that case.
			boolean running = false;
			try {
				// If the script cannot be started this throws before any frame or flag exists.
				Process process = pb.start();
				outpFrame = new OutputFrame(netName, xmlfile);
				outpFrame.simulation = true;
				outpFrame.setTitle(resMgr.getString("simulationOutput"));
				outpFrame.outputTextArea.setText("\n" + resMgr.getString("simulationOutput") + ":\n");
				// The close button reads "Stop" while the process runs and gets its normal label
				// back at the end.
				outpFrame.closeButton.setText("Stop");
				outpFrame.setSize(800, 600);
				// raised only once the process runs, so a failed start leaves no running state
				setRunning(true);
				running = true;
				outpFrame.setVisible(true);
				StreamOutputThread error = new StreamOutputThread(process.getErrorStream());
				StreamOutputThread output = new StreamOutputThread(process.getInputStream());
				error.start();
				output.start();
				int exitVal = process.waitFor();
				// Both readers are joined after waitFor, so all output, and every simError they
				// set, is in before the outcome is judged.
				error.join();
				output.join();
				String fileNameTmp = xmlfile.getName();
				String pathNameTmp = xmlfile.getPath();
				// Cuts the three-letter extension, e.g. /models/net.xml gives
				// /models/net.dir/net.RESULTS.
				String resultFileString = pathNameTmp.substring(0, pathNameTmp.length() - 3) + "dir/" + fileNameTmp.substring(0, fileNameTmp.length() - 3) + "RESULTS";
				// read may set simError itself, so the same check is repeated below to include
				// parse failures.
				if (exitVal == 0 && !simError) {
					read(new File(resultFileString));
				}
				String banner = "\n\n---------------------------------------------------------------------------------------------------------------------------\n";
				String indent = "                                                               ";
				if (exitVal == 0 && !simError) {
					outpFrame.outputTextArea.append("\nSimulation results are written to " + resultFileString + "\n");
					// substring(1) drops one of the two leading newlines, leaving a single newline
					// before the closing dashes.
					outpFrame.outputTextArea.append(banner + indent + resMgr.getString("simulationFinished") + banner.substring(1));
					for (int i = 0; i < measureList.size(); i++) {
						// Values with no matching measure are skipped, and measures beyond the
						// list keep their old result.
						Node n = editor.getXmlModel().getDocument().getElementsByTagName("measure").item(i);
						if (n != null) {
							((Element) n).setAttribute("result", measureList.get(i).toString());
							// Looks up the view in the current editor frame and redraws it so the
							// new result shows.
							View measureView = pengFrame.getCurrentEditorFrame().getNetEditor().getMainView().findViewByElement(n);
							if (measureView != null) {
								measureView.attributeChanged("result");
							}
							// Marks the model as changed so the written results count as unsaved
							// edits.
							editor.getXmlModel().markModified();
						}
					}
				} else {
					outpFrame.outputTextArea.append(banner + indent + resMgr.getString("simulationError") + banner.substring(1));
				}
				outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				// Lowered on both the success path and the error path.
				setRunning(false);
				running = false;
				outpFrame.closeButton.setText(resMgr.getString("closeButton"));
			} catch (Throwable t) {
				t.printStackTrace();
				// A failure after the flag was raised lowers it and restores the button; earlier
				// failures have nothing to undo.
				if (running) {
					setRunning(false);
					outpFrame.closeButton.setText(resMgr.getString("closeButton"));
				}
			}
		}
	}

	/** Reads the value after each "Simulation results of measure:" line, in order. */
	private void read(File resultFile) {
		try (BufferedReader buf = new BufferedReader(new FileReader(resultFile))) {
			String s;
			while ((s = buf.readLine()) != null) {
				// The value is on the line after the header and is read past the first "=", e.g.
				// "mean = 0.25" gives 0.25, because Double.valueOf trims blanks. Reusing s means
				// that value line is never checked as a header.
				if (s.startsWith("Simulation results of measure:") && (s = buf.readLine()) != null) {
					try {
						measureList.add(Double.valueOf(s.split("=")[1]));
					} catch (RuntimeException e) {
						simError = true;
						return;
					}
				}
			}
		} catch (IOException e) {
			// A missing or unreadable results file counts as a simulation error.
			System.out.println(e);
			simError = true;
		}
	}
}
