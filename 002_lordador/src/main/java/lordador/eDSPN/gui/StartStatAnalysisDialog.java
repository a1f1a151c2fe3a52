/*
 * Collects solver options for a stationary analysis in a Swing dialog, turns them into a
 * command-line flag list, and on Start hands the work to an AnalysisThread that runs an external
 * solver script as a child process. The worker can repeat the run over a range of values for one
 * model definition: each step saves the changed model, regenerates the net file, runs the solver
 * and collects the name=value lines of the RESULTS file. At the end it writes a tab-separated
 * EXPRESULTS table and restores the original expression. Two StreamOutputThreads copy the child's
 * stdout and stderr into an OutputFrame, and either one can flag the run as failed. open must
 * succeed before read parses measure values into measureList, and after a successful run those
 * values are written into the model's measure elements in order. getValues and setValues convert
 * between the widgets and the flag list; Save, Load and StartStatAnalysisAction.analysisParameters
 * all use that list.
 */
package lordador.eDSPN.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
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

import lordador.eDSPN.FileUtils;
import lordador.eDSPN.StartStatAnalysisAction;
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
 * The dialog disposes itself as soon as Start is pressed, but the AnalysisThread it started keeps
 * using this instance's fields (outpFrame, measureList, analysisError, editor) until the run ends,
 * so those fields outlive the visible window.
 */
public class StartStatAnalysisDialog extends JDialog {
   private static final long serialVersionUID = 1L;

   // static holder for experiment check box status
   private static boolean experiment = false;
   /**
    * Created inside AnalysisThread.run, not in the constructor, so it stays null until the worker
    * reaches that point; both StreamOutputThreads append to its text area.
    */
   private OutputFrame outpFrame;

   /**
    * Its statAnalysis flag is switched on for the duration of a run and switched off again just
    * before the worker finishes.
    */
   private eDSPN edspn;
   /**
    * Model file taken from the editor in the constructor; netName, netPath and the RESULTS and
    * EXPRESULTS paths are all derived from its name and path.
    */
   private File xmlfile;
   /**
    * Built by startButtonActionPerformed as script path, net name, then the getValues flags; it
    * must be filled before AnalysisThread starts, and every experiment step reuses it unchanged.
    */
   private List<String> commandargs;
   /**
    * Extra entries merged into the child's inherited environment in AnalysisThread.run; only
    * "Path" is prepended to the inherited value, every other key replaces it.
    */
   private Map<String,String> environmentVariables;
   /**
    * Becomes true only when the last solver exit code is 0 and neither an ERROR line nor an
    * unparsable result was seen; isSuccessful reports it.
    */
   private boolean successful = false;
   // boolean to stop StreamOutputThread
   private boolean stop_analysis = false;
   /**
    * File last chosen in the Load or Save chooser, shared by loadParameters and saveParameters; a
    * cancelled chooser still overwrites it.
    */
   private File saveFileName = null;
   /**
    * Filled by read() with one Double per result line, in file order; index i is later written
    * into the i-th "measure" element of the model document.
    */
   private ArrayList<Double> measureList = new ArrayList<Double>();
   private Editor editor;
   /**
    * Set by either StreamOutputThread on a line starting with "ERROR", or by read() on an
    * unparsable value. It is never cleared, so once true it stops read() from adding further
    * values and marks the whole run as failed.
    */
   private boolean analysisError = false;

   //to change measure view
   private PengFrame pengFrame;

   /**
    * Model file name with a trailing ".xml" removed; passed to the solver script as its first
    * argument and to the OutputFrame.
    */
   private String netName = null;
   /**
    * Canonical directory of the model file, used both as the child's working directory and as
    * MODELDIR.
    */
   private String netPath = null;

   // holder to stop output in output window
   public static boolean stop_output = false;

   /**
    * Combo box items are strings from this manager, and every getSelectedItem comparison in the
    * dialog looks up the same keys, so items and checks must use matching keys.
    */
   private ResourceManager resMgr = ResourceManager.getManager(StartStatAnalysisDialog.class);

   /**
    * Create a new {@code StartStatAnalysisDialog}.
    * 
    * @param edspn
    *           the edspn module
    * @param parent
    *           the parent frame
    * @param editor
    *           the editor
    * @param modal
    *           <code>true</code> for modal dialogs
    */
   public StartStatAnalysisDialog(eDSPN edspn, PengFrame parent, Editor editor, boolean modal) {
      // initComponents must run before myInitComponents, which sets texts on the widgets it
      // creates and fills the combo boxes. defaultValues comes last because setSelectedItem only
      // selects items that are already in a box.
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
    * Helper Class to read error stream of a started process In fact it's not even
    * necessary to read the error stream. You could redirect it to the default
    * error stream of the started program, but what we want in our gui is something
    * nice to display :-)
    */
   private class StreamOutputThread extends Thread {
      /**
       * The child process stream, read line by line until it ends.
       */
      InputStream is;

      /**
       * Create a thread for the given stream.
       * 
       * @param is
       *           Stream to read
       */
      StreamOutputThread(InputStream is) {
         this.is = is;
      }

      /**
       * This runs in a separate thread. The content of the input stream is
       * appended line by line to the output frame.
       */
      public void run() {
         try {
            // The bytes are decoded with the platform default charset.
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            String line = null;

            // The loop ends at end of stream, when stop_analysis is set, or when the static
            // stop_output is set; stop_output is shared by every dialog and thread. A flag change
            // is noticed only after the pending readLine returns.
            while (stop_analysis == false && (line = br.readLine()) != null && !stop_output) {
               if (line.startsWith("ERROR")) {
                  // Lines from stdout and stderr count alike: a single ERROR line marks the run as
                  // failed even if the process exits with code 0.
                  analysisError = true;
               }
               // Appends straight from this thread to the text area, then moves the caret to the
               // end so the visible area follows the newest line.
               outpFrame.outputTextArea.append(line + "\n");
               outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
            }
            // Clearing the static flag after the loop lets output appear again in later runs once
            // a stop request has ended this one.
            stop_output = false;
         } catch (IOException ioe) {
            // A read error ends only this thread after printing the trace; the analysis thread's
            // join still returns, and the run's outcome is then decided by the exit code.
            ioe.printStackTrace();
         }
      }
   }

   /**
    * Runs the stationary analysis in a separate thread, optionally repeated as
    * an experiment over a range of parameter values.
    */
   private class AnalysisThread extends Thread {

      /**
       * All inputs come from the enclosing dialog's fields, so commandargs, environmentVariables
       * and netPath must be set before start() is called.
       */
      AnalysisThread() {

      }

