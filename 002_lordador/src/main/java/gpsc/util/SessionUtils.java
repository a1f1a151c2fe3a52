package gpsc.util;

import java.io.File;

public class SessionUtils {
	
	/**
	 * Returns a File object by first interpreting the given
	 * String as a full path and then testing if it is valid
	 * (i.e. whether it exists). On failure of this first step
	 * it tries to find the file relative to the given File 
	 * denoting a directory (e.g. classpath, working dir, etc).
	 * This is useful for settings specified in the configuration
	 * of a session. E.g. a user might use either absolute paths
	 * or relative ones (hoping it is found in the working dir
	 * at runtime).
	 * 
	 * @param baseDir - A file denoting a directory (such as
	 *		the classpath or the working directory of the HPC.
	 * @param filename - Full path of file or relative one.
	 * @return The valid File object if it was found using
	 *		one of the above described methods; else returns null.
	 */
	public static File getValidFile(File baseDir, String filename) {
		// A relative name first resolves against the process working directory, so a match there
		// wins over baseDir.
		File tmpFile = new File(filename);
		if( ! tmpFile.exists() ) {
			tmpFile = new File(baseDir, filename);
			// exists() is also true for a directory, so a directory name is returned as well.
			if( ! tmpFile.exists() ) {
				return null;
			}
		}
		
		return tmpFile;
	}
}
