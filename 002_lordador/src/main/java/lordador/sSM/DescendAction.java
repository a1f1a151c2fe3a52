/*
 * Descends into the composite state last given to setSubState; the action is enabled only while
 * that state is non-null, so actionPerformed never dereferences null through the UI.
 */
package lordador.sSM;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

public class DescendAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	protected Frame frame;
	protected compositeState compState;

	/** Creates a new instance of DescendAction */
	public DescendAction(Frame frame) {
		ResourceManager resMgr = ResourceManager
				.getManager(DescendAction.class);
		resMgr.configureAction(this);

		this.frame = frame;
		setEnabled(false);
	}

	/**
	 * Passing null disables the action, and a non-null state enables it.
	 */
	public void setSubState(compositeState compState) {
		this.compState = compState;
		if (this.compState == null) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}

	public void actionPerformed(ActionEvent event) {
		compState.descend();
	}
}// end class DescendAction
