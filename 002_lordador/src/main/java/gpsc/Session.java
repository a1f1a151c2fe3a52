package gpsc;

import gpsc.data.DataHandler;

import java.io.File;

/**
 * The script's <code>session</code>.
 */
public class Session {

	public Session(File baseDir, DataHandler dh) {
	}
}
