/*
 * Runs each check and solver job of the eDSPN module through its menu actions. All jobs use one
 * net, which is opened once for the whole class. Each test checks the text the job writes to its
 * output window, and for most solvers also the results stored on the net's measure elements. A
 * window a job opens is found by comparing the open windows against a snapshot taken just before
 * the job starts. Polling loops then wait for that window, the finished text and the measure
 * result. The tests share the frame, editor and module that openNet keeps in static fields, and
 * the After method disposes output frames and dialogs between tests.
 */
package lordador.eDSPN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static peng.PengFrameTest.click;
import static peng.PengFrameTest.find;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import lordador.eDSPN.gui.ExperimentOptionDialog;
import lordador.eDSPN.gui.OutputFrame;
import lordador.eDSPN.gui.StartFastStatSimDialog;
import lordador.eDSPN.gui.StartStandStatSimDialog;
import lordador.eDSPN.gui.StartStatAnalysisDialog;
import lordador.eDSPN.gui.StartTransAnalysisDialog;
import lordador.eDSPN.gui.StartTransSimulationDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import obrinix.ObriNix;

import peng.Peng;
import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.util.ResourceManager;

/**
 * Each Validate and Evaluation job of the eDSPN module run from the editor's start (Peng.main on a
 * .TN, in the assembled home with the solver stand-ins) on a net with an inhibitor arc, a marking
 * parameter, a marking dependent delay and two measures. P1 and P2 alternate (delays 1 and 2), so
 * P{#P1>0} is 1/3 in steady state.
 */
public class SolverJobsIT {

    /**
     * P1 starts with the marking parameter N, whose value is 1. T1 moves the token to P2 and is
     * blocked only by P3, which never gets a token. T2 moves the token back with delay 2 * #P2,
     * which is 2 while the one token sits in P2. With delays 1 and 2, the token spends 1/(1+2) =
     * 1/3 of the time in P1, and #P1 + #P2 stays at 1. M1 and Tokens are read back as measures 0
     * and 1.
     */
    static final String NET = String.join("\n",
            "MARKPAR N 1 0.5 0.5", "PLACE P1 N 1.0 1.0 1.1 1.1", "PLACE P2 0 2.0 1.0 2.1 1.1", "PLACE P3 0 3.0 1.0 3.1 1.1",
            "TRANSITION T1 1.0 SS EXP RE 0 0 1 0 1.000000 1.5 1.0 1.6 1.1 0 0", "INPARCS 1", "1 P1 0", "OUTPARCS 1", "1 P2 0", "INHARCS 1", "1 P3 0",
            "TRANSITION T2 <MD> IS EXP RE 0 0 1 0 1.000000 1.5 2.0 1.6 2.1 0 0", "INPARCS 1", "1 P2 0", "OUTPARCS 1", "1 P1 0", "INHARCS 0",
            "EXP_DELAY T2  2 * #P2;", "MEASURE M1", "P{#P1>0};", "MEASURE Tokens", "E{#P1 + #P2};", "");

    /**
     * Set once by openNet and shared by the tests; dir holds alt.TN, and the experiment's result
     * file is read from alt.dir inside it.
     */
    static PengFrame pengFrame;
    static EditorFrame editorFrame;
    static eDSPN edspn;
    static File dir;

    @BeforeClass
    public static void openNet() throws Exception {
        // The whole class is skipped without a display, because Peng.main opens real frames.
        assumeFalse(GraphicsEnvironment.isHeadless());
        dir = Files.createTempDirectory("edspn").toFile();
        File tn = new File(dir, "alt.TN");
        Files.writeString(tn.toPath(), NET);
        Peng.main(new String[] { tn.getPath() });
        // Peng.main opens the file in a new main window, which is then found among all frames; if
        // several PengFrames exist, the last one found is kept.
        for (Frame f : Frame.getFrames()) if (f instanceof PengFrame) pengFrame = (PengFrame) f;
        editorFrame = pengFrame.getCurrentEditorFrame();
        // The tests look up the menu actions they run by name on this module.
        edspn = (eDSPN) editorFrame.getNetEditor().getNetclassModule();
    }

    @After
    public void closeOutputs() {
        // Solver dialogs are JDialogs too, so this step closes every dialog and output frame a
        // test opened, even when the test failed.
        for (Window w : Window.getWindows()) if (w instanceof OutputFrame || w instanceof JDialog) w.dispose();
    }

