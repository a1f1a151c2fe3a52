/*
 * Drives the SCPN editor on the Swing event thread the way a user would: the File New dialog,
 * insertion tool buttons, mouse handlers called at canvas coordinates, and SCPN menu items found
 * by name. One main window is shared by all tests. Each test opens a fresh maximized SCPN editor
 * and closes every other window afterwards. Assertions read the editor's DOM directly, and
 * elements are looked up by the SCPN namespace. Modal dialogs are opened with invokeLater and then
 * waited for, so the test thread never blocks inside a dialog.
 */
package lordador.SCPN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static peng.PengFrameTest.click;
import static peng.PengFrameTest.find;
import static peng.PengFrameTest.onEdt;
import static peng.PengFrameTest.waitForDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peng.Peng;
import peng.PengFrame;
import peng.editor.AttrEditorPopup;
import peng.editor.AttrTableModel;
import peng.editor.EditorFrameImpl;
import peng.editor.InsertionToolBar;
import peng.editor.NetEditor;
import peng.gui.FileNewDialog;
import peng.gui.MessageDialog;

/**
 * SCPN jobs from the editor's start, driven through the editor as a user would: File &gt; New
 * &gt; SCPN, the insertion bar, mouse presses on the canvas, the SCPN menu. Needs a display
 * (xvfb-run) and etc/schemas/SCPN.xsd in the working directory (the repository root).
 */
public class SCPNEditorTest {

    /**
     * Namespace of the SCPN elements in the editor's document; all() finds elements only in it.
     */
    static final String NS = "http://pdv.cs.tu-berlin.de/TimeNET/schema/SCPN";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One main window for all tests; closing it would end the JVM. */
    static PengFrame frame;

    @Before
    public void start() throws Exception {
        // Started lazily once; later tests reuse the same frame, because closing it would end the
        // JVM.
        if (frame == null) {
            Peng.main(new String[0]);
            frame = waitForDialog(PengFrame.class);
        }
        // Posted with invokeLater because the New dialog is modal and the action would block until
        // it closes.
        SwingUtilities.invokeLater(() -> frame.getFileNewAction().actionPerformed(null));
        FileNewDialog dialog = waitForDialog(FileNewDialog.class);
        onEdt(() -> {
            find(dialog, JComboBox.class).get(0).setSelectedItem("SCPN");
            click(dialog, "OK");
            return null;
        });
        // Maximizing the editor gives a canvas large enough that the fixed coordinates the tests
        // use lie inside it.
        onEdt(() -> {
            ((JInternalFrame) frame.getCurrentEditorFrame()).setMaximum(true);
            return null;
        });
    }

