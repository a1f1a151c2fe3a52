/*
 * Menu action configured from the resource bundle that shows the properties dialog, owned by the
 * main window, whenever it fires.
 */
package peng.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.gui.SetPropertiesDialog;
import peng.util.ResourceManager;

public class SetPropertiesAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	protected PengFrame pengFrame;
	
	public SetPropertiesAction(PengFrame pengFrame) {
		ResourceManager resMgr = ResourceManager.getManager(SetPropertiesAction.class);
		resMgr.configureAction(this);
		this.pengFrame = pengFrame;
	}

	public void actionPerformed(ActionEvent e) {
		// No reference to the dialog is kept, so each invocation starts from a new instance.
		SetPropertiesDialog spDialog = new SetPropertiesDialog(pengFrame);
		spDialog.setVisible(true);
	}
	
}
