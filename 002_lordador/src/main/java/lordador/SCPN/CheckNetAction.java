/*
 * Action, enabled from the start, that runs the SCPN model check and reports success in an
 * information dialog whose text and title come from this class's resource strings.
 */
package lordador.SCPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import peng.util.ResourceManager;

/**
 * CheckNetAction for SCPN module
 */
public class CheckNetAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    protected Frame frame;
    protected SCPN scpn;
    protected module mod;
    protected ResourceManager  resMgr = ResourceManager.getManager(CheckNetAction.class);
    
    /**
     * Constructor
     * @param frame : frame instance 
     * @param scpn : SCPN instance
     */
    public CheckNetAction(Frame frame, SCPN scpn) {
	resMgr.configureAction(this);
	this.frame = frame;
	this.scpn = scpn;
	this.setEnabled(true);
    }
    
    /**
     * Action call checkModel()
     * of SCPN-Module: 
     */
    public void actionPerformed(ActionEvent e) {
	// Only a passing check shows a dialog here; when the check fails, this action itself shows
	// nothing.
	if( scpn.checkModel() ) {
	    JOptionPane.showMessageDialog(frame,
					  resMgr.getString("no_Errors"),
					  resMgr.getString("Name"),
					  JOptionPane.INFORMATION_MESSAGE);
	}
    }

}
