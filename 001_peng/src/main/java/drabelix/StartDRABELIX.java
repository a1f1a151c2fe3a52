/*
 * Loads the given XML net and, if that succeeds, exports it to a TN file named after it.
 */
package drabelix;

import java.io.File;

public class StartDRABELIX {

    public void start(File filename) {
        ExportTN etn = new ExportTN();
        if (etn.readXml(filename)) {
            String fileTN = filename.toString();
            // Drops the last three characters and appends TN, so net.xml becomes net.TN.
            fileTN = fileTN.substring(0, fileTN.length() - 3) + "TN";
            etn.export(new File(fileTN));
        }
    }
}
