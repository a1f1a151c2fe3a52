package gpsc;

import gpsc.data.DataHandler;
import gpsc.simulation.SimulationManager;
import gpsc.util.SessionUtils;

import java.io.File;

/**
 * The script's <code>session</code>: the model directory the script works in, the data
 * warehouse (null when the integration was skipped) and the simulations started from the script.
 */
public class Session {

	protected File baseDir;
	protected DataHandler dh;
	protected SimulationManager simulationManager = new SimulationManager();

	public Session(File baseDir, DataHandler dh) {
		this.baseDir = baseDir;
		this.dh = dh;
	}

	public File getBaseDir() {
		return baseDir;
	}

	public DataHandler getDataHandler() {
		return dh;
	}

	/**
	 * @return the file of that name, taken as given or else below the model directory; null if
	 *         neither exists
	 */
	public File getFile(String filename) {
		return SessionUtils.getValidFile(baseDir, filename);
	}

	public SimulationManager getSimulationManager() {
		return simulationManager;
	}
}
