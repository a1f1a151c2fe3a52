/*
 * Accepts regular files whose names end in one of the extensions listed in a whitespace-separated
 * pattern, and rejects every directory.
 */
package utilities;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

public class FileFilter implements FilenameFilter {

    String pattern;

    public FileFilter(String pattern) {
        this.pattern = pattern;
    }

    public boolean accept(File directory,String fileName) {
        if ((new File(directory,fileName)).isDirectory()) return false;
        // The pattern is split again on each call. With "txt java", "A.java" passes because it
        // ends in ".java", while "java" alone fails because the dot is required.
        StringTokenizer stringTokenizer = new StringTokenizer(pattern);
        int length = stringTokenizer.countTokens();
        for (int i = 0; i < length ; i++) if (fileName.endsWith("." + stringTokenizer.nextToken())) return true;
        return false;
    }
}
