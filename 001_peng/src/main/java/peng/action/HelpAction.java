/*
 * Menu action configured from the resource bundle that shows a plain message dialog over the main
 * window telling users where help can be found online; it opens nothing itself.
 */
package peng.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import peng.PengFrame;
import peng.util.ResourceManager;

public class HelpAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected PengFrame pengFrame;
	
	public HelpAction(PengFrame pengFrame) {
		ResourceManager resMgr = ResourceManager.getManager(HelpAction.class);
		resMgr.configureAction(this);
		this.pengFrame = pengFrame;
	}

	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(pengFrame, 
										"Help is available from Peng's website at http://help.example");
	}
	
} // class HelpAction
