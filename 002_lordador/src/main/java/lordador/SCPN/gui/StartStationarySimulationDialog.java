package lordador.SCPN.gui;

import java.awt.Frame;

/**
 * A Dialog used to obtain the parameters of a stationary SCPN simulation; its settings are kept
 * under the configuration keys beginning with "stat".
 */
public class StartStationarySimulationDialog extends AbstractStartSimulationDialog {

	private static final long serialVersionUID = 1L;

	public StartStationarySimulationDialog(Frame parent) {
		super(parent, "Configure Stationary Simulation", "stat");
		addSwitch("statinittrans", "Initial transient detection");
		finish();
	}

	/**
	 * @return "on" or "off"
	 */
	public String getInitTrans() {
		return getSwitch("statinittrans");
	}
}
