package utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class MyFile {

    /**
     * Unequal byte lengths are rejected before either file is opened.
     */
    public static boolean compareFilesContent(File file1,File file2) throws FileNotFoundException, IOException {

        if (file1.length() != file2.length()) return false;

        long rest = file1.length();

        // FileReader decodes with the platform default charset, so the content is compared as
        // characters.
        FileReader fr1 = new FileReader(file1);
        FileReader fr2 = new FileReader(file2);

        try {

            char[] b1 = new char[1024];
            char[] b2 = new char[1024];

            int toRead;
            while (rest > 0) {
                // Reads in chunks of at most 1024. For example, a 2500-byte length gives 1024,
                // 1024, 452.
                if (rest >= b1.length) {
                    toRead = b1.length;
                } else {
                    toRead = (int)rest;
                }
                fr1.read(b1,0,toRead);
                fr2.read(b2,0,toRead);
                for (int i = 0; i < toRead; i++) {
                    if (b1[i] != b2[i]) {
                        // The second close in finally has no further effect on an already closed
                        // reader.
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
            fr2.close();
        }

    }

    /**
     * Overwrites the destination if it exists. The loop ends once read returns -1 at end of file.
     */
    public static void copy(File source, File destination) throws FileNotFoundException, IOException {

        FileInputStream fileInputStream = new FileInputStream(source);
        FileOutputStream fileOutputStream = new FileOutputStream(destination);

        try {
            byte[] b = new byte[1024];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(b,0,b.length)) > 0) {
                fileOutputStream.write(b,0,bytesRead);
            }
        } finally {
            fileInputStream.close();
            fileOutputStream.close();
        }
    }

}
