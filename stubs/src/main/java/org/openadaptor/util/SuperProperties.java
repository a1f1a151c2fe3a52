/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): properties over a set of
 * defaults, loaded from a file name.
 */
package org.openadaptor.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SuperProperties extends Properties {

	private static final long serialVersionUID = 1L;

	public SuperProperties(Properties defaults) {
		super(defaults);
	}

	public void load(String filename) throws IOException {
		InputStream in = new FileInputStream(filename);
		try {
			load(in);
		} finally {
			in.close();
		}
	}
}
