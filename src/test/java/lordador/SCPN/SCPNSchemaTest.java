/*
 * Checks that the SCPN schema, as XmlModel loads it, accepts a sample net holding each element
 * kind, gives every insertable element a fixed "type", fills in attribute defaults and refuses an
 * arc placed before its nodes. The helpers node, arc and subnet build the net text as the constant
 * NET. Each test writes NET, or a variant made with regular expressions, to a temporary file
 * through read and parses it there. The last test sends a flat variant through gpal's SCPNet
 * steps, writes the result in ISO8859-15 and reads it back.
 */
package lordador.SCPN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import peng.xmlmodel.AttrSchema;
import peng.xmlmodel.ElementSchema;
import peng.xmlmodel.GrammarModel;
import peng.xmlmodel.PengParserErrorHandler.PengParserException;
import peng.xmlmodel.XmlModel;

/**
 * etc/schemas/SCPN.xsd as the editor reads it. Runs in the repository root, where the schema lies,
 * as the programs do in their home.
 */
public class SCPNSchemaTest {

    /**
     * Every element of NET is in this namespace, and the getElementsByTagNameNS lookups use it, so
     * an element in any other namespace would not be found.
     */
    static final String NS = "http://pdv.cs.tu-berlin.de/TimeNET/schema/SCPN";

    /**
     * The label's id is the node id plus ".0"; for example, node("place", "0.0", "P0", 100, 100,
     * "", "") gives a label with id "0.0.0". attrs goes in unchanged right after type="node", so
     * it must begin with a space, and inner follows the label.
     */
    static String node(String tag, String id, String label, int x, int y, String attrs, String inner) {
        return "<" + tag + " id=\"" + id + "\" type=\"node\"" + attrs + "><graphics x=\"" + x + "\" y=\"" + y + "\"/>"
            + "<label id=\"" + id + ".0\" type=\"text\" text=\"" + label + "\"><graphics x=\"-10\" y=\"-40\"/></label>"
            + inner + "</" + tag + ">\n";
    }

    /**
     * The inscription's id is the arc id plus ".0". All values are joined in without escaping, so
     * they must already be valid inside XML attributes.
     */
    static String arc(String id, String from, String to, String inscription) {
        return "<arc id=\"" + id + "\" type=\"connector\" fromNode=\"" + from + "\" toNode=\"" + to + "\">"
            + "<inscription id=\"" + id + ".0\" type=\"inscriptionText\" text=\"" + inscription + "\"><graphics x=\"0\" y=\"0\"/></inscription>"
            + "</arc>\n";
    }

    /** A subnet holding a copy of the outer place 0.1 and a transition from it. */
    static String subnet(String id) {
        return "<net id=\"" + id + "\" netclass=\"SCPN\">" + node("place", "0.1", "P1", 20, 20, "", "")
            + node("timedTransition", id + ".1", "T", 80, 20, " timeFunction=\"EXP(2.0)\"", "")
            + arc(id + ".2", "0.1", id + ".1", "x") + "</net>";
    }

    /** Each element kind of the schema: a replicated subnet, a module with a port, an instance with its pin. */
    static final String NET = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<net xmlns=\"" + NS + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + " xsi:schemaLocation=\"" + NS + " etc/schemas/SCPN.xsd\" id=\"0\" netclass=\"SCPN\">\n"
        + node("place", "0.0", "P0", 100, 100, " initialMarking=\"1, 2\" tokentype=\"int\" queue=\"FIFO\"", "")
        + node("place", "0.1", "P1", 300, 100, " tokentype=\"Job\"", "")
        + node("timedTransition", "0.2", "T0", 200, 60, " timeFunction=\"EXP(1.0)\" specType=\"Manual\"", "")
        + node("immediateTransition", "0.3", "T1", 200, 140, " priority=\"2\" weight=\"1\" globalGuard=\"x &gt; 0\"", "")
        + node("substitutionTransition", "0.4", "S0", 400, 100, " replication=\"1\"", subnet("0.4.0") + subnet("0.4.1"))
        + node("module", "0.5", "M0", 100, 300, "", "<net id=\"0.5.0\" netclass=\"SCPN\"><label id=\"0.5.0.0\" type=\"text\" text=\"default\"><graphics x=\"10\" y=\"10\"/></label>"
            + node("place", "0.9", "In", 20, 20, "", "") + "</net><parameter name=\"n\" dataType=\"int\" defaultValue=\"1\" description=\"count\"/>")
        + node("moduleInstance", "0.6", "I0", 300, 300, " module=\"M0\" implementation=\"default\"", "<parameterValue name=\"n\" value=\"3\"/>")
        + node("modulePin", "0.7", "In", 250, 300, "", "")
        + arc("0.8", "0.0", "0.2", "x") + arc("0.10", "0.2", "0.1", "x") + arc("0.11", "0.1", "0.4", "x")
        + arc("0.12", "0.9", "0.5", "x") + arc("0.13", "0.7", "0.6", "x")
        + "<measure id=\"0.14\" type=\"text\" result=\"m\" expression=\"#P0\" eval=\"TimeAverage\"><graphics x=\"50\" y=\"450\"/></measure>\n"
        + "<definition id=\"0.15\" type=\"text\" result=\"d\" expression=\"2\"><graphics x=\"50\" y=\"480\"/></definition>\n"
        + "<comment id=\"0.16\" type=\"text\" commentText=\"a note\"><graphics x=\"50\" y=\"510\"/></comment>\n"
        + "<recordTokentype id=\"0.17\" type=\"text\" name=\"Job\"><graphics x=\"50\" y=\"540\"/><attribute name=\"size\" dataType=\"int\"/></recordTokentype>\n"
        + "<libImport id=\"0.18\" type=\"text\" filename=\"lib.xml\"><graphics x=\"50\" y=\"570\"/></libImport>\n"
        + "<parameter name=\"rate\" dataType=\"real\" defaultValue=\"1.0\" description=\"\"/>\n"
        + "</net>\n";

