/*
 * A Swing action, configured by the ResourceManager for CascadeAction, that cascades the frames of
 * the MDIDesktopPane given at construction whenever it fires.
 */
package peng.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.gui.MDIDesktopPane;
import peng.util.ResourceManager;

public class CascadeAction extends AbstractAction {
	
	private static final long serialVersionUID = 1;

	protected MDIDesktopPane pane;
	
	public CascadeAction(MDIDesktopPane pane){
		super();
		
		ResourceManager resMgr = ResourceManager.getManager(CascadeAction.class);
		
		resMgr.configureAction(this);
		
		this.pane = pane;
		
	}
	
	public void actionPerformed(ActionEvent e) {
		pane.cascadeFrames();
		
	}
}