      /**
       * Steps in order: optional experiment setup, the output frame, a loop with one solver run
       * per parameter value (exactly one pass without an experiment), result-monitor shutdown, the
       * experiment table, the status banner, measure write-back, and cleanup. It runs off the
       * Swing event thread, yet it opens dialogs and updates widgets.
       */
      public void run() {
         // One entry per step that produced results: element 0 is "param = value", followed by the
         // raw name=value lines of that step's RESULTS file.
         ArrayList<ArrayList<String>> expResults = new ArrayList<ArrayList<String>>();
         // Starts at -1 so that if no process ever reaches waitFor, for example because the script
         // cannot be started, the final check reports the run as failed.
         int exitVal = -1;

         boolean experimentRunning = true; // used only if experiment gui part is
         // set to true
         // experiment data
         String paramValue = "";
         // Numeric range of the varied parameter; curValue is the value used by the current step.
         double fromValue = 0, toValue = 0, curValue = 0;
         String stepsizeValue = "";
         double stepValue = 0;

         String defaultAttr = "";
         Element paramElem = null;

         PipedWriter resmonWriter = null;

         // Stored in the static field so the next dialog's myInitComponents preselects the same
         // checkbox state.
         experiment = experimentCheckBox.isSelected();

         if (experiment) {

            // experiment options
            ExperimentOptionDialog expDialog = new ExperimentOptionDialog(pengFrame, editor);
            // isCanceled and the value getters are read as soon as setVisible returns.
            expDialog.setVisible(true);

            // check if cancel button was pressed:
            if (expDialog.isCanceled()) {
               // Returning here is harmless because neither edspn's flag nor the output frame has
               // been touched yet.
               return;
            }

            paramValue = expDialog.getParamValue();
            // Double.valueOf throws NumberFormatException on text that is not a number; nothing
            // here catches it, so the worker ends before any run starts.
            fromValue = Double.valueOf(expDialog.getFromValue());
            toValue = Double.valueOf(expDialog.getToValue());
            curValue = fromValue;

            stepsizeValue = expDialog.getStepsizeValue();
            stepValue = Double.valueOf(expDialog.getStepValue());
            experimentRunning = !expDialog.isCanceled();

            // A step that is not positive is rejected; the direction comes from comparing
            // fromValue and toValue instead.
            if (stepValue <= 0) {
               JOptionPane.showMessageDialog(pengFrame, "Please choose a positive step value", "TimeNET",
                     JOptionPane.ERROR_MESSAGE);
               return;
            }

            // set value of selected parameter
            NodeList nl = editor.getXmlModel().getDocument().getElementsByTagName("definition");
            for (int i = 0; i < nl.getLength(); i++) {
               if (((Element) nl.item(i)).getAttribute("name").equals(paramValue)) {
                  paramElem = (Element) nl.item(i);
                  break;
               }
            }

            try {
               // The piped writer feeds the reader that ObriNix takes, and ObriNix runs on its own
               // thread. Later writes are "STARTTIME;", "ENDTIME;", one "TIME;" line plus one
               // "names;values" line per step, and "EXIT".
               resmonWriter = new PipedWriter();
               PipedReader resmonReader = new PipedReader(resmonWriter);
               BufferedInputReader in = new BufferedInputReader(resmonReader, 256);

               ObriNix resmon = new ObriNix(in, "Result Monitor", 0);
               Thread t = new Thread(resmon);
               t.start();

               // The parameter's start and end values are sent under the STARTTIME and ENDTIME
               // keys, each line ending with a newline.
               resmonWriter.write("STARTTIME;" + fromValue + "\n");
               resmonWriter.write("ENDTIME;" + toValue + "\n");
            } catch (Exception e) { // Catch exception if any
               // A failure here is only printed; the experiment still goes ahead.
               e.printStackTrace(System.err);
            }

         }

         // Aborts before the output frame is created when no definition carries the chosen name.
         if (experiment && paramElem == null) {
            JOptionPane.showMessageDialog(pengFrame, "Cannot find a definition object with name '" + paramValue + "'",
                  "TimeNET", JOptionPane.ERROR_MESSAGE);
            return;
         }

         // for experiment disable edspn module etc.
         edspn.setStatAnalysis(true);
         // Output frame simulation:
         outpFrame = new OutputFrame(netName, xmlfile);
         // During the run the close button reads "Stop"; it is relabelled once the worker
         // finishes.
         outpFrame.statAnalysis = true;
         outpFrame.setTitle(resMgr.getString("analysisOutput"));
         // The text area starts with the localized heading, replacing anything left from earlier
         // use.
         outpFrame.outputTextArea.setText("\n" + resMgr.getString("analysisOutput") + ":\n");
         outpFrame.closeButton.setText("Stop");
         outpFrame.setSize(800, 600);
         outpFrame.setVisible(true);

         String fileNameTmp = xmlfile.getName();
         String pathNameTmp = xmlfile.getPath();
         // Drops the last three characters ("xml") from the path and the name, keeping the dot.
         // Example: /m/net.xml gives /m/net.dir/net.RESULTS and /m/net.dir/net.EXPRESULTS. A name
         // shorter than three characters makes substring throw.
         String resultFileString = pathNameTmp.substring(0, (pathNameTmp.length() - 3)) + "dir/"
               + fileNameTmp.substring(0, (fileNameTmp.length() - 3)) + "RESULTS";
         String resultFileStringExp = pathNameTmp.substring(0, (pathNameTmp.length() - 3)) + "dir/"
               + fileNameTmp.substring(0, (fileNameTmp.length() - 3)) + "EXPRESULTS";
         File resultFile = new File(resultFileString);
         File resultFileExp = new File(resultFileStringExp);

         if (experiment && paramElem != null) {
            // Keeps the original expression so it can be put back after the loop.
            defaultAttr = paramElem.getAttribute("expression");
            // delete old exp result file if exists
            try {
               // The old table is deleted because the file is later opened in append mode;
               // otherwise tables from earlier experiments would pile up in it.
               if (resultFileExp.exists()) {
                  resultFileExp.delete();
               }
            } catch (Exception e) {
               System.err.println("Cannot delete old experiment result file '" + resultFileStringExp + "'");
            }
         }

         // Without an experiment the else branch below clears experimentRunning on the first pass,
         // so exactly one solver run takes place.
         while (experimentRunning) {

            // write parameter value' to project file
            if (experiment && paramElem != null) {
               // Each step writes its value into the model and saves it, so StartDRABELIX
               // regenerates the net file with that value. If saving fails, this step still runs
               // and the loop ends after it.
               paramElem.setAttribute("expression", String.valueOf(curValue));
               try {
                  editor.getXmlModel().save(editor.getEditorFrame());
               } catch (Exception e) {
                  experimentRunning = false;
               }
            } else {
               experimentRunning = false;
            }

            // generate net file
            new StartDRABELIX().start(xmlfile);

            try {
               // Only the saved model changes between steps; the command line stays the same.
               ProcessBuilder pb = new ProcessBuilder(commandargs);
               // The map starts as a copy of this JVM's environment, so any key not set below is
               // inherited unchanged.
               Map<String,String> env = pb.environment();

               String pathSeparator = System.getProperty("path.separator");

               // Path goes in front of any value already inherited, joined by the path separator.
               // Every other entry replaces the inherited value: with MODELDIR=/a inherited and /b
               // set here, the child sees "/b".
               for (String key : environmentVariables.keySet()) {
                  String value = environmentVariables.get(key);
                  if (env.containsKey(key) && key.equals("Path")) {
                     // Example: with Path set to "A;B" in startButtonActionPerformed and "C"
                     // inherited, the child gets "A;B;C".
                     value += pathSeparator + env.get(key);
                  }
                  env.put(key, value);
               }

               // Runs the script in the model's directory, the same directory that MODELDIR names.
               pb.directory(new File(netPath));

               // If the script cannot be started, the IOException goes to the Throwable catch
               // below. The loop still steps to the next value, and exitVal keeps its previous
               // value, which is -1 on the first step.
               Process prcss = pb.start();

               // Both streams are drained at the same time; a child that filled one unread pipe
               // buffer could block and leave waitFor waiting.
               StreamOutputThread error = new StreamOutputThread(prcss.getErrorStream());
               StreamOutputThread output = new StreamOutputThread(prcss.getInputStream());

               error.start();
               output.start();
               
               // Joining after waitFor ensures every output line, and any ERROR flag, has been
               // processed before results are read and success is decided.
               exitVal = prcss.waitFor();
               error.join();
               output.join();

               // a failed solver run ends the whole loop
               if (exitVal != 0) {
                  // The break skips parameter stepping and goes to the cleanup after the loop; the
                  // nonzero exitVal then selects the error banner.
                  break;
               }

               // read() fills measureList from this file; the same file is read a second time just
               // below for the experiment table and the monitor.
               if (open(resultFile)) {
                  read();
               }

               try {

                  ArrayList<String> reslines = new ArrayList<String>();
                  String measurenames = "";
                  // Comma-joined measure names and values, sent to the result monitor as one
                  // "names;values" line.
                  String measurevalues = "";

                  // add experiment values to results
                  reslines.add(paramValue + " = " + String.valueOf(curValue));

                  String line;
                  String[] nameandvalue;
                  try (BufferedReader myInput = new BufferedReader(new FileReader(resultFile))) {

                     // Only the leading block of lines containing "=" is taken; the first line
                     // without one, or end of file, ends the block.
                     while (((line = myInput.readLine()) != null) && line.contains("=")) {
                        reslines.add(line);
                        // "p = 0.5" splits into "p " and " 0.5". A line with two '=' gives three
                        // parts and throws a RuntimeException, which the outer Throwable catch
                        // handles after the file is closed, so that step's table row and monitor
                        // lines are lost.
                        nameandvalue = line.split("=");

                        if (nameandvalue.length != 2) {
                           throw new RuntimeException("unexpected line");
                        }

                        if (measurenames.length() > 0) {
                           measurenames += ",";
                           measurevalues += ",";
                        }

                        measurenames += nameandvalue[0];
                        // Spaces are kept: lines "p = 0.5" and "q = 2" give names "p ,q " and
                        // values " 0.5, 2", which are sent as "p ,q ; 0.5, 2".
                        measurevalues += nameandvalue[1];
                     }
                  }

                  // Steps whose RESULTS block was empty add nothing to the table or the monitor.
                  if (reslines.size() > 1) {
                     expResults.add(reslines);
                     if (resmonWriter != null) {
                        // The TIME key carries the parameter value of this step.
                        resmonWriter.write("TIME;" + curValue + "\n");
                        resmonWriter.write(measurenames + ";" + measurevalues + "\n");
                     }
                  }

               } catch (IOException e) {
                  // result file not readable, skip this step
                  outpFrame.outputTextArea.append("\nCannot read analysis results from " + resultFileString + "\n");
               }

            } catch (Throwable t) {
               // Any other failure in this step is printed, and the loop still moves curValue on
               // to the next value.
               t.printStackTrace();
            }

            // In linear mode stepValue is added in the direction of toValue; in any other mode
            // curValue is multiplied by 10^stepValue, or divided by it when toValue is nearer zero
            // than fromValue. From 1 to 1000 with step 1 in the non-linear
            // mode, the runs are 1, 10, 100 and 1000, and then 10000 ends the loop. Linear steps
            // accumulate in double: 0 + 0.1 + 0.1 + 0.1 is 0.30000000000000004, which is above
            // 0.3, so a run from 0 to 0.3 stops after 0.2.
            if (experiment && paramElem != null) {
               if (stepsizeValue.equals("linear")) {
                  if (fromValue <= toValue) {
                     curValue += stepValue;
                  } else {
                     curValue -= stepValue;
                  }
               } else {
                  // For a negative range the magnitude test picks the direction: from -1 to -100
                  // with step 1 gives -1, -10 and -100, and then -1000 is below toValue, which
                  // ends the loop.
                  if (Math.abs(toValue) >= Math.abs(fromValue)) {
                     curValue *= Math.pow(10.0, stepValue);
                  } else {
                     curValue /= Math.pow(10.0, stepValue);
                  }
                  // a value of zero no longer changes
                  if (curValue == 0) {
                     // A non-linear range starting at 0 therefore runs exactly once.
                     experimentRunning = false;
                  }
               }

               // toValue itself is still run when reached exactly: a linear range from 1 to 3 with
               // step 1 runs 1, 2 and 3, and 4 ends the loop.
               if (fromValue > toValue && curValue < toValue) {
                  experimentRunning = false;
               }
               if (fromValue <= toValue && curValue > toValue) {
                  experimentRunning = false;
               }

            }

         } // end experimentRunning

         // Sent even when the loop ended through a break; closing the writer ends the monitor's
         // input.
         if (resmonWriter != null) {
            try {
               resmonWriter.write("EXIT\n");
               resmonWriter.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         // write results back to file
         if (experiment && paramElem != null) {
            // Only the in-memory attribute is restored here; the file on disk keeps the last
            // step's value until the model is saved again.
            paramElem.setAttribute("expression", defaultAttr);
            // Append mode, on a file deleted before the loop, so this experiment's table is the
            // only one in it.
            try (BufferedWriter myOutput = new BufferedWriter(new FileWriter(resultFileExp, true))) {
               myOutput.write("# Experiment Results for model '" + fileNameTmp + "'" + " with varying parameter "
                     + paramValue);
               myOutput.write(System.getProperty("line.separator"));
               if (!expResults.isEmpty()) {
                  myOutput.write("# ");
                  // The header comes from the first step's lines: the character just before '=' is
                  // cut and the rest trimmed, so "p = 0.5" gives "p", and element 0 gives the
                  // parameter name.
                  for (int i = 0; i < expResults.get(0).size(); i++) {
                     String name = expResults.get(0).get(i);
                     int index = name.indexOf('=');
                     if (index != -1) {
                        // Tabs go before every column but the first; every element holds '=', so
                        // each column lines up with its header.
                        if (i > 0) {
                           myOutput.write("\t");
                        }
                        myOutput.write(name.substring(0, index - 1).trim());
                     }
                  }
                  myOutput.write(System.getProperty("line.separator"));
                  // One row per recorded step with the trimmed text after '='. Example:
                  // "0.5\t0.12\t3" for parameter 0.5 and two measures.
                  for (java.util.List<String> sl : expResults) {
                     for (int i = 0; i < sl.size(); i++) {
                        String name = sl.get(i);
                        int index = name.indexOf('=');
                        if (index != -1) {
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
            } catch (IOException e) {
               // experiment results could not be written
               outpFrame.outputTextArea.append("\nExperiment results could not be written to " + resultFileStringExp + "\n");
            }
         }

         // Success depends on the exit code of the last run that reached waitFor and on
         // analysisError, which stays set once any step saw an error.
         if (exitVal == 0 && !analysisError) {
            if (!experiment) {
               outpFrame.outputTextArea.append("\nAnalysis results are written to " + resultFileString + "\n");
            }

            // Both output threads have already been joined here, so setting this flag affects no
            // running reader.
            stop_analysis = true;
            successful = true;
            outpFrame.outputTextArea
                  .append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
            outpFrame.outputTextArea.append("                                                               ");
            outpFrame.outputTextArea.append(resMgr.getString("analysisFinished"));
            outpFrame.outputTextArea.append("\n");
            outpFrame.outputTextArea
                  .append("---------------------------------------------------------------------------------------------------------------------------\n");
            outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
         } else {
            outpFrame.outputTextArea
                  .append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
            outpFrame.outputTextArea.append("                                                            ");
            outpFrame.outputTextArea.append(resMgr.getString("analysisError"));
            outpFrame.outputTextArea.append("\n");
            outpFrame.outputTextArea
                  .append("---------------------------------------------------------------------------------------------------------------------------\n");
            outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
            experimentRunning = false;
         }

         if (exitVal == 0 && !analysisError) {
            // Value i goes to the i-th "measure" element in document order. Values beyond the
            // number of measures find no element and are skipped. read() appends on every
            // experiment step, so only the first step's values reach the elements.
            for (int i = 0; i < measureList.size(); i++) {
               Node n = editor.getXmlModel().getDocument().getElementsByTagName("measure").item(i);
               if (n != null) {
                  Double ml = measureList.get(i);
                  ((Element) n).setAttribute("result", ml.toString());

                  // Looks up the view of the measure in the current editor frame so that it
                  // redraws the new result.
                  View measureView = pengFrame.getCurrentEditorFrame().getNetEditor().getMainView()
                        .findViewByElement(n);
                  // The result attribute is set and the model marked modified even when no view
                  // shows the measure.
                  if (measureView != null) {
                     measureView.attributeChanged("result");
                  }
                  // model modified:
                  editor.getXmlModel().markModified();
               }
            }
         }

         // for experiment enable edspn module etc.
         edspn.setStatAnalysis(false);
         // Back to the normal close label once no process is running.
         outpFrame.closeButton.setText(resMgr.getString("closeButton"));

         // Hides and disposes this dialog again; startButtonActionPerformed already did so right
         // after starting the worker.
         exitAnalysis();
      }
   }

   /**
    * State shared by open and read: open sets reader, read wraps it in buf, consumes it and sets
    * it back to null.
    */
   FileReader reader = null;
   BufferedReader buf = null;

   /**
    * Returns false for null or for a file that cannot be opened; a missing file raises
    * FileNotFoundException, an IOException, which is printed here.
    */
   public boolean open(File fileName) {

      if (fileName != null)
         try {
            reader = new FileReader(fileName);
            return true;
         } catch (IOException e) {
            System.out.println(e);
            System.out.println("file open failed");
            return false;
         }
      else
         return false;
   }

   /**
    * Appends one Double per "name=value" line to measureList. open must have succeeded just
    * before, and afterwards reader is null again.
    */
   public void read() {
      String s = null;
      buf = new BufferedReader(reader);
      String tmp[] = null;
      if (reader == null)
         return;

      try {
         // If a parse fails, result_d keeps its previous value, but analysisError then keeps it
         // from being added.
         Double result_d = new Double(0.0);
         // Reading ends at end of file or at the first empty line. Each line must hold '=':
         // without it tmp has one element, so tmp[1] throws ArrayIndexOutOfBoundsException. That
         // exception is not caught here; the finally block still closes reader.
         while (((s = buf.readLine()) != null) && (s.length() > 0) && ((tmp = s.split("=")) != null)) {
            // Only the text between the first and second '=' is used, and Double.valueOf ignores
            // surrounding whitespace: "a = 0.5" gives 0.5, and "a=1=2" gives 1.
            s = tmp[1];
            try {
               result_d = Double.valueOf(s);
            } catch (NumberFormatException e) {
               // unparsable result marks the analysis as failed
               analysisError = true;
            }
            // After the first unparsable line nothing more is added, so later measures lose their
            // values for this run.
            if (!analysisError) {
               measureList.add(result_d);
            }
         }
         // On normal exit the reader is closed and cleared here; the finally block then finds null
         // and only closes the reader when the try was left early.
         if (reader != null) {
            reader.close();
         }
         reader = null;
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

   /**
    * Replaces the design-time texts with localized strings and fills the combo boxes. The item
    * strings must match the keys that getValues, setValues and the listeners compare against.
    */
   private void myInitComponents() {
      setTitle(resMgr.getString("Title"));
      methodLabel.setText(resMgr.getString("methodLabel"));
      distrLabel.setText(resMgr.getString("distrLabel"));
      precisionLabel.setText(resMgr.getString("precisionLabel"));
      maxIterationsLabel.setText(resMgr.getString("maxIterationsLabel"));
      arbPrecLabel.setText(resMgr.getString("arbPrecLabel"));
      arbBitsLabel.setText(resMgr.getString("arbBitsLabel"));
      seedLabel.setText(resMgr.getString("seedLabel"));
      truncErrorLabel.setText(resMgr.getString("truncErrorLabel"));
      lgsSolutionLabel.setText(resMgr.getString("lgsSolutionLabel"));
      maxIterLGSLabel.setText(resMgr.getString("maxIterLGSLabel"));
      initIterVecLabel.setText(resMgr.getString("initIterVecLabel"));
      saveVecLabel.setText(resMgr.getString("saveVecLabel"));
      experimentLabel.setText(resMgr.getString("experimentLabel"));
      startButton.setText(resMgr.getString("startButton"));
      loadButton.setText(resMgr.getString("loadButton"));
      saveButton.setText(resMgr.getString("saveButton"));
      cancelButton.setText(resMgr.getString("cancelButton"));
      defaultButton.setText(resMgr.getString("defaultButton"));
      distrComboBox.addItem(resMgr.getString("sequential"));
      distrComboBox.addItem(resMgr.getString("parallel"));
      lgsSolutionComboBox.addItem(resMgr.getString("direct"));
      lgsSolutionComboBox.addItem(resMgr.getString("iterative"));
      saveVecComboBox.addItem(resMgr.getString("no"));
      saveVecComboBox.addItem(resMgr.getString("yes"));
      initIterVecComboBox.addItem(resMgr.getString("uniform"));
      initIterVecComboBox.addItem(resMgr.getString("random"));
      initIterVecComboBox.addItem(resMgr.getString("load"));
      arbPrecComboBox.addItem(resMgr.getString("arbitrary"));
      arbPrecComboBox.addItem(resMgr.getString("double"));
      // The first addItem on an empty box selects that item and fires
      // methodComboBoxActionPerformed, which reads the selections of lgsSolutionComboBox and
      // initIterVecComboBox; those boxes are filled earlier so the listener sees non-null items.
      methodComboBox.addItem(resMgr.getString("EMCexplicit"));
      methodComboBox.addItem(resMgr.getString("fillinAvoidance"));
      // The checkbox has no listeners, so this only shows the remembered state.
      experimentCheckBox.setSelected(experiment);
      
      // Uses the size set by setBounds in initComponents (624 by 660), since the dialog is not
      // packed.
      Dimension dimension = this.getSize();
      Dimension dimension2 = this.getToolkit().getScreenSize();
      this.setLocation((dimension2.width - dimension.width) / 2, (dimension2.height - dimension.height) / 2);
   }

   /**
    * setSelectedItem fires the combo listeners, which enable or disable the dependent widgets.
    * methodComboBox is selected last so its listener sees the final LGS and initial-vector
    * choices. The defaults map through getValues to "-E -s -i 5000 1e-07 1e-07".
    */
   private void defaultValues() {
      truncErrorTextField.setText("1e-07");
      precisionTextField.setText("1e-07");
      lgsSolutionComboBox.setSelectedItem(resMgr.getString("iterative"));
      saveVecComboBox.setSelectedItem(resMgr.getString("no"));
      initIterVecComboBox.setSelectedItem(resMgr.getString("uniform"));
      arbPrecComboBox.setSelectedItem(resMgr.getString("double"));
      arbBitsSpinner.setValue(new Integer(0));
      seedSpinner.setValue(new Integer(12345));
      maxIterationsSpinner.setValue(new Integer(1000));
      maxIterLGSSpinner.setValue(new Integer(5000));
      distrComboBox.setSelectedItem(resMgr.getString("sequential"));
      methodComboBox.setSelectedItem(resMgr.getString("EMCexplicit"));
   }

   /**
    * Emits the solver flags for the current widget state. The last two elements are always
    * precision and truncation error, and setValues depends on that order.
    */
   private List<String> getValues() {
      List<String> values = new ArrayList<String>();

      if (methodComboBox.getSelectedItem().equals(resMgr.getString("EMCexplicit"))) {
         values.add("-E");
         if (distrComboBox.getSelectedItem().equals(resMgr.getString("sequential"))) {
            values.add("-s");
         } else {
            values.add("-p");
         }
         if (lgsSolutionComboBox.getSelectedItem().equals(resMgr.getString("direct"))) {
            values.add("-d");
         } else {
            values.add("-i");
            values.add(maxIterLGSSpinner.getValue().toString());
         }
         if (arbPrecComboBox.getSelectedItem().equals(resMgr.getString("arbitrary"))) {
            values.add("-a");
            values.add(arbBitsSpinner.getValue().toString());
         }
         values.add(precisionTextField.getText());
         values.add(truncErrorTextField.getText());
      } else {
         // fillinAvoidance path: "-I" and its iteration count come first, so setValues reads the
         // count as the next element.
         values.add("-I");
         values.add(maxIterationsSpinner.getValue().toString());
         if (distrComboBox.getSelectedItem().equals(resMgr.getString("sequential"))) {
            values.add("-s");
         } else {
            values.add("-p");
         }
         // Uniform gives "-u" and load gives "-l"; any other choice, which is random, gives "-r"
         // followed by the seed.
         if (initIterVecComboBox.getSelectedItem().equals(resMgr.getString("uniform"))) {
            values.add("-u");
         } else if (initIterVecComboBox.getSelectedItem().equals(resMgr.getString("load"))) {
            values.add("-l");
         } else {
            values.add("-r");
            values.add(seedSpinner.getValue().toString());
         }
         // "-v" appears only when saving the vector is chosen; there is no flag for "no".
         if (!saveVecComboBox.getSelectedItem().equals(resMgr.getString("no"))) {
            values.add("-v");
         }
         if (arbPrecComboBox.getSelectedItem().equals(resMgr.getString("arbitrary"))) {
            values.add("-a");
            values.add(arbBitsSpinner.getValue().toString());
         }
         values.add(precisionTextField.getText());
         values.add(truncErrorTextField.getText());
      }

      return values;
   }

   /**
    * Reverses getValues. Options that appear only when not at their defaults (arbitrary precision,
    * bits, saving the vector) are reset first, so a list without -a or -v leaves them at their
    * defaults. Fewer than two elements, or a non-integer after -I, -i, -a or -r, throws.
    */
   public void setValues(List<String> values) {
      arbPrecComboBox.setSelectedItem(resMgr.getString("double"));
      arbBitsSpinner.setValue(new Integer(0));
      saveVecComboBox.setSelectedItem(resMgr.getString("no"));
      
      // Flags that carry a value take the next element through ++i. The final precision and
      // truncation strings are also visited but match no flag.
      for (int i = 0; i < values.size(); i++) {
         String value = values.get(i);
         
         if (value.equals("-E")) {
            methodComboBox.setSelectedItem(resMgr.getString("EMCexplicit"));
         } else if (value.equals("-I")) {
            methodComboBox.setSelectedItem(resMgr.getString("fillinAvoidance"));
            // Selecting fillinAvoidance runs methodComboBoxActionPerformed, which forces
            // sequential; a -p later in the list still wins, because setSelectedItem also works on
            // a disabled box.
            maxIterationsSpinner.setValue(Integer.parseInt(values.get(++i)));
         } else if (value.equals("-p")) {
            distrComboBox.setSelectedItem(resMgr.getString("parallel"));
         } else if (value.equals("-s")) {
            distrComboBox.setSelectedItem(resMgr.getString("sequential"));
         } else if (value.equals("-d")) {
            lgsSolutionComboBox.setSelectedItem(resMgr.getString("direct"));
         } else if (value.equals("-i")) {
            lgsSolutionComboBox.setSelectedItem(resMgr.getString("iterative"));
            maxIterLGSSpinner.setValue(Integer.parseInt(values.get(++i)));
         } else if (value.equals("-a")) {
            arbPrecComboBox.setSelectedItem(resMgr.getString("arbitrary"));
            arbBitsSpinner.setValue(Integer.parseInt(values.get(++i)));
         } else if (value.equals("-u")) {
            initIterVecComboBox.setSelectedItem(resMgr.getString("uniform"));
         } else if (value.equals("-l")) {
            initIterVecComboBox.setSelectedItem(resMgr.getString("load"));
         } else if (value.equals("-r")) {
            initIterVecComboBox.setSelectedItem(resMgr.getString("random"));
            seedSpinner.setValue(Integer.parseInt(values.get(++i)));
         } else if (value.equals("-v")) {
            saveVecComboBox.setSelectedItem(resMgr.getString("yes"));
         }
      }
      
      // Precision and truncation error are taken by position from the end of the list, whichever
      // flags came before them.
      precisionTextField.setText(values.get(values.size() - 2));
      truncErrorTextField.setText(values.get(values.size() - 1));
   }

   /**
    * Return {@code true} if the analysis was successful.
    * 
    * @return <code>true</code> if the analysis was successful
    */
   public boolean isSuccessful() {
      // Written by the worker thread; it stays false until an analysis has finished without
      // errors.
      return successful;
   }

   // Terminate the Dialog, close Window.
   private void exitAnalysis() {
      // Reached only from the end of AnalysisThread.run.
      setVisible(false);
      dispose();
   }

   /**
    * The list is written in getValues order so that loadParameters and setValues can read it back
    * the same way.
    */
   private void saveParameters() {
      FileUtils fileUtils = new FileUtils();
      fileUtils.openWrite(saveFileName);
      fileUtils.writeStrings(getValues());
      fileUtils.close();
   }

   /**
    * Closing in finally releases the file even when setValues throws on a malformed list.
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
    * Returns null until the worker thread has created the frame.
    */
   public OutputFrame getOutputFrame() {
      return outpFrame;
   }

   /**
    * Builds a two-column GridBagLayout: labels in column 0, controls in column 1 on even rows,
    * separators on odd rows. Rows: method 0, max iterations 2, precision 4, SMC computation 6,
    * arithmetic precision 8, bits 10, truncation 12, LGS 14, LGS iterations 16, initial vector 18,
    * seed 20, save vector 22, experiment 24.
    */
   private void initComponents() {// GEN-BEGIN:initComponents
      jPanel1 = new JPanel();
      methodLabel = new JLabel();
      truncErrorTextField = new JTextField();
      precisionTextField = new JTextField();
      distrLabel = new JLabel();
      precisionLabel = new JLabel();
      arbPrecLabel = new JLabel();
      maxIterLGSLabel = new JLabel();
      arbBitsLabel = new JLabel();
      truncErrorLabel = new JLabel();
      lgsSolutionLabel = new JLabel();
      initIterVecLabel = new JLabel();
      seedLabel = new JLabel();
      saveVecLabel = new JLabel();
      experimentLabel = new JLabel();
      experimentCheckBox = new JCheckBox();
      jSeparator12 = new JSeparator();
      methodComboBox = new JComboBox<String>();
      lgsSolutionComboBox = new JComboBox<String>();
      maxIterLGSSpinner = new JSpinner();
      seedSpinner = new JSpinner();
      arbBitsSpinner = new JSpinner();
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
      saveVecComboBox = new JComboBox<String>();
      distrComboBox = new JComboBox<String>();
      initIterVecComboBox = new JComboBox<String>();
      arbPrecComboBox = new JComboBox<String>();
      maxIterationsLabel = new JLabel();
      jSeparator11 = new JSeparator();
      maxIterationsSpinner = new JSpinner();
      jPanel2 = new JPanel();
      startButton = new JButton();
      defaultButton = new JButton();
      loadButton = new JButton();
      saveButton = new JButton();
      cancelButton = new JButton();

      // Closing the window disposes the dialog just as Cancel does, without starting anything.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Stationary Analysis");
      jPanel1.setLayout(new java.awt.GridBagLayout());

      jPanel1.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
      jPanel1.setMinimumSize(new Dimension(608, 559));
      jPanel1.setPreferredSize(new Dimension(608, 559));
      methodLabel.setText("Overall solution method:");
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(methodLabel, gridBagConstraints);

      // The "0" texts are placeholders that defaultValues replaces.
      truncErrorTextField.setText("0");
      truncErrorTextField.setMaximumSize(new Dimension(12, 19));
      truncErrorTextField.setMinimumSize(new Dimension(12, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 12;
      // REMAINDER makes the control the last cell in its row, and the EAST anchor aligns all
      // controls on the right edge.
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.ipadx = 65;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(truncErrorTextField, gridBagConstraints);

      precisionTextField.setText("0");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.ipadx = 65;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(precisionTextField, gridBagConstraints);

      distrLabel.setText("Computation of SMCs:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(distrLabel, gridBagConstraints);

      precisionLabel.setText("Precision:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(precisionLabel, gridBagConstraints);

      arbPrecLabel.setText("Precision of arithmetics (integration of matrix exponentials):");
      arbPrecLabel.setAutoscrolls(true);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(arbPrecLabel, gridBagConstraints);

      maxIterLGSLabel
            .setText("Max. iterations linear system solution (in case of EMC explicit with iterative solve):");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 16;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(maxIterLGSLabel, gridBagConstraints);

      arbBitsLabel.setText("Bits for arbitrary precision (integration of matrix exponentials):");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 10;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(arbBitsLabel, gridBagConstraints);

      truncErrorLabel.setText("Truncation error (integration of matrix exponentials):");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 12;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(truncErrorLabel, gridBagConstraints);

      lgsSolutionLabel.setText("Linear system solution (in case of EMC explicit solution method):");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 14;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(lgsSolutionLabel, gridBagConstraints);

      initIterVecLabel.setText("Initial iteration vector (in case of fillinAvoidance method):");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 18;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(initIterVecLabel, gridBagConstraints);

      seedLabel.setText("Seed value (in case of fill-in avoidance with initial random vector):");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 20;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(seedLabel, gridBagConstraints);

      saveVecLabel.setText("Save stationary iteration vector:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 22;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(saveVecLabel, gridBagConstraints);

      experimentLabel.setText("Experiment:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 24;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(experimentLabel, gridBagConstraints);

      methodComboBox.setPreferredSize(new Dimension(65, 33));
      methodComboBox.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            methodComboBoxActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      // A negative ipady makes the combo box shorter than its preferred height.
      gridBagConstraints.ipadx = 140;
      gridBagConstraints.ipady = -3;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new java.awt.Insets(3, 21, 3, 2);
      jPanel1.add(methodComboBox, gridBagConstraints);

      lgsSolutionComboBox.setPreferredSize(new Dimension(65, 33));
      lgsSolutionComboBox.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            lgsSolutionComboBoxActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 14;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.ipadx = 10;
      gridBagConstraints.ipady = -3;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(lgsSolutionComboBox, gridBagConstraints);

      maxIterLGSSpinner.setMinimumSize(new Dimension(60, 28));
      maxIterLGSSpinner.setPreferredSize(new Dimension(60, 28));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 16;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(maxIterLGSSpinner, gridBagConstraints);

      seedSpinner.setMinimumSize(new Dimension(60, 28));
      seedSpinner.setPreferredSize(new Dimension(60, 28));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 20;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(seedSpinner, gridBagConstraints);

      arbBitsSpinner.setMinimumSize(new Dimension(60, 28));
      arbBitsSpinner.setPreferredSize(new Dimension(60, 28));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 10;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(arbBitsSpinner, gridBagConstraints);

      jSeparator1.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      // The large ipadx makes each separator span the full panel width.
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator1, gridBagConstraints);

      jSeparator2.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator2, gridBagConstraints);

      jSeparator3.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator3, gridBagConstraints);

      jSeparator4.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator4, gridBagConstraints);

      jSeparator5.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator5, gridBagConstraints);

      jSeparator6.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 11;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator6, gridBagConstraints);

      jSeparator7.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 13;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator7, gridBagConstraints);

      jSeparator8.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 15;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator8, gridBagConstraints);

      jSeparator9.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 17;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator9, gridBagConstraints);

      jSeparator10.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 19;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator10, gridBagConstraints);

      jSeparator12.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 23;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator12, gridBagConstraints);

      saveVecComboBox.setPreferredSize(new Dimension(65, 33));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 22;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.ipady = -3;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(saveVecComboBox, gridBagConstraints);

      experimentCheckBox.setPreferredSize(new Dimension(65, 33));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 24;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.ipady = -3;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(experimentCheckBox, gridBagConstraints);

      distrComboBox.setPreferredSize(new Dimension(65, 33));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.ipadx = 10;
      gridBagConstraints.ipady = -3;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(distrComboBox, gridBagConstraints);

      initIterVecComboBox.setPreferredSize(new Dimension(65, 33));
      initIterVecComboBox.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            initIterVecComboBoxActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 18;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.ipadx = 10;
      gridBagConstraints.ipady = -3;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(initIterVecComboBox, gridBagConstraints);

      arbPrecComboBox.setPreferredSize(new Dimension(65, 33));
      arbPrecComboBox.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            arbPrecComboBoxActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.ipadx = 10;
      gridBagConstraints.ipady = -3;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(arbPrecComboBox, gridBagConstraints);

      maxIterationsLabel.setText("Maximum iterations:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(maxIterationsLabel, gridBagConstraints);

      jSeparator11.setPreferredSize(new Dimension(0, 0));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 21;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.ipadx = 559;
      gridBagConstraints.ipady = 9;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(jSeparator11, gridBagConstraints);

      maxIterationsSpinner.setMinimumSize(new Dimension(60, 28));
      maxIterationsSpinner.setPreferredSize(new Dimension(60, 28));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel1.add(maxIterationsSpinner, gridBagConstraints);

      // Options panel on the east side and the button row on the south side of the content pane.
      getContentPane().add(jPanel1, java.awt.BorderLayout.EAST);

      jPanel2.setLayout(new java.awt.GridBagLayout());

      jPanel2.setMinimumSize(new Dimension(608, 36));
      jPanel2.setPreferredSize(new Dimension(608, 36));
      startButton.setText("Start");
      startButton.setMaximumSize(new Dimension(90, 34));
      startButton.setMinimumSize(new Dimension(90, 34));
      startButton.setPreferredSize(new Dimension(90, 34));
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
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel2.add(startButton, gridBagConstraints);

      defaultButton.setText("Default");
      defaultButton.setMaximumSize(new Dimension(90, 34));
      defaultButton.setMinimumSize(new Dimension(90, 34));
      defaultButton.setPreferredSize(new Dimension(90, 34));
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
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel2.add(defaultButton, gridBagConstraints);

      loadButton.setText("Load");
      loadButton.setMaximumSize(new Dimension(90, 34));
      loadButton.setMinimumSize(new Dimension(90, 34));
      loadButton.setPreferredSize(new Dimension(90, 34));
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
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel2.add(loadButton, gridBagConstraints);

      saveButton.setText("Save");
      saveButton.setMaximumSize(new Dimension(90, 34));
      saveButton.setMinimumSize(new Dimension(90, 34));
      saveButton.setPreferredSize(new Dimension(90, 34));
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
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel2.add(saveButton, gridBagConstraints);

      cancelButton.setText("Cancel");
      cancelButton.setMaximumSize(new Dimension(90, 34));
      cancelButton.setMinimumSize(new Dimension(90, 34));
      cancelButton.setPreferredSize(new Dimension(90, 34));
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
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      jPanel2.add(cancelButton, gridBagConstraints);

      getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

      java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      // Centers the 624 by 660 dialog on the screen; myInitComponents centers it again using the
      // same size.
      setBounds((screenSize.width - 624) / 2, (screenSize.height - 660) / 2, 624, 660);
   }// GEN-END:initComponents

   /**
    * The bits spinner only matters with arbitrary precision, which is the only case where
    * getValues emits "-a" with the bits.
    */
   private void arbPrecComboBoxActionPerformed(ActionEvent evt) {// GEN-FIRST:event_arbPrecComboBoxActionPerformed
      if (arbPrecComboBox.getSelectedItem().equals(resMgr.getString("double"))) {
         arbBitsSpinner.setEnabled(false);
      } else {
         arbBitsSpinner.setEnabled(true);
      }
   }// GEN-LAST:event_arbPrecComboBoxActionPerformed

   /**
    * The seed is only emitted with "-r", so the spinner is enabled only for the random choice.
    */
   private void initIterVecComboBoxActionPerformed(ActionEvent evt) {// GEN-FIRST:event_initIterVecComboBoxActionPerformed
      if (initIterVecComboBox.getSelectedItem().equals(resMgr.getString("random"))) {
         seedSpinner.setEnabled(true);
      } else {
         seedSpinner.setEnabled(false);
      }
   }// GEN-LAST:event_initIterVecComboBoxActionPerformed

   /**
    * The LGS iteration count is only emitted with "-i", so the spinner is enabled only for
    * iterative solution.
    */
   private void lgsSolutionComboBoxActionPerformed(ActionEvent evt) {// GEN-FIRST:event_lgsSolutionComboBoxActionPerformed
      if (lgsSolutionComboBox.getSelectedItem().equals(resMgr.getString("iterative"))) {
         maxIterLGSSpinner.setEnabled(true);
      } else {
         maxIterLGSSpinner.setEnabled(false);
      }
   }// GEN-LAST:event_lgsSolutionComboBoxActionPerformed

   /**
    * Enables the widgets whose values getValues emits for the chosen method. In explicit mode the
    * LGS spinner is enabled only for iterative; a disabled spinner is not re-enabled otherwise,
    * and its state is left to the LGS listener.
    */
   private void methodComboBoxActionPerformed(ActionEvent evt) {// GEN-FIRST:event_methodComboBoxActionPerformed
      if (methodComboBox.getSelectedItem().equals(resMgr.getString("EMCexplicit"))) {
         maxIterationsSpinner.setEnabled(false);
         distrComboBox.setEnabled(true);
         lgsSolutionComboBox.setEnabled(true);
         initIterVecComboBox.setEnabled(false);
         if (lgsSolutionComboBox.getSelectedItem().equals(resMgr.getString("iterative"))) {
            maxIterLGSSpinner.setEnabled(true);
         }
         seedSpinner.setEnabled(false);
         saveVecComboBox.setEnabled(false);
      } else {
         maxIterationsSpinner.setEnabled(true);
         // fillinAvoidance always runs sequentially, so the choice is reset before the box is
         // disabled.
         distrComboBox.setSelectedItem(resMgr.getString("sequential"));
         distrComboBox.setEnabled(false);
         lgsSolutionComboBox.setEnabled(false);
         initIterVecComboBox.setEnabled(true);
         maxIterLGSSpinner.setEnabled(false);
         if (initIterVecComboBox.getSelectedItem().equals(resMgr.getString("random"))) {
            seedSpinner.setEnabled(true);
         }
         saveVecComboBox.setEnabled(true);
      }
   }// GEN-LAST:event_methodComboBoxActionPerformed

   private void loadButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_loadButtonActionPerformed
      // The chooser starts at the model file's path. The selected file is stored even when the
      // chooser is cancelled, but only an approved choice loads it.
      final JFileChooser fileChooser = new JFileChooser(xmlfile.getPath());
      int option = fileChooser.showOpenDialog(this);
      saveFileName = fileChooser.getSelectedFile();
      if (option == JFileChooser.APPROVE_OPTION && saveFileName != null) {
         loadParameters();
      }
   }// GEN-LAST:event_loadButtonActionPerformed

   private void saveButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_saveButtonActionPerformed
      final JFileChooser fileChooser = new JFileChooser(xmlfile.getPath());
      // Any approved file, existing or not, becomes the target of saveParameters.
      int option = fileChooser.showOpenDialog(this);
      saveFileName = fileChooser.getSelectedFile();
      if (option == JFileChooser.APPROVE_OPTION && saveFileName != null) {
         saveParameters();
      }
   }// GEN-LAST:event_saveButtonActionPerformed

   private void cancelButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cancelButtonActionPerformed
      // Closes the dialog without starting an analysis.
      setVisible(false);
      dispose();
   }// GEN-LAST:event_cancelButtonActionPerformed

