/*
 * Swing action configured from its ResourceManager. Firing it shows an information dialog with the
 * resource strings "test" and "Name" over the stored frame.
 */
package lordador.eDSPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import peng.util.ResourceManager;

public class GnuplotResultsAction extends AbstractAction{

	private static final long serialVersionUID = 1L;
	protected Frame frame;
	protected eDSPN edspn;
	protected ResourceManager resMgr = ResourceManager.getManager(GnuplotResultsAction.class);

	public GnuplotResultsAction(Frame frame, eDSPN edspn){
    	resMgr.configureAction(this);
		this.frame = frame;
		this.edspn = edspn;
		setEnabled(true);
	}

    @Override
	public void actionPerformed(ActionEvent ev) {

    	// The dialog is parented to the frame given at construction.
    	JOptionPane.showMessageDialog(frame, resMgr.getString("test"), resMgr.getString("Name"), JOptionPane.INFORMATION_MESSAGE);	
    }
}
