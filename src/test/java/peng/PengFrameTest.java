/*
 * Runs PengFrame inside the test JVM and checks its File and Help menus, the Properties and New
 * dialogs, and the desktop of net windows. Before each test the configuration is replaced with a
 * fresh PengConfiguration and a visible frame is built on the event thread. After each test every
 * window is disposed and the open-file list is cleared, so no state carries over to the next test.
 * The static helpers are shared with other tests. onEdt runs a Callable on the event thread and
 * rethrows its exception in the caller. waitForDialog polls for a showing window of a class. find
 * collects components depth-first, and click presses a button on the caller's thread.
 */
package peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import peng.editor.EditorFrame;
import peng.gui.FileNewDialog;
import peng.gui.RecentlyOpenedFilesMenu;
import peng.gui.SetPropertiesDialog;

/**
 * The main window's menus, File &gt; Properties, File &gt; New and the desktop of net windows,
 * driven in this JVM (needs a display, e.g. xvfb-run).
 */
public class PengFrameTest {

	/**
	 * Rebuilt before every test, so each test starts with no net windows open.
	 */
	private PengFrame frame;

	@Before
	public void setUp() throws Exception {
		// Starting from a fresh configuration makes the default window width of 640, checked
		// below, hold no matter what an earlier test changed.
		Peng.getInstance().configuration = new PengConfiguration();
		frame = onEdt(() -> {
			PengFrame f = new PengFrame();
			f.setVisible(true);
			return f;
		});
	}

	@After
	public void tearDown() throws Exception {
		disposeWindows();
		// Clears the open-file list held by the Peng instance, which outlives the frame.
		Peng.getInstance().getOpenFiles().clear();
	}

