/*
 * Runs gpsc.Host in its own JVM, with the test classpath and a temporary directory as its working
 * directory. The test feeds the child's standard input and collects its standard output, standard
 * error and exit code. setUp prepares the files a run reads: integration properties that load
 * persons.csv as Person records, and a results.log under models. The tests check the script
 * globals, the usage message, script errors, and one full simulation run against a local server.
 */
package gpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.SimulationServerTest;

/**
 * gpsc.Host from its main, in its own JVM with a scratch working directory (warehouse.xml and
 * results.log are read and written there).
 */
public class HostTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private String out;
	private String err;

	@Before
	public void setUp() throws Exception {
		// Becomes the child process's working directory, so the relative names in the properties
		// and scripts resolve here.
		dir = tmp.getRoot();
		// Two components: a CSV source that reads persons.csv as Person records and is linked to a
		// local sink.
		write("integration.props", "integrator.Components = Src WarehouseSink\n"
				+ "integrator.Src.ClassName = org.openadaptor.adaptor.CsvFileSource\n"
				+ "integrator.Src.FileName = persons.csv\n"
				+ "integrator.Src.TypeName = Person\n"
				+ "integrator.Src.Links = WarehouseSink\n"
				+ "integrator.WarehouseSink.ClassName = org.openadaptor.adaptor.LocalSink\n");
		write("persons.csv", "oid,name\n1,Ada\n2,Ben\n");
		// getValue reads from this file: with -m models, getValue('throughput', 'nets/model.xml')
		// resolves to models/model.result/results.log and returns 0.25.
		write("models/model.result/results.log", "mean=1.5\nthroughput=0.25\n");
	}

	private void write(String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private int host(String input, String... args) throws Exception {
		// Same java executable and classpath as the test JVM, so the child sees the same classes.
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "gpsc.Host"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir).start();
		OutputStream stdin = p.getOutputStream();
		// All input is written and the stream closed up front, so readLine and choice see the
		// given lines and then end of input.
		stdin.write(input.getBytes(StandardCharsets.UTF_8));
		stdin.close();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		// stderr is drained on its own thread while stdout is read here, so neither pipe can fill
		// up and block the child.
		Thread errReader = new Thread(() -> copy(p.getErrorStream(), errBytes));
		errReader.start();
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		copy(p.getInputStream(), outBytes);
		// The join ensures errBytes holds all of stderr before it is turned into a string.
		errReader.join();
		out = outBytes.toString("UTF-8");
		err = errBytes.toString("UTF-8");
		return p.waitFor();
	}

	private static void copy(InputStream in, ByteArrayOutputStream to) {
		try {
			// Copies until end of stream; an I/O error is rethrown unchecked, because a lambda
			// passed to Thread cannot throw checked exceptions.
			in.transferTo(to);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void scriptRunsWithGlobalsAndWarehouse() throws Exception {
		write("lib.js", "var libValue = 6 * 7;\n");
		write("script.js", "print('args=' + arguments.length + ':' + arguments[0]);\n"
				+ "print('persons=' + xpathCount('/data/Person'));\n"
				+ "print('name1=' + xpath('/data/Person[oid=\"1\"]/name/text()'));\n"
				+ "gpsc_instance.addObject(new java.lang.StringBuilder('added'), 'thing');\n"
				+ "print('thing=' + thing);\n"
				+ "source('lib.js');\n"
				+ "print('lib=' + libValue);\n"
				+ "print('line=' + readLine('Your name?'));\n"
				+ "print('choice=' + choice('Go on?', 'Yes', 'No'));\n"
				+ "print('value=' + getValue('throughput', 'nets/model.xml'));\n");
		// Without -s, the words after the script name become its arguments, so arguments.length is
		// 2 and arguments[0] is "first".
		int rc = host("Zoe\ny\n", "-i", "integration.props", "-m", "models", "script.js", "first", "second");
		assertEquals(err, 0, rc);
		for (String line : new String[] { "args=2:first", "persons=2", "name1=Ada", "thing=added",
				"lib=42", "Your name?", "line=Zoe", "Go on?([Y]es/[N]o)", "choice=true", "value=0.25" }) {
			assertTrue(line + " missing in:\n" + out + err, out.contains(line));
		}
		// Without -s, the run also writes the loaded records to warehouse.xml.
		String warehouse = new String(Files.readAllBytes(new File(dir, "warehouse.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(warehouse, warehouse.contains("<name>Ben</name>"));
	}

	@Test
	public void missingIntegrationPropsGivesUsage() throws Exception {
		write("script.js", "print('ran');\n");
		// With no -i, the host exits with code 2, prints the usage on stderr, runs nothing and
		// writes nothing to stdout.
		assertEquals(2, host("", "-m", "models", "-s", "script.js"));
		assertTrue(err, err.contains("usage: gpsc"));
		assertEquals("", out);
	}

	@Test
	public void scriptErrorIsReported() throws Exception {
		write("script.js", "print('before');\nnoSuchFunction();\n");
		host("", "-i", "integration.props", "-m", "models", "-s", "script.js");
		assertTrue(out, out.contains("before"));
		assertTrue(err, err.contains("noSuchFunction"));
		// With -s, no warehouse.xml is written.
		assertTrue("no warehouse with -s", !new File(dir, "warehouse.xml").exists());

		host("", "-i", "integration.props", "-m", "models", "-s", "missing.js");
		assertTrue(err, err.contains("missing.js"));
	}

	/** startSimulation with a local server and result monitor, then getValue on the net's results.log. */
	@Test
	public void scriptRunsSimulation() throws Exception {
		Assume.assumeTrue(InetAddress.getLocalHost().isLoopbackAddress()); // the server binds getLocalHost()
		// write() uses dir, so sim.js and models go into the server's home and not into the
		// temporary folder.
		dir = SimulationServerTest.makeHome();
		// The start port comes from the pid, in the range 23000 to 42999; pid 12345 gives 35345.
		// It then moves up three ports at a time until port, port + 1 and port + 2 are all free.
		int port = 23000 + (int) (ProcessHandle.current().pid() % 20000);
		while (!SimulationServerTest.free(port) || !SimulationServerTest.free(port + 1) || !SimulationServerTest.free(port + 2)) {
			port += 3;
		}
		new File(dir, "models").mkdir();
		Files.copy(new File("src/test/resources/server/queue.xml").toPath(), new File(dir, "models/queue.xml").toPath());
		write("sim.js", "var p = new Packages.client.SimulationParameters();\n"
				+ "p.setServerIP('127.0.0.1'); p.setServerPort(" + port + ");\n"
				+ "p.setResultIP('127.0.0.1'); p.setResultPort(" + (port + 2) + ");\n"
				+ "p.setStartTime('00:00:00@01/01/2000'); p.setEndTime('01:00:00@01/01/2000');\n"
				+ "startSimulation('queue.xml', p);\n"
				+ "print('MeanBusy=' + getValue('MeanBusy', 'queue.xml'));\n"
				+ "java.lang.System.exit(0); // the result monitor would keep the JVM\n");
		// "-i none" is accepted for this run.
		assertEquals(err, 0, host("", "-i", "none", "-m", "models", "-s", "sim.js"));
		assertTrue(out, out.contains("Starting ResultMonitor on port " + (port + 2)) && out.contains("... Simulation done"));
		String results = new String(Files.readAllBytes(new File(dir, "models/queue.result/results.log").toPath()), StandardCharsets.UTF_8);
		// The greedy leading .* makes the group capture the last MeanBusy= in the text.
		String value = "(?s).*MeanBusy=(\\S+).*"; // the last one in the output is the script's
		// With a delta of 0, the value the script printed must equal the one in results.log
		// exactly.
		assertEquals(Double.parseDouble(results.replaceAll(value, "$1")), Double.parseDouble(out.replaceAll(value, "$1")), 0);
	}
}
