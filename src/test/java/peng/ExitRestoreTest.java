package peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * File &gt; Exit writes GUI.config into the working directory and the next start restores the
 * window size. Each start runs in its own JVM, since Exit ends the JVM.
 */
public class ExitRestoreTest {

	@Test
	public void exitStoresAndNextStartRestoresSize() throws Exception {
		File home = Files.createTempDirectory("penghome").toFile();
		run(home, "exit", "700", "500");
		File config = new File(home, "GUI.config");
		assertTrue(config.exists());
		PengConfiguration stored = PengConfiguration.read(config.getPath());
		assertEquals(700, stored.getValue("window-width"));
		assertEquals(500, stored.getValue("window-height"));
		assertTrue(run(home, "size").contains("SIZE 700x500"));
	}

	private String run(File home, String... args) throws Exception {
		String[] cmd = new String[4 + args.length];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = ExitDriver.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(home).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}
}
