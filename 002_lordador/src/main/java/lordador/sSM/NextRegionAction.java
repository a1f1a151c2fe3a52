package lordador.sSM;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Stack;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

/**
 * Tracks the composite state whose regions the user steps through. Its stack is also read by
 * AscendAction, CreateRegionAction and RemoveRegionAction.
 */
public class NextRegionAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	protected Frame frame;
	protected compositeState compState;
	protected Stack<compositeState> compStateStack;
	
	public NextRegionAction(Frame frame) {
		ResourceManager resMgr = ResourceManager
				.getManager(NextRegionAction.class);
		resMgr.configureAction(this);
		
		this.frame = frame;
		setEnabled(false);
		compStateStack = new Stack<compositeState>();
	}
	
	/*
	 * here "descending" has to do with whether one is moving
	 * 1) INTO a nested composite state (push the current state)
	 * 2) OUT of a nested composite state (current state has already been pushed to stack, don't add same state again)
	 */
	public void setCompState(compositeState compState, boolean descending) {
	
		this.compState = compState;
		if (descending){ 
			compStateStack.push(compState);
			} 
		if (compState.hasRegions()) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}
	
	/*
	 * when ascending WITHIN nested regions:
	 * (1) pop the stack
	 * (2) set frontmost element in stack as compState (curent, similar to a compositeState in sSM.java)
	 * (3) impose appropriate constraints on multiRegion actions
	 */
	public void setUpperLevelCompState() {
		// Throws EmptyStackException if nothing was pushed; AscendAction catches it. Once the
		// stack is empty, the state becomes null and the action is disabled.
		compStateStack.pop();
		if (compStateStack.empty()) {
			compState = null;
			setEnabled(false);
		} else {
			compState = compStateStack.peek();
			if (compState.hasRegions()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}

	/*
	 * this is used for the ascend function.
	 * it will return the state one level "up" IF exists b/c of stack
	 * better than checking for parent nodes of state b/c they may have changed
	 */
	public compositeState getUpperLevelCompState() {
		// Returns the current top of the stack, not a parent looked up in the net. It is null at
		// top level.
		return compState;
	}
	
		
    public void actionPerformed(ActionEvent event) {
    	compState.nextRegion();
    }
}
