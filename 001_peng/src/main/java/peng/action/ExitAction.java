/*
 * Menu action configured from the resource bundle that hands exit handling for its window to the
 * Peng singleton.
 */
package peng.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.Peng;
import peng.PengFrame;
import peng.util.ResourceManager;

public class ExitAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	protected PengFrame pengFrame;
	
	public ExitAction(PengFrame pengFrame) {
		ResourceManager resMgr = ResourceManager.getManager(ExitAction.class);
		resMgr.configureAction(this);
		this.pengFrame = pengFrame;
	}

	public void actionPerformed(ActionEvent e) {
		Peng.getInstance().exit(pengFrame);
	}
	
}
