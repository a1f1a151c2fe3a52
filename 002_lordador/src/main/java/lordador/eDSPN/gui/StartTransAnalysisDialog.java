/*
 * Swing dialog that collects transient-analysis parameters, runs a solver script as a separate
 * process with those parameters as command-line flags, and shows the script's output in an
 * OutputFrame. The Start button turns the fields into a flag list with getValues, builds the
 * environment and command, starts AnalysisThread and closes the dialog. That thread starts the
 * process and two StreamOutputThreads, one per output stream. It waits for the process and both
 * readers, then prints a success or failure banner. In point mode it reads the result file through
 * open and read and writes each value into the matching measure element of the XML model. The Save
 * and Load buttons store the same flag list in a file and read it back through setValues.
 */
package lordador.eDSPN.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import lordador.eDSPN.FileUtils;
import lordador.eDSPN.StartTransAnalysisAction;
import lordador.eDSPN.eDSPN;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import peng.PengFrame;
import peng.editor.Editor;
import peng.util.ResourceManager;
import peng.view.View;

import drabelix.StartDRABELIX;

/**
 * Dialog whose fields are shared with its inner threads, so analysis state lives in instance
 * fields rather than locals.
 */
public class StartTransAnalysisDialog extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Created by AnalysisThread only after the process has started, so getOutputFrame returns null
	 * before that point.
	 */
	private OutputFrame outpFrame;
	private eDSPN edspn;
	private File xmlfile;
	/**
	 * Full solver command: the script path, then the net name, then the flags from getValues;
	 * rebuilt on each Start.
	 */
	private List<String> commandargs;
	/**
	 * Extra variables set in the child process; a "Path" entry here is put in front of the
	 * inherited Path.
	 */
	private Map<String, String> environmentVariables;
	/**
	 * Becomes true only on the success branch, when the exit code is 0 and no error was seen.
	 */
	private boolean successful = false;
	/**
	 * Read by both stream threads before each line; set true only after both readers have been
	 * joined.
	 */
	private boolean stop_analysis = false;
	/**
	 * Last file picked in the Load or Save chooser; saveParameters and loadParameters both use it.
	 */
	private File saveFileName = null;
	/**
	 * Result values from the result file, in file order; the i-th value goes to the i-th measure
	 * element.
	 */
	private ArrayList<Double> measureList = new ArrayList<Double>();
	private Editor editor;
	// set when the analysis output or the result file reports an error
	private boolean analysisError = false;
	private PengFrame pengFrame;
	/**
	 * Model file name without ".xml", passed to the script as its first argument and used as the
	 * output frame's name.
	 */
	private String netName = null;
	/**
	 * Canonical directory of the model file; the process runs in this directory and gets it as
	 * MODELDIR.
	 */
	private String netPath = null;
	// if true, the stream output threads stop reading
	public static boolean stop_output = false;
	
	/**
	 * Supplies every visible string, including the combo box entries, so the checks on the
	 * selected item compare localized strings from this manager.
	 */
	private ResourceManager resMgr = ResourceManager.getManager(StartTransAnalysisDialog.class);

	/** Creates new form StartTransAnalysisDialog */
	public StartTransAnalysisDialog(eDSPN edspn, PengFrame parent, Editor editor, boolean modal) {
		// initComponents must run before myInitComponents, which sets text on the widgets it
		// creates. defaultValues must come after the combo boxes are filled, or setSelectedItem
		// finds no matching entry.
		super(parent, modal);
		initComponents();
		this.edspn = edspn;
		xmlfile = editor.getXmlModel().getFile();
		this.editor = editor;
		pengFrame = parent;
		myInitComponents();
		defaultValues();
	}

	/**
	 * Copies one process stream line by line into the shared output text area until the stream
	 * ends or a stop flag is set.
	 */
	private class StreamOutputThread extends Thread {
		InputStream is;

		StreamOutputThread(InputStream is) {
			this.is = is;
		}

		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				// The stop_analysis check happens before each read and the stop_output check after
				// it, so a line read while stop_output is set is dropped rather than shown.
				while (stop_analysis == false && (line = br.readLine()) != null && stop_output == false) {
					// Any line beginning with "ERROR" marks the run as failed even when the exit
					// code is 0, and that also blocks writing results into the model.
					if (line.startsWith("ERROR")) {
						analysisError = true;
					}
					outpFrame.outputTextArea.append(line + "\n");
					// Moves the caret to the end so the text area follows the newest line.
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				}
				// reset the flag so that later output is not stopped
				stop_output = false;
			} catch (IOException ioe) {
				// A read failure ends only this reader; the other stream keeps being read, and the
				// join in AnalysisThread still returns.
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * Runs the whole analysis off the event thread: it starts the process, shows its output,
	 * evaluates the outcome, reads results and updates the model.
	 */
	private class AnalysisThread extends Thread {

		AnalysisThread() {
		}

		public void run() {
			try {
                // commandargs, environmentVariables and netPath must already be set by the Start
                // handler, which fills them before starting this thread.
                ProcessBuilder pb = new ProcessBuilder(commandargs);
                Map<String,String> env = pb.environment();
                String pathSeparator = System.getProperty("path.separator");
                // The configured Path goes in front of an inherited Path, so the bundled directories
                // are searched first; other values replace inherited ones. Example: inherited Path
                // "C:\Windows" becomes "<main>\Vendor\MSYS\mingw\bin;<main>\Vendor\MSYS\bin;C:\Windows".
                for (String key : environmentVariables.keySet()) {
                	String value = environmentVariables.get(key);
				if (key.equals("Path") && env.containsKey(key)) {
                		value += pathSeparator + env.get(key);
                	}
                	env.put(key, value);
                }
                // Relative paths used by the script resolve against the model's directory.
                pb.directory(new File(netPath));
                Process process = pb.start();

				// notify eDSPN of running analysis
				edspn.setTransAnalysis(true);

				// show analysis output
				outpFrame = new OutputFrame(netName,xmlfile);

				// Marks the frame as showing a transient analysis; the frame itself decides what
				// this changes.
				outpFrame.transAnalysis = true;


				outpFrame.setTitle(resMgr
						.getString("analysisOutput"));
				outpFrame.outputTextArea.setText("\n"
						+ resMgr.getString("analysisOutput")
						+ ":\n");
				// The close button reads "Stop" while the process runs and is relabelled after
				// both readers finish.
				outpFrame.closeButton.setText("Stop");
				// Fixed frame size of 800 by 600 pixels.
				outpFrame.setSize(800, 600);

				// create stream output threads
				StreamOutputThread error = new StreamOutputThread(process
						.getErrorStream());
				StreamOutputThread output = new StreamOutputThread(process
						.getInputStream());

				// start reading only after outpFrame is visible
				outpFrame.setVisible(true);
				
				// The two readers run at the same time, so stdout and stderr lines can interleave
				// in the text area in arrival order.
				error.start();
				output.start();
				// Blocks this thread only, not the event thread. The stream threads are joined,
				// so all output has been read before the result is checked.
				int exitVal = process.waitFor();
				error.join();
				output.join();
				// Cleared only after both readers have finished, so the eDSPN flag covers the
				// whole time output is still arriving.
				edspn.setTransAnalysis(false);

				outpFrame.closeButton.setText(resMgr
						.getString("closeButton"));
				String fileNameTmp = xmlfile.getName();
				String resultFileString = xmlfile.toString();
				// Derives the result path by cutting three characters off both the full path and
				// the file name. Example: "/m/net.xml" gives "/m/net." + "dir/" + "net." +
				// "RESULTS", which is "/m/net.dir/net.RESULTS".
				resultFileString = resultFileString.substring(0,
						resultFileString.length() - 3)
						+ "dir/"
						+ fileNameTmp.substring(0, fileNameTmp.length() - 3)
						+ "RESULTS";
				File resultFile = new File(resultFileString);
				// The result file is read before the success check, so an unparsable value sets
				// analysisError and turns this run into the failure branch below.
				if (outputFormComboBox.getSelectedItem().equals(
						resMgr.getString("point"))) {
					// open file and read
					if (open(resultFile))
						read();
				}
				// Success needs both a zero exit code and no error flag from the output lines or
				// the result file.
				if (exitVal == 0 && analysisError == false) {

					outpFrame.outputTextArea
							.append("\nAnalysis results are written to "
									+ resultFileString + "\n");
					// Both readers have already been joined at this point, so this flag does not
					// cut off any output.
					stop_analysis = true;
					successful = true;
					outpFrame.outputTextArea
							.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea
							.append("                                                               ");
					outpFrame.outputTextArea.append(resMgr
							.getString("analysisFinished")
							+ "\n");
					outpFrame.outputTextArea
							.append("---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText()
							.length());

				} else {
					// Failure banner for a non-zero exit code, an "ERROR" line or a bad result
					// value; no result is written into the model in this case.
					outpFrame.outputTextArea
							.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea
							.append("                                                            ");
					outpFrame.outputTextArea.append(resMgr
							.getString("analysisError")
							+ "\n");
					outpFrame.outputTextArea
							.append("---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText()
							.length());
				}

				// integrate result to xml-file
				if ((outputFormComboBox.getSelectedItem().equals(
						resMgr.getString("point")))
						&& (exitVal == 0)
						&& (analysisError == false))
				{
					// Pairs values with "measure" elements by position in document order: the
					// first value goes to the first measure element, and so on.
					for (int i = 0; i < measureList.size(); i++) {

						Node n = editor.getXmlModel().getDocument()
								.getElementsByTagName("measure").item(i);

						// The attribute gets Double.toString of the value, for example 0.5 becomes
						// "0.5" and 1e-7 becomes "1.0E-7".
						Double ml = measureList.get(i);
						((Element) n).setAttribute("result", ml.toString());

						// The view is looked up in whichever editor frame is current when the
						// analysis ends.
						View measureView = pengFrame.getCurrentEditorFrame()
								.getNetEditor().getMainView()
								.findViewByElement(n);
						// The view refresh happens only for measures that have a
						// view in the current editor's main view.
						if (measureView != null) {
							measureView.attributeChanged("result");
						}
						// notify undo admin of change
						editor.getXmlModel().markModified();
					}
				}
				// end of analysis reached: close the dialog
				exitAnalysis();
			} catch (Throwable t) {
				// Any throwable, including a failure to start the process, ends the thread with a
				// stack trace, and exitAnalysis is then skipped.
				t.printStackTrace();
			}
		}
	}

	/**
	 * Set by open and consumed by read, which always leaves it null again; the two calls must come
	 * in that order.
	 */
	FileReader reader = null;
	BufferedReader buf = null;

	/**
	 * Returns false for a null file or when the file cannot be opened (FileNotFoundException is an
	 * IOException). Returns true once reader holds the open file.
	 */
	public boolean open(File fileName) {
		if (fileName != null) {
			try {

				reader = new FileReader(fileName);
				return true;
			} catch (IOException e) {
				System.out.println(e);
				System.out.println("file open failed");
				return false;
			}
		} else {
			return false;
		}

	}

	public void read() {
		try {
			String s = null;
			buf = new BufferedReader(reader);
			String tmp[] = null;
			if (reader == null)
				return;
			// Keeps the last parsed value; a line that fails to parse does not change it.
			Double result_d = new Double(0);

			// Each line has the form name=value; only the part after the first "=" is parsed.
			// Example: "throughput=0.25" adds 0.25.
			while ((s = buf.readLine()) != null) {
				tmp = s.split("=");
				// tmp[0]=name
				s = tmp[1];
				try {
					// convert the result value to Double
					result_d = Double.valueOf(s);
				}
				catch (NumberFormatException e) {
					analysisError = true;
				}

				// analysisError is never reset here, so after the first unparsable value, and
				// after any "ERROR" line from the process, no further values are added.
				if (analysisError == false) {
					measureList.add(result_d);
				}
			}
			if (reader != null)
				reader.close();
			// Clearing reader on the normal path lets the finally block skip a second close.
			reader = null;

		}
		catch (IOException e) {
			System.out.println(e);
		}
		finally {
			// Closes the file when an IOException left it open.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					System.out.println(e);
				}
				reader = null;
			}
		}
	}

	/**
	 * Replaces the built-in English texts with localized ones and fills both combo boxes, whose
	 * entries getValues and setValues later compare against.
	 */
	private void myInitComponents() {
		this.setTitle(resMgr.getString("Title"));

		transTimeLabel.setText(resMgr.getString("transTimeLabel"));
		precisionLabel.setText(resMgr.getString("precisionLabel"));
		outputFormLabel.setText(resMgr.getString("outputFormLabel"));
		outputStepsizeLabel.setText(resMgr.getString("outputStepsizeLabel"));
		algVariantLabel.setText(resMgr.getString("algVariantLabel"));
		internalStepsizeLabel.setText(resMgr.getString("internalStepsizeLabel"));
		clusterSizeLabel.setText(resMgr.getString("clusterSizeLabel"));

		startButton.setText(resMgr.getString("startButton"));
		loadButton.setText(resMgr.getString("loadButton"));
		saveButton.setText(resMgr.getString("saveButton"));
		cancelButton.setText(resMgr.getString("cancelButton"));
		defaultButton.setText(resMgr.getString("defaultButton"));

		// fill comboboxes
		outputFormComboBox.addItem(resMgr.getString("curve"));
		outputFormComboBox.addItem(resMgr.getString("point"));

		algorithmComboBox.addItem(resMgr.getString("Jensen"));
		algorithmComboBox.addItem(resMgr.getString("matrixExponentials"));

		// set frame position
		Dimension dimension = getSize();
		Dimension dimension2 = getToolkit().getScreenSize();
		// Centers using the 624 by 365 bounds set in initComponents. Example: on a 1920 by 1080
		// screen the corner is (1920-624)/2 = 648 and (1080-365)/2 = 357, with integer division
		// dropping the .5.
		setLocation((dimension2.width - dimension.width) / 2,
				(dimension2.height - dimension.height) / 2);
	}

	/**
	 * Also used by the Default button. With these defaults getValues yields -t 100 -s 0.1 -o curve
	 * -r 0.1 -c 10 -p 1e-07, with no -a.
	 */
	private void defaultValues() {
		transTimeTextField.setText("100");
		precisionTextField.setText("1e-07");
		outputFormComboBox.setSelectedItem(resMgr.getString("curve"));
		outputTextField.setText("0.1");
		algorithmComboBox.setSelectedItem(resMgr.getString("Jensen"));
		internalTextField.setText("0.1");
		clusterSpinner.setValue(new Integer(10));
	}

	// generate parameterlist
	private List<String> getValues() {
		// Flag order is fixed: -t, -s, -o, -r, -c, -p, then -a only for matrix exponentials. This
		// list goes to the command line, to the static analysisParameters and to saved parameter
		// files.
		List<String> values = new ArrayList<String>();
		// transient model time
		values.add("-t");
		values.add(transTimeTextField.getText());
		// internal stepsize
		values.add("-s");
		values.add(internalTextField.getText());
		// outputform
		if (outputFormComboBox.getSelectedItem().equals(
				resMgr.getString("curve"))) {
			// Any selection other than the localized "curve" entry is sent as "point".
			values.add("-o");
			values.add("curve");
		} else {
			values.add("-o");
			values.add("point");
		}

		// output stepsize
		values.add("-r");
		values.add(outputTextField.getText());

		// cluster size
		values.add("-c");
		// The spinner value is written with toString, for example 10 becomes "10".
		values.add(clusterSpinner.getValue().toString());

		// precision
		values.add("-p");
		values.add(precisionTextField.getText());
		// algorithm
		if (algorithmComboBox.getSelectedItem().equals(
				resMgr.getString("matrixExponentials"))) {
			// The Jensen choice adds no flag, so a missing -a means Jensen.
			values.add("-a");
		}
		return values;
	}

	// set values from parameterlist
	public void setValues(List<String> values) {
		// "-a" is only present for matrix exponentials, so start from the default algorithm
		algorithmComboBox.setSelectedItem(resMgr.getString("Jensen"));
		// Each recognized flag takes the next element as its value through ++i, so the loop steps
		// over value entries. Unknown entries are skipped one at a time.
		for (int i = 0; i < values.size(); i++) {
			// transient model time
			String value = values.get(i);

			if (value.equals("-t"))
				transTimeTextField.setText(values.get(++i));
			// internal stepsize
			if (value.equals("-s"))
				internalTextField.setText(values.get(++i));
			// outputform
			if (value.equals("-o")) {
				// After this, value holds the mode word, so none of the flag checks below it match
				// in the same pass.
				value = values.get(++i);
				// Anything other than "point" selects curve.
				if (value.equals("point"))
					outputFormComboBox.setSelectedItem(resMgr
							.getString("point"));
				else
					outputFormComboBox.setSelectedItem(resMgr
							.getString("curve"));
			}
			// output stepsize
			if (value.equals("-r"))
				outputTextField.setText(values.get(++i));
			// cluster size
			if (value.equals("-c"))
				clusterSpinner.setValue(new Integer(Integer.parseInt(values
						.get(++i))));
			// precision
			if (value.equals("-p"))
				precisionTextField.setText(values.get(++i));
			
			// algorithm
			if (value.equals("-a"))
				algorithmComboBox.setSelectedItem(resMgr
						.getString("matrixExponentials"));
		}
	}

	public boolean isSuccessful() {
		return successful;
	}

	/**
	 * The dialog has usually been closed by the Start handler already, so this closes it again at
	 * the end of the analysis.
	 */
	private void exitAnalysis() {
		setVisible(false);
		dispose();
	}

	/**
	 * Writes the getValues list through FileUtils; loadParameters reads that same list back into
	 * the fields.
	 */
	private void saveParameters() {
		FileUtils fileUtils = new FileUtils();
		fileUtils.openWrite(saveFileName);
		fileUtils.writeStrings(getValues());
		fileUtils.close();
	}

	private void loadParameters() {
		FileUtils fileUtils = new FileUtils();
		fileUtils.openRead(saveFileName);
		// The finally block closes the file even when setValues throws, for example on a
		// non-numeric cluster size.
		try {
			setValues(fileUtils.readStrings());
		} finally {
			fileUtils.close();
		}
	}

	/**
	 * Returns null until an analysis has started.
	 */
	public OutputFrame getOutputFrame() {
		return outpFrame;
	}

	// GEN-BEGIN:initComponents
	private void initComponents() {
		// Main panel rows: labels in column 0 on rows 0, 2, 4, 6, 8, 10 and 12, inputs in column 1
		// on the same rows, and separators spanning both columns on the odd rows in between.
		jPanel1 = new JPanel();
		transTimeLabel = new JLabel();
		precisionTextField = new JTextField();
		transTimeTextField = new JTextField();
		precisionLabel = new JLabel();
		outputFormLabel = new JLabel();
		outputStepsizeLabel = new JLabel();
		algVariantLabel = new JLabel();
		internalStepsizeLabel = new JLabel();
		clusterSizeLabel = new JLabel();
		algorithmComboBox = new JComboBox();
		clusterSpinner = new JSpinner();
		jSeparator1 = new JSeparator();
		jSeparator2 = new JSeparator();
		jSeparator3 = new JSeparator();
		jSeparator7 = new JSeparator();
		jSeparator8 = new JSeparator();
		jSeparator9 = new JSeparator();
		outputFormComboBox = new JComboBox();
		outputTextField = new JTextField();
		internalTextField = new JTextField();
		jPanel2 = new JPanel();
		startButton = new JButton();
		defaultButton = new JButton();
		loadButton = new JButton();
		saveButton = new JButton();
		cancelButton = new JButton();

		// Closing from the title bar disposes the dialog without starting anything.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Transient Analysis");
		jPanel1.setLayout(new GridBagLayout());

		jPanel1.setBorder(new LineBorder(new java.awt.Color(0, 0, 0)));
		jPanel1.setMinimumSize(new java.awt.Dimension(608, 559));
		jPanel1.setPreferredSize(new java.awt.Dimension(608, 559));
		transTimeLabel.setText("Transient model time:");
		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(transTimeLabel, gridBagConstraints1);

		precisionTextField.setText("0");
		precisionTextField.setMaximumSize(new java.awt.Dimension(12, 19));
		precisionTextField.setMinimumSize(new java.awt.Dimension(12, 19));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.ipadx = 65;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(precisionTextField, gridBagConstraints1);

		transTimeTextField.setText("0");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 65;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(transTimeTextField, gridBagConstraints1);

		precisionLabel.setText("Precision:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(precisionLabel, gridBagConstraints1);

		outputFormLabel.setText("Output form:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(outputFormLabel, gridBagConstraints1);

		outputStepsizeLabel.setText("Output stepsize:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(outputStepsizeLabel, gridBagConstraints1);

		algVariantLabel.setText("Algorithm variant:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(algVariantLabel, gridBagConstraints1);

		internalStepsizeLabel.setText("Internal stepsize:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(internalStepsizeLabel, gridBagConstraints1);

		clusterSizeLabel.setText("Cluster size:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(clusterSizeLabel, gridBagConstraints1);

		// The negative ipady shrinks the combo box below its 33-pixel preferred height.
		algorithmComboBox.setPreferredSize(new java.awt.Dimension(65, 33));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.ipadx = 140;
		gridBagConstraints1.ipady = -13;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(algorithmComboBox, gridBagConstraints1);

		clusterSpinner.setMinimumSize(new java.awt.Dimension(60, 28));
		clusterSpinner.setPreferredSize(new java.awt.Dimension(60, 28));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(clusterSpinner, gridBagConstraints1);

		// A zero preferred size with horizontal fill plus ipadx 559 and ipady 9 makes each
		// separator a thin line across the panel.
		jSeparator1.setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 559;
		gridBagConstraints1.ipady = 9;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator1, gridBagConstraints1);

		jSeparator2.setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 559;
		gridBagConstraints1.ipady = 9;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator2, gridBagConstraints1);

		jSeparator3.setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 559;
		gridBagConstraints1.ipady = 9;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator3, gridBagConstraints1);

		jSeparator7.setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 559;
		gridBagConstraints1.ipady = 9;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator7, gridBagConstraints1);

		jSeparator8.setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 559;
		gridBagConstraints1.ipady = 9;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator8, gridBagConstraints1);

		jSeparator9.setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 11;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 559;
		gridBagConstraints1.ipady = 9;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator9, gridBagConstraints1);

		outputFormComboBox.setPreferredSize(new java.awt.Dimension(65, 33));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.ipadx = 20;
		gridBagConstraints1.ipady = -13;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(outputFormComboBox, gridBagConstraints1);

		outputTextField.setText("0");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.ipadx = 65;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(outputTextField, gridBagConstraints1);

		internalTextField.setText("0");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.ipadx = 65;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(internalTextField, gridBagConstraints1);

		// The parameter panel goes on the EAST side of the content pane and the button row on the
		// SOUTH side.
		getContentPane().add(jPanel1, BorderLayout.EAST);

		jPanel2.setLayout(new GridBagLayout());

		jPanel2.setMinimumSize(new java.awt.Dimension(608, 36));
		jPanel2.setPreferredSize(new java.awt.Dimension(608, 36));
		startButton.setText("Start");
		startButton.setMaximumSize(new java.awt.Dimension(90, 34));
		startButton.setMinimumSize(new java.awt.Dimension(90, 34));
		startButton.setPreferredSize(new java.awt.Dimension(90, 34));
		// Buttons sit at grid columns 0, 1, 2, 3 and 5 of the bottom panel; column 4 is left
		// empty.
		startButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				startButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 8;
		gridBagConstraints1.ipady = -4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(startButton, gridBagConstraints1);

		defaultButton.setText("Default");
		defaultButton.setMaximumSize(new java.awt.Dimension(90, 34));
		defaultButton.setMinimumSize(new java.awt.Dimension(90, 34));
		defaultButton.setPreferredSize(new java.awt.Dimension(90, 34));
		defaultButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				defaultButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 8;
		gridBagConstraints1.ipady = -4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(defaultButton, gridBagConstraints1);

		loadButton.setText("Load");
		loadButton.setMaximumSize(new java.awt.Dimension(90, 34));
		loadButton.setMinimumSize(new java.awt.Dimension(90, 34));
		loadButton.setPreferredSize(new java.awt.Dimension(90, 34));
		loadButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				loadButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 8;
		gridBagConstraints1.ipady = -4;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(loadButton, gridBagConstraints1);

		saveButton.setText("Save");
		saveButton.setMaximumSize(new java.awt.Dimension(90, 34));
		saveButton.setMinimumSize(new java.awt.Dimension(90, 34));
		saveButton.setPreferredSize(new java.awt.Dimension(90, 34));
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 8;
		gridBagConstraints1.ipady = -4;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(saveButton, gridBagConstraints1);

		cancelButton.setText("Cancel");
		cancelButton.setMaximumSize(new java.awt.Dimension(90, 34));
		cancelButton.setMinimumSize(new java.awt.Dimension(90, 34));
		cancelButton.setPreferredSize(new java.awt.Dimension(90, 34));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 8;
		gridBagConstraints1.ipady = -4;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(cancelButton, gridBagConstraints1);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize();
		// Sets the initial bounds of 624 by 365 centered on the screen; myInitComponents reads
		// this size when it centers the dialog again.
		setBounds((screenSize.width - 624) / 2, (screenSize.height - 365) / 2,
				624, 365);
	}// GEN-END:initComponents

	/**
	 * Opens a chooser in the model file's directory and applies the chosen parameter file to the
	 * fields.
	 */
	private void loadButtonActionPerformed(ActionEvent evt)// GEN-FIRST:event_loadButtonActionPerformed
	{
		JFileChooser fileChooser = new JFileChooser(xmlfile.getPath());
		int choice = fileChooser.showOpenDialog(this);
		// saveFileName is replaced even on cancel, but parameters are loaded only when the user
		// approved a file.
		saveFileName = fileChooser.getSelectedFile();
		if (choice == JFileChooser.APPROVE_OPTION && saveFileName != null)
			loadParameters();
	}// GEN-LAST:event_loadButtonActionPerformed

	/**
	 * Same chooser flow as Load, but writes the current fields to the chosen file.
	 */
	private void saveButtonActionPerformed(ActionEvent evt)// GEN-FIRST:event_saveButtonActionPerformed
	{
		JFileChooser fileChooser = new JFileChooser(xmlfile.getPath());
		int choice = fileChooser.showOpenDialog(this);
		saveFileName = fileChooser.getSelectedFile();
		if (choice == JFileChooser.APPROVE_OPTION && saveFileName != null)
			saveParameters();
	}// GEN-LAST:event_saveButtonActionPerformed

	/**
	 * Closes the dialog without starting an analysis or changing any field.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		setVisible(false);
        this.dispose();
	}

	/**
	 * Runs on the event thread and returns after starting AnalysisThread; any failure while
	 * setting up is printed and leaves the dialog open.
	 */
	private void startButtonActionPerformed(ActionEvent evt) {
		// Parameters are stored in the static analysisParameters before DRABELIX runs and before
		// the command is built.
		StartTransAnalysisAction.analysisParameters = getValues();

		// call createpath (via DRABELIX) and solve
		StartDRABELIX drabelix = new StartDRABELIX();
		drabelix.start(xmlfile);
		try {
			// gets name of file without extension ".xml"
			netName = xmlfile.getName();
			// Example: "net.xml" becomes "net"; a name without that suffix is used unchanged.
			if (netName.endsWith(".xml"))
				netName = netName.substring(0, netName.length()-4);

			// gets directory that xmlfile is located in
			netPath = new File(xmlfile.getParent()).getCanonicalPath();
			String fileSeparator = File.separator;
		
			// MAIN_DIRECTORY (directory of tnet)
			File mainDirectory = new File(System.getProperty("user.dir")).getCanonicalFile();

			environmentVariables = new HashMap<String, String>();
			environmentVariables.put("TNETHOME", mainDirectory.toString());
			environmentVariables.put("MODELDIR", netPath);

			// Only on Windows is a Path entry added, pointing at the mingw and MSYS bin folders
			// under the main directory.
			if (System.getProperty("os.name").startsWith("Win")) {
				String pathSeparator = System.getProperty("path.separator");
				environmentVariables.put("Path", 
					mainDirectory+fileSeparator+"Vendor"+fileSeparator+"MSYS"+fileSeparator+"mingw"+fileSeparator+"bin"+pathSeparator+mainDirectory+fileSeparator+"Vendor"+fileSeparator+"MSYS"+fileSeparator+"bin");
			}
	
			commandargs = new ArrayList<String>();
	
			// Example: main directory "/opt/t" gives "/opt/t/EDSPN/TransientSolution/scripts"; the
			// script chosen below is TransSolve_win.bat on Windows and TransSolve elsewhere.
			String exeDirectory = mainDirectory+fileSeparator+"EDSPN"+fileSeparator+"TransientSolution"+fileSeparator+"scripts";

			if (System.getProperty("os.name").startsWith("Win")) {
				commandargs.add(exeDirectory+fileSeparator+"TransSolve_win.bat");
			} else
				commandargs.add(exeDirectory+fileSeparator+"TransSolve");

			// Example with defaults for net "net": script, "net", "-t", "100", "-s", "0.1", "-o",
			// "curve", "-r", "0.1", "-c", "10", "-p", "1e-07".
			commandargs.add(netName);
			commandargs.addAll(getValues());

			(new AnalysisThread()).start();
			// The dialog closes at once while the analysis continues in the thread, which keeps
			// reading this dialog's fields and combo boxes.
			setVisible(false);
			dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every field to the values set by defaultValues.
	 */
	private void defaultButtonActionPerformed(ActionEvent evt)// GEN-FIRST:event_defaultButtonActionPerformed
	{
		defaultValues();
	}// GEN-LAST:event_defaultButtonActionPerformed

	// GEN-BEGIN:variables
	// Variables declaration - do not modify
	private javax.swing.JLabel algVariantLabel;
	private javax.swing.JComboBox algorithmComboBox;
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel clusterSizeLabel;
	private javax.swing.JSpinner clusterSpinner;
	private javax.swing.JButton defaultButton;
	private javax.swing.JLabel internalStepsizeLabel;
	private javax.swing.JTextField internalTextField;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator2;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JSeparator jSeparator7;
	private javax.swing.JSeparator jSeparator8;
	private javax.swing.JSeparator jSeparator9;
	private javax.swing.JButton loadButton;
	private javax.swing.JComboBox outputFormComboBox;
	private javax.swing.JLabel outputFormLabel;
	private javax.swing.JLabel outputStepsizeLabel;
	private javax.swing.JTextField outputTextField;
	private javax.swing.JLabel precisionLabel;
	private javax.swing.JTextField precisionTextField;
	private javax.swing.JButton saveButton;
	private javax.swing.JButton startButton;
	private javax.swing.JLabel transTimeLabel;
	private javax.swing.JTextField transTimeTextField;
	// End of variables declaration//GEN-END:variables

}
