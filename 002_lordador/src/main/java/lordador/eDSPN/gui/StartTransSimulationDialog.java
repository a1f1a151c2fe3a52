/*
 * Supplies SimulationDialog with six option fields and gives them as flag and value pairs, so the
 * order in which they are read back does not matter. The values are kept in
 * StartTransSimulationAction.simParameters, and the running state is reported through
 * edspn.setTransSimulation. The layout, start, load and save logic is inherited.
 */
package lordador.eDSPN.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.JTextField;

import lordador.eDSPN.StartTransSimulationAction;
import lordador.eDSPN.eDSPN;

import peng.PengFrame;
import peng.editor.Editor;

/**
 * Dialog of the transient simulation: transient model time, confidence level, maximum relative
 * error, seed, maximum number of runs and real time, passed as "-t time -c conf -e error -s seed
 * -n runs -r realtime" to EDSPN/Simulation/scripts/TRANSSIMULATE.
 */
public class StartTransSimulationDialog extends SimulationDialog {

	private static final long serialVersionUID = 1L;

	private JTextField transTimeTextField = new JTextField();
	private JSpinner confidenceSpinner = new JSpinner();
	private JSpinner maxRelativeSpinner = new JSpinner();
	private JSpinner seedSpinner = new JSpinner();
	private JSpinner maxRunsSpinner = new JSpinner();
	private JTextField maxRealTextField = new JTextField();

	public StartTransSimulationDialog(eDSPN edspn, PengFrame parent, Editor editor, boolean modal) {
		super(edspn, parent, editor, modal);
		addField("transTimeLabel", transTimeTextField);
		addField("confLevelLabel", confidenceSpinner);
		addField("maxRelErrorLabel", maxRelativeSpinner);
		addField("seedLabel", seedSpinner);
		addField("maxRunsLabel", maxRunsSpinner);
		addField("maxRealLabel", maxRealTextField);
		defaultValues();
		finish();
	}

	protected void defaultValues() {
		// Transient time 100, confidence 95, error 10, seed 12345, runs 0 and real time "0".
		transTimeTextField.setText("100");
		confidenceSpinner.setValue(Integer.valueOf(95));
		maxRelativeSpinner.setValue(Integer.valueOf(10));
		seedSpinner.setValue(Integer.valueOf(12345));
		maxRunsSpinner.setValue(Integer.valueOf(0));
		maxRealTextField.setText("0");
	}

	/**
	 * With the defaults the script gets "-t 100 -c 95 -e 10 -s 12345 -n 0 -r 0" after the net
	 * name.
	 */
	protected List<String> getValues() {
		List<String> values = new ArrayList<String>();
		values.add("-t");
		values.add(transTimeTextField.getText());
		values.add("-c");
		values.add(confidenceSpinner.getValue().toString());
		values.add("-e");
		values.add(maxRelativeSpinner.getValue().toString());
		values.add("-s");
		values.add(seedSpinner.getValue().toString());
		values.add("-n");
		values.add(maxRunsSpinner.getValue().toString());
		values.add("-r");
		values.add(maxRealTextField.getText());
		return values;
	}

	/** Each flag takes the element after it; other elements are skipped. */
	public void setValues(List<String> values) {
		// The bound i + 1 < size ignores a flag in last place, and ++i keeps a value from being
		// read as a flag. E.g. ["-n","5","-t"] sets runs to 5 and ignores the trailing "-t". A
		// repeated flag is applied each time, so the last one wins. A non-integer after -c, -e, -s
		// or -n throws NumberFormatException, and fields set earlier keep their new values.
		for (int i = 0; i + 1 < values.size(); i++) {
			String value = values.get(i);
			if (value.equals("-t")) transTimeTextField.setText(values.get(++i));
			else if (value.equals("-c")) confidenceSpinner.setValue(Integer.valueOf(values.get(++i)));
			else if (value.equals("-e")) maxRelativeSpinner.setValue(Integer.valueOf(values.get(++i)));
			else if (value.equals("-s")) seedSpinner.setValue(Integer.valueOf(values.get(++i)));
			else if (value.equals("-n")) maxRunsSpinner.setValue(Integer.valueOf(values.get(++i)));
			else if (value.equals("-r")) maxRealTextField.setText(values.get(++i));
		}
	}

	protected String scriptName() {
		return "TRANSSIMULATE";
	}

	protected void storeValues(List<String> values) {
		// A static field, so the values are shared by every transient dialog.
		StartTransSimulationAction.simParameters = values;
	}

	protected void setRunning(boolean running) {
		edspn.setTransSimulation(running);
	}
}
