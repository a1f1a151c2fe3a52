/*
 * Action that opens a new parameter dialog on each use, for the module set through setModule or
 * for the whole SCPN when no module is set. It starts disabled.
 */
package lordador.SCPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import lordador.SCPN.dia.EditParameters;

import peng.util.ResourceManager;

/** 
 * EditParametersAction for SCPN module
 */
public class EditParametersAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    protected Frame frame;
    protected SCPN scpn;
    protected module mod;

    /**
     * Constructor
     * @param frame : frame instance 
     * @param scpn : SCPN instance
     */

    public EditParametersAction(Frame frame, SCPN scpn) {
	ResourceManager resMgr = ResourceManager.getManager(EditParametersAction.class);
	resMgr.configureAction(this);
	this.frame = frame;
	this.scpn = scpn;
	this.setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        EditParameters dia;

	// Calling setModule(null) switches the action back to editing the SCPN's own parameters rather
	// than a module's.
	if (mod != null) {
	    dia = new EditParameters(mod);
	}
	else {
	    dia = new EditParameters(scpn); 
	}

        dia.setVisible(true);
    }

    public void setModule(module mod) {
	this.mod = mod;
     }

}
