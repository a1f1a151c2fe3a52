/*
 * Builds state machines through the sSM editor, runs TransformAction on the top element with the
 * eDSPN schema, and inspects the DOM of the net it returns. The helpers search that DOM.
 * transition counts only direct children, so transitions inside a composite state's region do not
 * shift the indices of the top-level transitions. transform sets stereotype strings directly on
 * the transition elements before transforming, then stores the net, reads it back and passes the
 * file to StartDRABELIX to produce net.TN. forkIntoRegions follows the arcs out of a fork's place,
 * and opensInEditor goes through the module's transform action and the frame it opens.
 */
package lordador.sSM;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import drabelix.StartDRABELIX;
import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.xmlmodel.XmlModel;

/**
 * A state machine made in the editor (composite state, choice with PAprob branches, timed
 * transitions, one delay the factory cannot read) becomes an eDSPN net that validates and exports
 * to TN.
 */
public class TransformJobTest {

	/** The i-th transition directly in the net. */
	static Element transition(Element net, int i) {
		// Only direct children are looked at, so transitions nested in a region are never counted.
		NodeList nl = net.getChildNodes();
		// i is decremented only on transition children, and the element is returned when i was 0
		// before the decrement. For example, with i = 2 the checks are 2, then 1, then 0, so the
		// third transition is returned.
		for (int j = 0; j < nl.getLength(); j++)
			if ("transition".equals(nl.item(j).getLocalName()) && i-- == 0)
				return (Element) nl.item(j);
		// Null when the net has fewer than i + 1 direct transitions.
		return null;
	}

