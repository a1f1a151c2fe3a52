/*
 * Writes one fixed net to a temporary folder and checks round trips through the exchange formats:
 * StartDRABELIX.start writes a .TN file beside a net xml, ImportTN reads a .TN back into net xml,
 * and PnmlModel saves and opens PNML. Each round trip is judged by comparing the TN files made
 * from the original and from the reimported net, reduced by content. A PNML file written by
 * another tool and a TN with a syntax error are checked as well.
 */
package drabelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import peng.xmlmodel.PnmlModel;
import veldevan.ImportTN;

/**
 * eDSPN net files: TN and PNML export and import. Runs in the repository root, where
 * etc/schemas/eDSPN.xsd lies, as the programs do in their home.
 */
public class EDSPNExchangeTest {

    /** A net as the editor saves it: two places, each transition kind, an inhibitor arc. */
    public static final String NET = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<net xmlns=\"http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN\" id=\"0\" netclass=\"eDSPN\""
        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + " xsi:schemaLocation=\"http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN etc/schemas/eDSPN.xsd\">\n"
        + "<place id=\"0.0\" type=\"node\" initialMarking=\"2\"><graphics x=\"100\" y=\"100\"/><label id=\"0.0.0\" type=\"text\" text=\"P0\"><graphics x=\"-10\" y=\"-40\"/></label></place>\n"
        + "<place id=\"0.1\" type=\"node\"><graphics x=\"300\" y=\"100\"/><label id=\"0.1.0\" type=\"text\" text=\"P1\"><graphics x=\"-10\" y=\"-40\"/></label></place>\n"
        + "<exponentialTransition id=\"0.2\" type=\"node\" delay=\"2.5\" serverType=\"InfiniteServer\" preemptionPolicy=\"PRS\" DTSPNpriority=\"1\"><graphics x=\"200\" y=\"60\"/><label id=\"0.2.0\" type=\"text\" text=\"T0\"><graphics x=\"-10\" y=\"-40\"/></label></exponentialTransition>\n"
        + "<immediateTransition id=\"0.3\" type=\"node\" priority=\"2\" weight=\"0.5\"><graphics x=\"200\" y=\"140\"/><label id=\"0.3.0\" type=\"text\" text=\"T1\"><graphics x=\"-10\" y=\"-40\"/></label></immediateTransition>\n"
        + "<deterministicTransition id=\"0.4\" type=\"node\" delay=\"rate\"><graphics x=\"200\" y=\"220\"/><label id=\"0.4.0\" type=\"text\" text=\"T2\"><graphics x=\"-10\" y=\"-40\"/></label></deterministicTransition>\n"
        + "<generalTransition id=\"0.5\" type=\"node\"><graphics x=\"200\" y=\"300\"/><label id=\"0.5.0\" type=\"text\" text=\"T3\"><graphics x=\"-10\" y=\"-40\"/></label></generalTransition>\n"
        + arc("arc", "0.6", "0.0", "0.2", "1") + arc("arc", "0.7", "0.2", "0.1", "2") + arc("arc", "0.8", "0.1", "0.3", "1")
        + arc("arc", "0.9", "0.3", "0.0", "1") + arc("arc", "0.10", "0.0", "0.4", "1") + arc("arc", "0.11", "0.4", "0.1", "1")
        + arc("arc", "0.12", "0.1", "0.5", "1") + arc("arc", "0.13", "0.5", "0.0", "1") + arc("inhibit", "0.14", "0.1", "0.2", "3")
        + "<definition id=\"0.15\" type=\"text\" name=\"rate\" expression=\"1.5\"><graphics x=\"50\" y=\"400\"/></definition>\n"
        + "<measure id=\"0.16\" type=\"text\" name=\"M0\" expression=\"P{#P0&gt;0}\"><graphics x=\"50\" y=\"450\"/></measure>\n"
        + "</net>\n";

