package lordador.SCPN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static peng.PengFrameTest.click;
import static peng.PengFrameTest.disposeWindows;
import static peng.PengFrameTest.find;
import static peng.PengFrameTest.onEdt;
import static peng.PengFrameTest.waitForDialog;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.List;
import java.util.ArrayList;
import javax.swing.JMenuItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.w3c.dom.Element;
import lordador.SCPN.gui.EndTokengameDialog;
import lordador.SCPN.gui.StartTokengameDialog;
import lordador.SCPN.gui.StartTransientSimulationDialog;
import peng.view.View;
import server.SimulationServerTest;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lordador.SCPN.gui.RunScriptDialog;
import lordador.SCPN.gui.StartStationarySimulationDialog;
import peng.Peng;
import peng.PengConfiguration;
import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.gui.MessageDialog;
import peng.xmlmodel.XmlModel;

/**
 * The SCPN Simulation and Run Script jobs as the editor starts them, on loop.xml opened in a
 * PengFrame of this JVM (needs a display, e.g. xvfb-run). Runs in the repository root, where
 * etc/ lies, as the programs do in their home.
 */
public class SimulationJobsTest {

	/** Class-wide: the editor's one server keeps the first net's folder as its model directory. */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static final String[] WRITTEN = { "Remote Server.config", "Remote Server.log", "RemoteSystem Client.config", ".runscript" };
	static List<String> present = new ArrayList<String>();
	static final String CWD = System.getProperty("user.dir");
	static String home, serverPort;

	@BeforeClass
	public static void makeHome() throws Exception {
		for (String name : WRITTEN) {
			if (new File(name).exists()) {
				present.add(name);
			}
		}
		home = SimulationServerTest.makeHome().getPath();
		int port = 21000 + (int) (ProcessHandle.current().pid() % 20000);
		while (!SimulationServerTest.free(port) || !SimulationServerTest.free(port + 1)) {
			port += 2;
		}
		serverPort = String.valueOf(port);
	}

	@AfterClass
	public static void removeWritten() {
		for (String name : WRITTEN) {
			if (!present.contains(name)) {
				new File(name).delete();
			}
		}
	}

	private PengFrame frame;
	private EditorFrame editorFrame;
	private File net;

	@Before
	public void setUp() throws Exception {
		Field configuration = Peng.class.getDeclaredField("configuration");
		configuration.setAccessible(true);
		configuration.set(Peng.getInstance(), new PengConfiguration());
		net = new File(tmp.newFolder(), "loop.xml");
		Files.copy(getClass().getResourceAsStream("loop.xml"), net.toPath());
		frame = onEdt(() -> {
			PengFrame f = new PengFrame();
			f.setSize(800, 600);
			f.setVisible(true);
			return f;
		});
		editorFrame = onEdt(() -> Peng.getInstance().openFile(net, frame));
		for (String key : new String[] { "statsimulation-server-port", "transsimulation-server-port", "simulation-server-port" }) {
			Peng.getInstance().getConfiguration().setValue(key, serverPort);
		}
	}