    @After
    public void stop() throws Exception {
        if (frame == null) {
            return;
        }
        // Disposes every window but the main one and every editor frame, and clears the list of
        // open files, so the next test starts with no leftover dialogs or editors.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != frame) {
                    w.dispose();
                }
            }
            for (JInternalFrame f : frame.getMdiDesktopPane().getAllFrames()) {
                f.dispose();
            }
            Peng.getInstance().getOpenFiles().clear();
            return null;
        });
    }

    NetEditor editor() {
        return frame.getCurrentEditorFrame().getNetEditor();
    }

    Element root() {
        return editor().getXmlModel().getDocument().getDocumentElement();
    }

    /**
     * getElementsByTagNameNS searches the whole document, subnets and modules included, so counts
     * also include nested copies.
     */
    List<Element> all(String tag) {
        NodeList nl = root().getElementsByTagNameNS(NS, tag);
        List<Element> l = new ArrayList<Element>();
        for (int i = 0; i < nl.getLength(); i++) {
            l.add((Element) nl.item(i));
        }
        return l;
    }

    /**
     * Matches a button by tooltip or by component name. Every component of the bar is cast to
     * JToggleButton, so any other kind of component there would throw ClassCastException.
     */
    void tool(String name) throws Exception {
        onEdt(() -> {
            InsertionToolBar bar = ((EditorFrameImpl) frame.getCurrentEditorFrame()).getInsertionToolBar();
            for (Component c : bar.getComponents()) {
                JToggleButton b = (JToggleButton) c;
                if (name.equals(b.getToolTipText()) || name.equals(b.getName())) {
                    b.doClick();
                    return null;
                }
            }
            throw new AssertionError("no button " + name);
        });
    }

    /**
     * Calls the editor's listener methods directly instead of posting events, so it must run on
     * the event thread. Any id other than pressed or dragged is handled as a release.
     */
    void mouse(int id, int x, int y, int clicks) {
        NetEditor e = editor();
        MouseEvent ev = new MouseEvent(e, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1);
        if (id == MouseEvent.MOUSE_PRESSED) {
            e.mousePressed(ev);
        } else if (id == MouseEvent.MOUSE_DRAGGED) {
            e.mouseDragged(ev);
        } else {
            e.mouseReleased(ev);
        }
    }

    void insert(String name, int x, int y) throws Exception {
        tool(name);
        onEdt(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
            mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
            return null;
        });
    }

    /** Inserts an element whose required attributes the editor asks for. */
    void insert(String name, int x, int y, Map<String, String> values) throws Exception {
        // The press opens a modal attribute popup, so the clicks are posted and the test waits for
        // the popup.
        tool(name);
        SwingUtilities.invokeLater(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
            mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
        });
        AttrEditorPopup popup = waitForDialog(AttrEditorPopup.class);
        onEdt(() -> {
            AttrTableModel m = (AttrTableModel) find(popup, JTable.class).get(0).getModel();
            for (int r = 0; r < m.getRowCount(); r++) {
                // Rows are matched by the local name of their attribute schema, and column 1 holds
                // the value; attributes not in the map keep their defaults.
                String v = values.get(m.getAttrSchema(r).getLocalName());
                if (v != null) {
                    m.setValueAt(v, r, 1);
                }
            }
            click(popup, "Ok");
            return null;
        });
        // the insertion ends in the event that opened the popup
        onEdt(() -> null);
    }

    /**
     * The drag goes through the midpoint: from (100,100) to (200,60) it passes (150,80).
     */
    void connect(int x1, int y1, int x2, int y2) throws Exception {
        tool("arc");
        onEdt(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 1);
            mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 1);
            return null;
        });
    }

    void select(int x, int y) throws Exception {
        tool("Select");
        onEdt(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
            mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
            return null;
        });
    }

    /** Chooses an item of the SCPN menu by its action key; dialogs it opens are left open. */
    void menu(String key) throws Exception {
        // Searches each menu of the bar for an item whose component name equals the key; a null
        // item is a separator and is skipped.
        JMenuItem item = onEdt(() -> {
            for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
                JMenu m = frame.getJMenuBar().getMenu(i);
                for (int j = 0; m != null && j < m.getItemCount(); j++) {
                    if (m.getItem(j) != null && key.equals(m.getItem(j).getName())) {
                        return m.getItem(j);
                    }
                }
            }
            throw new AssertionError("no menu item " + key);
        });
        assertTrue(key + " disabled", item.isEnabled());
        // Posted because the action may open a modal dialog; the sleep gives an action that opens
        // no dialog time to finish.
        SwingUtilities.invokeLater(() -> item.doClick());
        Thread.sleep(300);
    }

    /** A place, two transitions and a substitution transition joined by arcs. */
    void drawNet() throws Exception {
        // Places P0 and P1, a timed and an immediate transition, and a substitution transition.
        // The arcs make the cycle P0, T0, P1, T1, P0, and join P1 to the substitution transition.
        insert("place", 100, 100);
        insert("place", 300, 100);
        insert("timedTransition", 200, 60);
        insert("immediateTransition", 200, 160);
        insert("substitutionTransition", 400, 100);
        connect(100, 100, 200, 60);
        connect(200, 60, 300, 100);
        connect(300, 100, 200, 160);
        connect(200, 160, 100, 100);
        connect(300, 100, 400, 100);
    }

    /** Writes the net to a file and opens that file in a new editor. */
    File saveAndOpen(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        onEdt(() -> {
            editor().getXmlModel().store(f.getPath());
            Peng.getInstance().openFile(f, frame);
            ((JInternalFrame) frame.getCurrentEditorFrame()).setMaximum(true);
            return null;
        });
        return f;
    }

    /** A net is drawn, its elements named, saved and opened again. */
    @Test
    public void newNetIsDrawnSavedAndReopened() throws Exception {
        drawNet();
        insert("recordTokentype", 100, 400, Map.of("name", "Job"));
        insert("definition", 100, 430, Map.of("result", "d", "expression", "2"));
        insert("measure", 100, 460, Map.of("result", "m", "expression", "#P0"));
        insert("comment", 100, 490, Map.of("commentText", "a note"));
        List<String> labels = new ArrayList<String>();
        for (Element l : all("label")) {
            labels.add(l.getAttribute("text"));
        }
        // Labels come in document order. The sixth, P1, is the copy inside the substitution
        // transition's subnet.
        assertEquals(List.of("P0", "P1", "T0", "T1", "", "P1"), labels);
        // the place joined to the substitution transition is copied into its subnet
        Element subnet = all("net").get(0);
        assertEquals("0.1", ((Element) subnet.getElementsByTagNameNS(NS, "place").item(0)).getAttribute("id"));
        assertEquals(5, all("arc").size());
        File f = saveAndOpen("job1.xml");
        assertEquals(f.getAbsolutePath(), editor().getXmlModel().getFile().getAbsolutePath());
        // 2 + 1 places, because all() also counts the copy of P1 in the subnet.
        assertEquals(List.of(2 + 1, 1, 1, 1, 5, 1, 1, 1, 1),
            List.of(all("place").size(), all("timedTransition").size(), all("immediateTransition").size(),
                all("substitutionTransition").size(), all("arc").size(), all("measure").size(),
                all("definition").size(), all("comment").size(), all("recordTokentype").size()));
    }

    /** Into the subnet, a second replication made, shown, removed, and back up. */
    @Test
    public void substitutionTransitionReplications() throws Exception {
        drawNet();
        select(400, 100);
        menu("descend");
        Element st = all("substitutionTransition").get(0);
        // The editor now shows the substitution transition's first subnet.
        assertEquals("0.4.1", editor().getRootElement().getAttribute("id"));
        assertTrue(frame.getCurrentEditorFrame().getTitle().contains("subnet view"));
        menu("createReplication");
        // Creating a replication sets the replication attribute to 1 and switches the view to the
        // new subnet 0.4.2.
        assertEquals("1", st.getAttribute("replication"));
        assertEquals("0.4.2", editor().getRootElement().getAttribute("id"));
        assertEquals(2, st.getElementsByTagNameNS(NS, "net").getLength());
        // nextReplication wraps around: from 0.4.2 it goes to 0.4.1, and the second call returns
        // to 0.4.2, which removeReplication then deletes.
        menu("nextReplication");
        assertEquals("0.4.1", editor().getRootElement().getAttribute("id"));
        menu("nextReplication");
        menu("removeReplication");
        assertEquals("0", st.getAttribute("replication"));
        assertEquals(1, st.getElementsByTagNameNS(NS, "net").getLength());
        menu("ascend");
        assertEquals(root(), editor().getMainView().getElement());
        assertEquals(root(), editor().getRootElement());
    }

    /** The error list for a net with errors, the message for a clean one. */
    @Test
    public void checkNet() throws Exception {
        insert("place", 100, 100);
        menu("checkNet");
        JOptionPane clean = find(waitForDialog(JDialog.class), JOptionPane.class).get(0);
        assertEquals("The net has no errors.", clean.getMessage());
        onEdt(() -> {
            SwingUtilities.getWindowAncestor(clean).dispose();
            // Names an undefined tokentype directly in the DOM, so the next check reports it, with
            // the place in column 0 and the type in column 2.
            all("place").get(0).setAttribute("tokentype", "Nothing");
            return null;
        });
        menu("checkNet");
        ViewErrorsTable errors = new ViewErrorsTable(waitForDialog(JDialog.class));
        assertTrue(String.valueOf(errors.model.getValueAt(0, 0)).contains("P0"));
        assertTrue(String.valueOf(errors.model.getValueAt(0, 2)).contains("Nothing"));
    }

    static class ViewErrorsTable {
        final TableModel model;

        ViewErrorsTable(JDialog d) {
            model = find(d, JTable.class).get(0).getModel();
        }
    }

    /** The template of a manual transition is written beside the net. */
    @Test
    public void manualTransitionTemplate() throws Exception {
        insert("timedTransition", 200, 60);
        onEdt(() -> {
            // Set directly in the DOM; the net is saved and reopened afterwards, so it has a file
            // beside which the template folder is created.
            all("timedTransition").get(0).setAttribute("specType", "Manual");
            return null;
        });
        saveAndOpen("shop.xml");
        select(200, 60);
        menu("generateTemplate");
        MessageDialog done = waitForDialog(MessageDialog.class);
        onEdt(() -> {
            done.dispose();
            return null;
        });
        File dir = new File(tmp.getRoot(), "shop.manual");
        assertTrue(new File(dir, "Transition_T0_manual.h").isFile());
        assertTrue(new File(dir, "Transition_T0_manual.cpp").isFile());
    }

    /** Tokens added and removed in the marking panel; an ill-formed marking gives no tokens. */
    @Test
    public void markingPanel() throws Exception {
        insert("place", 100, 100);
        select(100, 100);
        // The attribute editor holds the marking panel; its first text field is the token content.
        Container panel = frame.getAttributeEditor();
        Element place = all("place").get(0);
        onEdt(() -> {
            javax.swing.JTextField content = find(panel, javax.swing.JTextField.class).get(0);
            content.setText("5");
            click(panel, "Add Token");
            content.setText("7");
            click(panel, "Add Token");
            return null;
        });
        // Each added token is appended to initialMarking, separated by ", ".
        assertEquals("5, 7", place.getAttribute("initialMarking"));
        assertEquals(2, editor().getNetclassModule().fetchInitialMarkingCount(place));
        JTable tokens = onEdt(() -> {
            for (JTable t : find(panel, JTable.class)) {
                // The token list is the two-column table whose second column is named Content.
                if (t.getColumnCount() == 2 && "Content".equals(t.getColumnName(1))) {
                    return t;
                }
            }
            throw new AssertionError("no token list");
        });
        assertEquals(2, tokens.getRowCount());
        onEdt(() -> {
            tokens.setRowSelectionInterval(0, 0);
            click(panel, "Remove");
            return null;
        });
        assertEquals("7", place.getAttribute("initialMarking"));
        onEdt(() -> {
            // Appending an ill-formed token makes the whole marking unreadable, so the count drops
            // to 0 and the list empties, even though "7" was valid.
            find(panel, javax.swing.JTextField.class).get(0).setText("7 +");
            click(panel, "Add Token");
            return null;
        });
        assertEquals(0, editor().getNetclassModule().fetchInitialMarkingCount(place));
        assertEquals(0, tokens.getRowCount());
    }

    /** Modules: a port, an instance with its pin, parameters and values, implementations. */
    @Test
    public void moduleAndInstance() throws Exception {
        insert("place", 100, 300);
        insert("module", 250, 300);
        connect(100, 300, 250, 300);
        Element module = all("module").get(0);
        // Joining a place to the module copies it into the module as a port with id 0.0.
        assertEquals("0.0", ((Element) module.getElementsByTagNameNS(NS, "place").item(0)).getAttribute("id"));
        // a parameter of the module, edited inside it
        select(250, 300);
        menu("descend");
        assertTrue(frame.getCurrentEditorFrame().getTitle().contains("module view"));
        addParameter();
        Element param = (Element) module.getElementsByTagName("parameter").item(0);
        assertEquals("n", param.getAttribute("name"));
        menu("createReplication");
        assertEquals(2, module.getElementsByTagNameNS(NS, "net").getLength());
        // the next-replication action steps through a module's implementations
        String second = editor().getRootElement().getAttribute("id");
        menu("nextReplication");
        assertEquals(module.getAttribute("id") + ".1", editor().getRootElement().getAttribute("id"));
        menu("nextReplication");
        assertEquals(second, editor().getRootElement().getAttribute("id"));
        // removing takes the implementation shown
        menu("removeReplication");
        assertEquals(1, module.getElementsByTagNameNS(NS, "net").getLength());
        assertEquals(module.getAttribute("id") + ".1", ((Element) module.getElementsByTagNameNS(NS, "net").item(0)).getAttribute("id"));
        menu("ascend");
        insert("moduleInstance", 250, 450, Map.of("module", "M0"));
        Element pin = all("modulePin").get(0);
        assertEquals("P0", ((Element) pin.getElementsByTagNameNS(NS, "label").item(0)).getAttribute("text"));
        Element instance = all("moduleInstance").get(0);
        boolean joined = false;
        for (Element arc : all("arc")) {
            // |= keeps the result true once any arc runs from the pin to the instance.
            joined |= arc.getAttribute("fromNode").equals(pin.getAttribute("id")) && arc.getAttribute("toNode").equals(instance.getAttribute("id"));
        }
        assertTrue("pin not joined to the instance", joined);
        // the instance's value of the parameter, edited alone after a save, marks the net modified
        onEdt(() -> {
            // Storing first means the modified flag checked at the end comes only from the
            // parameter value edit.
            editor().getXmlModel().store(new File(tmp.getRoot(), "instance.xml").getPath());
            return null;
        });
        tool("Select");
        // A press, release and double click at (262,460), inside the instance placed at (250,450),
        // opens the modal values dialog, so all three are posted.
        SwingUtilities.invokeLater(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, 262, 460, 1);
            mouse(MouseEvent.MOUSE_RELEASED, 262, 460, 1);
            editor().mouseClicked(new MouseEvent(editor(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 262, 460, 2, false, MouseEvent.BUTTON1));
        });
        JDialog values = titled("Edit Parameter Values");
        onEdt(() -> {
            TableModel m = find(values, JTable.class).get(0).getModel();
            // Row 0 is the parameter n, and column 2 holds the instance's value for it.
            m.setValueAt("3", 0, 2);
            click(values, "OK");
            return null;
        });
        Element value = (Element) instance.getElementsByTagName("parameterValue").item(0);
        assertEquals("n=3", value.getAttribute("name") + "=" + value.getAttribute("value"));
        assertTrue(editor().getXmlModel().isModified());
    }

    /** A parameter of the net edited alone marks the net modified, so it can be saved. */
    @Test
    public void parameterEditMarksModified() throws Exception {
        addParameter();
        assertEquals("n", ((Element) root().getElementsByTagName("parameter").item(0)).getAttribute("name"));
        assertTrue(editor().getXmlModel().isModified());
    }

    /** Edit Parameters: adds the parameter n with the default value 1. */
    void addParameter() throws Exception {
        // Add... adds a row 0 in which column 1 is the name and column 2 the default value.
        menu("editParameters");
        JDialog params = titled("Edit Parameters");
        onEdt(() -> {
            click(params, "Add...");
            TableModel m = find(params, JTable.class).get(0).getModel();
            m.setValueAt("n", 0, 1);
            m.setValueAt("1", 0, 2);
            click(params, "OK");
            return null;
        });
    }

    /** A record token type gets an attribute through its dialog. */
    @Test
    public void recordTokentypeDialog() throws Exception {
        insert("recordTokentype", 100, 400, Map.of("name", "Job"));
        tool("Select");
        SwingUtilities.invokeLater(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, 115, 405, 1);
            mouse(MouseEvent.MOUSE_RELEASED, 115, 405, 1);
            editor().mouseClicked(new MouseEvent(editor(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 115, 405, 2, false, MouseEvent.BUTTON1));
        });
        JDialog dialog = titled("Edit Record Token Type");
        onEdt(() -> {
            click(dialog, "Add");
            find(dialog, JTable.class).get(0).getModel().setValueAt("size", 0, 1);
            click(dialog, "OK");
            return null;
        });
        Element attr = (Element) all("recordTokentype").get(0).getElementsByTagName("attribute").item(0);
        // Only the name is set in the dialog, so the attribute's dataType int is the one the
        // dialog gives by default.
        assertEquals("int size", attr.getAttribute("dataType") + " " + attr.getAttribute("name"));
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 seconds, for a showing JDialog with exactly this
     * title.
     */
    static JDialog titled(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(title + " did not open");
    }
}
