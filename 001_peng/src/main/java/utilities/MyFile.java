/*
 * Compares two files byte for byte and copies one file to another, both through 1024-byte buffers.
 * The comparison rejects files of different length at once. Otherwise it reads matching chunks
 * from both files with a helper that loops until each chunk is full. That helper also reports
 * whether a stream ended before the expected length.
 */
package utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class MyFile {

    public static boolean compareFilesContent(File file1,File file2) throws FileNotFoundException, IOException {

        if (file1.length() != file2.length()) return false;

        // Counts the bytes still to compare. For two 2500-byte files the chunks are 1024, 1024 and
        // then 452.
        long rest = file1.length();

        // The content is compared byte by byte.
        FileInputStream fr1 = new FileInputStream(file1);
        FileInputStream fr2 = null;

        try {
            fr2 = new FileInputStream(file2);

            byte[] b1 = new byte[1024];
            byte[] b2 = new byte[1024];

            int toRead;
            while (rest > 0) {
                if (rest >= b1.length) {
                    toRead = b1.length;
                } else {
                    toRead = (int)rest;
                }
                // A false result from either read means a file ran out before its recorded length,
                // so the files are treated as different.
                if (!readFully(fr1,b1,toRead) || !readFully(fr2,b2,toRead)) return false;
                for (int i = 0; i < toRead; i++) {
                    if (b1[i] != b2[i]) {
                        fr1.close();
                        fr2.close();
                        return false;
                    }
                }
                rest -=toRead;
            }
            return true;

        } finally {
            fr1.close();
            if (fr2 != null) fr2.close();
        }

    }

    /**
     * A single read may return fewer bytes than asked for, so reads repeat at the advancing offset
     * until len bytes are filled. It returns false as soon as end of stream is hit first.
     */
    private static boolean readFully(FileInputStream in, byte[] b, int len) throws IOException {
        int off = 0;
        while (off < len) {
            int n = in.read(b, off, len - off);
            if (n < 0) return false;
            off += n;
        }
        return true;
    }

    /**
     * Creates or overwrites the destination and copies until a read returns no bytes. If the
     * destination can't be opened, the source is still closed in the finally block.
     */
    public static void copy(File source, File destination) throws FileNotFoundException, IOException {

        FileInputStream fileInputStream = new FileInputStream(source);
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(destination);
            byte[] b = new byte[1024];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(b,0,b.length)) > 0) {
                fileOutputStream.write(b,0,bytesRead);
            }
        } finally {
            fileInputStream.close();
            if (fileOutputStream != null) fileOutputStream.close();
        }
    }

}
