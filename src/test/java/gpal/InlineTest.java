package gpal;

import static org.junit.Assert.*;

import gpal.errors.InvalidPinNameError;
import gpal.errors.NetError;
import gpal.errors.UndefinedSubnetError;
import gpal.util.XmlHelper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Loading, checking and inlining of nets with replications and module instances. */
public class InlineTest {

	private static File file(String name) throws Exception {
		return new File(InlineTest.class.getResource("/gpal/" + name).toURI());
	}

	/** gpal.Main's job: check, inline, lay out and write the net; the output loads again. */
	@Test
	public void moduleInstanceIsInlinedWithItsImplementationAndValues() throws Exception {
		SCPNet net = new SCPNet(file("module.xml"));
		assertTrue(net.check().toString(), net.check().isEmpty());
		net.inline();
		net.layout();
		SubstitutionTransition inst = (SubstitutionTransition) net.findTransitionByName("I");
		TimedTransition slow = (TimedTransition) inst.getFirstReplication().findTransitionByName("Slow");
		assertEquals("I[0].Slow", slow.getPath());
		assertEquals("Exp(2.5)", slow.getTimeFunction().toString());
		// the pins' arcs now join the outer places with the substitution transition and its slaves
		SlavePlaceImpl a = inst.getFirstReplication().getSlavePlaceByName("a");
		assertSame(net.findPlaceByName("In"), a.getMaster());
		assertSame(inst, findInputArcTarget(net, "In"));

		File out = File.createTempFile("inlined", ".xml");
		out.deleteOnExit();
		try (java.io.OutputStreamWriter w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(out), "ISO8859-15")) {
			XmlHelper.dumpDocument(net.getXMLDocument(), w);
		}
		SCPNet again = new SCPNet(out);
		assertTrue(again.check().toString(), again.check().isEmpty());
		SubstitutionTransition inst2 = (SubstitutionTransition) again.findTransitionByName("I");
		assertSame(again.findPlaceByName("In"), ((SlavePlaceImpl) inst2.getFirstReplication().findPlaceByName("In")).getMaster());
	}

	private static Transition findInputArcTarget(Net net, String placeName) {
		for (Arc arc : net.getArcs()) {
			if (arc instanceof InputArc && arc.getPlace().getName().equals(placeName)) return ((InputArc) arc).getTransition();
		}
		return null;
	}

	@Test
	public void copiesAreNamedByReplication() throws Exception {
		SCPNet net = new SCPNet(file("subst.xml"));
		assertTrue(net.check().toString(), net.check().isEmpty());
		SubstitutionTransition s = (SubstitutionTransition) net.findTransitionByName("S");
		Transition t1 = s.getReplication(1).findTransitionByName("T");
		assertEquals("S[1].T", ((NamedEntity) t1).getPath());
		assertEquals("S_1_T", ((NamedEntity) t1).getClassname());
		// the clone of P in a replication is a slave of the outer P
		assertSame(net.findPlaceByName("P"), ((SlavePlaceImpl) s.getReplication(0).findPlaceByName("P")).getMaster());
		assertEquals("#/S[0].Q+#/P", s.getReplication(0).findDefinitionByName("D").getExpression().getExpression().toString());
	}

	/** Every replication written into the flat net has the id the schema asks for. */
	@Test
	public void writtenReplicationsHaveIds() throws Exception {
		SCPNet net = new SCPNet(file("subst.xml"));
		net.inline();
		NodeList nets = net.getXMLDocument().getElementsByTagName("net");
		assertTrue(nets.getLength() > 1);
		for (int i = 0; i < nets.getLength(); i++) assertFalse(((Element) nets.item(i)).getAttribute("id").isEmpty());
	}

	/** A pin joined to no place leaves its port place a place of the copy, under the copy's path. */
	@Test
	public void portPlaceOfUnjoinedPinIsWritten() throws Exception {
		SCPNet net = loadModified("36", "toNode", "none");
		net.inline();
		assertEquals("I[0].b", ((SubstitutionTransition) net.findTransitionByName("I")).getFirstReplication().findPlaceByName("b").getPath());
		assertNotNull(net.getXMLDocument());
	}

	/** Checks module.xml with one attribute of the element of the given id changed. */
	private static List<NetError> checkModified(String id, String attr, String value) throws Exception {
		return loadModified(id, attr, value).check();
	}

	/** module.xml with one attribute of the element of the given id changed. */
	private static SCPNet loadModified(String id, String attr, String value) throws Exception {
		Document doc = XmlHelper.documentBuilder().parse(file("module.xml"));
		NodeList nl = doc.getElementsByTagName("*");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			if (e.getAttribute("id").equals(id)) e.setAttribute(attr, value);
		}
		return new SCPNet(doc.getDocumentElement(), file("module.xml"));
	}

	@Test
	public void missingModuleIsReported() throws Exception {
		List<NetError> errors = checkModified("30", "module", "X");
		assertEquals(errors.toString(), 1, errors.size());
		assertTrue(errors.get(0) instanceof UndefinedSubnetError);
	}

	@Test
	public void pinWithoutPortIsReported() throws Exception {
		List<NetError> errors = checkModified("32.1", "text", "c");
		assertTrue(errors.toString(), errors.stream().anyMatch(e -> e instanceof InvalidPinNameError));
	}
}
