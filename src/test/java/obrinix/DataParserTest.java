package obrinix;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import peng.PengFrameTest;

/**
 * File > Open of the result window: a data file with a cell that is no number cancels the read
 * with a message.
 */
public class DataParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void nonNumericCellCancelsReading() throws Exception {
		final File data = folder.newFile("data.txt");
		Files.write(data.toPath(), "t;a\n0;1\n1;x2\n2;3\n".getBytes());
		final ObriNix obriNix = new ObriNix(new BufferedInputReader(new StringReader("EXIT\n"), 256), "test");
		final DataParser[] parser = new DataParser[1];
		Thread opener = new Thread() {
			public void run() {
				parser[0] = new DataParser(obriNix);
			}
		};
		opener.start();

		final JFileChooser chooser = (JFileChooser) waitFor(JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(data);
				chooser.approveSelection();
			}
		});
		final JOptionPane message = (JOptionPane) waitFor(JOptionPane.class);
		assertTrue(String.valueOf(message.getMessage()).startsWith("The structur of the file does not match"));

		opener.join(5000);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				SwingUtilities.getWindowAncestor(message).dispose();
				parser[0].dispose();
				obriNix.dispose();
			}
		});
	}

	private static Component waitFor(Class<?> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					List<?> found = PengFrameTest.find(((JDialog) window).getContentPane(), type);
					if (!found.isEmpty()) {
						return (Component) found.get(0);
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

}
