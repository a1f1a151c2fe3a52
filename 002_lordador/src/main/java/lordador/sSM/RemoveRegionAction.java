/*
 * Removes a region from the composite state held by the nextRegion action, sharing that action's
 * notion of the current nesting level, and requires that state to be non-null when invoked.
 */
package lordador.sSM;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

public class RemoveRegionAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	protected Frame frame;
	protected sSM ssm;

	public RemoveRegionAction(Frame frame, sSM ssm) {
		ResourceManager resMgr = ResourceManager
				.getManager(RemoveRegionAction.class);
		resMgr.configureAction(this);

		this.frame = frame;
		this.ssm   = ssm;
		setEnabled(false);
	}

    public void actionPerformed(ActionEvent event) {
    	((NextRegionAction)ssm.getActionByName("nextRegion")).getUpperLevelCompState().removeRegion();
    }
}
