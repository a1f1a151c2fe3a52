package lordador.eDSPN;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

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
			// Save failures are only printed, so TRAPS runs on the file as last saved.
			edspn.getEditor().getXmlModel().save(pengFrame);
		} catch (Exception excep) {
			System.out.println("save error: " + excep);
		}
    	
    	Traps traps = new Traps(edspn.getEditor());
    	traps.startTraps();
    }
}
