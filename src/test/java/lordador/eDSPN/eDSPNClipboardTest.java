/*
 * Opens the exchange test net from a temporary XML file in a new main window, then checks copy and
 * paste through the eDSPN clipboard and the undo of an attribute edit. Each test calls openNet,
 * which first resets Peng's open files and configuration. It then waits for the main view to exist
 * before any view is touched. Editor work runs on the event thread through onEdt, which hands the
 * lambda's value back to the test, and the After method closes the windows through disposeWindows.
 */
package lordador.eDSPN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static peng.PengFrameTest.disposeWindows;
import static peng.PengFrameTest.onEdt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import drabelix.EDSPNExchangeTest;
import peng.Peng;
import peng.PengConfiguration;
import peng.PengFrame;
import peng.editor.AttrTableModel;
import peng.editor.Editor;
import peng.editor.EditorFrame;
import peng.view.SelectableView;

/**
 * Copy and paste of eDSPN nodes in an editor opened on a net file (needs a display, e.g.
 * xvfb-run).
 */
public class eDSPNClipboardTest {

    /**
     * Each test gets a new folder, which holds that test's net.xml.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        disposeWindows();
    }

    /** Opens the exchange test net in a new main window; returns its net editor. */
    Editor openNet() throws Exception {
        File xml = new File(tmp.getRoot(), "net.xml");
        Files.write(xml.toPath(), EDSPNExchangeTest.NET.getBytes(StandardCharsets.UTF_8));
        // The open files are cleared, and the private configuration field is replaced through
        // reflection with a new PengConfiguration. This way each test opens its net from the same
        // starting state, whatever earlier tests left.
        Peng.getInstance().getOpenFiles().clear();
        java.lang.reflect.Field conf = Peng.class.getDeclaredField("configuration");
        conf.setAccessible(true);
        conf.set(Peng.getInstance(), new PengConfiguration());

        // The frame is built and the file opened on the event thread; openFile returns the editor
        // frame, whose net editor is handed back.
        Editor editor = onEdt(() -> {
            PengFrame frame = new PengFrame();
            frame.setSize(800, 600);
            frame.setVisible(true);
            EditorFrame ef = Peng.getInstance().openFile(xml, frame);
            return ef.getNetEditor();
        });
        // the views are built by the editor's first paint
        for (int i = 0; i < 100 && onEdt(() -> editor.getMainView()) == null; i++) {
            // Waits up to 100 × 100 ms; after that, the editor is returned even if its main view
            // is still null.
            Thread.sleep(100);
        }
        return editor;
    }

    @Test
    public void pastedPlaceGetsNewIdOffsetAndLabel() throws Exception {
        Editor editor = openNet();
        Element pasted = onEdt(() -> {
            ((SelectableView) editor.getMainView().findViewByElementId("0.1")).setAsSelection();
            Peng.getInstance().getNetclassInstance("eDSPN").getClipboard().copy(editor);
            Peng.getInstance().getNetclassInstance("eDSPN").getClipboard().paste(editor);
            NodeList places = editor.getXmlModel().getDocument().getElementsByTagName("place");
            return (Element) places.item(places.getLength() - 1);
        });
        assertNotNull(pasted);
        // The paste must give the copy its own label, an x shifted to 320 and a new id, while the
        // original place stays, making three places.
        assertEquals("P11", ((Element) pasted.getElementsByTagName("label").item(0)).getAttribute("text"));
        assertEquals("320", ((Element) pasted.getElementsByTagName("graphics").item(0)).getAttribute("x"));
        assertEquals(3, pasted.getOwnerDocument().getElementsByTagName("place").getLength());
        assertEquals(false, pasted.getAttribute("id").equals("0.1"));
    }

    /** A label text edited in the attribute table is restored by undo. */
    @Test
    public void labelTextEditIsUndone() throws Exception {
        Editor editor = openNet();
        Element label = onEdt(() -> {
            ((SelectableView) editor.getMainView().findViewByElementId("0.0")).setAsSelection();
            // Every row whose key column reads text gets Px in its value column. The undo that
            // follows must return the first label to its original text, P0.
            AttrTableModel table = ((PengFrame) editor.getFrame()).getAttributeEditor().getAttrTableModel();
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("text".equals(table.getValueAt(row, 0))) {
                    table.setValueAt("Px", row, 1);
                }
            }
            editor.getXmlModel().getUndo().undo();
            return (Element) editor.getXmlModel().getDocument().getElementsByTagName("label").item(0);
        });
        assertEquals("P0", label.getAttribute("text"));
    }

    /** An arc selected before its place and transition is pasted between their copies. */
    @Test
    public void arcCopiedBeforeItsNodesJoinsTheirCopies() throws Exception {
        Editor editor = openNet();
        String[] ids = onEdt(() -> {
            // The selection is cleared first, then 0.6 is added before 0.0 and 0.2, so the copy
            // meets the arc ahead of the nodes it joins.
            editor.getSelection().removeAll();
            for (String id : new String[] { "0.6", "0.0", "0.2" }) {
                editor.getSelection().addView((SelectableView) editor.getMainView().findViewByElementId(id));
            }
            Peng.getInstance().getNetclassInstance("eDSPN").getClipboard().copy(editor);
            Peng.getInstance().getNetclassInstance("eDSPN").getClipboard().paste(editor);
            NodeList places = editor.getXmlModel().getDocument().getElementsByTagName("place");
            NodeList transitions = editor.getXmlModel().getDocument().getElementsByTagName("exponentialTransition");
            NodeList arcs = editor.getXmlModel().getDocument().getElementsByTagName("arc");
            // The last place, exponential transition and arc in document order are the pasted
            // ones. The arc's fromNode and toNode must name the new place and transition, not the
            // original ones.
            Element arc = (Element) arcs.item(arcs.getLength() - 1);
            return new String[] { ((Element) places.item(places.getLength() - 1)).getAttribute("id"),
                    ((Element) transitions.item(transitions.getLength() - 1)).getAttribute("id"),
                    arc.getAttribute("fromNode"), arc.getAttribute("toNode") };
        });
        assertEquals(ids[0], ids[2]);
        assertEquals(ids[1], ids[3]);
    }
}