    /**
     * Gives each test a fresh folder that is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writing to the same folder again replaces the previous net.xml.
     * netValidatesAndOrderIsChecked relies on this when it reads twice into the root folder. Parse
     * errors reach the caller.
     */
    static XmlModel read(File dir, String text) throws Exception {
        File f = new File(dir, "net.xml");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        XmlModel model = new XmlModel();
        model.readFromResource(f);
        return model;
    }

    /** The insertion bar takes a fixed "type" per shown element and indexes it by button position. */
    @Test
    public void everyInsertableElementHasAFixedType() throws Exception {
        XmlModel model = read(tmp.getRoot(), NET);
        GrammarModel grammar = model.getGrammar();
        ElementSchema root = grammar.getRootDeclaration();
        assertEquals("net", root.getLocalName());
        List<String> shown = new ArrayList<String>();
        // The candidates are asked of the grammar for the document element. That is why typedef is
        // expected below even though NET holds no typedef.
        for (ElementSchema es : grammar.getInsertableSubelements(model.getDocument().getDocumentElement(), root)) {
            // modulePin and parameter are left out here, so they do not appear in the expected
            // list.
            if (new SCPNInstanceNames().hidden.contains(es.getLocalName())) {
                continue;
            }
            String type = null;
            // If "type" were listed more than once, the last fixed value found would be kept.
            for (AttrSchema as : grammar.getAttributeList(es.getElementDeclaration())) {
                if (as.getLocalName().equals("type")) {
                    type = as.getFixedValue();
                }
            }
            assertNotNull(es.getLocalName() + " has no fixed type", type);
            shown.add(es.getLocalName() + ":" + type);
        }
        // The order counts, since the insertion bar indexes types by button position.
        assertEquals(List.of("label:text", "place:node", "timedTransition:node", "immediateTransition:node",
            "substitutionTransition:node", "module:node", "moduleInstance:node", "arc:connector",
            "measure:text", "definition:text", "comment:text", "recordTokentype:text", "libImport:text",
            "typedef:text"), shown);
    }

    /** Defaults fill what gpal reads as strings; an order gpal cannot read is refused. */
    @Test
    public void netValidatesAndOrderIsChecked() throws Exception {
        XmlModel model = read(tmp.getRoot(), NET);
        // NET sets neither serverType nor takeFirst on T1, so the values checked below must come
        // from defaults filled in while reading.
        org.w3c.dom.Element t1 = (org.w3c.dom.Element) model.getDocument().getElementsByTagNameNS(NS, "immediateTransition").item(0);
        assertEquals("ExclusiveServer", t1.getAttribute("serverType"));
        assertEquals("false", t1.getAttribute("takeFirst"));
        try {
            // an arc before the nodes it joins
            read(tmp.getRoot(), NET.replaceFirst("(<place id=\"0.0\")", arc("0.99", "0.0", "0.2", "x") + "$1"));
            // Reaching this line means the parser accepted the wrong order.
            fail("arc before the places accepted");
        } catch (PengParserException expected) {
        }
    }

    /**
     * An open net written by gpal as the editor writes the simulation file; the file opens again.
     * A flat net.
     */
    @Test
    public void gpalOutputValidates() throws Exception {
        // Drops libImport, everything from substitutionTransition through modulePin, and arcs 0.11
        // to 0.13, which join the removed nodes. (?s) lets .*? match across lines. Only P0 and P1
        // remain, hence the count of 2 below.
        String flat = NET.replaceFirst("<libImport.*?</libImport>\n", "").replaceFirst("(?s)<substitutionTransition.*?</modulePin>\n", "")
            .replaceFirst("(?s)<arc id=\"0.11\".*?<measure", "<measure");
        // A new folder keeps this net.xml apart from the other tests' files.
        XmlModel in = read(tmp.newFolder(), flat);
        gpal.SCPNet net = new gpal.SCPNet(in.getDocument().getDocumentElement(), in.getFile());
        // The steps run in this order: prepare, then inline, then layout.
        net.prepare();
        net.inline();
        net.layout();
        File out = new File(tmp.getRoot(), "out.xml");
        // Closing the writer at the end of the try block ensures the whole file is written before
        // it is read again.
        try (java.io.OutputStreamWriter w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(out), "ISO8859-15")) {
            gpal.util.XmlHelper.dumpDocument(net.getXMLDocument(), w);
        }
        XmlModel model = new XmlModel();
        model.readFromResource(out);
        assertEquals(2, model.getDocument().getElementsByTagNameNS(NS, "place").getLength());
        // The record token type is still present after gpal's steps, with its name unchanged.
        assertEquals("Job", ((org.w3c.dom.Element) model.getDocument().getElementsByTagNameNS(NS, "recordTokentype").item(0)).getAttribute("name"));
    }

    /** Names of SCPNInstance.getNotShownElements. */
    static class SCPNInstanceNames {
        /**
         * The same two names are the ones left out by everyInsertableElementHasAFixedType.
         */
        final List<String> hidden = List.of("modulePin", "parameter");
    }
}