	/**
	 * Returns the first element with the tag name whose first label descendant has the given text.
	 * Each candidate must have a label, and the test fails if none matches.
	 */
	static Element byLabel(Element root, String name, String label) {
		NodeList nl = root.getElementsByTagName(name);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			if (((Element) e.getElementsByTagName("label").item(0)).getAttribute("text").equals(label))
				return e;
		}
		fail("no " + name + " " + label);
		// This line is reached only after fail has already thrown.
		return null;
	}

	static int count(Element root, String name) {
		return root.getElementsByTagName(name).getLength();
	}

	@Test
	public void transform() throws Exception {
		EditorFrame ef = SsmGui.newNet();
		sSM module = (sSM) ef.getNetEditor().getNetclassModule();
		Element top = ef.getNetEditor().getRootElement();
		SsmGui.insert(ef, "initialState", 40, 40);
		SsmGui.insert(ef, "simpleState", 150, 60);
		SsmGui.insert(ef, "choiceState", 300, 60);
		SsmGui.insert(ef, "simpleState", 300, 200);
		SsmGui.insert(ef, "compositeState", 500, 150);
		SsmGui.insert(ef, "finalState", 300, 350);
		SsmGui.connect(ef, 40, 40, 150, 60);
		SsmGui.connect(ef, 150, 60, 300, 60);
		SsmGui.connect(ef, 300, 60, 300, 200);
		SsmGui.connect(ef, 300, 60, 500, 150);
		SsmGui.connect(ef, 500, 150, 300, 350);
		SsmGui.connect(ef, 300, 200, 300, 350);
		// Indices follow the order of the connects above, and index 0 (initial to simple) keeps no
		// stereotype. Here 2 ms becomes a deterministic delay.
		transition(top, 1).setAttribute("stereotypes", "<<PAstep>>{RTduration = (2,'ms')}");
		// The two branches out of the choice carry PAprob 0.3 and 0.7, and they become immediate
		// transitions with those weights.
		transition(top, 2).setAttribute("stereotypes", "<<PAstep>>{PAprob = 0.3}");
		transition(top, 3).setAttribute("stereotypes", "<<PAstep>>{PAprob = 0.7}");
		transition(top, 4).setAttribute("stereotypes", "<<PAstep>>{RTduration = ('exponential', 3, 's')}");
		// A delay string the transition factory cannot parse.
		transition(top, 5).setAttribute("stereotypes", "<<PAstep>>{RTduration = foo}");
		// inside the composite state: initial -> State 2 -> final
		SsmGui.select(ef, 500, 150);
		// After descend the editor's root element is the composite state's region, which is why
		// the next line reads it again.
		RegionJobTest.run(module, "descend");
		Element region = ef.getNetEditor().getRootElement();
		SsmGui.insert(ef, "simpleState", 150, 150);
		// Going by the comment above, (500,150) and (520,170) hit the region's initial and final
		// states.
		SsmGui.connect(ef, 500, 150, 150, 150);
		SsmGui.connect(ef, 150, 150, 520, 170);
		// Index 1 in the region is the transition from the new state to the final state.
		transition(region, 1).setAttribute("stereotypes", "<<PAstep>>{RTat = ('percentile', 90, (2,'s'), 'exponential')}");
		RegionJobTest.run(module, "ascend");
		// After ascend the top element again holds five direct transitions, since the region's
		// transitions are not counted.
		assertNotNull(transition(top, 5));

		TransformAction action = (TransformAction) module.getActionByName("transform");
		XmlModel model = action.transform(top, new File("etc/schemas/eDSPN.xsd"));
		Element net = model.getDocument().getDocumentElement();
		assertEquals("eDSPN", net.getAttribute("netclass"));
		// Place and arc counts for the whole flattened net, including the composite state's
		// inside.
		assertEquals(8, count(net, "place"));
		assertEquals(16, count(net, "arc"));
		// A transition's label is "T" plus its id with every '.' replaced by '_'. The value
		// (2,'ms') becomes 0.002 seconds.
		assertEquals("0.002", byLabel(net, "deterministicTransition", "T" + transition(top, 1).getAttribute("id").replace('.', '_')).getAttribute("delay"));
		assertEquals("0.3", byLabel(net, "immediateTransition", "T" + transition(top, 2).getAttribute("id").replace('.', '_')).getAttribute("weight"));
		assertEquals("0.7", byLabel(net, "immediateTransition", "T" + transition(top, 3).getAttribute("id").replace('.', '_')).getAttribute("weight"));
		// The exponential value ('exponential', 3, 's') becomes EXP(3.0).
		assertEquals("EXP(3.0)", byLabel(net, "exponentialTransition", "T" + transition(top, 4).getAttribute("id").replace('.', '_')).getAttribute("delay"));
		// a delay the factory cannot read is kept verbatim by a general transition
		assertEquals("foo", byLabel(net, "generalTransition", "T" + transition(top, 5).getAttribute("id").replace('.', '_')).getAttribute("delay"));
		// Only the prefix of the percentile-derived rate is compared.
		assertTrue(byLabel(net, "exponentialTransition", "T" + transition(region, 1).getAttribute("id").replace('.', '_')).getAttribute("delay").startsWith("EXP(0.868"));
		// The initial state's place is the only one checked for a marking of 1.
		assertEquals("1", byLabel(net, "place", "initialState_0_0").getAttribute("initialMarking"));

		// saved, it validates against eDSPN.xsd and exports to TN
		File dir = Files.createTempDirectory("ssm").toFile();
		File xml = new File(dir, "net.xml");
		model.store(xml.getPath());
		// Reads the stored file back, which is how this test checks that it validates against the
		// schema.
		new XmlModel().readFromResource(xml);
		// StartDRABELIX writes net.TN into the same directory as net.xml.
		new StartDRABELIX().start(xml);
		List<String> tn = Files.readAllLines(new File(dir, "net.TN").toPath());
		// Counts the lines starting with "PLACE " or "TRANSITION ", and both counts must be 8.
		int places = 0, transitions = 0;
		for (String line : tn) {
			if (line.startsWith("PLACE ")) places++;
			if (line.startsWith("TRANSITION ")) transitions++;
		}
		assertEquals(8, places);
		assertEquals(8, transitions);
	}

	/** The transitions leaving a fork into the regions of a composite state become one transition. */
	@Test
	public void forkIntoRegions() throws Exception {
		// Connects state to fork to composite state, gives each of the composite's two regions one
		// simple state entered from the fork, and checks that the fork's place leads to one
		// transition with two outputs.
		EditorFrame ef = SsmGui.newNet();
		sSM module = (sSM) ef.getNetEditor().getNetclassModule();
		Element top = ef.getNetEditor().getRootElement();
		SsmGui.insert(ef, "initialState", 40, 40);
		SsmGui.insert(ef, "simpleState", 150, 100);
		SsmGui.insert(ef, "forkState", 300, 100);
		SsmGui.insert(ef, "compositeState", 500, 200);
		SsmGui.connect(ef, 40, 40, 150, 100);
		SsmGui.connect(ef, 150, 100, 300, 100);
		SsmGui.connect(ef, 300, 100, 500, 200);
		SsmGui.select(ef, 500, 200);
		RegionJobTest.run(module, "descend");
		SsmGui.insert(ef, "simpleState", 300, 300);
		SsmGui.connect(ef, 300, 100, 300, 300);
		// Adds a second region, and the insert and connect after it go into that region.
		RegionJobTest.run(module, "createRegion");
		SsmGui.insert(ef, "simpleState", 300, 300);
		SsmGui.connect(ef, 300, 100, 300, 300);
		RegionJobTest.run(module, "ascend");

		// TransformAction is built with null arguments, because transform is called directly here
		// and not through the menu.
		Element net = new TransformAction(null, null).transform(top, new File("etc/schemas/eDSPN.xsd")).getDocument().getDocumentElement();
		String fork = byLabel(net, "place", "forkState_0_2").getAttribute("id");
		String forkTransition = null;
		int outputs = 0;
		NodeList arcs = net.getElementsByTagName("arc");
		// Every arc leaving the fork's place must lead to the same transition, and the assert
		// fails on a second one.
		for (int i = 0; i < arcs.getLength(); i++)
			if (((Element) arcs.item(i)).getAttribute("fromNode").equals(fork)) {
				assertNull("one transition leaves the fork", forkTransition);
				forkTransition = ((Element) arcs.item(i)).getAttribute("toNode");
			}
		// Counts the arcs leaving that transition, one per region.
		for (int i = 0; i < arcs.getLength(); i++)
			if (((Element) arcs.item(i)).getAttribute("fromNode").equals(forkTransition))
				outputs++;
		assertEquals("it marks a state in each region", 2, outputs);
	}

	/** The sSM menu's transform opens the eDSPN net in a new editor frame. */
	@Test
	public void opensInEditor() throws Exception {
		// Runs the transform through the module's action, as the sSM menu does, and checks the
		// editor frame it opens.
		EditorFrame ef = SsmGui.newNet();
		final sSM module = (sSM) ef.getNetEditor().getNetclassModule();
		SsmGui.insert(ef, "initialState", 40, 40);
		SsmGui.insert(ef, "simpleState", 150, 60);
		SsmGui.connect(ef, 40, 40, 150, 60);
		// actionPerformed is called with a null event and runs on the event thread.
		SsmGui.onEdt(new Runnable() {
			public void run() {
				module.getActionByName("transform").actionPerformed(null);
			}
		});
		PengFrame frame = SsmGui.start();
		EditorFrame opened = frame.getCurrentEditorFrame();
		assertNotSame(ef, opened);
		assertEquals("eDSPN", opened.getNetEditor().getNetclassName());
		// One initial state and one simple state give two places, and their connecting transition
		// gives one immediate transition.
		assertEquals(2, count(opened.getNetEditor().getRootElement(), "place"));
		assertEquals(1, count(opened.getNetEditor().getRootElement(), "immediateTransition"));
	}
}
