package drabelix;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

/**<p>
 * Write Draw-MDF file
 * </p>
 */
public class WriteTN {

    FileWriter writer = null;

    /**
     * <p>
     * Opens a data drawMDf file
     * </p>
     */
    public boolean open(File fileName) {
        if (fileName != null) {
            try {
                // FileWriter creates the file or truncates an existing one.
                writer = new FileWriter(fileName);
            } catch (IOException e) {
                System.out.println(e);
                System.out.println("file open failed");
                // On failure the field keeps whatever writer it held before.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * <p>
     * Writes text to data drawMDFfile
     * </p>
     */
    public void write(String text) {
        // Writes before open or after close are silently dropped.
        if (writer == null)
            return;
        try {
            // Every call ends with a newline.
            writer.write(text + '\n');
        } catch (IOException e) {
            // Write errors are printed and passed on to the caller.
            System.out.println(e);
            throw new UncheckedIOException(e);
        }
    }


    /**
     * <p>
     * Closes data drawMDF file
     * </p>
     */
    public void close() {
        try {
            // Must follow a successful open, because a null writer throws here.
            writer.close();
            writer = null;
        } catch (IOException e) {
            System.out.println(e);
            throw new UncheckedIOException(e);
        }
    }

}
