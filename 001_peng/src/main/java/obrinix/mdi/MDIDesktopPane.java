package obrinix.mdi;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JInternalFrame;

/**
 * The editor's desktop pane with what the chart windows add: an auto-tile mode that tiles the
 * frames again whenever one is added or removed or the pane is resized, and a list arrangement.
 */
public class MDIDesktopPane extends peng.gui.MDIDesktopPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Smallest frame height in the list arrangement; below it the surrounding scroll pane scrolls.
	 */
	private static final int MIN_LIST_HEIGHT = 150;

	private boolean autoTileFrames = false;

	public MDIDesktopPane() {
		super();
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (autoTileFrames) {
					tileFrames();
				}
			}
		});
	}

	public boolean isSetAutoTileFrames() {
		return autoTileFrames;
	}

	/**
	 * Turns the auto-tile mode on or off; turning it on tiles the frames at once.
	 */
	public void setAutoTileFrames(boolean autoTileFrames) {
		this.autoTileFrames = autoTileFrames;
		if (autoTileFrames) {
			tileFrames();
		}
	}

	public Component add(JInternalFrame frame) {
		Component result = super.add(frame);
		if (autoTileFrames) {
			tileFrames();
		}
		return result;
	}

	public void remove(Component c) {
		super.remove(c);
		if (autoTileFrames) {
			tileFrames();
		}
	}

	/**
	 * Places all frames one below the other, each as wide as the visible area.
	 */
	public void listFrames() {
		JInternalFrame[] frames = getAllFrames();
		if (frames.length == 0) {
			return;
		}
		Dimension size = getVisibleSize();
		int height = Math.max(size.height / frames.length, MIN_LIST_HEIGHT);
		for (int i = 0; i < frames.length; i++) {
			restore(frames[i]);
			frames[i].setBounds(0, i * height, size.width, height);
		}
		revalidate();
	}

}