   private void startButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_startButtonActionPerformed
	   // Publishes the current flags in a static field of StartStatAnalysisAction before anything
	   // else can fail.
	   StartStatAnalysisAction.analysisParameters = getValues();

      try {
         netName = xmlfile.getName();
         // Strips ".xml" so the script receives the bare net name; other extensions are kept.
         if (netName.endsWith(".xml"))
            netName = netName.substring(0, netName.length() - 4);
         // The model's directory, in canonical form, serves as the working directory and as
         // MODELDIR.
         netPath = new File(xmlfile.getParent()).getCanonicalPath();

         final String I = File.separator;
         // TNETHOME is the JVM's current working directory, and the script and Vendor paths are
         // resolved under it.
         File mainDirectory = new File(System.getProperty("user.dir")).getCanonicalFile();
         environmentVariables = new HashMap<String,String>();
         environmentVariables.put("TNETHOME", mainDirectory.toString());
         environmentVariables.put("MODELDIR", netPath);
         if (System.getProperty("os.name").startsWith("Win")) {
            environmentVariables.put("HOST", "localhost");
            String pathSeparator = System.getProperty("path.separator");
            // Example: for the directory C:\T the value is
            // "C:\T\Vendor\MSYS\mingw\bin;C:\T\Vendor\MSYS\bin", and AnalysisThread.run prepends
            // it to the inherited Path.
            environmentVariables.put("Path", mainDirectory + I + "Vendor" + I + "MSYS" + I + "mingw" + I + "bin" + pathSeparator + mainDirectory + I + "Vendor" + I
                  + "MSYS" + I + "bin");
         }

         commandargs = new ArrayList<String>();
         // The command runs as script, net name, flags, for example ".../SOLVE net -E -s -i 5000
         // 1e-07 1e-07" with the default options.
         String exeDirectory = mainDirectory + I + "EDSPN" + I + "StatAnalysis" + I + "scripts";

         if (System.getProperty("os.name").startsWith("Win")) {
            commandargs.add(exeDirectory + I + "SOLVE_win.bat");
         } else {
            commandargs.add(exeDirectory + I + "SOLVE");
         }
         commandargs.add(netName);
         commandargs.addAll(getValues());
         // The worker reads commandargs, environmentVariables and netPath, all filled just above.
         new AnalysisThread().start();
      } catch (Exception e) {
         e.printStackTrace();
      }
      // The dialog closes even when setup threw and no analysis started.
      setVisible(false);
      dispose();
   }// GEN-LAST:event_startButtonActionPerformed

