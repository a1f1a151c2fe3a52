package utilities;

import java.io.File;

/**
 * File system helpers for directories.
 */
public class Directory {

	/**
	 * Deletes 'file' and, for a directory, everything below it. A missing path is no error.
	 *
	 * @return false if something could not be deleted
	 */
	public static boolean delete(File file) {
		boolean deleted = true;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleted &= delete(child);
			}
		}
		return (file.delete() || !file.exists()) && deleted;
	}

}
