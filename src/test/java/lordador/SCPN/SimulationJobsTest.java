package lordador.SCPN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static peng.PengFrameTest.find;
import static peng.PengFrameTest.onEdt;
import static peng.PengFrameTest.waitForDialog;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lordador.SCPN.gui.RunScriptDialog;
import lordador.SCPN.gui.StartStationarySimulationDialog;
import peng.Peng;
import peng.PengConfiguration;
import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.xmlmodel.XmlModel;

/**
 * The SCPN Simulation and Run Script jobs as the editor starts them, on loop.xml opened in a
 * PengFrame of this JVM (needs a display, e.g. xvfb-run). Runs in the repository root, where
 * etc/ lies, as the programs do in their home. Skipped while the SCPN net class is not compiled.
 */
public class SimulationJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PengFrame frame;
	private EditorFrame editorFrame;
	private File net;

	@Before
	public void setUp() throws Exception {
		try {
			Class.forName("lordador.SCPN.SCPN");
		} catch (ClassNotFoundException e) {
			Assume.assumeNoException("the SCPN net class is not compiled yet", e);
		}
		Field configuration = Peng.class.getDeclaredField("configuration");
		configuration.setAccessible(true);
		configuration.set(Peng.getInstance(), new PengConfiguration());
		net = new File(tmp.getRoot(), "loop.xml");
		Files.copy(getClass().getResourceAsStream("loop.xml"), net.toPath());
		frame = onEdt(() -> {
			PengFrame f = new PengFrame();
			f.setVisible(true);
			return f;
		});
		editorFrame = onEdt(() -> Peng.getInstance().openFile(net, frame));
	}

	@After
	public void tearDown() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
		Peng.getInstance().getOpenFiles().clear();
	}

	static void click(java.awt.Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				b.doClick();
			}
		}
	}

	/** A non-numeric seed is not taken; Start keeps the fields under the "stat" keys. */
	@Test
	public void stationaryDialogRefusesTextAsNumber() throws Exception {
		Peng.getInstance().getConfiguration().setValue("statrandomseed", "7");
		SwingUtilities.invokeLater(() -> new StartStationarySimulationDialog(frame).setVisible(true));
		StartStationarySimulationDialog dialog = waitForDialog(StartStationarySimulationDialog.class);
		onEdt(() -> {
			List<JFormattedTextField> fields = find(dialog, JFormattedTextField.class);
			fields.get(1).setValue("12:00:00@01/02/2004");
			fields.get(6).setText("abc");
			try {
				fields.get(6).commitEdit();
				fail("abc taken as seed");
			} catch (ParseException expected) {
			}
			click(dialog, "Start");
			return null;
		});
		assertTrue(dialog.getExitState());
		assertEquals("7", dialog.getRandomSeed());
		assertEquals("7", Peng.getInstance().getConfiguration().getValue("statrandomseed"));
		assertEquals("12:00:00@01/02/2004", Peng.getInstance().getConfiguration().getValue("statsimulation-end-date"));
	}

	/** SCPN > Run Script: the script's output is shown and its result net opened. */
	@Test
	public void runScriptShowsOutputAndOpensResult() throws Exception {
		File script = new File(tmp.getRoot(), "addtoken.js");
		Files.write(script.toPath(), ("var text = new java.lang.String(java.nio.file.Files.readAllBytes(new java.io.File(arguments[0]).toPath()), 'UTF-8');\n"
				+ "java.nio.file.Files.write(new java.io.File(arguments[1]).toPath(), text.replace('initialMarking=\"1, 2\"', 'initialMarking=\"1, 2, 3\"').getBytes('UTF-8'));\n"
				+ "print('written ' + arguments[1]);\n").getBytes(StandardCharsets.UTF_8));
		File dest = new File(tmp.getRoot(), "result.xml");
		File settings = new File(".runscript");
		boolean hadSettings = settings.exists();
		SwingUtilities.invokeLater(() -> editorFrame.findMenuItem("runScript").doClick());
		RunScriptDialog dialog = waitForDialog(RunScriptDialog.class);
		onEdt(() -> {
			List<JFormattedTextField> fields = find(dialog, JFormattedTextField.class);
			fields.get(0).setValue(script.getPath());
			fields.get(2).setValue(dest.getPath());
			for (JCheckBox box : find(dialog, JCheckBox.class)) {
				box.setSelected(true); // open the result, skip the integration
			}
			click(dialog, "Run");
			return null;
		});
		if (!hadSettings) {
			settings.delete();
		}
		ProcessDialog output = waitForDialog(ProcessDialog.class);
		XmlModel opened = null;
		String shown = "written " + dest.getPath();
		for (int i = 0; i < 100 && (opened == null || !output.stackTraceView.getText().contains(shown)); i++) {
			Thread.sleep(100);
			for (XmlModel m : Peng.getInstance().getOpenFiles()) {
				if (dest.equals(m.getFile())) {
					opened = m;
				}
			}
		}
		assertTrue("result net not opened", opened != null);
		assertTrue(output.stackTraceView.getText(), output.stackTraceView.getText().contains(shown));
		assertEquals("1, 2, 3", ((org.w3c.dom.Element) opened.getDocument().getElementsByTagNameNS("*", "place").item(0)).getAttribute("initialMarking"));
	}
}
