package gpal;

import static org.junit.Assert.assertEquals;

import gpal.util.XmlHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** gpal.Main's conversion of old nets and the nets it writes. */
public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The record token type made from a typedef stays before the net's library imports and parameters, as SCPN.xsd orders them. */
	@Test
	public void convertedTypedefPrecedesParameters() throws Exception {
		File f = tmp.newFile("old.xml");
		Files.write(f.toPath(), ("<net id=\"0\" netclass=\"SCPN\"><libImport id=\"2\" type=\"text\" filename=\"l.xml\"><graphics x=\"0\" y=\"0\"/></libImport><typedef id=\"1\" type=\"text\" name=\"Job\" definition=\"int size\">"
			+ "<graphics x=\"0\" y=\"0\"/></typedef><parameter name=\"n\" dataType=\"int\"/></net>").getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Main.convertNet(f.getPath(), out);
		Element root = XmlHelper.documentBuilder().parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
		StringBuilder order = new StringBuilder();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) order.append(n.getNodeName()).append(' ');
		}
		assertEquals("recordTokentype libImport parameter ", order.toString());
	}

	/** The output declares the encoding its bytes are written in, so a non-ASCII text reads back. */
	@Test
	public void nonAsciiTextReadsBack() throws Exception {
		File f = tmp.newFile("euro.xml");
		Files.write(f.toPath(), "<net id=\"0\" netclass=\"SCPN\"><comment id=\"1\" commentText=\"Roggen€ Größe\"/></net>".getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Main.convertNet(f.getPath(), out);
		Element root = XmlHelper.documentBuilder().parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
		assertEquals("Roggen€ Größe", ((Element) root.getElementsByTagName("comment").item(0)).getAttribute("commentText"));
	}

	/** A substitution transition with two nets is written with one copy, as the editor writes it. */
	@Test
	public void replicationCountsCopies() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Main.inlineNet(new File(MainTest.class.getResource("/gpal/subst.xml").toURI()).getPath(), out);
		Element st = (Element) XmlHelper.documentBuilder().parse(new ByteArrayInputStream(out.toByteArray())).getElementsByTagName("substitutionTransition").item(0);
		assertEquals(2, st.getElementsByTagName("net").getLength());
		assertEquals("1", st.getAttribute("replication"));
	}
}
