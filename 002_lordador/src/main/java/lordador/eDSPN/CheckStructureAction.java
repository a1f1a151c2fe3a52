package lordador.eDSPN;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.util.ResourceManager;

/**
 * A simple action to check the structure of an eDSPN
 * 
 */
public class CheckStructureAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected PengFrame pengFrame;
    protected eDSPN edspn;

    protected ResourceManager resMgr = 
        ResourceManager.getManager(CheckStructureAction.class);

    /** Creates a new instance of CheckStructureAction */
    public CheckStructureAction(PengFrame pengFrame, eDSPN edspn) {
        resMgr.configureAction(this);
        this.pengFrame = pengFrame;
        this.edspn = edspn;
        setEnabled(true);
    }

    /**
     * Speichert das Netz und startet die Strukturpruefung.
     * 
     * @param e
     *            actionEvent
     */
    public void actionPerformed(ActionEvent e) {
    	// The net is saved first so the check runs on the editor's current content. A failed save
    	// is printed, and the check is then not run.
    	try{
            this.edspn.getEditor().getXmlModel().save(this.pengFrame);
    	}
    		catch(Exception ex){System.out.println("save error: "+ex); return;}
    	// A cancelled save dialog leaves the net without a file.
    	if (this.edspn.getEditor().getXmlModel().getFile() == null) return;

	    // Strukturpruefung anstossen
	    CheckStructure cs = new CheckStructure(this.edspn.getEditor());
		
		cs.startCheckStructure();
		
    }

}
