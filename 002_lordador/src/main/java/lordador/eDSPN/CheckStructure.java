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
 * Diese Klasse kapselt die Strukturpruefung eines eDSPN. Es wird zuerst
 * "drabelix" gestartet, welches die zur eDSPN-Analyse notwendigen Dateien im
 * Modellverzeichnis erzeugt. Anschliessend wird ein separater Thread
 * gestartet, welcher nach dem Aufbau der notwendigen Prozess-Umgebung das
 * STRUCTURE-Shellskript startet.
 * 
 */

public class CheckStructure {

	/**
	 * Assigned by the worker thread once the process has started. getOutputFrame returns null
	 * before that point.
	 */
	OutputFrame outpFrame;

	private File xmlfile;
	
	/**
	 * Befehlszeile zum Start des STRUCTURE-Shellskripts
	 */
	private List<String> commandargs;

	/*
	 * TNETHOME und MODELDIR
	 */

	private Map<String, String> environmentVariables;
	
	/**
	 * Wird gesetzt, sobald eine Ausgabezeile mit "ERROR" beginnt
	 */
	private boolean structError = false;

	/**
	 * Name des Netzes (Dateiname ohne "xml").
	 */
	private String netName = null;

	/**
	 * Pfad des Netzes.
	 */
	private String netPath = null;

	ResourceManager resMgr = ResourceManager.getManager(CheckStructure.class);

	/**
	 * Constructor von CheckStructure
	 * 
	 * @param editor
	 *            Editor des zu pruefenden Netzes
	 */
	public CheckStructure(Editor editor) {
		// The file is captured here, so a later change of the editor's file does not affect this
		// check.
		this.xmlfile = editor.getXmlModel().getFile();
	}

	/**
	 * Diese Klasse behandelt die Ausgabe des Prozesses
	 * 
	 */
	private class StreamOutputThread extends Thread {
		// Attribute deklarieren
		InputStream inputStream;

		/**
		 * Konstruktor
		 * 
		 * @param is
		 *            InputStream
		 */
		StreamOutputThread(InputStream is) {
			this.inputStream = is;
		}

		/**
		 * Liest den InputStream und gibt diesen in die Ausgabetextarea Frame
		 * aus.
		 * 
		 */
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(inputStream);
				BufferedReader br = new BufferedReader(isr);
				String zeile = null;
				while ((zeile = br.readLine()) != null) {
					if (zeile.startsWith("ERROR")) {
						// Either output thread may set this. A run counts as failed if any line on
						// stdout or stderr starts with "ERROR", even when the exit code is 0.
						structError = true;
					}
					outpFrame.outputTextArea.append(zeile + "\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea
							.getText().length());
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

		}
	}

