/*
 * Menu action that opens the about dialog over the main window; its name and other properties come
 * from the resource bundle through configureAction.
 */
package peng.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.gui.AboutDialog;
import peng.util.ResourceManager;

public class AboutAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected PengFrame pengFrame;
	
	public AboutAction(PengFrame pengFrame) {
		ResourceManager resMgr = ResourceManager.getManager(AboutAction.class);
		resMgr.configureAction(this);
		this.pengFrame = pengFrame;
	}

	public void actionPerformed(ActionEvent e) {
		// A new dialog owned by the main window is built on every invocation.
		AboutDialog aboutdialog = new AboutDialog(pengFrame);
		aboutdialog.setVisible(true);
	}
	
} // class AboutAction