	/**
	 * Disposes every window of the JVM, dialogs included, on the event thread.
	 */
	public static void disposeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
	}

	@Test
	public void mainWindowHasFileAndHelpMenus() throws Exception {
		JMenuBar bar = frame.getJMenuBar();
		JMenu file = bar.getMenu(0);
		assertEquals("File", file.getText());
		List<String> items = new ArrayList<String>();
		// Only menus and buttons are recorded, so separators and other components do not appear in
		// the list.
		for (Component c : file.getMenuComponents()) {
			if (c instanceof RecentlyOpenedFilesMenu) {
				items.add(((JMenu) c).getText());
			} else if (c instanceof AbstractButton) {
				items.add(((AbstractButton) c).getText());
			}
		}
		assertEquals(List.of("New", "Open", "Recent files", "Properties", "Exit"), items);
		JMenu help = bar.getMenu(1);
		assertEquals("Help", help.getText());
		assertEquals("About", help.getItem(1).getText());
		// Compares by identity: the About item must use the frame's own action object.
		assertTrue(help.getItem(1).getAction() == frame.getAboutAction());
	}

	@Test
	public void propertiesCancelLeavesSettings() throws Exception {
		// Uses invokeLater instead of onEdt, so the test thread is not held while the action shows
		// the dialog.
		SwingUtilities.invokeLater(() -> frame.getSetPropertiesAction().actionPerformed(null));
		SetPropertiesDialog dialog = waitForDialog(SetPropertiesDialog.class);
		// The table row is the key's position in the configuration's key list.
		int row = Peng.getInstance().getConfiguration().getKeys().indexOf("window-width");
		onEdt(() -> {
			// Column 1 holds the value, and 999 is typed but then cancelled.
			find(dialog, JTable.class).get(0).setValueAt("999", row, 1);
			click(dialog, "Cancel");
			return null;
		});
		assertFalse(dialog.isShowing());
		assertEquals(640, Peng.getInstance().getConfiguration().getValue("window-width"));
	}

	@Test
	public void fileNewListsSchemas() throws Exception {
		// Only .xsd files count as net classes, so notes.txt must not appear in the list.
		File dir = Files.createTempDirectory("schemas").toFile();
		new File(dir, "alpha.xsd").createNewFile();
		new File(dir, "beta.xsd").createNewFile();
		new File(dir, "notes.txt").createNewFile();
		Peng.getInstance().getConfiguration().setValue("schema-location-base-path", dir.getPath());
		SwingUtilities.invokeLater(() -> frame.getFileNewAction().actionPerformed(null));
		FileNewDialog dialog = waitForDialog(FileNewDialog.class);
		List<Object> classes = onEdt(() -> {
			JComboBox<?> combo = find(dialog, JComboBox.class).get(0);
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < combo.getItemCount(); i++) {
				l.add(combo.getItemAt(i));
			}
			dialog.setVisible(false);
			return l;
		});
		// Sorted, because the test does not depend on the order the dialog lists them in.
		classes.sort(null);
		assertEquals(List.of("alpha", "beta"), classes);
	}

	/** Closing the selected net shows another net's title, menus and tool bars at once; closing the
	 * last one, the start state. */
	@Test
	public void closingSelectedNetSelectsAnother() throws Exception {
		newNets(3);
		// Each round clicks the menu item named closeView, which closes the current net, until
		// none of the three is left.
		for (int open = 3; open > 0; open--) {
			EditorFrame closed = onEdt(() -> {
				EditorFrame f = frame.getCurrentEditorFrame();
				for (JMenu menu : find(frame.getJMenuBar(), JMenu.class)) {
					for (Component c : menu.getMenuComponents()) {
						if ("closeView".equals(c.getName())) {
							((AbstractButton) c).doClick();
						}
					}
				}
				// Returns the frame that was current before the click, to compare with the one
				// shown after it.
				return f;
			});
			EditorFrame shown = frame.getCurrentEditorFrame();
			if (open > 1) {
				assertTrue(shown != null && shown != closed);
				assertTrue(frame.getJMenuBar() == shown.getJMenuBar());
				assertTrue(shown.getToolBar().getParent() == frame.getContentPane());
				assertEquals("TimeNET - " + shown.getXmlModel().getLongTitle(), frame.getTitle());
			} else {
				// With no net left, the frame falls back to its own menu bar for the no-net state.
				assertTrue(shown == null && frame.getJMenuBar() == frame.noEditorFramesMenuBar);
				assertEquals("TimeNET", frame.getTitle());
			}
		}
	}

	/** A net window moved partly out of the desktop can be scrolled to. */
	@Test
	public void movedNetWindowCanBeScrolledTo() throws Exception {
		newNets(1);
		// The current editor frame is the internal window placed on the desktop.
		JInternalFrame net = (JInternalFrame) frame.getCurrentEditorFrame();
		JComponent desktop = frame.getMdiDesktopPane();
		// the window's own layouts are done before the move
		Thread.sleep(500);
		onEdt(() -> {
			// Places the window's corner 50 pixels inside the desktop's bottom-right corner, so
			// most of the window lies outside.
			net.setLocation(desktop.getWidth() - 50, desktop.getHeight() - 50);
			return null;
		});
		// the move event, then the validation it asks for
		onEdt(() -> null);
		// Each empty round on the event thread lets queued events run first, because invokeAndWait
		// puts it behind them.
		onEdt(() -> null);
		JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, desktop);
		assertTrue(scroll.getHorizontalScrollBar().isVisible() && scroll.getVerticalScrollBar().isVisible());
		// The desktop grows so that its right and bottom edges meet the window's edges exactly.
		assertEquals(net.getX() + net.getWidth(), desktop.getWidth());
		assertEquals(net.getY() + net.getHeight(), desktop.getHeight());
	}

	/**
	 * Creates n eDSPN nets on the event thread, each opening its own editor frame.
	 */
	void newNets(int n) throws Exception {
		onEdt(() -> {
			for (int i = 0; i < n; i++) {
				Peng.getInstance().newFile(new File("etc/schemas/eDSPN.xsd"), frame);
			}
			return null;
		});
	}

	/**
	 * Only an Exception from the callable is caught and rethrown here, while an Error such as an
	 * AssertionError reaches the caller from invokeAndWait, wrapped in an
	 * InvocationTargetException.
	 */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/**
	 * Returns the first showing window of the class, trying every 100 ms up to 100 times (about 10
	 * s), and fails otherwise.
	 */
	public static <T extends Window> T waitForDialog(Class<T> cls) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (cls.isInstance(w) && w.isShowing()) {
					return cls.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(cls.getSimpleName() + " did not open");
	}

	/** Clicks the first button with the text. */
	public static void click(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				b.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Collects matches in depth-first preorder, parents before their children, without the root
	 * itself. A match that is also a container is searched too.
	 */
	public static <T> List<T> find(Container root, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (cls.isInstance(c)) {
				found.add(cls.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, cls));
			}
		}
		return found;
	}
}