	/**
	 * Der CheckStructureThread fuehrt die Strukturpruefung in einem separaten
	 * Thread aus.
	 * 
	 */
	private class CheckStructureThread extends Thread {
		public void run() {

			try {

				/*
				 * Erzeugen eines Prozesses, welcher das Shellskript STRUCTURE
				 * startet
				 */
				ProcessBuilder builder = new ProcessBuilder(commandargs);

				/*
				 * Erzeugen der Systemvariablen fuer diesen Prozess
				 */
				Map<String, String> builderenv = builder.environment();
				// Each variable replaces an inherited value of the same name.
				for (String key : environmentVariables.keySet()) {

					String nv = environmentVariables.get(key);
					builderenv.put(key, nv);

				}

				// Verzeichnis des Prozesses aendern
				builder.directory(new File(netPath));

				// Prozess uebergeben
				Process p = builder.start();

				// Frame zur iterativen Ausgabe der Prozessausgabe
				outpFrame = new OutputFrame(netName, xmlfile);
				outpFrame.structure = true;
				// The button reads "Stop" while the script runs and is switched back to the normal
				// close label after waitFor returns.
				outpFrame.closeButton.setText("Stop");
				outpFrame.setTitle(resMgr.getString("structOutput"));
				outpFrame.setSize(800,600);

				// Stream fuer die Ausgabe des Fehlerkanals
				StreamOutputThread errorGobbler = new StreamOutputThread(p
						.getErrorStream());

				// Stream fuer die Ausgabe der Standardausgabe
				StreamOutputThread outputGobbler = new StreamOutputThread(p
						.getInputStream());

				outpFrame.setVisible(true);
				
				// stderr and stdout are read on their own threads at the same time, so the script
				// cannot stall on a full output pipe while this thread waits.
				errorGobbler.start();
				outputGobbler.start();

				// Warte auf Ausfuehrung des Prozesses
				int exitVal = p.waitFor();
				errorGobbler.join();
				outputGobbler.join();

				outpFrame.closeButton.setText(resMgr.getString("closeButton"));
				
				// Success needs both a zero exit code and no line beginning with "ERROR".
				if (exitVal == 0 && !structError) {
					outpFrame.outputTextArea
							.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea
							.append("                                                               ");
					outpFrame.outputTextArea
							.append(resMgr.getString("structFinished"));
					outpFrame.outputTextArea.append("\n");
					outpFrame.outputTextArea
							.append("---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText()
							.length());
				} else {
					outpFrame.outputTextArea
							.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea
							.append("                                                            ");
					outpFrame.outputTextArea
							.append(resMgr.getString("structError"));
					outpFrame.outputTextArea.append("\n");
					outpFrame.outputTextArea
							.append("---------------------------------------------------------------------------------------------------------------------------\n");
					outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText()
							.length());
				}

			}
			catch (Throwable t) {
				// Any failure, including a missing script, is only printed, and no result banner
				// is shown.
				t.printStackTrace();
			}

		}
	}

	/**
	 * Liefert den Ausgabeframe zurück
	 * 
	 * @return outputframe
	 */
	public OutputFrame getOutputFrame() {
		return this.outpFrame;
	}

	/**
	 * Startet den CheckStructureThread, welcher CheckStructure berechnet.
	 * 
	 */
	public void startCheckStructure() {
		// drabelix is started first so that the analysis files the script needs exist in the model
		// directory.
		new StartDRABELIX().start(this.xmlfile);
		try {

			/*
			 * Erzeugen der Variablen TNETHOME und MODELDIR
			 */

			// Netzname
			netName = xmlfile.getName();
			// Only a trailing ".xml" is stripped. For example, "net.xml" becomes "net", while
			// "net.XML" stays whole.
			if (netName.endsWith(".xml"))
				netName = netName.substring(0,netName.length() - 4);
			// Pfad des Netzes
			netPath = new File(this.xmlfile.getParent()).getCanonicalPath();

			// Dateiseparator
			String sep = System.getProperty("file.separator");

			// Programmverzeichnis
			File tnetHome = new File(System.getProperty("user.dir"))
					.getCanonicalFile();

			// Umgebungsvariablen deklarieren
			environmentVariables = new HashMap<String, String>();
			// TNETHOME is the JVM's working directory, which is also the root for the script path
			// below.
			environmentVariables.put("TNETHOME", tnetHome.toString());
			environmentVariables.put("MODELDIR", netPath);

			/*
			 * Erzeugen der Befehlszei, mit der das Shellscript gestartet wird
			 */
			commandargs = new ArrayList<String>();
			// For example, the path becomes <TNETHOME>/EDSPN/Shared/scripts on Unix.
			String exeDirectory = tnetHome.toString() + sep + "EDSPN" + sep
					+ "Shared" + sep + "scripts";
			// Any os.name starting with "Win" uses the .bat variant of the script.
			if (System.getProperty("os.name").startsWith("Win")) {

				commandargs.add(exeDirectory + sep + "STRUCTURE_win" + ".bat");

			} else {

				commandargs.add(exeDirectory + sep + "STRUCTURE");

			}

			// The net name without extension is the script's only argument. The script runs with
			// the net's directory as its working directory.
			commandargs.add(netName);

			// Thread fuer CheckStructureThread starten und ausfuehren
			new CheckStructureThread().start();


		} catch (Exception e) {
			// If resolving the paths fails, the error is only printed and the worker thread is
			// never started.
			e.printStackTrace();
		}

	}

}
