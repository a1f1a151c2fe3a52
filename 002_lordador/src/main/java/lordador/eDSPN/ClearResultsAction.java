/*
 * Swing action that, when triggered, shows an information dialog over the stored frame, with its
 * message and title text looked up in this class's resource manager under the keys "test" and
 * "Name".
 */
package lordador.eDSPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import peng.util.ResourceManager;

/**
 * Action that shows an information message.
 */
public class ClearResultsAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    protected Frame frame;
    protected eDSPN edspn;

    protected ResourceManager resMgr = ResourceManager
	    .getManager(ClearResultsAction.class);

    /** Creates a new instance of ClearResultsAction */
    public ClearResultsAction(Frame frame, eDSPN edspn) {
	resMgr.configureAction(this);
	this.frame = frame;
	this.edspn = edspn;
	setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
	// The dialog is modal, so this call returns only after the user closes it; a null frame makes
	// Swing fall back to a default parent frame.
	JOptionPane.showMessageDialog(this.frame, resMgr.getString("test"),
		resMgr.getString("Name"), JOptionPane.INFORMATION_MESSAGE);
    }

}