	@After
	public void tearDown() throws Exception {
		disposeWindows();
		Peng.getInstance().getOpenFiles().clear();
		System.setProperty("user.dir", CWD);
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
		File script = new File(net.getParentFile(), "addtoken.js");
		Files.write(script.toPath(), ("var text = new java.lang.String(java.nio.file.Files.readAllBytes(new java.io.File(arguments[0]).toPath()), 'UTF-8');\n"
				+ "java.nio.file.Files.write(new java.io.File(arguments[1]).toPath(), text.replace('initialMarking=\"1, 2\"', 'initialMarking=\"1, 2, 3\"').getBytes('UTF-8'));\n"
				+ "print('written ' + arguments[1]);\n").getBytes(StandardCharsets.UTF_8));
		File dest = new File(net.getParentFile(), "result.xml");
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

	/** Starts the Simulation menu's item with its dialog's fields (by position) set, and presses Start. */
	void start(String item, Class<? extends Window> dialogClass, String... fields) throws Exception {
		System.setProperty("user.dir", home); // where the server finds the stand-in Makefile
		SwingUtilities.invokeLater(() -> editorFrame.findMenuItem(item).doClick());
		Window dialog = waitForDialog(dialogClass);
		onEdt(() -> {
			List<JFormattedTextField> shown = find(dialog, JFormattedTextField.class);
			for (int i = 0; i < fields.length; i += 2) {
				shown.get(Integer.parseInt(fields[i])).setText(fields[i + 1]);
			}
			click(dialog, "Start");
			return null;
		});
	}

	/** Waits until the Stop Simulation item is enabled (b true) or disabled again. */
	void waitForSimulation(boolean running) throws Exception {
		JMenuItem stop = editorFrame.findMenuItem("stopSimulation");
		for (int i = 0; i < 600 && stop.isEnabled() != running; i++) {
			Thread.sleep(100);
		}
		assertEquals("simulation running", running, stop.isEnabled());
	}

	/** Simulation > Stationary and > Transient: the output window, the results written back. */
	@Test
	public void stationaryAndTransientSimulation() throws Exception {
		File results = new File(net.getParentFile(), "loop.result/results.log");
		start("startStationarySimulation", StartStationarySimulationDialog.class, "1", "1000");
		waitForSimulation(true);
		waitForSimulation(false);
		assertEquals("m0=2.0", new String(Files.readAllBytes(results.toPath()), StandardCharsets.UTF_8).trim());
		results.delete();
		start("startTransientSimulation", StartTransientSimulationDialog.class, "0", "00:00:00@01/01/2004", "1", "01:00:00@01/01/2004");
		waitForSimulation(true);
		waitForSimulation(false);
		assertEquals("m0=2.0", new String(Files.readAllBytes(results.toPath()), StandardCharsets.UTF_8).trim());
		String shown = "";
		for (int i = 0; i < 50 && !shown.contains("Simulation done"); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof ProcessDialog && ((ProcessDialog) w).getTitle().equals("Client")) {
					shown = ((ProcessDialog) w).stackTraceView.getText();
				}
			}
		}
		assertTrue(shown, shown.contains("Simulation done"));
	}

	/** Simulation > Stop Simulation ends a run that would go on for years. */
	@Test
	public void stopSimulation() throws Exception {
		start("startTransientSimulation", StartTransientSimulationDialog.class, "0", "00:00:00@01/01/2004", "1", "00:00:00@01/01/2100");
		waitForSimulation(true);
		Thread.sleep(2000);
		onEdt(() -> {
			editorFrame.findMenuItem("stopSimulation").doClick();
			return null;
		});
		waitForSimulation(false);
		assertTrue(!new File(net.getParentFile(), "loop.result/results.log").exists());
	}

	/** A server that cannot bind its port ends the run, and the next run gets a new server. */
	@Test
	public void serverThatCannotBindEndsTheRun() throws Exception {
		SCPNInstance instance = (SCPNInstance) Peng.getInstance().getNetclassInstance(editorFrame.getNetEditor().getNetclassName());
		ServerThread running = instance.getServerThread();
		try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getLocalHost())) {
			Peng.getInstance().getConfiguration().setValue("statsimulation-server-port", String.valueOf(busy.getLocalPort()));
			instance.setServerThread(null);
			start("startStationarySimulation", StartStationarySimulationDialog.class, "1", "1000");
			waitForDialog(ProcessDialog.class); // the server's output
			for (int i = 0; i < 50 && instance.getServerThread() != null; i++) {
				Thread.sleep(100);
			}
			assertEquals(null, instance.getServerThread());
		} finally {
			instance.setServerThread(running);
		}
	}

	/** Simulation > Token Game: T0 flashes, firing it moves a token, ending it restores the marking. */
	@Test
	public void tokenGame() throws Exception {
		for (int i = 0; i < 50 && editorFrame.getNetEditor().getMainView() == null; i++) {
			Thread.sleep(100); // the views are built by the first paint
		}
		start("startTokengame", StartTokengameDialog.class);
		waitForDialog(MessageDialog.class).dispose(); // "To fire a flashing transition just double-click on it."
		Element p0 = (Element) editorFrame.getXmlModel().getDocument().getElementsByTagNameNS("*", "place").item(0);
		View t0 = SCPNTokenGame.findViewByElementPath(editorFrame.getNetEditor().getMainView(), "T0", false);
		// T0 fires (as on a double-click) once the simulator's fire list is shown
		for (int i = 0; i < 50 && p0.getAttribute("initialMarking").equals("1, 2"); i++) {
			Thread.sleep(200);
			onEdt(() -> {
				editorFrame.getNetEditor().getTokenGame().transitionFired(t0);
				return null;
			});
		}
		assertEquals("2", p0.getAttribute("initialMarking")); // token 1 went to P1
		SwingUtilities.invokeLater(() -> editorFrame.findMenuItem("startTokengame").doClick());
		EndTokengameDialog end = waitForDialog(EndTokengameDialog.class);
		onEdt(() -> {
			click(end, "Restore marking");
			return null;
		});
		assertEquals("1, 2", p0.getAttribute("initialMarking"));
	}
}
