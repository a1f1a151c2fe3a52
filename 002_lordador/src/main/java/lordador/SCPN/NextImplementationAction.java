package lordador.SCPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

/**
 * NextImplementationAction for SCPN module
 */
public class NextImplementationAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    protected Frame frame;
    protected module mod;

    /**
     * Constructor
     * @param frame : frame instance 
     */
    public NextImplementationAction(Frame frame) {
	// Configured from NextReplicationAction's resource entries, so it shares that action's texts.
	ResourceManager resMgr = ResourceManager.getManager(NextReplicationAction.class);
	resMgr.configureAction(this);
	this.frame = frame;
	this.setEnabled(false);
    }

    /**
     * Enables / disables automatically the ActionButton 
     * based on the number of subnets of the module
     * @param mod: The new module 
     * @param descending: Is this method call caused by descending?
     */
    public void setModule(module mod, boolean descending) {
	this.mod = mod;
	// Enabled only when there is more than one subnet to switch to; mod must not be null.
	this.setEnabled(mod.getNumberOfSubnets() > 1);
    }

    public void setUpperLevelSubTrans() {
    }
    
    public module getModule() {
	return mod;
    }

    /**
     * Action resets the current module
     */    
    public void actionPerformed(ActionEvent e) {
	// Only clears the stored module; the enabled state stays as it was.
	if (mod != null) {
	    mod = null;
	}
    }
    
}
