package lordador.eDSPN;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.util.ResourceManager;

public class SiphonsAction extends AbstractAction{
	private static final long serialVersionUID = 1L;
	
	protected PengFrame pengFrame;
	protected eDSPN edspn;
	protected ResourceManager resMgr = ResourceManager.getManager(SiphonsAction.class);
	
	public SiphonsAction(PengFrame frame, eDSPN edspn){
    	resMgr.configureAction(this);
		this.pengFrame = frame;
		this.edspn = edspn;
		setEnabled(true);
	}

	public void actionPerformed(ActionEvent ev) {		

		// A failed save is only printed; the analysis then does not run.
		try {
			// save file at first
			edspn.getEditor().getXmlModel().save(pengFrame);
		}
		catch (Exception ex) { System.out.println("save error: " + ex);	return; }
		if (edspn.getEditor().getXmlModel().getFile() == null) return;
		// start siphon analysis
		new Siphons(edspn.getEditor()).startSiphons();
	}
}
