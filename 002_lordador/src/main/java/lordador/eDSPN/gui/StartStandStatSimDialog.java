/*
 * Collects parameters for a stationary simulation of the model open in the editor, runs an
 * external simulation script on a background thread, and shows the script's output in an
 * OutputFrame. The Start button fills netName, netPath, environmentVariables and commandargs
 * before it starts SimulationThread, which reads all four. The thread then launches the process,
 * drains its output and error streams, and parses the RESULTS file into measureList. On success it
 * writes those values back as "result" attributes on the model's measure elements. In experiment
 * mode the same run repeats while one named definition's expression is swept over a range; the
 * runs are gathered into an EXPRESULTS table and fed through a pipe to an ObriNix result monitor.
 * Parameter lists can be saved and loaded in the fixed order that getValues produces.
 */
package lordador.eDSPN.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import lordador.eDSPN.FileUtils;
import lordador.eDSPN.StartStandardStatSimulationAction;
import lordador.eDSPN.eDSPN;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.PengFrame;
import peng.editor.Editor;
import peng.util.ResourceManager;
import peng.view.View;

import obrinix.BufferedInputReader;
import obrinix.ObriNix;

import drabelix.StartDRABELIX;

/**
 * The dialog disposes itself as soon as a run starts, but the SimulationThread it starts keeps
 * using this instance's fields until the run ends.
 */
