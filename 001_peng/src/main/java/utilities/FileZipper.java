/*
 * Packs one file into a zip archive as a single deflated entry and unpacks archives back to a
 * file, streaming through a 1024-byte buffer. Compression can report progress through a
 * PercentageWriter. The writer gets the byte count read so far, scaled against the source length,
 * and it shares this object's output streams. Each method closes every stream it opened, including
 * when a read or write fails.
 */
package utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileZipper {

    PrintStream out;
    PrintStream err;

    public FileZipper(PrintStream out,PrintStream err) {
        this.out = out;
        this.err = err;
    }

    /**
     * The entry is named after the source file's bare name, without its directory path.
     */
    public void compress(File source,File destination, boolean showPercentage) throws FileNotFoundException, IOException {

        if (showPercentage) System.out.print("Compressing: '" + source.getName() + "' (" + source.length() + " Bytes) ... ");

        FileInputStream is = new FileInputStream(source);
        ZipOutputStream os;
        try {
            os = new ZipOutputStream(new FileOutputStream(destination));
            os.setMethod(ZipOutputStream.DEFLATED);
            ZipEntry zipEntry = new ZipEntry(source.getName());
            os.putNextEntry(zipEntry);
        } catch (IOException e) {
            is.close();
            throw e;
        }

        // Progress runs from 0 to the source length. For a 3000-byte file the calls report 0, 34,
        // 68 and then 100 percent after the final 952-byte chunk.
        PercentageWriter pw = new PercentageWriter(0,source.length(), out, err);

        long totalRed = 0;
        int read;
        try {
            byte[] b = new byte[1024];
            if (showPercentage) pw.write(totalRed);
            while ((read = is.read(b,0,1024)) != -1) {
                os.write(b,0,read);
                totalRed += read;
                if (showPercentage) pw.write(totalRed);
            }
        } finally {
            // The entry is closed before the output stream so that the entry's trailing data is
            // written first.
            os.closeEntry();
            is.close();
            os.close();
        }
    }

    public void decompress(File source, File destination) throws FileNotFoundException, IOException {

        ZipInputStream is = new ZipInputStream(new FileInputStream(source));
        byte[] b = new byte[1024];
        int read = 0;
        long totalRed = 0;

        try {
            // Each entry in the archive reopens the destination file for writing and copies that
            // entry's bytes into it until the entry reports end of data.
            while (is.getNextEntry() != null) {
                FileOutputStream out = new FileOutputStream(destination);
                try {
                    while ((read = is.read(b,0,1024)) != -1) {
                        out.write(b,0,read);
                        totalRed += read;
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            is.close();
        }
    }

}
