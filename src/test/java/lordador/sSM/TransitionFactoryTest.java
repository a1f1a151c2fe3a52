package lordador.sSM;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Time units of RTduration: a month is 30 days; a decimal comma reads as a point. A stereotype
 * without a tag gives the default transition.
 */
public class TransitionFactoryTest {

	@Test
	public void durationTimeUnits() throws Exception {
		Element empty = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("net");
		TransformAction action = new TransformAction(null, null);
		Element root = action.transform(empty, new File("etc/schemas/eDSPN.xsd")).getDocument().getDocumentElement();
		Element t = new TransitionFactory(action, root).createTransition(root, "<<PAstep>>{RTduration = (1,'mos')}", new Point(0, 0), "T");
		assertEquals("deterministicTransition", t.getLocalName());
		assertEquals(String.valueOf(30 * 86400.0), t.getAttribute("delay"));
		t = new TransitionFactory(action, root).createTransition(root, "<<PAstep>>{RTduration = (2,5,'ms')}", new Point(0, 0), "T2");
		assertEquals(String.valueOf(2.5 * 0.001), t.getAttribute("delay"));
		// without {tag=value}: the default immediate transition
		t = new TransitionFactory(action, root).createTransition(root, "<<PAstep>>", new Point(0, 0), "T3");
		assertEquals("immediateTransition", t.getLocalName());
	}
}