    /**
     * Builds one connector element: kind "arc" or "inhibit" picks the element name, and the
     * inscription and handle children get ids id.0 and id.1, e.g. id 0.14 gives 0.14.0 and 0.14.1.
     */
    static String arc(String kind, String id, String from, String to, String inscription) {
        return "<" + kind + " id=\"" + id + "\" type=\"connector\" fromNode=\"" + from + "\" toNode=\"" + to + "\">"
            + "<inscription id=\"" + id + ".0\" type=\"inscriptionText\" text=\"" + inscription + "\"><graphics x=\"0\" y=\"0\"/></inscription>"
            + "<handle id=\"" + id + ".1\"><graphics x=\"150\" y=\"20\"/></handle></" + kind + ">\n";
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The file name net.xml fixes the names of the files made from it, net.TN and net.pnml, which
     * the tests then open.
     */
    static File writeNet(File dir) throws Exception {
        File xml = new File(dir, "net.xml");
        Files.write(xml.toPath(), NET.getBytes(StandardCharsets.UTF_8));
        return xml;
    }

    /** TN lines without the file name and without the coordinates, which are rounded to inches. */
    static List<String> content(File tn) throws Exception {
        List<String> out = new ArrayList<String>();
        for (String line : Files.readAllLines(tn.toPath())) {
            // Trimming before splitting on whitespace makes t[0] the keyword even on indented
            // lines.
            String[] t = line.trim().split("\\s+");
            if (line.startsWith("-- FILE")) continue;
            // These lines keep only their first three tokens, e.g. a place line becomes "PLACE P0
            // 2", as the first test expects.
            if (t[0].equals("PLACE") || t[0].equals("DELAYPAR") || t[0].equals("MARKPAR")) line = String.join(" ", Arrays.copyOf(t, 3));
            // the delay of a general transition is also in its GEN_DELAY line
            if (t[0].equals("TRANSITION")) line = t[1] + " " + String.join(" ", Arrays.copyOfRange(t, 3, 10));
            out.add(line);
        }
        return out;
    }

    /** Converts a .pnml file to the eDSPN net xml, as the editor opens it. */
    static void openPnml(File pnml, File xml) throws Exception {
        PnmlModel model = new PnmlModel();
        model.readFromResource(pnml);
        // The stream is closed before returning, so the xml is complete when StartDRABELIX reads
        // it.
        try (FileOutputStream out = new FileOutputStream(xml)) {
            model.saveAsXml(out);
        }
    }

    @Test
    public void tnImportGivesTheNetItWasExportedFrom() throws Exception {
        File xml = writeNet(tmp.getRoot());
        new StartDRABELIX().start(xml);
        File tn = new File(tmp.getRoot(), "net.TN");

        // The import goes to its own folder so that its net.TN does not overwrite the first one.
        File dir2 = tmp.newFolder("imported");
        File xml2 = new File(dir2, "net.xml");
        ImportTN imp;
        // The TN stream is closed once ImportTN is built, so the constructor has read all of it
        // before success is asked.
        try (InputStream in = new FileInputStream(tn)) {
            imp = new ImportTN(in);
        }
        // The import's messages become the failure text.
        assertTrue(imp.getMessages().toString(), imp.success());
        try (OutputStream out = new FileOutputStream(xml2)) {
            imp.writeXml(out);
        }
        new StartDRABELIX().start(xml2);

        List<String> first = content(tn);
        // Two lines are checked directly, so the comparison below cannot pass on two exports that
        // are equally empty or broken.
        assertTrue(first.contains("PLACE P0 2"));
        assertTrue(first.contains("3 P1 1"));
        assertEquals(first, content(new File(dir2, "net.TN")));
    }

    @Test
    public void pnmlImportGivesTheNetItWasExportedFrom() throws Exception {
        File xml = writeNet(tmp.getRoot());
        // The PNML is written beside the xml as net.pnml, the name the next line opens.
        new PnmlModel().saveAsPNML(xml);
        File pnml = new File(tmp.getRoot(), "net.pnml");

        File dir2 = tmp.newFolder("imported");
        File xml2 = new File(dir2, "net.xml");
        openPnml(pnml, xml2);

        // Both nets are exported only now, into different folders, and their TN files are compared
        // through content.
        new StartDRABELIX().start(xml);
        new StartDRABELIX().start(xml2);
        assertEquals(content(new File(tmp.getRoot(), "net.TN")), content(new File(dir2, "net.TN")));
    }

    @Test
    public void pnmlOfAnotherToolOpensWithItsArcWeights() throws Exception {
        // arcs of weight 1 have no inscription, those of weight 2 a <text> one, as other tools write them
        File pnml = new File(tmp.getRoot(), "other.pnml");
        // other-tool.pnml is a resource beside this class; Files.copy fails if the target exists,
        // which the fresh temporary folder rules out.
        Files.copy(getClass().getResourceAsStream("other-tool.pnml"), pnml.toPath());
        File xml = new File(tmp.getRoot(), "other.pnml.xml");
        openPnml(pnml, xml);

        new StartDRABELIX().start(xml);
        // Joining with '|' lets one contains check require lines in a row: an INPARCS count and
        // its arc line, then an OUTPARCS count and its arc line.
        String arcs = String.join("|", content(new File(tmp.getRoot(), "other.pnml.TN")));
        assertTrue(arcs, arcs.contains("|INPARCS 1|1 P1 0|OUTPARCS 1|2 P2 0|"));
        assertTrue(arcs, arcs.contains("|INPARCS 1|2 P2 0|OUTPARCS 1|1 P3 0|"));
    }

    @Test
    public void tnWithSyntaxErrorIsRefusedWithItsLine() throws Exception {
        ImportTN imp = new ImportTN(new java.io.ByteArrayInputStream(
            "PLACE P0 2 1.0\nTRANSITION T0 oops\n".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(false, imp.success());
        assertTrue(imp.getMessages().toString(), imp.getMessages().getFirst().toString().startsWith("2: error"));
    }
}
