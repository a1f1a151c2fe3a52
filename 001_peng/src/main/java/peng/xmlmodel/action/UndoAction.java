/*
 * Swing action that reverts the latest edit by delegating to the Undo instance passed to its
 * constructor.
 */
package peng.xmlmodel.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;
import peng.xmlmodel.Undo;

/** An action that undos the last undoable edit. */
public class UndoAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	
	protected Undo undo;
	
	public UndoAction(Undo undo)
	{
		super();
		
		this.undo = undo;
		
		ResourceManager resMgr = ResourceManager.getManager(UndoAction.class);
		resMgr.configureAction(this);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// XmlModel clears this Undo when it announces a save, so edits made before the save cannot
		// be undone.
		undo.undo();
	}
}
