package peng.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JViewport;

/**
 * Desktop pane for the editor frames: places new frames, selects them, and arranges all frames
 * cascaded or tiled. Its preferred size covers all frames, so a surrounding scroll pane scrolls.
 */
public class MDIDesktopPane extends JDesktopPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Offset between two cascaded frames.
	 */
	protected static final int FRAME_OFFSET = 20;

	/**
	 * Revalidates the pane when a frame is moved or resized, so the scroll pane follows the frames.
	 */
	private final ComponentAdapter frameBoundsListener = new ComponentAdapter() {
		public void componentMoved(ComponentEvent e) {
			revalidate();
		}

		public void componentResized(ComponentEvent e) {
			revalidate();
		}
	};

	/**
	 * Adds the frame below the last one, shows it and selects it; selecting fires
	 * internalFrameActivated, which installs the frame's menu bar and tool bar.
	 */
	public Component add(JInternalFrame frame) {
		JInternalFrame[] frames = getAllFrames();
		Component result = super.add(frame);
		frame.addComponentListener(frameBoundsListener);
		if (frames.length > 0) {
			int pos = frames.length * FRAME_OFFSET;
			frame.setLocation(pos, pos);
		} else {
			frame.setLocation(0, 0);
		}
		frame.setVisible(true);
		revalidate();
		select(frame);
		return result;
	}

	/**
	 * Removes the component and selects the topmost remaining frame; a removed selected frame is
	 * deselected first, which fires its internalFrameDeactivated.
	 */
	public void remove(Component c) {
		if (c == getSelectedFrame()) {
			try {
				getSelectedFrame().setSelected(false);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
		}
		super.remove(c);
		revalidate();
		repaint();
		JInternalFrame[] frames = getAllFrames();
		if (frames.length > 0 && getSelectedFrame() == null) {
			select(frames[0]);
		}
	}

	/**
	 * Shows the frame in front and makes it the selected one.
	 */
	public void select(JInternalFrame frame) {
		try {
			if (frame.isIcon()) {
				frame.setIcon(false);
			}
			frame.toFront();
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places all frames diagonally, each FRAME_OFFSET below and right of the one before.
	 */
	public void cascadeFrames() {
		JInternalFrame[] frames = getAllFrames();
		Dimension size = getVisibleSize();
		int pos = 0;
		int width = Math.max(size.width - frames.length * FRAME_OFFSET, 200);
		int height = Math.max(size.height - frames.length * FRAME_OFFSET, 150);
		for (int i = frames.length - 1; i >= 0; i--) {
			restore(frames[i]);
			frames[i].setBounds(pos, pos, width, height);
			pos += FRAME_OFFSET;
		}
		revalidate();
	}

	/**
	 * Places all frames side by side in a grid that fills the visible area.
	 */
	public void tileFrames() {
		JInternalFrame[] frames = getAllFrames();
		if (frames.length == 0) {
			return;
		}
		Dimension size = getVisibleSize();
		int cols = (int) Math.ceil(Math.sqrt(frames.length));
		int rows = (int) Math.ceil((double) frames.length / cols);
		int width = size.width / cols;
		int height = size.height / rows;
		for (int i = 0; i < frames.length; i++) {
			restore(frames[i]);
			frames[i].setBounds((i % cols) * width, (i / cols) * height, width, height);
		}
		revalidate();
	}

	/**
	 * The frames' extent, and at least the extent of the viewport showing this pane.
	 */
	public Dimension getPreferredSize() {
		Dimension d = isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(0, 0);
		for (JInternalFrame frame : getAllFrames()) {
			Rectangle r = frame.isIcon() ? frame.getDesktopIcon().getBounds() : frame.getBounds();
			d.width = Math.max(d.width, r.x + r.width);
			d.height = Math.max(d.height, r.y + r.height);
		}
		Dimension visible = getVisibleSize();
		d.width = Math.max(d.width, visible.width);
		d.height = Math.max(d.height, visible.height);
		return d;
	}

	/**
	 * Size of the viewport showing this pane, or of the pane itself outside a scroll pane.
	 */
	protected Dimension getVisibleSize() {
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getExtentSize();
		}
		return getSize();
	}

	protected void restore(JInternalFrame frame) {
		try {
			if (frame.isIcon()) {
				frame.setIcon(false);
			}
			if (frame.isMaximum()) {
				frame.setMaximum(false);
			}
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}
}
