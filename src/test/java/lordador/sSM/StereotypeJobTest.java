/*
 * Drives the sSM stereotype tab through its Swing controls and checks what each action writes into
 * the net's XML elements. The helpers find controls by walking the tab's component tree, so they
 * rely on its layout: the first combo box holds the stereotype, the second the tag, and the first
 * text field the value. The test adds two simple states and selects the first one. On that state
 * it adds and removes stereotypes, undoes a removal, and tries the entry and loop buttons. It then
 * selects a transition between the two states and switches the tab between the transition's own
 * stereotypes and its inscription's event stereotypes.
 */
package lordador.sSM;

import static org.junit.Assert.*;
import static peng.PengFrameTest.find;

import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;
import org.w3c.dom.Element;

import lordador.sSM.gui.StereotypeTable;
import peng.editor.EditorFrame;
import peng.view.SelectableView;

/**
 * The stereotype tab adds, removes and switches stereotypes, shows entry/do/exit and creates
 * a loop.
 */
public class StereotypeJobTest {

	/**
	 * Presses the first button under panel whose text equals text exactly, doing the press on the
	 * event thread through SsmGui.onEdt, and fails the test if no button has that text.
	 */
	static void click(Container panel, final String text) throws Exception {
		for (final AbstractButton b : find(panel, AbstractButton.class))
			if (text.equals(b.getText())) {
				SsmGui.onEdt(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
				// Returns after the first match, so only one button is pressed even when several
				// buttons share the text.
				return;
			}
		fail("no button " + text);
	}

	@SuppressWarnings("unchecked")
	static void add(Container panel, String stereotype, String tag, String value) throws Exception {
		// Relies on find's depth-first order: index 0 is the stereotype box and index 1 the tag
		// box.
		List<JComboBox> combos = find(panel, JComboBox.class);
		combos.get(0).setSelectedItem(stereotype);
		combos.get(1).setSelectedItem(tag);
		// If the tag box did not take the tag, the test fails here rather than at a later check of
		// the attribute.
		assertEquals(tag, combos.get(1).getSelectedItem());
		find(panel, JTextField.class).get(0).setText(value);
		click(panel, "Add Stereotype");
	}

	@Test
	public void stereotypeTab() throws Exception {
		final EditorFrame ef = SsmGui.newNet();
		sSM module = (sSM) ef.getNetEditor().getNetclassModule();
		Element root = ef.getNetEditor().getRootElement();
		SsmGui.insert(ef, "simpleState", 150, 100);
		SsmGui.insert(ef, "simpleState", 350, 100);
		SsmGui.select(ef, 150, 100);
		Element state = (Element) root.getElementsByTagName("simpleState").item(0);
		StereotypeTable table = module.getStereotypeTable();
		// Searches from the parent of the table panel, so the buttons, combo boxes and text field
		// around the table are found as well.
		Container panel = table.getStereotypeTablePanel().getParent();

		add(panel, "PAstep", "RTduration", "(2,'ms')");
		add(panel, "RTaction", "RTat", "(1,'s')");
		// Each stereotype is written as <<Name>>{tag = value}, and several of them are joined by
		// ", " in the order they were added.
		assertEquals("<<PAstep>>{RTduration = (2,'ms')}, <<RTaction>>{RTat = (1,'s')}", state.getAttribute("stereotypes"));
		assertEquals(2, table.getStereotypeTableModel().getRowCount());
		// With row 0 selected, Remove drops PAstep, the first one added, and only RTaction is
		// left.
		table.setRowSelectionInterval(0, 0);
		click(panel, "Remove");
		assertEquals("<<RTaction>>{RTat = (1,'s')}", state.getAttribute("stereotypes"));
		click(panel, "Remove all");
		assertEquals("", state.getAttribute("stereotypes"));
		// Undo takes back the removal
		SsmGui.onEdt(new Runnable() {
			public void run() {
				ef.getXmlModel().getUndo().undo();
			}
		});
		// Undo brings back the state as it was before "Remove all", which is the single stereotype
		// left by Remove.
		assertEquals("<<RTaction>>{RTat = (1,'s')}", state.getAttribute("stereotypes"));
		click(panel, "Remove all");

		click(panel, "Create Entry");
		// The view is looked up through the element's id, and its showEntry field tells whether
		// the entry compartment is shown.
		simpleState view = (simpleState) ef.getNetEditor().getMainView().findViewByElementId(state.getAttribute("id"));
		assertTrue(view.showEntry);
		click(panel, "Remove Entry");
		assertFalse(view.showEntry);

		click(panel, "Create Loop");
		// No transition existed before this point, so item 0 is the loop, and it starts and ends
		// at the same state.
		Element loop = (Element) root.getElementsByTagName("transition").item(0);
		assertEquals(loop.getAttribute("fromNode"), loop.getAttribute("toNode"));
		assertEquals(2, loop.getElementsByTagName("handle").getLength());

		// a transition: switch between its stereotypes and its inscription's event stereotypes
		SsmGui.connect(ef, 150, 100, 350, 100);
		// Item 1, because the loop created above is item 0.
		final Element t = (Element) root.getElementsByTagName("transition").item(1);
		// The selection is set on the event thread, so the tab switches to this transition.
		SsmGui.onEdt(new Runnable() {
			public void run() {
				ef.getNetEditor().getSelection().setView(
						(SelectableView) ef.getNetEditor().getMainView().findViewByElementId(t.getAttribute("id")));
			}
		});
		// After this click, Add writes to the inscription's eventStereotypes instead of the
		// transition's own stereotypes attribute.
		click(panel, "eventStereotypes");
		add(panel, "PAstep", "PAprob", "0.3");
		Element inscription = (Element) t.getElementsByTagName("inscription").item(0);
		assertEquals("<<PAstep>>{PAprob = 0.3}", inscription.getAttribute("eventStereotypes"));
		// Switches back, so the next add goes to the stereotypes attribute of the transition
		// element.
		click(panel, "stereotypes");
		add(panel, "PAstep", "RTduration", "('exponential', 3, 's')");
		assertEquals("<<PAstep>>{RTduration = ('exponential', 3, 's')}", t.getAttribute("stereotypes"));
	}
}