public class StartStandStatSimDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so the choice outlives the dialog: SimulationThread copies the checkbox into it, and
	 * myInitComponents uses it to preset the checkbox of the next dialog.
	 */
	private static boolean experiment = false;
	
	/**
	 * Created by SimulationThread once a run really begins; it stays null while the dialog is open
	 * and when a run ends early at a validation check.
	 */
	private OutputFrame outpFrame;
	private eDSPN edspn;
	private File xmlfile;
	/**
	 * Filled by startButtonActionPerformed with the script path, then the net name, then the
	 * getValues flags; ProcessBuilder uses it unchanged for each run.
	 */
	private List<String> commandargs;
	/**
	 * Holds TNETHOME, MODELDIR and, on Windows, Path; these are merged into the child process
	 * environment before each run.
	 */
	private Map<String, String> environmentVariables;
	/**
	 * Set only at the end of a run whose last exit code was zero and that saw no error;
	 * isSuccessful reports it.
	 */
	private boolean successful = false;
	/**
	 * Checked by both stream readers before each line; set to true once a run finishes
	 * successfully.
	 */
	private boolean stop_sim = false;
	private File saveFileName = null;
	/**
	 * Holds one value for each "Simulation results of measure:" block that read() parses, in file
	 * order. It is never cleared, so across an experiment it gathers the values of every run in
	 * run order.
	 */
	private ArrayList<Double> measureList = new ArrayList<Double>();
	private Editor editor;
	/**
	 * Raised by a stream line starting with "ERROR" or by a result value that does not parse. Once
	 * raised, read() adds no more values and the final banner reports an error.
	 */
	private boolean simError = false;
	private PengFrame pengFrame;
	/**
	 * netName is the model file name with a trailing ".xml" removed; netPath is the canonical
	 * directory holding the model, used as the process working directory.
	 */
	private String netName = null;
	private String netPath = null;

	/**
	 * Public and static, so code outside this dialog can end both stream readers. Each reader
	 * resets it to false after its loop, so the next stream reads normally.
	 */
	public static boolean stop_output = false;

	/**
	 * Supplies every localized label, combo item and banner text, looked up by key for this class.
	 */
	private ResourceManager resMgr = ResourceManager.getManager(StartStandStatSimDialog.class);

	/**
	 * initComponents must run before myInitComponents and defaultValues because both write to
	 * components it creates. xmlfile comes from the editor's model, so that model must already
	 * have a file.
	 */
	public StartStandStatSimDialog(final eDSPN edspn, PengFrame parent, final Editor editor, boolean modal) {
		super(parent, modal);
		initComponents();
		this.edspn = edspn;
		xmlfile = editor.getXmlModel().getFile();
		this.editor = editor;
		pengFrame = parent;

		myInitComponents();
		defaultValues();
	}
	
	//Inner class to handle the output strings produced by the simulation
	private class StreamOutputThread extends Thread {
		InputStream is;

		//Constructor requires the InputStream that has to be read
		StreamOutputThread(InputStream is) {
			this.is = is;
		}

		/**
		 * Reads the stream line by line until it ends or a stop flag is set. It appends each line
		 * to the output area and moves the caret to the end, so the view follows new output.
		 */
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				// stop_sim is tested before a read and stop_output after it, so a line read while
				// stop_output is set is dropped rather than shown.
				while (!stop_sim && (line = br.readLine()) != null && !stop_output) {
					if (line.startsWith("ERROR")) {
						simError = true;
					}
					outpFrame.outputTextArea.append(line + "\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				}
				// Runs in both the error and output readers when their loops end, so a stop
				// request affects only the streams that are open at that moment.
				stop_output = false;
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	//Inner class that starts and executes the simulation and writes the measure results back into the model.
	private class SimulationThread extends Thread {
		SimulationThread() {
		}

		/**
		 * Runs a whole simulation job in order: experiment setup, then one run or a sweep of runs,
		 * then restoring the swept parameter, then writing the experiment table, then the final
		 * banner, the write-back of measure values to the model, and closing the dialog.
		 */
		public void run() {
			// Each entry belongs to one recorded run: element 0 is "param = value" and the rest
			// are the "name=value" lines read from that run's RESULTS file.
			ArrayList<ArrayList<String>> expResults = new ArrayList<ArrayList<String>>();
			
			Process process = null;
			StreamOutputThread output;
			// Stays -1 if no process ever finishes, for example when starting it throws, which
			// makes the final check report an error.
			int exitVal = -1;
			// Starts true so the loop runs at least once; in plain mode the loop body sets it
			// false, giving exactly one run.
			boolean experimentRunning = true;
			String paramValue = "";
			double fromValue = 0.0;
			double toValue = 0.0;
			double curValue = 0.0;
			String stepsizeValue = "";
			double stepValue = 0.0;
			String defaultAttr = "";
			Element paramElem = null;
			PipedWriter resmonWriter = null;

			// Copied into the static field so the next dialog opens with the same choice.
			experiment = experimentCheckBox.isSelected();

			if (experiment) {
				// The sweep settings are read through ExperimentOptionDialog's static getters
				// after setVisible returns; a cancel stops the thread before anything else
				// happens.
				ExperimentOptionDialog expDialog = new ExperimentOptionDialog(pengFrame, editor);
				expDialog.setVisible(true);
				if (expDialog.isCanceled()) {
					return;
				}

				paramValue = ExperimentOptionDialog.getParamValue();
				// Double.valueOf throws on text that is not a number; the exception ends this
				// thread before any process starts.
				fromValue = Double.valueOf(ExperimentOptionDialog.getFromValue());
				toValue = Double.valueOf(ExperimentOptionDialog.getToValue());
				curValue = fromValue;
				stepsizeValue = ExperimentOptionDialog.getStepsizeValue();
				stepValue = Double.valueOf(ExperimentOptionDialog.getStepValue());
				experimentRunning = !expDialog.isCanceled();

				// Steps that are not positive are refused. Nothing has been started yet at this point, so
				// returning leaves no state behind.
				if (stepValue <= 0) {
					JOptionPane.showMessageDialog(pengFrame, "Please choose a positive step value", "TimeNET", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Finds the definition element whose name attribute equals the chosen parameter;
				// the first match wins, and paramElem stays null when none matches.
				NodeList nl = editor.getXmlModel().getDocument().getElementsByTagName("definition");
				for (int i = 0; i < nl.getLength(); i++) {
					if (((Element) nl.item(i)).getAttribute("name").equals(paramValue)) {
						paramElem = (Element) nl.item(i);
						break;
					}
				}
				try {
					// The writer is used on this thread and the PipedReader feeds the ObriNix
					// monitor running on its own thread. STARTTIME and ENDTIME announce the sweep
					// range, e.g. "STARTTIME;0.0". A failure here is only printed, and later
					// writes are guarded solely by the null check.
					resmonWriter = new PipedWriter();
					PipedReader resmonReader = new PipedReader(resmonWriter);
					BufferedInputReader in = new BufferedInputReader(resmonReader, 256);
					ObriNix resmon = new ObriNix(in, "Result Monitor", 0);
					Thread t = new Thread(resmon);
					t.start();
					resmonWriter.write("STARTTIME;" + fromValue + "\n");
					resmonWriter.write("ENDTIME;" + toValue + "\n");

				} catch (Exception e) {
					e.printStackTrace(System.err);
				}

			}

			// A missing definition ends the job before the output frame is created or any process
			// is launched.
			if (experiment && paramElem == null) {
				JOptionPane.showMessageDialog(pengFrame, "Cannot find a definition object with name '" + paramValue + "'", "TimeNET", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Stays set for the whole job and is cleared near the end of run; the early returns
			// above all happen before it is set.
			edspn.setStandardSimulation(true);

			//Creates a new output frame for the simulation process
			outpFrame = new OutputFrame(netName, xmlfile);
			outpFrame.simulation = true;
			outpFrame.setTitle(resMgr.getString("simulationOutput"));
			outpFrame.outputTextArea.setText("\n" + resMgr.getString("simulationOutput") + ":\n");
			outpFrame.closeButton.setText("Stop");
			outpFrame.setSize(800, 600);
			outpFrame.setVisible(true);

			//Prepare the filenames and paths
			String fileNameTmp = xmlfile.getName();
			String pathNameTmp = xmlfile.getPath();
			// Drops the last three characters of the path and file name and adds "dir/" plus a
			// suffix. For /m/net.xml this gives /m/net.dir/net.RESULTS and
			// /m/net.dir/net.EXPRESULTS, so the model file is expected to end in a three-letter
			// extension.
			String resultFileString = pathNameTmp.substring(0, pathNameTmp.length() - 3) + "dir/" + fileNameTmp.substring(0, fileNameTmp.length() - 3) + "RESULTS";
			String resultFileStringExp = pathNameTmp.substring(0, pathNameTmp.length() - 3) + "dir/" + fileNameTmp.substring(0, fileNameTmp.length() - 3) + "EXPRESULTS";

			File resultFile = new File(resultFileString);
			File resultFileExp = new File(resultFileStringExp);

			if (experiment && paramElem != null) {
				// Keeps the original expression so it can be restored after the sweep. The old
				// table is deleted so that the append-mode writer used later starts a fresh file.
				defaultAttr = paramElem.getAttribute("expression");
				try {					
					if (resultFileExp.exists()) { resultFileExp.delete(); }
				} catch (Exception e) {
					System.err.println("Cannot delete old experiment result file '" + resultFileStringExp +"'");;
				}
			}

			//Start simulation
			while (experimentRunning) {
				if (experiment && paramElem != null) {
					// Each step writes the current value into the definition and saves the model
					// before StartDRABELIX is started with the model file. If the save fails, this
					// step still runs but is the last one.
					paramElem.setAttribute("expression", String.valueOf(curValue));
					try {
						editor.getXmlModel().save(editor.getEditorFrame());
					} catch (Exception e) {
						experimentRunning = false;					}
				} else {
					experimentRunning = false;
				}

				// StartDRABELIX is started with the model file before every run, so it sees the
				// model as just saved for the current step.
				new StartDRABELIX().start(xmlfile);

				try {

					// pb.environment() starts as a copy of this JVM's environment; the dialog's
					// variables are laid over that copy, and the JVM's own environment is not
					// touched.
					ProcessBuilder pb = new ProcessBuilder(commandargs);
					Map<String,String> env = pb.environment();
					String pathSeparator = System.getProperty("path.separator");

					// The dialog's Path is put in front of any inherited Path, joined with the
					// platform path separator, so the bundled directories are searched first;
					// other dialog variables replace inherited values. An inherited Path of C:\Windows becomes
					// <home>\Vendor\MSYS\mingw\bin;<home>\Vendor\MSYS\bin;C:\Windows.
					for(String key : environmentVariables.keySet()) {
						String value = environmentVariables.get(key);
						if (key.equals("Path") && env.containsKey(key)) {
							value = value + pathSeparator + env.get(key);
						}
						env.put(key,value);
					}

					// The script runs inside the model directory, the same value exported as
					// MODELDIR.
					pb.directory(new File(netPath));
					process = pb.start();

					//The Thread starters are needed to handle the error and output strings produced by the simulation in a parallel way.
					StreamOutputThread error = new StreamOutputThread(process.getErrorStream());
					output = new StreamOutputThread(process.getInputStream());
					error.start();

					output.start();
					exitVal = process.waitFor();
					error.join();
					output.join();
					// A nonzero exit ends the loop at once, skipping result parsing and stepping.
					// exitVal keeps that code, so the final banner reports an error.
					if (!(exitVal == 0)) {
						break;
					}

					// read() only runs when open() managed to attach a FileReader; it adds this
					// run's measure values to measureList.
					if (open(resultFile)) {
						read();
					}

					// A second pass over the same RESULTS file builds the experiment row. Only
					// untabbed lines containing "=" are kept, e.g. "Throughput = 0.25". A line
					// with more or fewer than one "=" throws, and the outer catch takes that
					// exception.
					try {
						ArrayList<String> reslines = new ArrayList<String>();
						String measurenames = "";
						String measurevalues = "";
						// The parameter line comes first, so a size above 1 means at least one
						// measure line was found.
						reslines.add(paramValue + " = " + String.valueOf(curValue));
						BufferedReader myInput = new BufferedReader(new FileReader(resultFile));
						String line;
						while (((line = myInput.readLine()) != null)) {
							if (line.contains("=") && !line.startsWith("\t")) {
								reslines.add(line);
								// For "Throughput = 0.25" the parts are "Throughput " and " 0.25".
								// Names and values are joined with commas in parallel, giving
								// monitor lines such as "TIME;2.0" followed by "Throughput ,Util ;
								// 0.25, 0.7".
								String[] nameandvalue = line.split("=");
								if (nameandvalue.length != 2) {
									myInput.close();
									throw new RuntimeException("unexpected line");
								}
								if (measurenames.length() > 0) {
									measurenames += ",";
									measurevalues += ",";
								}
								measurenames += nameandvalue[0];
								measurevalues += nameandvalue[1];
							}
						}
						myInput.close();
						// Runs that produced no measure lines are left out of both the table and
						// the monitor.
						if (reslines.size() > 1) {
							expResults.add(reslines);
							if (resmonWriter != null) {
	                            resmonWriter.write("TIME;" + curValue + "\n");
	                            resmonWriter.write(measurenames + ";" + measurevalues + "\n");
	                        }
						} 
					} catch (IOException ioe) {
						// A missing or unreadable result file is reported in the frame and the
						// sweep continues with the next step.
						outpFrame.outputTextArea.append("\nCannot read simulation results from " + resultFileString + "\n");
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}

				if (experiment && paramElem != null) {
					// Linear steps move toward toValue. From 0 to 1 with step 0.25 the values are
					// 0, 0.25, 0.5, 0.75 and 1; the next value, 1.25, ends the sweep.
					if (stepsizeValue.equals("linear")) {
						if (fromValue <= toValue) {
							curValue += stepValue;
						} else {
							curValue -= stepValue;
						}
					} else {
						// Any stepsize other than "linear" is taken as logarithmic, with stepValue
						// as a power of ten. From 1 with step 1 the values are 1, 10, 100. A sweep
						// toward zero divides instead, and a sweep at zero ends after one run.
						if (Math.abs(toValue) >= Math.abs(fromValue)) {
							curValue *= Math.pow(10.0, stepValue);
						} else {
							curValue /= Math.pow(10.0, stepValue);
						}
						if (curValue == 0.0) {
							experimentRunning = false;
						}
					}

					// toValue itself is still run when a step lands on it exactly; the loop stops
					// only once curValue has passed it in the sweep's direction.
					if ((fromValue > toValue && curValue < toValue) || (fromValue <= toValue && curValue > toValue)) {
						experimentRunning = false;						
					}
				}
			}

			// "EXIT" tells the monitor the sweep is over, and closing the writer ends its end of
			// the pipe.
			if (resmonWriter != null) {
				try {
					resmonWriter.write("EXIT\n");
					resmonWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (experiment && paramElem != null) {
				// The original expression is restored and saved after the sweep; a save failure
				// here is reported in the output frame.
				paramElem.setAttribute("expression", defaultAttr);
				try {
					editor.getXmlModel().save(editor.getEditorFrame());					
				} catch (Exception e) {
					outpFrame.outputTextArea.append("\nCannot restore the original expression of '" + paramValue + "' in the model file\n");
				}

				// The table holds a "#" title line, a "#" line of column names taken from the
				// first recorded run, and one tab-separated row per run. Later runs are expected
				// to list their measures in the same order.
				BufferedWriter myOutput = null;
				try {
					myOutput = new BufferedWriter(new FileWriter(resultFileExp, true));
					myOutput.write("# Experiment Results for model '" + fileNameTmp + "' with varying parameter " + paramValue);
					myOutput.write(System.getProperty("line.separator"));
					if (!expResults.isEmpty()) {
						myOutput.write("# ");
						for (int i = 0; i < expResults.get(0).size(); i++) {
							String name = expResults.get(0).get(i);
							int index = name.indexOf('=');
							if (index != -1) {
								if (i > 0) {
									myOutput.write("\t");
								}								
								// Cuts the name one character before "=" and trims it, so "p =
								// 2.0" becomes "p" and "Throughput = 0.25" becomes "Throughput".
								myOutput.write(name.substring(0, index - 1).trim());
							}
						}
						myOutput.write(System.getProperty("line.separator"));
						for (ArrayList<String> sl: expResults) {
							for (int i = 0; i < sl.size(); i++) {
								String name = sl.get(i);
								int index = name.indexOf('=');
								if (index != -1) {
									// The tab goes before every column after the first, so the
									// parameter value opens each row with no leading tab, e.g.
									// "2.0\t0.25".
									if (i > 0) {
										myOutput.write("\t");
									}									
									myOutput.write(name.substring(index + 1).trim());
								}
							}
							myOutput.write(System.getProperty("line.separator"));
						}
					}					
					myOutput.close();
					outpFrame.outputTextArea.append("\nExperiment results are written to " + resultFileStringExp + "\n");
				} catch (IOException ioe) {
					// If writing fails the writer is still closed when it was opened; the path is
					// reported in the frame.
					outpFrame.outputTextArea.append("\nCannot write experiment results to " + resultFileStringExp + "\n");
					if (myOutput != null) {
						try {
							myOutput.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Success depends only on the last exit code and the shared error flag; earlier runs
			// of a sweep that read result files without errors do not change this outcome.
			if (exitVal == 0 && !simError) {			
				if (!experiment) {
					outpFrame.outputTextArea.append("\nSimulation results are written to " + resultFileString + "\n");
				}
				// Setting stop_sim here has no effect on this run's readers, which were already
				// joined; its use here is to mark the job as finished.
				stop_sim = true;
				successful = true;
				outpFrame.outputTextArea.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
				outpFrame.outputTextArea.append("                                                               ");
				outpFrame.outputTextArea.append(resMgr.getString("simulationFinished"));
				outpFrame.outputTextArea.append("\n");
				outpFrame.outputTextArea.append("---------------------------------------------------------------------------------------------------------------------------\n");
				outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
			} else {
				outpFrame.outputTextArea.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
				outpFrame.outputTextArea.append("                                                            ");
				outpFrame.outputTextArea.append(resMgr.getString("simulationError"));
				outpFrame.outputTextArea.append("\n");
				outpFrame.outputTextArea.append("---------------------------------------------------------------------------------------------------------------------------\n");
				outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
				experimentRunning = false;
			}

			if (exitVal == 0 && !simError) {
				// Pairs value i with the i-th measure element in document order. Indices past the
				// number of measure elements return null from item(i) and are skipped.
				for (int i = 0; i < measureList.size(); i++) {
					Node n = editor.getXmlModel().getDocument().getElementsByTagName("measure").item(i);
					if (n != null) {
						Double ml = measureList.get(i);
						((Element) n).setAttribute("result", ml.toString());
						// The view is looked up through the frame's current editor, so it is found
						// only if that editor shows this model.
						View measureView = pengFrame.getCurrentEditorFrame().getNetEditor().getMainView().findViewByElement(n);
						// The view is notified only when a view for the element exists; the model
						// is marked modified in any case.
						if (measureView != null) {
							measureView.attributeChanged("result");						    
						}
						editor.getXmlModel().markModified();
					}
				}
			}

			// The flag is cleared only here, when the job has run through to the end.
			edspn.setStandardSimulation(false);
			outpFrame.closeButton.setText(resMgr.getString("closeButton"));
			// The Start handler has already hidden and disposed the dialog; exitSim repeats that
			// at the end of the job.
			exitSim();
		}
	}

	/**
	 * open() stores a FileReader here and read() consumes it, then sets it back to null, so each
	 * open must be followed by one read.
	 */
	FileReader reader = null;
	BufferedReader buf = null;
	// Variables declaration - do not modify
	private JButton cancelButton;
	private JLabel confLevelLabel;
	private JSpinner confidenceSpinner;
	private JButton defaultButton;
	private JComboBox detectComboBox;
	private JLabel detectLabel;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JSeparator jSeparator1;
	private JSeparator jSeparator10;
	private JSeparator jSeparator11;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JSeparator jSeparator4;
	private JSeparator jSeparator5;
	private JSeparator jSeparator6;
	private JSeparator jSeparator7;
	private JSeparator jSeparator8;
	private JSeparator jSeparator9;
	private JButton loadButton;
	private JLabel maxModelLabel;
	private JTextField maxModelTextField;
	private JLabel maxRealLabel;
	private JTextField maxRealTextField;
	private JLabel maxRelErrorLabel;
	private JSpinner maxRelativeSpinner;
	private JLabel maxSamplesLabel;
	private JSpinner maxSamplesSpinner;
	private JComboBox methodComboBox;
	private JLabel methodLabel;
	private JLabel minFiringsLabel;
	private JSpinner minFiringsSpinner;
	private JLabel permittedLabel;
	private JSpinner permittedSpinner;
	private JButton saveButton;
	private JLabel experimentLabel;
	private JCheckBox experimentCheckBox;
	private JLabel seedLabel;
	private JSpinner seedSpinner;
	private JComboBox simulationComboBox;
	private JLabel simulationLabel;
	private JButton startButton;

	/**
	 * Returns true only when the file could be opened; a null argument or an unopenable file gives
	 * false and leaves reader unchanged.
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
		}
		return false;
	}

	/**
	 * Scans for each "Simulation results of measure:" header and parses the value after "=" on the
	 * next line. " 0.5" from "mean = 0.5" parses to 0.5 because Double.valueOf trims surrounding
	 * whitespace.
	 */
	public void read() {
		String s = null;
		buf = new BufferedReader(reader);
		String[] tmp = (String[]) null;
		if (reader == null) {
			return;
		} else {
			try {
				Double result_d = new Double(0.0);
				while ((s = buf.readLine()) != null) {
					if (s.startsWith("Simulation results of measure:")) {
						s = buf.readLine();
						tmp = s.split("=");
						s = tmp[1];
						try {
							result_d = Double.valueOf(s);
						} catch (NumberFormatException e) {
							// A value that does not parse raises the shared error flag. From then
							// on every later value in this and later files is skipped, because the
							// flag is never lowered.
							simError = true;

						}
						if (!simError) {
							measureList.add(result_d);
						}
					}

				}
				// The reader is closed and cleared on the normal path and again in finally, so an
				// IOException also leaves it null.
				if (reader != null) {
					reader.close();
				}
				reader = null;
				return;
			} catch (IOException e) {
				System.out.println(e);
			} finally {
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
	}

	/**
	 * Applies localized texts, fills the combo boxes whose items getValues and setValues compare
	 * against, and restores the last experiment choice.
	 */
	private void myInitComponents() {
		this.setTitle(resMgr.getString("Title"));
		simulationLabel.setText(resMgr.getString("simulationLabel"));
		detectLabel.setText(resMgr.getString("detectLabel"));
		confLevelLabel.setText(resMgr.getString("confLevelLabel"));
		maxRelErrorLabel.setText(resMgr.getString("maxRelErrorLabel"));
		permittedLabel.setText(resMgr.getString("permittedLabel"));
		seedLabel.setText(resMgr.getString("seedLabel"));
		maxSamplesLabel.setText(resMgr.getString("maxSamplesLabel"));
		minFiringsLabel.setText(resMgr.getString("minFiringsLabel"));
		maxModelLabel.setText(resMgr.getString("maxModelLabel"));
		maxRealLabel.setText(resMgr.getString("maxRealLabel"));
		methodLabel.setText(resMgr.getString("methodLabel"));
		experimentLabel.setText(resMgr.getString("experimentLabel"));
		startButton.setText(resMgr.getString("startButton"));
		loadButton.setText(resMgr.getString("loadButton"));
		saveButton.setText(resMgr.getString("saveButton"));
		cancelButton.setText(resMgr.getString("cancelButton"));
		defaultButton.setText(resMgr.getString("defaultButton"));

		simulationComboBox.addItem(resMgr.getString("sequential"));
		simulationComboBox.addItem(resMgr.getString("distributed"));
		methodComboBox.addItem(resMgr.getString("spectral variance"));
		methodComboBox.addItem(resMgr.getString("control variates"));

		detectComboBox.addItem(resMgr.getString("on"));
		detectComboBox.addItem(resMgr.getString("off"));
		experimentCheckBox.setSelected(experiment);

		String os = System.getProperty("os.name");
		if (os.startsWith("Win")) {
			// On Windows the mode combo box is locked, so it keeps the "sequential" default and
			// getValues emits "-S".
			simulationComboBox.setEnabled(false);
		}

		Dimension dimension = this.getSize();
		Dimension dimension2 = this.getToolkit().getScreenSize();
		// Centers the dialog using the size set earlier by initComponents' setBounds.
		this.setLocation((dimension2.width - dimension.width) / 2, (dimension2.height - dimension.height) / 2);
	}

	/**
	 * The defaults give getValues the list -S -SV -Ton 95 10 10 12345 0 50 0 0.
	 */
	private void defaultValues() {
		// setzt alle Variabeln auf Standartwerte
		simulationComboBox.setSelectedItem(resMgr.getString("sequential"));
		methodComboBox.setSelectedItem(resMgr.getString("spectral variance"));
		detectComboBox.setSelectedItem(resMgr.getString("on"));

		confidenceSpinner.setValue(new Integer(95));
		permittedSpinner.setValue(new Integer(10));
		maxRelativeSpinner.setValue(new Integer(10));
		seedSpinner.setValue(new Integer(12345));
		maxSamplesSpinner.setValue(new Integer(0));
		minFiringsSpinner.setValue(new Integer(50));

		maxModelTextField.setText("" + 0);
		maxRealTextField.setText("" + 0);
	}

	/**
	 * The order is fixed: mode, method, transient detection, then eight values: confidence,
	 * maximum relative error, permitted difference, seed, maximum samples, minimum firings,
	 * maximum model time and maximum real time. No method flag is added when neither known item is
	 * selected. setValues depends on this order.
	 */
	private List<String> getValues() {
		// hohlt sich alle Parameter in eine Liste und übergibt sie
		List<String> values = new ArrayList<String>();

		if (simulationComboBox.getSelectedItem().equals(resMgr.getString("sequential"))) {
			values.add("-S");
		} else {
			values.add("-D");
		}

		if (methodComboBox.getSelectedItem().equals(resMgr.getString("spectral variance"))) {
			values.add("-SV");
		} else if (methodComboBox.getSelectedItem().equals(resMgr.getString("control variates"))) {
			values.add("-CV");
		}

		if (detectComboBox.getSelectedItem().equals(resMgr.getString("on"))) {
			values.add("-Ton");
		} else {
			values.add("-Toff");
		}
		values.add(confidenceSpinner.getValue().toString());
		values.add(maxRelativeSpinner.getValue().toString());
		values.add(permittedSpinner.getValue().toString());
		values.add(seedSpinner.getValue().toString());
		values.add(maxSamplesSpinner.getValue().toString());
		values.add(minFiringsSpinner.getValue().toString());
		values.add(maxModelTextField.getText());
		values.add(maxRealTextField.getText());

		return values;
	}

	/**
	 * Flags are matched wherever they appear in the list, but the eight values are taken by
	 * position from its end. A list shorter than eight throws IndexOutOfBoundsException, and a
	 * non-integer in a spinner slot throws NumberFormatException.
	 */
	public void setValues(List<String> values) {
		for (String value : values) {

			if (value.equals("-D")) {
				simulationComboBox.setSelectedItem(resMgr.getString("distributed"));
			} else if (value.equals("-S")) {
				simulationComboBox.setSelectedItem(resMgr.getString("sequential"));
			}

			if (value.equals("-SV")) {
				methodComboBox.setSelectedItem(resMgr.getString("spectral variance"));
			} else if (value.equals("-CV")) {
				methodComboBox.setSelectedItem(resMgr.getString("control variates"));
			}

			if (value.equals("-Toff")) {
				detectComboBox.setSelectedItem(resMgr.getString("off"));
			} else if (value.equals("-Ton")) {
				detectComboBox.setSelectedItem(resMgr.getString("on"));
			}

		}
		confidenceSpinner.setValue(new Integer(Integer.parseInt(values.get(values.size() - 8))));
		maxRelativeSpinner.setValue(new Integer(Integer.parseInt(values.get(values.size() - 7))));
		permittedSpinner.setValue(new Integer(Integer.parseInt(values.get(values.size() - 6))));
		seedSpinner.setValue(new Integer(Integer.parseInt(values.get(values.size() - 5))));
		maxSamplesSpinner.setValue(new Integer(Integer.parseInt(values.get(values.size() - 4))));
		minFiringsSpinner.setValue(new Integer(Integer.parseInt(values.get(values.size() - 3))));
		maxModelTextField.setText(values.get(values.size() - 2));
		maxRealTextField.setText(values.get(values.size() - 1));
	}

	public boolean isSuccessful() {
		// return successful setting
		return successful;
	}

	/**
	 * Hides and releases the dialog window; the running thread keeps its own reference and carries
	 * on.
	 */
	private void exitSim() {
		setVisible(false);
		dispose();
	}

	/**
	 * Writes the current getValues list to the file chosen last; loadParameters reads it back into
	 * setValues.
	 */
	private void saveParameters() {
		FileUtils fileUtils = new FileUtils();
		fileUtils.openWrite(saveFileName);
		fileUtils.writeStrings(getValues());
		fileUtils.close();
	}

	/**
	 * The finally block closes the file even when setValues throws on a short or malformed list.
	 */
	private void loadParameters() {
		FileUtils fileUtils = new FileUtils();
		fileUtils.openRead(saveFileName);
		try {
			setValues(fileUtils.readStrings());
		} finally {
			fileUtils.close();
		}
	}

	/**
	 * Null until SimulationThread has created the frame.
	 */
	public OutputFrame getOutputFrame() {
		return outpFrame;
	}

	/**
	 * Builds a two-column grid. Labels sit in column 0 on even rows, controls in column 1 span to
	 * the row's end, and full-width separators fill the odd rows between them. The button row goes
	 * in a second panel at the bottom.
	 */
	private void initComponents() {
		jPanel1 = new JPanel();
		simulationLabel = new JLabel();
		maxRealTextField = new JTextField();
		minFiringsSpinner = new JSpinner();
		maxModelTextField = new JTextField();
		detectLabel = new JLabel();
		confLevelLabel = new JLabel();
		permittedLabel = new JLabel();
		maxRelErrorLabel = new JLabel();
		seedLabel = new JLabel();
		maxSamplesLabel = new JLabel();
		minFiringsLabel = new JLabel();
		maxModelLabel = new JLabel();
		maxRealLabel = new JLabel();
		methodLabel = new JLabel();
		experimentLabel = new JLabel();
		experimentCheckBox = new JCheckBox();

		simulationComboBox = new JComboBox();
		methodComboBox = new JComboBox();

		confidenceSpinner = new JSpinner();
		permittedSpinner = new JSpinner();
		maxRelativeSpinner = new JSpinner();
		seedSpinner = new JSpinner();
		maxSamplesSpinner = new JSpinner();
		jSeparator1 = new JSeparator();
		jSeparator2 = new JSeparator();
		jSeparator3 = new JSeparator();
		jSeparator4 = new JSeparator();
		jSeparator5 = new JSeparator();
		jSeparator6 = new JSeparator();
		jSeparator7 = new JSeparator();
		jSeparator8 = new JSeparator();
		jSeparator9 = new JSeparator();
		jSeparator10 = new JSeparator();
		jSeparator11 = new JSeparator();
		detectComboBox = new JComboBox();

		jPanel2 = new JPanel();
		startButton = new JButton();
		defaultButton = new JButton();
		loadButton = new JButton();
		saveButton = new JButton();
		cancelButton = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Simulation");
		jPanel1.setLayout(new GridBagLayout());

		// The parameter panel has a fixed minimum and preferred size of 608 by 559 pixels inside
		// the 624 by 628 dialog.
		jPanel1.setBorder(new LineBorder(new java.awt.Color(0, 0, 0)));
		jPanel1.setMinimumSize(new Dimension(608, 559));
		jPanel1.setPreferredSize(new Dimension(608, 559));

		simulationLabel.setText("Simulation:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(simulationLabel, gridBagConstraints);

		maxRealTextField.setText("0");
		maxRealTextField.setMaximumSize(new java.awt.Dimension(12, 19));
		maxRealTextField.setMinimumSize(new java.awt.Dimension(12, 19));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.ipadx = 65;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(maxRealTextField, gridBagConstraints);

		minFiringsSpinner.setPreferredSize(new java.awt.Dimension(60, 28));
		minFiringsSpinner.setMinimumSize(new java.awt.Dimension(60, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(minFiringsSpinner, gridBagConstraints);

		maxModelTextField.setText("0");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.ipadx = 65;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(maxModelTextField, gridBagConstraints);

		detectLabel.setText("Detect initial transient:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(detectLabel, gridBagConstraints);

		confLevelLabel.setText("Confidence level [%]:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(confLevelLabel, gridBagConstraints);

		permittedLabel.setText("Permitted difference for probability measures close to 0.0 or 1.0 [%]:");
		permittedLabel.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(permittedLabel, gridBagConstraints);

		maxRelErrorLabel.setText("Maximum relative error [%]:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(maxRelErrorLabel, gridBagConstraints);

		seedLabel.setText("Seed value:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(seedLabel, gridBagConstraints);

		maxSamplesLabel.setText("Max. # of samples:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(maxSamplesLabel, gridBagConstraints);

		minFiringsLabel.setText("Min. # of firings for each transition:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(minFiringsLabel, gridBagConstraints);

		maxModelLabel.setText("Max. model time:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(maxModelLabel, gridBagConstraints);

		maxRealLabel.setText("Max. real time [sec.]:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(maxRealLabel, gridBagConstraints);

		methodLabel.setText("Method for statistical analysis:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(methodLabel, gridBagConstraints);

		experimentLabel.setText("Experiment:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(experimentLabel, gridBagConstraints);

		simulationComboBox.setPreferredSize(new java.awt.Dimension(65, 33));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.ipadx = -3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(simulationComboBox, gridBagConstraints);

		methodComboBox.setPreferredSize(new java.awt.Dimension(65, 33));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.ipady = -3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(methodComboBox, gridBagConstraints);

		confidenceSpinner.setMinimumSize(new java.awt.Dimension(60, 28));
		confidenceSpinner.setPreferredSize(new java.awt.Dimension(60, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(confidenceSpinner, gridBagConstraints);

		permittedSpinner.setMinimumSize(new java.awt.Dimension(60, 28));
		permittedSpinner.setPreferredSize(new java.awt.Dimension(60, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(permittedSpinner, gridBagConstraints);

		maxRelativeSpinner.setPreferredSize(new java.awt.Dimension(60, 28));
		maxRelativeSpinner.setMinimumSize(new java.awt.Dimension(60, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(maxRelativeSpinner, gridBagConstraints);

		seedSpinner.setPreferredSize(new java.awt.Dimension(60, 28));
		seedSpinner.setMinimumSize(new java.awt.Dimension(60, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(seedSpinner, gridBagConstraints);

		maxSamplesSpinner.setPreferredSize(new java.awt.Dimension(60, 28));
		maxSamplesSpinner.setMinimumSize(new java.awt.Dimension(60, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(maxSamplesSpinner, gridBagConstraints);

		(jSeparator1).setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator1, gridBagConstraints);

		(jSeparator2).setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator2, gridBagConstraints);

		(jSeparator3).setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator3, gridBagConstraints);

		(jSeparator4).setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator4, gridBagConstraints);

		(jSeparator5).setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator5, gridBagConstraints);

		(jSeparator6).setPreferredSize(new Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator6, gridBagConstraints);

		(jSeparator7).setPreferredSize(new Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator7, gridBagConstraints);

		(jSeparator8).setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator8, gridBagConstraints);

		(jSeparator9).setPreferredSize(new Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator9, gridBagConstraints);

		(jSeparator10).setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator10, gridBagConstraints);

		(jSeparator11).setPreferredSize(new java.awt.Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 559;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(jSeparator11, gridBagConstraints);

		(detectComboBox).setPreferredSize(new java.awt.Dimension(65, 33));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.ipady = -3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(detectComboBox, gridBagConstraints);

		(experimentCheckBox).setPreferredSize(new java.awt.Dimension(65, 33));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.ipady = -3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel1.add(experimentCheckBox, gridBagConstraints);

		// The parameter panel is placed on the east side of the border layout and the button panel
		// on the south.
		getContentPane().add(jPanel1, BorderLayout.EAST);

		jPanel2.setLayout(new GridBagLayout());

		jPanel2.setMinimumSize(new java.awt.Dimension(608, 36));
		jPanel2.setPreferredSize(new java.awt.Dimension(608, 36));
		startButton.setText("Start");

		startButton.setMaximumSize(new java.awt.Dimension(90, 34));
		startButton.setMinimumSize(new java.awt.Dimension(90, 34));
		startButton.setPreferredSize(new java.awt.Dimension(90, 34));
		// Each button listener only forwards to its handler method further down.
		startButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				startButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 8;
		gridBagConstraints.ipady = -4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(startButton, gridBagConstraints);

		defaultButton.setText("Default");

		defaultButton.setMaximumSize(new java.awt.Dimension(90, 34));
		defaultButton.setMinimumSize(new java.awt.Dimension(90, 34));
		defaultButton.setPreferredSize(new java.awt.Dimension(90, 34));
		defaultButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				defaultButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 8;
		gridBagConstraints.ipady = -4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(defaultButton, gridBagConstraints);

		loadButton.setText("Load");

		loadButton.setMaximumSize(new java.awt.Dimension(90, 34));
		loadButton.setMinimumSize(new java.awt.Dimension(90, 34));
		loadButton.setPreferredSize(new java.awt.Dimension(90, 34));
		loadButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				loadButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 8;
		gridBagConstraints.ipady = -4;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(loadButton, gridBagConstraints);

		saveButton.setText("Save");

		saveButton.setMaximumSize(new java.awt.Dimension(90, 34));
		saveButton.setMinimumSize(new java.awt.Dimension(90, 34));
		saveButton.setPreferredSize(new java.awt.Dimension(90, 34));
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 8;
		gridBagConstraints.ipady = -4;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(saveButton, gridBagConstraints);

		cancelButton.setText("Cancel");

		cancelButton.setMaximumSize(new java.awt.Dimension(90, 34));
		cancelButton.setMinimumSize(new java.awt.Dimension(90, 34));
		cancelButton.setPreferredSize(new java.awt.Dimension(90, 34));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 8;
		gridBagConstraints.ipady = -4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(cancelButton, gridBagConstraints);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers a 624 by 628 dialog; on a 1920 by 1080 screen its corner is at (648, 226).
		setBounds((screenSize.width - 624) / 2, (screenSize.height - 628) / 2, 624, 628);
	}

	/**
	 * The chooser opens at the model file's path. The selection is stored even on cancel, but
	 * parameters are loaded only when the user approves.
	 */
	private void loadButtonActionPerformed(ActionEvent evt) {
		JFileChooser fileChooser = new JFileChooser(xmlfile.getPath());
		int option = fileChooser.showOpenDialog(this);
		saveFileName = fileChooser.getSelectedFile();
		if (option == JFileChooser.APPROVE_OPTION && saveFileName != null) {
			loadParameters();
		}
	}                       

	/**
	 * Same chooser flow as load; the current values are written only when the user approves.
	 */
	private void saveButtonActionPerformed(ActionEvent evt) {
		JFileChooser fileChooser = new JFileChooser(xmlfile.getPath());
		int option = fileChooser.showOpenDialog(this);
		saveFileName = fileChooser.getSelectedFile();
		if (option == JFileChooser.APPROVE_OPTION && saveFileName != null) {
			saveParameters();
		}
	}                    

	private void cancelButtonActionPerformed(ActionEvent evt) {
		setVisible(false);
		dispose();
	}             

	/**
	 * Publishes the parameters on StartStandardStatSimulationAction, prepares the names,
	 * environment and command line the thread needs, starts it, and then closes the dialog. For
	 * /m/net.xml on Unix with working directory /opt/tn, the command is
	 * /opt/tn/EDSPN/Simulation/scripts/SIMULATE net -S -SV -Ton 95 10 10 12345 0 50 0 0.
	 */
	private void startButtonActionPerformed(ActionEvent evt) {
	    StartStandardStatSimulationAction.simParameters = getValues();
		try {
			netName = xmlfile.getName();
			if (netName.endsWith(".xml")) {
				// "net.xml" becomes "net"; names without the ".xml" ending are used whole.
				netName = netName.substring(0, netName.length() - 4);
			}
			netPath = new File(xmlfile.getParent()).getCanonicalPath();
			String fileSeparator = File.separator;
			// The JVM's working directory, in canonical form, is taken as the installation home;
			// it supplies TNETHOME and the base of the script and bundled tool paths.
			File mainDirectory = new File(System.getProperty("user.dir")).getCanonicalFile();
			environmentVariables = new HashMap<String, String>();
			environmentVariables.put("TNETHOME", mainDirectory.toString());
			environmentVariables.put("MODELDIR", netPath);
			if (System.getProperty("os.name").startsWith("Win")) {
				String pathSeparator = System.getProperty("path.separator");
				// Lists the bundled mingw\bin first and MSYS\bin second; SimulationThread later
				// puts these in front of any inherited Path.
				environmentVariables.put("Path", mainDirectory + fileSeparator + "Vendor" + fileSeparator + "MSYS" + fileSeparator + "mingw" + fileSeparator + "bin" + pathSeparator + mainDirectory + fileSeparator + "Vendor" + fileSeparator + "MSYS" + fileSeparator + "bin");
			}
			commandargs = new ArrayList<String>();
			String exeDirectory = mainDirectory + fileSeparator + "EDSPN" + fileSeparator + "Simulation" + fileSeparator + "scripts";
			if (System.getProperty("os.name").startsWith("Win")) {
				commandargs.add(exeDirectory + fileSeparator + "SIMULATE_win.bat");
			} else {
				commandargs.add(exeDirectory + fileSeparator + "SIMULATE");
			}
			commandargs.add(netName);
			// getValues is called a second time here, so the command gets the same list that was
			// just published.
			commandargs.addAll(getValues());
		    new SimulationThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setVisible(false);
		dispose();
	}                     

	/**
	 * Restores the defaults without touching the static experiment choice.
	 */
	private void defaultButtonActionPerformed(ActionEvent evt) {
		defaultValues();
	}                      
}