    /**
     * Polls up to 600 times at 50 ms, about 30 s, for a visible window of the type. Windows in the
     * snapshot are skipped, so a frame of that type that was already open is not returned. Throws
     * AssertionError naming the type if no such window appears.
     */
    static <T extends Window> T await(Class<T> type, Set<Window> before) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && !before.contains(w) && w.isVisible()) return type.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs a menu action; its output frame must show the finished text and expected. */
    static void run(String action, Class<?> resources, String finished, String expected) throws Exception {
        // Taken before the action so await returns only the frame the action opens.
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        edspn.getActionByName(action).actionPerformed(null);
        // finished is a resource key; it is turned into its text through the resource manager of
        // the job's class, so the test matches the localized message.
        output(before, ResourceManager.getManager(resources).getString(finished), expected);
    }

    static void output(Set<Window> before, String finished, String expected) throws Exception {
        OutputFrame out = await(OutputFrame.class, before);
        // Waits up to 1200 × 50 ms, about 60 s, for both strings; if they never appear, the
        // assertion reports the whole output text.
        for (int i = 0; i < 1200 && !(out.outputTextArea.getText().contains(finished) && out.outputTextArea.getText().contains(expected)); i++) Thread.sleep(50);
        String text = out.outputTextArea.getText();
        assertTrue(text, text.contains(finished) && text.contains(expected));
    }

    /** Opens a solver dialog through its action, sets its options and presses Start. */
    static void solve(String action, Class<? extends JDialog> type, List<String> values, String finished, String expected) throws Exception {
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        edspn.getActionByName(action).actionPerformed(null);
        JDialog d = await(type, before);
        // setValues is called by reflection because the dialog is known here only as a JDialog
        // subclass; the values must be in the order that dialog's setValues expects.
        type.getMethod("setValues", List.class).invoke(d, values);
        start(d, type, finished, expected);
    }

    static void start(JDialog d, Class<? extends JDialog> type, String finished, String expected) throws Exception {
        // no experiment (the check box keeps its last state across dialogs)
        for (JCheckBox b : find(d, JCheckBox.class)) b.setSelected(false);
        // Taken after the dialog is already open, so the await inside output matches only the
        // output frame that the Start click creates.
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        // The button is found by its text, the dialog's startButton resource.
        click(d, ResourceManager.getManager(type).getString("startButton"));
        output(before, ResourceManager.getManager(type).getString(finished), expected);
    }

    /**
     * Reads the result of the measure at that index among the net's measure elements. getAttribute
     * gives an empty string while the result is unset, so the loop waits up to 100 × 50 ms. If it
     * is still empty, parseDouble throws and the test fails.
     */
    static double result(int measure) throws InterruptedException {
        Element m = (Element) editorFrame.getXmlModel().getDocument().getElementsByTagName("measure").item(measure);
        for (int i = 0; i < 100 && m.getAttribute("result").isEmpty(); i++) Thread.sleep(50);
        double r = Double.parseDouble(m.getAttribute("result"));
        // Removed after reading so a later test cannot pass on a result an earlier job left.
        m.removeAttribute("result");
        return r;
    }

    @Test
    public void checkStructure() throws Exception {
        // T1 and T2 each fire once per round trip of the token, so their sum is the expected
        // T-invariant.
        run("checkStructure", CheckStructure.class, "structFinished", "T-invariant: T1 + T2");
    }

    @Test
    public void estimateStatespace() throws Exception {
        // The token is either in P1 or in P2, and P3 stays empty, which gives two tangible
        // markings.
        run("estimateStatespace", EstimateStatespace.class, "estimseFinished", "Tangible markings: 2");
    }

    @Test
    public void traps() throws Exception {
        run("traps", Traps.class, "trapsFinished", "{P3}");
    }

    @Test
    public void siphons() throws Exception {
        // T1 and T2 pass the single token between P1 and P2, which gives the siphon {P1, P2}.
        run("siphons", Siphons.class, "siphonsFinished", "{P1, P2}");
    }

    @Test
    public void stationaryAnalysis() throws Exception {
        // One token is always in P1 or P2, so Tokens must be exactly 1, and M1 must be 1/3 as
        // traced at NET.
        solve("startStatAnalysis", StartStatAnalysisDialog.class, Arrays.asList("-E", "-s", "-i", "5000", "1e-07", "1e-07"), "analysisFinished", "Results written");
        assertEquals(1.0 / 3, result(0), 1e-5);
        assertEquals(1.0, result(1), 1e-5);
    }

    @Test
    public void stationaryAnalysisRefusesNonNumericPrecision() throws Exception {
        // A non-numeric precision must end with the analysisError text and its message instead of
        // written results.
        solve("startStatAnalysis", StartStatAnalysisDialog.class, Arrays.asList("-E", "-s", "-i", "5000", "x", "1e-07"), "analysisError", "ERROR: precision must be a number");
    }

    @Test
    public void transientAnalysis() throws Exception {
        solve("startTransAnalysis", StartTransAnalysisDialog.class, Arrays.asList("-t", "20", "-s", "0.1", "-o", "point", "-r", "1", "-c", "10", "-p", "1e-07"), "analysisFinished", "Results written");
        // The tolerance is 1e-3 here, looser than the 1e-5 used for the stationary result.
        assertEquals(1.0 / 3, result(0), 1e-3);
    }

    /** The error limits typed beside their labels reach the solver in their own places. */
    @Test
    public void standardSimulation() throws Exception {
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        edspn.getActionByName("startStandardStatSimulation").actionPerformed(null);
        StartStandStatSimDialog d = await(StartStandStatSimDialog.class, before);
        ResourceManager res = ResourceManager.getManager(StartStandStatSimDialog.class);
        // The spinners are found by the text of their labels, not by their place in the dialog.
        spinnerBeside(res.getString("maxRelErrorLabel"), d).setValue(7);
        spinnerBeside(res.getString("permittedLabel"), d).setValue(20);
        start(d, StartStandStatSimDialog.class, "simulationFinished", "Results written");
        List<String> v = StartStandardStatSimulationAction.simParameters;
        // simParameters is the list the action built for this run. subList(size - 8, size - 5)
        // holds three entries, which must be the confidence 95, then 7 and 20 as typed. For a list
        // of 12 entries, that is positions 4, 5 and 6.
        assertEquals(List.of("95", "7", "20"), v.subList(v.size() - 8, v.size() - 5));
        // A simulated estimate, hence the wide 0.1 tolerance.
        assertEquals(1.0 / 3, result(0), 0.1);
    }

    /** The spinner in the grid row of the label with the text. */
    static JSpinner spinnerBeside(String label, JDialog d) {
        // Takes each label whose text equals label exactly. Among the spinners in that label's
        // container, it returns the one whose GridBag row matches the label's row. The cast fails
        // if that container does not use GridBagLayout. If no label and spinner match, it throws
        // AssertionError.
        for (JLabel l : find(d, JLabel.class)) {
            if (!label.equals(l.getText())) continue;
            GridBagLayout grid = (GridBagLayout) l.getParent().getLayout();
            for (JSpinner s : find(l.getParent(), JSpinner.class))
                if (grid.getConstraints(s).gridy == grid.getConstraints(l).gridy) return s;
        }
        throw new AssertionError("no spinner beside " + label);
    }

    @Test
    public void fastSimulation() throws Exception {
        solve("startFastStatSimulation", StartFastStatSimDialog.class, Arrays.asList("95", "10", "12345", "0", "0"), "simulationFinished", "Results written");
        assertEquals(1.0 / 3, result(0), 0.1);
    }

    @Test
    public void transientSimulation() throws Exception {
        solve("startTransSimulation", StartTransSimulationDialog.class, Arrays.asList("-t", "20"), "simulationFinished", "Results written");
        assertEquals(1.0 / 3, result(0), 0.1);
    }

    @Test
    public void experimentSweep() throws Exception {
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        edspn.getActionByName("startStatAnalysis").actionPerformed(null);
        StartStatAnalysisDialog d = await(StartStatAnalysisDialog.class, before);
        d.setValues(Arrays.asList("-E", "-s", "-i", "5000", "1e-07", "1e-07"));
        // With the first check box on, Start opens the experiment option dialog instead of going
        // straight to the output frame.
        find(d, JCheckBox.class).get(0).setSelected(true);
        // The snapshot is taken again here, so the option dialog and then the monitor and output
        // frame opened by this click are all matched against it.
        before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        click(d, ResourceManager.getManager(StartStatAnalysisDialog.class).getString("startButton"));
        ExperimentOptionDialog e = await(ExperimentOptionDialog.class, before);
        List<JTextField> fields = find(e, JTextField.class);
        // The first field is left as it is; fields 1, 2 and 3 get 1, 3 and 1. The expected file
        // then has five lines, with N as its first column.
        fields.get(1).setText("1");
        fields.get(2).setText("3");
        fields.get(3).setText("1");
        click(e, ResourceManager.getManager(ExperimentOptionDialog.class).getString("startButton"));
        ObriNix monitor = await(ObriNix.class, before);
        assertEquals("Result Monitor", monitor.getTitle());
        output(before, ResourceManager.getManager(StartStatAnalysisDialog.class).getString("analysisFinished"), "Experiment results are written");
        // The second line of the result file is the header of the swept parameter and both
        // measures. The third line starts with N = 1.0 and M1 near 1/3.
        List<String> rows = Files.readAllLines(new File(dir, "alt.dir/alt.EXPRESULTS").toPath());
        assertEquals(rows.toString(), 5, rows.size());
        assertEquals("# N\tM1\tTokens", rows.get(1));
        assertTrue(rows.toString(), rows.get(2).startsWith("1.0\t0.333"));
        monitor.dispose();
    }

    @Test
    public void stopAllSolutions() throws Exception {
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        edspn.getActionByName("startFastStatSimulation").actionPerformed(null);
        StartFastStatSimDialog d = await(StartFastStatSimDialog.class, before);
        // a relative error of 0 is never reached: the simulation runs until stopped
        d.setValues(Arrays.asList("95", "0", "1", "0", "0"));
        before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        click(d, ResourceManager.getManager(StartFastStatSimDialog.class).getString("startButton"));
        OutputFrame out = await(OutputFrame.class, before);
        // the stand-in listens on the SIMULATION PORT once it reports its first batches
        for (int i = 0; i < 200 && !out.outputTextArea.getText().contains("Batches"); i++) Thread.sleep(50);
        // The stop is sent once Batches appears in the output, or after about 10 s if it never
        // does.
        edspn.getActionByName("stopAllSolutions").actionPerformed(null);
        // The start action becoming enabled again marks that the stop has completed; the loop
        // waits up to about 10 s for it.
        for (int i = 0; i < 200 && !edspn.getActionByName("startFastStatSimulation").isEnabled(); i++) Thread.sleep(50);
        assertTrue(out.outputTextArea.getText(), out.outputTextArea.getText().contains("Simulation stopped by user"));
        // Reads and removes the result the stopped run stored, so it cannot reach later tests; the
        // read fails if no result was written.
        result(0);
    }

    /** A master that takes the STOP but never answers: stopping ends, and the kill runs. */
    @Test
    public void stopWithSilentMaster() throws Exception {
        // the SIMULATION PORT of config/edspn_sim.cfg
        try (ServerSocket master = new ServerSocket(1500, 5, InetAddress.getLoopbackAddress())) {
            // stopSimulation runs on its own thread, so this thread can accept its connection and
            // hold it open without answering.
            Thread stop = new Thread(() -> new OutputFrame("silent", null).stopSimulation());
            stop.start();
            try (Socket held = master.accept()) {
                // The connection is held unanswered while stopping must still end within 20 s.
                stop.join(20000);
                assertFalse(stop.isAlive());
            }
        }
    }

    @Test
    public void tokenGame() throws Exception {
        Element p1 = (Element) editorFrame.getNetEditor().getMainView().findViewByElementName("P1").getElement();
        Element p2 = (Element) editorFrame.getNetEditor().getMainView().findViewByElementName("P2").getElement();
        // P1's marking is saved because firing changes the net that the other tests share.
        String m1 = p1.getAttribute("initialMarking");
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        EDSPNTokenGame tg = new EDSPNTokenGame(pengFrame, editorFrame);
        tg.startTokenGame();
        // The first new visible JDialog after the game starts is taken as its running dialog.
        JDialog running = await(JDialog.class, before);
        // hidden again until the game goes on: a hide before the dialog's modal loop starts is lost
        for (int i = 0; i < 200 && !"T1".equals(tg.getReceivedString()); i++) {
            running.setVisible(false);
            Thread.sleep(50);
        }
        assertEquals("T1", tg.getReceivedString());
        // Fires T1 through its view in the main editor; the received string is then expected to
        // change to T2.
        tg.transitionFired(editorFrame.getNetEditor().getMainView().findViewByElementName("T1"));
        for (int i = 0; i < 200 && !"T2".equals(tg.getReceivedString()); i++) Thread.sleep(50);
        // The move of the token from P1 to P2 shows in the initialMarking attributes of the net.
        assertEquals("0", p1.getAttribute("initialMarking"));
        assertEquals("1", p2.getAttribute("initialMarking"));
        // After stopping the game, both markings are put back so the other tests again see P1 with
        // its saved value and P2 empty.
        tg.stop(false);
        p1.setAttribute("initialMarking", m1);
        p2.setAttribute("initialMarking", "0");
    }
}
