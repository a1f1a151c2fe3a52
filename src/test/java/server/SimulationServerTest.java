/*
 * Starts server.Server from its main as a separate JVM in a temporary home, then runs
 * client.Client jobs against it over loopback. Each test checks the client's printed output, the
 * lines a result-monitor socket receives, or the files written next to the nets. All tests share
 * one server process on two ports, port and port + 1, which are chosen together and are both free
 * at startup. The nets are copied to a temporary directory, so their result and log directories
 * are created there. The class tears down by destroying the server and removing the client config
 * file if the test run created it.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import client.Client;
import client.SimulationParameters;
import communication.SocketMessenger;

/**
 * The jobs of the simulation server: server.Server started from its main in a home holding the
 * stand-in Makefile_Linux (its lib/ points at this build), client.Client on loopback.
 */
public class SimulationServerTest {

	/**
	 * A file in the working directory that the test run may create. It is deleted after the tests
	 * only if it did not exist before them.
	 */
	static final File CLIENT_CONFIG = new File("RemoteSystem Client.config");
	static File home, nets;
	static Process server;
	static int port;
	static boolean hadClientConfig;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server binds InetAddress.getLocalHost(): run only where that is loopback.
		assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
		hadClientConfig = CLIENT_CONFIG.exists();
		home = makeHome();
		new File(home, "models").mkdir();
		nets = Files.createTempDirectory("nets").toFile();
		// Copies of the test nets, so outputs such as queue.result are written in a temporary
		// directory.
		for (String name : new String[] { "queue.xml", "badqueue.xml", "move.xml" }) {
			Files.copy(new File("src/test/resources/server/" + name).toPath(), new File(nets, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Starts at 20000 plus the process id modulo 20000, which is always between 20000 and
		// 39999, and moves up in steps of 2 until both port and port + 1 are free. For example,
		// pid 12345 gives 32345 and 32346 as the first try.
		for (port = 20000 + (int) (ProcessHandle.current().pid() % 20000); !free(port) || !free(port + 1); port += 2);
		// A slow chmod on the server's path: a simulator run that does not wait for it fails.
		File slow = new File(home, "slow");
		// A directory placed first on the server's PATH, so its chmod script is found before the
		// system's.
		slow.mkdir();
		// The script waits one second and then hands all its arguments to /bin/chmod.
		Files.write(new File(slow, "chmod").toPath(), "#!/bin/sh\nsleep 1\nexec /bin/chmod \"$@\"\n".getBytes());
		new File(slow, "chmod").setExecutable(true);
		ProcessBuilder builder = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "server.Server", String.valueOf(port), "models");
		builder.environment().put("PATH", slow + File.pathSeparator + System.getenv("PATH"));
		server = builder.directory(home).redirectErrorStream(true).redirectOutput(new File(home, "server.out")).start();
		// Polls server.out for "Activated" for up to about 10 s. The setup does not fail if the
		// word never appears.
		for (int i = 0; i < 100 && !new String(Files.readAllBytes(new File(home, "server.out").toPath())).contains("Activated"); i++) {
			Thread.sleep(100);
		}
	}

	/** A home holding the stand-in Makefile_Linux, its lib/ pointing at this build's class path. */
	public static File makeHome() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		File build = new File(home, "etc/build_resources");
		build.mkdirs();
		// Copies the Makefile_Linux from the project's stubs directory into the home's build
		// resources.
		Files.copy(new File("stubs/home/etc/build_resources/Makefile_Linux").toPath(), new File(build, "Makefile_Linux").toPath());
		new File(home, "lib").mkdir();
		// The jar holds no entries, only a manifest whose Class-Path lists every entry of this
		// JVM's class path.
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		StringBuilder classPath = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// File.toURI gives absolute file URIs and ends existing directories with '/', which
			// Class-Path needs to read them as directories. The entries are separated by spaces.
			classPath.append(new File(entry).toURI()).append(' ');
		}
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, classPath.toString().trim());
		new JarOutputStream(new FileOutputStream(new File(home, "lib/build.jar")), manifest).close();
		return home;
	}

	/**
	 * True if a server socket can be bound to the port on the loopback address, false on any
	 * exception.
	 */
	public static boolean free(int p) {
		try (ServerSocket s = new ServerSocket(p, 1, InetAddress.getLoopbackAddress())) {
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	@AfterClass
	public static void stopServer() {
		// Null when the assumption in startServer skipped the setup.
		if (server != null) server.destroy();
		if (!hadClientConfig) CLIENT_CONFIG.delete();
	}

	/**
	 * Every job starts at midnight on the same fixed date, and end gives the simulated end time.
	 */
	static SimulationParameters params(int mode, String end) {
		SimulationParameters params = new SimulationParameters();
		params.setMode(mode);
		params.setServerIP("127.0.0.1");
		params.setServerPort(port);
		params.setResultIP(null);
		params.setStartTime("00:00:00@01/01/2000");
		params.setEndTime(end);
		params.setLogging(true);
		return params;
	}

	/**
	 * ISO-8859-1 maps every byte to one character, so any file content can be decoded.
	 */
	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Runs a client in a thread, its output in out. */
	static Thread start(final Client client) {
		Thread thread = new Thread() {
			public void run() {
				try {
					client.run();
				}
				catch (Exception e) {
				}
			}
		};
		thread.start();
		return thread;
	}

	static void waitFor(ByteArrayOutputStream out, String text) throws Exception {
		// Waits for up to about 30 s, and the failure message shows everything printed so far.
		for (int i = 0; i < 300 && !out.toString().contains(text); i++) Thread.sleep(100);
		assertTrue(out.toString(), out.toString().contains(text));
	}

	/** Runs a simulation of a net with a result monitor on loopback; returns the lines the monitor read. */
	static List<String> monitored(String net, int mode, String end, ByteArrayOutputStream out) throws Exception {
		// Port 0 lets the system pick a free port, which is passed to the client as the result
		// port.
		ServerSocket monitor = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		SimulationParameters params = params(mode, end);
		params.setResultIP("127.0.0.1");
		params.setResultPort(monitor.getLocalPort());
		Thread client = start(new Client(new File(nets, net), params, new PrintStream(out, true), new PrintStream(out, true)));
		List<String> lines = new ArrayList<String>();
		// accept gives up after 60 s, so a client that never connects throws instead of hanging
		// the test.
		monitor.setSoTimeout(60000);
		try (Socket s = monitor.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
			// Reads until the sender closes the connection.
			for (String line; (line = in.readLine()) != null;) lines.add(line);
		}
		monitor.close();
		client.join(60000);
		return lines;
	}

	@Test
	public void stationaryAndTransientSimulation() throws Exception {
		// Both simulation modes run on the same net, and each must print its own mode name.
		for (int mode : new int[] { SimulationParameters.SSIMULATION, SimulationParameters.TSIMULATION }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			List<String> lines = monitored("queue.xml", mode, "01:00:00@01/01/2000", out);
			assertTrue(out.toString(), out.toString().contains(mode == SimulationParameters.SSIMULATION ? "Stationary simulation" : "Transient simulation"));
			assertTrue(out.toString(), out.toString().contains("... Simulation done"));
			assertEquals("NETNAME;queue", lines.get(0));
			assertTrue(lines.toString(), lines.get(1).equals("STARTTIME;" + obrinix.DateTime.parseDateTime("00:00:00@01/01/2000").getDate()));
			assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("MeanBusy;")));
			assertEquals("EXIT", lines.get(lines.size() - 1));
			String results = read(new File(nets, "queue.result/results.log"));
			// The results file must hold exactly these three lines, in this order.
			assertTrue(results, results.matches("WaitingJobs=[0-9.]+\\nMeanBusy=[0-9.]+\\nServedJobs=[0-9.]+\\n"));
			assertTrue(read(new File(nets, "queue.log/queue.log")).contains(";Start"));
		}
	}

	@Test
	public void transientSamplesSeeEachFiringAtItsTime() throws Exception {
		// Move takes 3 s, the samples come every 2 s: Dst fills at 3, 6, 9, 12 and 15 s.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<String> samples = new ArrayList<String>();
		for (String line : monitored("move.xml", SimulationParameters.TSIMULATION, "00:00:20@01/01/2000", out)) {
			// Keeps only the values of the Moved lines, cutting off the six characters of
			// "Moved;".
			if (line.startsWith("Moved;")) samples.add(line.substring(6));
		}
		assertEquals("[0.0, 1.0, 1.0, 2.0, 3.0, 3.0, 4.0, 5.0, 5.0, 5.0]", samples.toString());
		assertTrue(out.toString(), out.toString().contains("5 firings, simulated up to 00:00:20"));
	}

	@Test
	public void tokenGameSession() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread client = start(new Client(new File(nets, "queue.xml"), params(SimulationParameters.TOKENGAME, null),
			new PrintStream(out, true), new PrintStream(out, true)));
		// The client prints this line before waiting, and the test connects to the fixed port 2020
		// only after it appears.
		waitFor(out, "waiting for socket connection from GUI..");
		try (Socket game = new Socket(InetAddress.getLocalHost(), 2020)) {
			PrintWriter request = new PrintWriter(game.getOutputStream(), true);
			BufferedReader reply = new BufferedReader(new InputStreamReader(game.getInputStream()));
			// Each request line ends with '#', and each reply is read as a single line.
			request.println("FIRELIST#");
			assertEquals("Start", reply.readLine());
			request.println("FIRE:Start#");
			assertEquals("PLACES:Waiting;Busy#TRANSITIONS:Start;Finish#", reply.readLine());
			request.println("PLACE Waiting#");
			assertEquals("2, 3", reply.readLine());
			request.println("FIRE:Finish#");
			assertEquals("PLACES:Busy;Waiting;Served#TRANSITIONS:Start#", reply.readLine());
			request.println("PLACE Waiting#");
			assertEquals("2, 3, 1", reply.readLine());
			// EXIT ends the session, after which the client reports the number of firings.
			request.println("EXIT");
		}
		client.join(60000);
		assertTrue(out.toString(), out.toString().contains("Token game ended after 2 firings"));
		assertTrue(read(new File(nets, "queue.result/results.log")).contains("ServedJobs=1.0"));
	}

	@Test
	public void transientClusterSimulationRunsTransient() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Runs on the test thread and returns when the client's run ends.
		new Client(new File(nets, "queue.xml"), params(SimulationParameters.TCLUSTERSIM, "00:10:00@01/01/2000"),
			new PrintStream(out, true), new PrintStream(out, true)).run();
		assertTrue(out.toString(), out.toString().contains("Transient simulation"));
	}

	@Test(timeout = 120000)
	public void droppedConnectionLeavesServerListening() throws Exception {
		// Opens and closes a connection to each server port without sending anything, and the
		// client job after it must still complete.
		new Socket(InetAddress.getLocalHost(), port + 1).close();
		new Socket(InetAddress.getLocalHost(), port).close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Client(new File(nets, "queue.xml"), params(SimulationParameters.SSIMULATION, "00:10:00@01/01/2000"),
			new PrintStream(out, true), new PrintStream(out, true)).run();
		assertTrue(out.toString(), out.toString().contains("... Simulation done"));
	}

	@Test
	public void failingNetStopsBeforeMake() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A net with a duplicate name must be rejected before make runs.
		new Client(new File(nets, "badqueue.xml"), params(SimulationParameters.SSIMULATION, "01:00:00@01/01/2000"),
			new PrintStream(out, true), new PrintStream(out, true)).run();
		assertTrue(out.toString(), out.toString().contains("duplicate name Waiting"));
		assertFalse(out.toString(), out.toString().contains("Make done"));
		// Each entry under models is searched for a Makefile of badqueue, and none may exist.
		File[] clients = new File(home, "models").listFiles();
		for (File c : clients) assertFalse(new File(c, "badqueue/Makefile").exists());
	}

	@Test
	public void refusedConnection() throws Exception {
		// Take every free place on the server, then a client is refused.
		List<Socket> held = new ArrayList<Socket>();
		try {
			// Each round holds one new connection on port + 1 and one on port, sends the fixed
			// string on the second, and stops when the reply is "ConnectionRefused".
			for (String answer = ""; !answer.equals("ConnectionRefused");) {
				held.add(new Socket(InetAddress.getLocalHost(), port + 1));
				Socket s = new Socket(InetAddress.getLocalHost(), port);
				held.add(s);
				SocketMessenger messenger = new SocketMessenger(s);
				messenger.send("9EB36383-4CE6-4d71-BA2A-A13DB10ACC85");
				answer = messenger.receive();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				new Client(new File(nets, "queue.xml"), params(SimulationParameters.SSIMULATION, "01:00:00@01/01/2000"),
					new PrintStream(out, true), new PrintStream(out, true)).run();
				fail();
			}
			catch (Exception e) {
				// The refusal reaches the client as an exception whose message is the reply text.
				assertEquals("ConnectionRefused", e.getMessage());
			}
			assertTrue(out.toString(), out.toString().contains("Server capacity reached"));
		}
		finally {
			// Closes every held socket even when an assertion above has failed.
			for (Socket s : held) s.close();
			// the server drops the closed connections before the next client comes
			Thread.sleep(500);
		}
	}
}
