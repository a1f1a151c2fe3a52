package lordador.eDSPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

/**
 * Stops every solution that is currently running.
 */
public class StopAllSolutionsAction extends AbstractAction{
    private static final long serialVersionUID = 1L;

    protected Frame frame;
    protected eDSPN edspn;
    protected ResourceManager resMgr =
		ResourceManager.getManager(StopAllSolutionsAction.class);

    public StopAllSolutionsAction(Frame f, eDSPN e){
        resMgr.configureAction(this);

        this.frame = f;
        this.edspn = e;

		setEnabled(true);	        
    }
    
    /**
     * A disabled start action marks its solution as running, so only those are stopped; names must
     * match the action names registered in eDSPN.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	// If the standard stationary simulation is active, stop it.
    	if(!edspn.getActionByName("startStandardStatSimulation").isEnabled()) edspn.getStandardSimulationAction().stop();
    	
    	// If the fast stationary simulation is active, stop it.
    	if(!edspn.getActionByName("startFastStatSimulation").isEnabled()) edspn.getFastSimulationAction().stop();
    	
    	// If the transient simulation is active the method to stop is called here.
    	if(!edspn.getActionByName("startTransSimulation").isEnabled()) edspn.getTransSimulationAction().stop();
    	
    	// If the stationary analysis is active, stop it.
    	if(!edspn.getActionByName("startStatAnalysis").isEnabled()) edspn.getStatAnalysisAction().stop();
    	
    	// If the transient analysis is active the method to stop is called here.
    	if(!edspn.getActionByName("startTransAnalysis").isEnabled()) edspn.getTransAnalysisAction().stop();
    }
}
