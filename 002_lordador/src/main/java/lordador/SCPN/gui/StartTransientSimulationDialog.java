package lordador.SCPN.gui;

import java.awt.Frame;

/**
 * A Dialog used to obtain the parameters of a transient SCPN simulation; its settings are kept
 * under the configuration keys beginning with "trans" (and "nofsampling", "percentage").
 */
public class StartTransientSimulationDialog extends AbstractStartSimulationDialog {

	private static final long serialVersionUID = 1L;

	public StartTransientSimulationDialog(Frame parent) {
		super(parent, "Configure Transient Simulation", "trans");
		addField("nofsampling", "Number of Sampling Points", Integer.class);
		addSwitch("percentage", "Results in percent");
		finish();
	}

	public String getNofSampling() {
		return getText("nofsampling");
	}

	/**
	 * @return "on" or "off"
	 */
	public String getPercentage() {
		return getSwitch("percentage");
	}
}
