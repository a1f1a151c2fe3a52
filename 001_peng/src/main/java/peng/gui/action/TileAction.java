/*
 * A Swing action, configured by the ResourceManager for TileAction, that calls tileFrames on the
 * MDIDesktopPane given at construction whenever it fires.
 */
package peng.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.gui.MDIDesktopPane;
import peng.util.ResourceManager;

public class TileAction extends AbstractAction {
	
	private static final long serialVersionUID = 1;

	protected MDIDesktopPane pane;
	
	public TileAction(MDIDesktopPane pane){
		super();
		
		ResourceManager resMgr = ResourceManager.getManager(TileAction.class);
		
		resMgr.configureAction(this);
		
		this.pane = pane;
	}
	
	public void actionPerformed(ActionEvent e) {
		pane.tileFrames();
		
	}
}
