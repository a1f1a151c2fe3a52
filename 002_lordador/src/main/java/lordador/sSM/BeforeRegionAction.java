/*
 * Tracks the composite state whose regions are browsed backwards and keeps a stack of the states
 * entered while descending. setCompState pushes only when descending, setUpperLevelCompState pops
 * back to the enclosing state, and the action is enabled only while the current state has regions;
 * running it calls beforeRegion on that state.
 */
package lordador.sSM;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Stack;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

public class BeforeRegionAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	protected Frame frame;
	protected compositeState compState;
	protected Stack<compositeState> compStateStack;

	public BeforeRegionAction(Frame frame) {
		ResourceManager resMgr = ResourceManager
				.getManager(BeforeRegionAction.class);
		resMgr.configureAction(this);

		this.frame = frame;
		setEnabled(false);
		compStateStack = new Stack<compositeState>();

	}

	public void setCompState(compositeState compState, boolean descending) {

		this.compState = compState;
		// Returning out of a nested state passes false so that the state already on the stack is
		// not pushed twice.
		if (descending) {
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
		// Throws EmptyStackException on an empty stack; after the last pop the current state is
		// null and the action stays disabled.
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

	public compositeState getUpperLevelCompState() {
		return compState;
	}
	
	public void actionPerformed(ActionEvent event) {
		compState.beforeRegion();
	}
}