   /**
    * Resets every option to the values set when the dialog was built.
    */
   private void defaultButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_defaultButtonActionPerformed
      defaultValues();
   }// GEN-LAST:event_defaultButtonActionPerformed

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JLabel arbBitsLabel;
   private JSpinner arbBitsSpinner;
   /**
    * The boxes are declared raw but created as JComboBox<String> and hold only resource strings.
    */
   private JComboBox arbPrecComboBox;
   private JLabel arbPrecLabel;
   private JButton cancelButton;
   private JButton defaultButton;
   private JComboBox distrComboBox;
   private JLabel distrLabel;
   private JComboBox initIterVecComboBox;
   private JLabel initIterVecLabel;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private JSeparator jSeparator1;
   private JSeparator jSeparator10;
   private JSeparator jSeparator11;
   private JSeparator jSeparator12;
   private JSeparator jSeparator2;
   private JSeparator jSeparator3;
   private JSeparator jSeparator4;
   private JSeparator jSeparator5;
   private JSeparator jSeparator6;
   private JSeparator jSeparator7;
   private JSeparator jSeparator8;
   private JSeparator jSeparator9;
   private JComboBox lgsSolutionComboBox;
   private JLabel lgsSolutionLabel;
   private JButton loadButton;
   private JLabel maxIterLGSLabel;
   private JSpinner maxIterLGSSpinner;
   private JLabel maxIterationsLabel;
   private JSpinner maxIterationsSpinner;
   private JComboBox methodComboBox;
   private JLabel methodLabel;
   private JLabel precisionLabel;
   private JTextField precisionTextField;
   private JButton saveButton;
   private JComboBox saveVecComboBox;
   private JLabel saveVecLabel;
   private JLabel experimentLabel;
   /**
    * Its state is copied into the static experiment field when the analysis thread starts.
    */
   private JCheckBox experimentCheckBox;
   private JLabel seedLabel;
   private JSpinner seedSpinner;
   private JButton startButton;
   private JLabel truncErrorLabel;
   private JTextField truncErrorTextField;
   
}
// GEN-END:variables
