/*
 * Adds a region to the composite state currently held by the nextRegion action, so it relies on
 * that action being registered and holding a non-null state when invoked.
 */
package lordador.sSM;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

public class CreateRegionAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	protected Frame frame;
	protected sSM ssm;
	
	/** Creates a new instance of CreateRegionAction */
	public CreateRegionAction(Frame frame, sSM ssm) {
		ResourceManager resMgr = ResourceManager
				.getManager(CreateRegionAction.class);
		resMgr.configureAction(this);
		
		this.frame = frame;
		this.ssm   = ssm;
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent event) {
		((NextRegionAction)ssm.getActionByName("nextRegion")).getUpperLevelCompState().createRegion();
	}
}
