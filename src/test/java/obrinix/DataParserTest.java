/*
 * Opens a semicolon-separated data file through DataParser's file chooser and checks that column
 * "a", whose cell "x2" is not a number, still appears as a choice and that no dialog stays open.
 * DataParser is built on a separate thread, so the test thread can find the chooser, approve a
 * file on the event thread and then join that thread. The combo box is then polled until its items
 * arrive, and both windows are disposed on the event thread.
 */
package obrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import peng.PengFrameTest;

/**
 * File > Open of the result window: a data file with a cell that is no number is read, the cell
 * kept as text.
 */
public class DataParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void nonNumericCellIsKeptAsText() throws Exception {
		final File data = folder.newFile("data.txt");
		// The header names columns t and a, and the second data row holds x2 in column a.
		Files.write(data.toPath(), "t;a\n0;1\n1;x2\n2;3\n".getBytes());
		final ObriNix obriNix = new ObriNix(new BufferedInputReader(new StringReader("EXIT\n"), 256), "test");
		// A one-element array lets the anonymous thread hand back the parser it built.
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
		// Waits up to 5 s for the constructor to return after the selection.
		opener.join(5000);
		final JComboBox xValues = PengFrameTest.find(parser[0].getContentPane(), JComboBox.class).get(1);
		// Polls for up to about 10 s until the second combo box has two items.
		for (int i = 0; i < 100 && xValues.getItemCount() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, xValues.getItemCount());
		assertEquals("a", xValues.getItemAt(1));
		// No dialog may still be showing after the read, for example an error message about the
		// cell.
		for (Window window : Window.getWindows()) {
			assertFalse(window instanceof JDialog && window.isShowing());
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				parser[0].dispose();
				obriNix.dispose();
			}
		});
	}

	/**
	 * Polls every showing JDialog for a component of the given type in its content pane, every 100
	 * ms for up to 100 tries, and returns the first one found.
	 */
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
