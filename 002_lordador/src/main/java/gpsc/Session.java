package gpsc;

import gpsc.data.DataHandler;
import gpsc.util.SessionUtils;

import java.io.File;

/**
 * The script's <code>session</code>: the model directory the script works in and the data
 * warehouse (null when the integration was skipped).
 */
public class Session {

	protected File baseDir;
	protected DataHandler dh;

	public Session(File baseDir, DataHandler dh) {
		this.baseDir = baseDir;
		this.dh = dh;
	}

	/**
	 * @return the file of that name, taken as given or else below the model directory; null if
	 *         neither exists
	 */
	public File getFile(String filename) {
		return SessionUtils.getValidFile(baseDir, filename);
	}
}
