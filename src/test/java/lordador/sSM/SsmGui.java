package lordador.sSM;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import peng.Peng;
import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.editor.InsertionToolBar;
import peng.editor.NetEditor;

/**
 * Drives the editor as a user would (needs a display, e.g. xvfb-run): starts it once, makes new
 * sSM nets and clicks into the net editor.
 */
public class SsmGui {
	static PengFrame pengFrame;

	public static synchronized PengFrame start() throws Exception {
		if (pengFrame == null) {
			Peng.main(new String[0]);
			for (Frame f : Frame.getFrames())
				if (f instanceof PengFrame)
					pengFrame = (PengFrame) f;
		}
		return pengFrame;
	}

	/** File > New with the sSM schema; returns the new editor frame. */
	public static EditorFrame newNet() throws Exception {
		final PengFrame frame = start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Peng.getInstance().newFile(new File("etc/schemas/sSM.xsd"), frame);
			}
		});
		return frame.getCurrentEditorFrame();
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses the insertion button of the element (tool tip = name; "Select" for selection). */
	public static void tool(EditorFrame ef, String name) {
		InsertionToolBar bar = ef.getInsertionToolBar();
		for (Component c : bar.getComponents()) {
			JToggleButton b = (JToggleButton) c;
			if (name.equals(b.getToolTipText())) {
				b.doClick();
				return;
			}
		}
		throw new IllegalArgumentException("no tool " + name);
	}

	public static void press(NetEditor ne, int x, int y, int clicks) {
		ne.dispatchEvent(new MouseEvent(ne, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	public static void release(NetEditor ne, int x, int y, int clicks) {
		ne.dispatchEvent(new MouseEvent(ne, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	/** Inserts an element with its tool at (x,y). */
	public static void insert(final EditorFrame ef, final String name, final int x, final int y) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				tool(ef, name);
				press(ef.getNetEditor(), x, y, 1);
				release(ef.getNetEditor(), x, y, 1);
			}
		});
	}

	/** Draws a transition from (x1,y1) to (x2,y2). */
	public static void connect(final EditorFrame ef, final int x1, final int y1, final int x2, final int y2) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				tool(ef, "transition");
				press(ef.getNetEditor(), x1, y1, 1);
				release(ef.getNetEditor(), x2, y2, 1);
			}
		});
	}

	/** Selects the view at (x,y) with the select tool. */
	public static void select(final EditorFrame ef, final int x, final int y) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				tool(ef, "Select");
				press(ef.getNetEditor(), x, y, 1);
				release(ef.getNetEditor(), x, y, 1);
			}
		});
	}
}
