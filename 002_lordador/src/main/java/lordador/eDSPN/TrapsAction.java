package lordador.eDSPN;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import peng.PengFrame;
import peng.util.ResourceManager;

/**
 * Saves the model, then starts TRAPS on it.
 */
public class TrapsAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    protected PengFrame pengFrame;
    protected eDSPN edspn;
    protected ResourceManager resMgr = ResourceManager.getManager(TrapsAction.class);

    public TrapsAction(PengFrame frame, eDSPN e){
        resMgr.configureAction(this);

        this.pengFrame = frame;
        this.edspn = e;

        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	
    	// Save the changes of the XMLFile before TRAPS is started.
    	try {
			// On a save failure the user is told and TRAPS is not started.
			edspn.getEditor().getXmlModel().save(pengFrame);
		} catch (Exception excep) {
			System.out.println("save error: " + excep);
			JOptionPane.showMessageDialog(null, "Saving the model failed: " + excep,
					"TRAPS", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (edspn.getEditor().getXmlModel().getFile() == null) return;
    	
    	Traps traps = new Traps(edspn.getEditor());
    	traps.startTraps();
    }
}
