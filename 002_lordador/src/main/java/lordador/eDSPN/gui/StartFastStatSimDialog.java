/*
 * Supplies SimulationDialog with five option fields and gives them as five plain strings in the
 * order confidence, relative error, seed, model limit, real limit. Load reads them back by
 * position. The values are kept in StartFastStatSimulationAction.simParameters, and the running
 * state is reported through edspn.setFastSimulation.
 */
package lordador.eDSPN.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.JTextField;

import lordador.eDSPN.StartFastStatSimulationAction;
import lordador.eDSPN.eDSPN;

import peng.PengFrame;
import peng.editor.Editor;

/**
 * Dialog of the fast stationary simulation: confidence level, maximum relative error, seed and the
 * model and real time limits, passed in this order to EDSPN/Simulation/scripts/FASTSIMULATE.
 */
public class StartFastStatSimDialog extends SimulationDialog {

	private static final long serialVersionUID = 1L;

	private JSpinner confidenceSpinner = new JSpinner();
	private JSpinner maxRelativeSpinner = new JSpinner();
	private JSpinner seedSpinner = new JSpinner();
	private JTextField maxModelTextField = new JTextField();
	private JTextField maxRealTextField = new JTextField();

	public StartFastStatSimDialog(eDSPN edspn, PengFrame parent, Editor editor, boolean modal) {
		super(edspn, parent, editor, modal);
		addField("confLevelLabel", confidenceSpinner);
		addField("maxRelErrorLabel", maxRelativeSpinner);
		addField("seedLabel", seedSpinner);
		addField("maxModelLabel", maxModelTextField);
		addField("maxRealLabel", maxRealTextField);
		// Fills the defaults before finish packs and centres the dialog.
		defaultValues();
		finish();
	}

	protected void defaultValues() {
		confidenceSpinner.setValue(Integer.valueOf(95));
		maxRelativeSpinner.setValue(Integer.valueOf(10));
		seedSpinner.setValue(Integer.valueOf(12345));
		maxModelTextField.setText("0");
		maxRealTextField.setText("0");
	}

	/**
	 * With the defaults the script gets "95 10 12345 0 0" after the net name.
	 */
	protected List<String> getValues() {
		List<String> values = new ArrayList<String>();
		values.add(confidenceSpinner.getValue().toString());
		values.add(maxRelativeSpinner.getValue().toString());
		values.add(seedSpinner.getValue().toString());
		values.add(maxModelTextField.getText());
		values.add(maxRealTextField.getText());
		return values;
	}

	/** Reads the five values by position from the end, as getValues writes them. */
	public void setValues(List<String> values) {
		// Counting from the end means a list with extra leading elements still yields its last
		// five. Fewer than five elements throw IndexOutOfBoundsException, and a non-integer among
		// the first three throws NumberFormatException.
		int n = values.size();
		confidenceSpinner.setValue(Integer.valueOf(values.get(n - 5)));
		maxRelativeSpinner.setValue(Integer.valueOf(values.get(n - 4)));
		seedSpinner.setValue(Integer.valueOf(values.get(n - 3)));
		maxModelTextField.setText(values.get(n - 2));
		maxRealTextField.setText(values.get(n - 1));
	}

	protected String scriptName() {
		return "FASTSIMULATE";
	}

	protected void storeValues(List<String> values) {
		// A static field, so the values are shared by every dialog of this kind.
		StartFastStatSimulationAction.simParameters = values;
	}

	protected void setRunning(boolean running) {
		edspn.setFastSimulation(running);
	}
}
