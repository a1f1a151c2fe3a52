/*
 * Action that creates either a new implementation of the module set through setModule or, with no
 * module set, a new replication of the substitution transition held by the action the SCPN returns
 * for the name nextReplication. It starts disabled.
 */
package lordador.SCPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

/**
 * CreateReplicationAction for SCPN module
 */

public class CreateReplicationAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    protected Frame frame;
    protected SCPN scpn;
    protected substitutionTransition subTrans;
    protected module mod;

    /**
     * Constructor
     * @param frame : frame instance 
     * @param scpn : SCPN instance
     */
    public CreateReplicationAction(Frame frame, SCPN scpn) {
	ResourceManager resMgr = ResourceManager.getManager(CreateReplicationAction.class);
	resMgr.configureAction(this);
	this.frame = frame;
	this.scpn = scpn;
	this.setEnabled(false);
    }

    /**
     * Action call createReplication()
     * of substitution transitions object 
     */    
    public void actionPerformed(ActionEvent e) {
	
	// A set module takes priority; otherwise the looked-up NextReplicationAction must hold a
	// non-null substitution transition.
	if (mod != null) {
	    mod.createImplementation();
	}
	else {
	    NextReplicationAction nra =
		(NextReplicationAction)scpn.getActionByName("nextReplication");
	    nra.getUpperLevelSubTrans().createReplication();
	}
    }

    public void setModule(module mod) {
	this.mod = mod;
    }

}
