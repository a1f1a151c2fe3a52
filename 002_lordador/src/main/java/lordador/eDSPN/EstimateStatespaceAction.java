package lordador.eDSPN;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.PengFrame;
import peng.util.ResourceManager;

/** The EstimateStatespaceAction class saves the current net and starts the
 * estimation of its statespace.
 * 
 *
 */
public class EstimateStatespaceAction extends AbstractAction {
	
    private static final long serialVersionUID = 1L;

	/** The pengFrame (frame around the editor)
	 */
	protected PengFrame pengFrame;
	/** The active eDSPN object
	 */
	protected eDSPN edspn;
	/** The ResourceManager (in order to find the name of the action)
	 */
	protected ResourceManager resMgr;
	
	public EstimateStatespaceAction(PengFrame frame, eDSPN edspn) {
		
		this.resMgr = ResourceManager.getManager(EstimateStatespaceAction.class);
		this.resMgr.configureAction(this);
		
		this.pengFrame = frame;
		this.edspn = edspn;
		
		setEnabled(true);
	}
	
	public void actionPerformed(ActionEvent event) {
		try {
			// A failed save is printed and the estimation is not started.
			edspn.getEditor().getXmlModel().save(this.pengFrame);
		} catch (Exception e) {
			System.out.println("save error: " + e);
			return;
		}
		if (edspn.getEditor().getXmlModel().getFile() == null) return;
		
		// Each action creates a new estimator, so every run gets its own process and output frame.
		new EstimateStatespace(this.edspn.getEditor()).startEstimSE();
		
		
	}
	
}
