/*
 * Accepts a name only when it refers to a directory inside the given parent directory.
 */
package utilities;

import java.io.File;
import java.io.FilenameFilter;

public class DirectoryFilter implements FilenameFilter {

    public boolean accept(File directory,String fileName) {
        if ((new File(directory,fileName)).isDirectory()) return true;
        return false;
    }

}
