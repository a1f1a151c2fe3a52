/*
 * Takes one composite state through the region actions of the sSM module: descend into it, create
 * a second region, step between regions both ways, remove the second region and ascend to the top
 * net. Each step runs the action looked up by name on the event thread, after asserting that the
 * action is enabled. After each step, the test checks which element the net editor shows as its
 * root and what the frame title says.
 */
package lordador.sSM;

import static org.junit.Assert.*;

import org.junit.Test;
import org.w3c.dom.Element;

import peng.editor.EditorFrame;

/**
 * Descend into a composite state, create a region, switch regions, remove it, ascend.
 */
public class RegionJobTest {

	static void run(final sSM module, final String action) throws Exception {
		// An assertion that fails on the event thread reaches the test as the
		// InvocationTargetException of invokeAndWait, which fails the test.
		SsmGui.onEdt(new Runnable() {
			public void run() {
				assertTrue(action + " enabled", module.getActionByName(action).isEnabled());
				module.getActionByName(action).actionPerformed(null);
			}
		});
	}

	@Test
	public void regions() throws Exception {
		EditorFrame ef = SsmGui.newNet();
		sSM module = (sSM) ef.getNetEditor().getNetclassModule();
		Element top = ef.getNetEditor().getRootElement();
		SsmGui.insert(ef, "compositeState", 300, 150);
		Element comp = (Element) top.getElementsByTagName("compositeState").item(0);
		SsmGui.select(ef, 300, 150);

		run(module, "descend");
		Element region1 = ef.getNetEditor().getRootElement();
		assertEquals("net", region1.getLocalName());
		assertSame(comp, region1.getParentNode());
		assertTrue(ef.getTitle(), ef.getTitle().endsWith("subnet view \"Comp 0\" - region 1"));
		SsmGui.insert(ef, "simpleState", 200, 200);
		assertEquals(1, region1.getElementsByTagName("simpleState").getLength());

		// A new region gets its own initial and final state and becomes the root shown, while the
		// count on the composite goes up to 2.
		run(module, "createRegion");
		Element region2 = ef.getNetEditor().getRootElement();
		assertNotSame(region1, region2);
		assertEquals("2", comp.getAttribute("numberOfRegions"));
		assertEquals(1, region2.getElementsByTagName("initialState").getLength());
		assertEquals(1, region2.getElementsByTagName("finalState").getLength());
		assertTrue(ef.getTitle().endsWith("region 2"));

		run(module, "nextRegion");            // wraps around to region 1
		assertSame(region1, ef.getNetEditor().getRootElement());
		run(module, "beforeRegion");          // and back to the last one
		assertSame(region2, ef.getNetEditor().getRootElement());

		// Removing the region takes its net element out of the composite and shows region 1 again.
		run(module, "removeRegion");
		assertEquals("1", comp.getAttribute("numberOfRegions"));
		assertNull(region2.getParentNode());
		assertSame(region1, ef.getNetEditor().getRootElement());

		run(module, "ascend");
		assertSame(top, ef.getNetEditor().getRootElement());
		// Once the view is back at the top net, ascend is disabled.
		assertFalse(module.getActionByName("ascend").isEnabled());
		assertFalse(ef.getTitle().contains("region"));
	}
}
