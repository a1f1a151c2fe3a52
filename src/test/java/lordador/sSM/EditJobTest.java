package lordador.sSM;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peng.Peng;
import peng.editor.EditorFrame;

/**
 * File > New > sSM, insert states and transitions under the connection rules, automatic
 * labels and region states, copy/paste, save and reopen.
 */
public class EditJobTest {

	static int count(Element root, String name) {
		int n = 0;
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
			if (name.equals(nl.item(i).getLocalName()))
				n++;
		return n;
	}

	static String label(Element state) {
		return ((Element) state.getElementsByTagName("label").item(0)).getAttribute("text");
	}

	@Test
	public void editSaveReopen() throws Exception {
		final EditorFrame ef = SsmGui.newNet();
		Element root = ef.getNetEditor().getRootElement();
		SsmGui.insert(ef, "initialState", 40, 40);
		SsmGui.insert(ef, "initialState", 40, 120);      // a second master initial state is refused
		SsmGui.insert(ef, "simpleState", 150, 60);
		SsmGui.insert(ef, "simpleState", 150, 200);
		SsmGui.insert(ef, "choiceState", 300, 60);
		SsmGui.insert(ef, "compositeState", 450, 150);
		SsmGui.insert(ef, "finalState", 40, 300);
		SsmGui.insert(ef, "forkState", 300, 250);
		SsmGui.insert(ef, "joinState", 600, 250);
		SsmGui.insert(ef, "junctionState", 300, 350);
		assertEquals(1, count(root, "initialState"));
		assertEquals(2, count(root, "simpleState"));

		// blank labels are named, a composite gets initial and final state in its region
		Element s0 = (Element) root.getElementsByTagName("simpleState").item(0);
		Element comp = (Element) root.getElementsByTagName("compositeState").item(0);
		assertEquals("State 0", label(s0));
		assertEquals("State 1", label((Element) root.getElementsByTagName("simpleState").item(1)));
		assertEquals("Comp 0", label(comp));
		Element region = (Element) comp.getElementsByTagName("net").item(0);
		assertEquals(1, count(region, "initialState"));
		assertEquals(1, count(region, "finalState"));
		Element regionInitial = (Element) region.getElementsByTagName("graphics").item(0);
		Element regionFinal = (Element) region.getElementsByTagName("graphics").item(1);
		assertEquals("450", regionInitial.getAttribute("x"));
		assertEquals("170", regionFinal.getAttribute("y"));

		SsmGui.connect(ef, 40, 40, 150, 60);      // initial -> State 0
		SsmGui.connect(ef, 40, 40, 150, 200);     // refused: an initial state has one outgoing transition
		SsmGui.connect(ef, 40, 300, 150, 60);     // refused: nothing leaves a final state
		SsmGui.connect(ef, 150, 60, 300, 60);     // State 0 -> choice
		SsmGui.connect(ef, 300, 60, 150, 200);    // choice -> State 1
		SsmGui.connect(ef, 300, 60, 40, 300);     // refused: a choice leads to simple or composite states only
		SsmGui.connect(ef, 300, 250, 150, 200);   // refused: a master fork leads to a composite state only
		SsmGui.connect(ef, 300, 250, 450, 150);   // fork -> composite, reaching inside
		SsmGui.connect(ef, 150, 200, 40, 300);    // State 1 -> final
		assertEquals(5, count(root, "transition"));
		Element forkToComp = (Element) root.getElementsByTagName("transition").item(3);
		assertEquals("false", forkToComp.getAttribute("connectsToBorder"));
		assertEquals("the fork is cloned into the region", 1, count(region, "forkState"));

		// copy and paste State 1
		SsmGui.select(ef, 150, 200);
		SsmGui.onEdt(new Runnable() {
			public void run() {
				ef.getCopyAction().actionPerformed(null);
				ef.getPasteAction().actionPerformed(null);
			}
		});
		assertEquals(3, count(root, "simpleState"));
		Element pasted = (Element) root.getElementsByTagName("simpleState").item(2);
		assertFalse(pasted.getAttribute("id").equals("0.3"));
		// cut the pasted state (20 px lower right) and paste it back
		SsmGui.select(ef, 195, 230);
		SsmGui.onEdt(new Runnable() {
			public void run() {
				ef.getCutAction().actionPerformed(null);
			}
		});
		assertEquals(2, count(root, "simpleState"));
		SsmGui.onEdt(new Runnable() {
			public void run() {
				ef.getPasteAction().actionPerformed(null);
			}
		});
		assertEquals(3, count(root, "simpleState"));

		// save and reopen
		File f = File.createTempFile("ssm", ".xml");
		f.delete();
		ef.getXmlModel().store(f.getPath());
		EditorFrame reopened = Peng.getInstance().openFile(f, SsmGui.start());
		assertNotNull(reopened);
		Element root2 = reopened.getNetEditor().getRootElement();
		assertEquals(3, count(root2, "simpleState"));
		assertEquals(5, count(root2, "transition"));
		assertEquals("Comp 0", label((Element) root2.getElementsByTagName("compositeState").item(0)));
	}
}
