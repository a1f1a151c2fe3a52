package utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A settings file of 'key=value' lines. Every value written is stored at once; the file is
 * created when the first value is written. Read and write failures are printed, not thrown.
 */
public class ConfigurationFile {

	private File file;

	public ConfigurationFile(String path) {
		file = new File(path);
	}

	/**
	 * @return the value of 'key', or null if the file or the key is missing
	 */
	public synchronized String readValue(String key) {
		return load().getProperty(key);
	}

	public synchronized void writeValue(String key, String value) {
		Properties properties = load();
		properties.setProperty(key, value);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			System.err.println("Can't write '" + file + "': " + e);
		}
	}

	private Properties load() {
		Properties properties = new Properties();
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				System.err.println("Can't read '" + file + "': " + e);
			}
		}
		return properties;
	}

}
