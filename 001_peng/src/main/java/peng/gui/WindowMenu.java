/*
 * A Window menu that rebuilds its items every time it opens, so it lists the editor frames
 * currently open in the PengFrame. Opening it calls menuSelected, which adds the cascade and tile
 * items and enables those two actions only when frames exist. It then appends one ChildMenuItem
 * per frame; choosing one asks the PengFrame to select that frame.
 */
package peng.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.util.ResourceManager;
import peng.util.Utilities;

public class WindowMenu extends JMenu implements MenuListener {

	private static final long serialVersionUID = 1;

	PengFrame pengFrame;

	public WindowMenu(PengFrame pengFrame) {
		super();

		ResourceManager resMgr = ResourceManager.getManager(WindowMenu.class);

		resMgr.configureMenu(this);

		this.pengFrame = pengFrame;
		addMenuListener(this);
	}

	public void menuSelected(MenuEvent e) {
		// Clears the items from the last opening, since each opening adds a fresh set.
		removeAll();
		add(Utilities.createMenuItemFromAction("cascade", pengFrame.getCascadeAction()));
		add(Utilities.createMenuItemFromAction("tile", pengFrame.getTileAction()));

		List<EditorFrame> framesList = pengFrame.getEditorFrames();
		if (!framesList.isEmpty()) {
			addSeparator();
		}
		// With no editor frames both actions are disabled, so cascade and tile show greyed out.
		pengFrame.getCascadeAction().setEnabled(!framesList.isEmpty());
		pengFrame.getTileAction().setEnabled(!framesList.isEmpty());

		for (EditorFrame ef : framesList) {
			ChildMenuItem menu = new ChildMenuItem(ef);
			menu.setIcon(ef.getFrameIcon());
			menu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					JInternalFrame frame = ((ChildMenuItem) ae.getSource()).getFrame();
					pengFrame.selectFrame(frame);
				}
			});
			add(menu);
		}
	}
	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}

	class ChildMenuItem extends JMenuItem {

		private static final long serialVersionUID = 1;

		private JInternalFrame frame;

		public ChildMenuItem(JInternalFrame frame) {
			// The title is read once here; rebuilding the menu on every opening keeps it current.
			super(frame.getTitle());
			this.frame = frame;
		}

		public JInternalFrame getFrame() {
			return frame;
		}
	}
}
