package peng.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import peng.Peng;
import peng.PengFrame;
import peng.util.ResourceManager;

/**
 * Rebuilt every time it opens from the configuration's recently opened files, the most recent
 * first; an item opens its file.
 */
public class RecentlyOpenedFilesMenu extends JMenu implements MenuListener {

	private static final long serialVersionUID = 1;

	PengFrame pengFrame;

	public RecentlyOpenedFilesMenu(PengFrame pengFrame) {
		super();

		ResourceManager resMgr = ResourceManager.getManager(RecentlyOpenedFilesMenu.class);

		resMgr.configureMenu(this);

		this.pengFrame = pengFrame;
		addMenuListener(this);
	}

	public void menuSelected(MenuEvent e) {
		removeAll();
		// A copy, since opening a file reorders the configuration's list.
		List<String> files = new ArrayList<String>(Peng.getInstance().getConfiguration().getRecentlyOpenedFiles());
		for (int i = files.size() - 1; i >= 0; i--) {
			final String path = files.get(i);
			JMenuItem item = new JMenuItem(path);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					Peng.getInstance().openFile(new File(path), pengFrame);
				}
			});
			add(item);
		}
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}
}
