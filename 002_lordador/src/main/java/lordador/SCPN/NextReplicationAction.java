package lordador.SCPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Stack;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

/**
 * NextReplicationAction for SCPN module
 */
public class NextReplicationAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    protected Frame frame;
    protected substitutionTransition subTrans;
    /**
     * Substitution transitions descended through; the top is the current one.
     */
    protected Stack<substitutionTransition> subTranStack;
    protected module mod;

    /**
     * Constructor
     * @param frame : frame instance 
     */
    public NextReplicationAction(Frame frame) {
	ResourceManager resMgr = ResourceManager.getManager(NextReplicationAction.class);
	resMgr.configureAction(this);
	this.frame = frame;
	this.setEnabled(false);
	subTranStack = new Stack<substitutionTransition>();
    }

    /**
     * Enables / disables automatically the ActionButton 
     * based on the information from the SubTrans
     * @param subT: The new substitution transition 
     * @param descending: Is this method call caused by descending?
     */
    public void setSubTrans(substitutionTransition subT, boolean descending) {
	subTrans = subT;
	if(descending) {
	    // Only a descent pushes; other calls replace the current transition without touching the
	    // stack.
	    subTranStack.push(subTrans);
	}
	// subT must not be null.
	if( subTrans.hasReplications() ) {
	    this.setEnabled(true);
	} else {
	    this.setEnabled(false);
	}
    }

    public void setUpperLevelSubTrans() {
	// Called when ascending: drops the level just left. Requires an earlier descent, since popping
	// an empty Stack throws EmptyStackException.
	subTranStack.pop();    
	// An empty stack means the top level, where there is no current transition.
	if (subTranStack.empty()) {
	    subTrans = null;
	    this.setEnabled(false);
	} else {
	    subTrans = subTranStack.peek();
	    if (subTrans.hasReplications()) {
		this.setEnabled(true);
	    } else {
		this.setEnabled(false);
	    }
	}
    }
    
    public substitutionTransition getUpperLevelSubTrans() {
	return subTrans;
    }

    /**
     * Action call nextReplication() method
     * of substitution transitions object
     */    
    public void actionPerformed(ActionEvent e) {
	// A set module takes precedence and switches implementation instead of replication.
	if (mod != null) {
	    mod.nextImplementation();
	}
	else {
	    if( subTrans != null ) {
		subTrans.nextReplication();
	    }
	}
	    
    }

    public void setModule(module mod) {
	this.mod = mod;
    }
    
}
