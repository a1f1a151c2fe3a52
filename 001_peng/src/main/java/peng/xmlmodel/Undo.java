package peng.xmlmodel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.swing.Action;

import peng.util.ResourceManager;
import peng.xmlmodel.action.UndoAction;

/**
 * Keeps track of the undo sequence
 */
public class Undo {
	/**
	 * Keeps track of undo operations, allowing more than one to be undone at
	 * once
	 */
	protected Stack<Undoable> undos;

	/**
	 * Are we in the process of undoing?
	 */
	protected boolean undoing = false;

	/**
	 * Undo action
	 */
	protected UndoAction undoAction;

	/**
	 * The model whose modified state is tracked
	 */
	protected XmlModel xmlModel;

	/**
	 * The transaction currently collecting undoables, or null if none is open
	 */
	protected UndoTransaction currentUndoTransaction = null;

	/**
	 * List of undo listeners
	 */
	protected List<UndoListener> undoListenerList;

	/**
	 * Resource manager
	 */
	ResourceManager resMgr = ResourceManager.getManager(Undo.class);

	/**
	 * Constructor
	 */
	public Undo(XmlModel xmlModel) {
		this.xmlModel = xmlModel;
		this.undoListenerList = new LinkedList<UndoListener>();
		this.undoAction = new UndoAction(this);
		undoAction.setEnabled(false);
		clear();
	}

	/**
	 * Undoes the most recent undoable on the stack
	 */
	public void undo() {
		// Pops before undoing, so an empty stack throws EmptyStackException.
		Undoable undoable = undos.pop();

		// Specify that we are undoing (so that this action will not occur again)
		undoing = true;

		// Undo specific to the object type
		undoable.undo();

		// If we've undone everything then we should disable undo again
		if (undos.empty()) {
			// Emptying the stack brings the document back to its unmodified state.
			setUndoInfo(null);
			xmlModel.markNotModified();
		} else { // Otherwise we're back to the last known modified state
			// meaning we should update the description.
			setUndoInfo(undos.peek());
		}

		// Reset only after the undo and the action update finish. If undoable.undo() throws, the
		// flag stays set and later additions are ignored.
		undoing = false;

		// Inform the listeners that undo took place
		Iterator<UndoListener> it = undoListenerList.iterator();
		while (it.hasNext()) {
			it.next().undoOccurred();
		}
	}

	/**
	 * Resets the undo stack
	 */
	public void clear() {
		// Replacing the stack drops all history but leaves the model's modified flag untouched.
		undos = new Stack<Undoable>();
		setUndoInfo(null);
	}

	/**
	 * Add an undoable action to the stack
	 * 
	 * @param undo
	 *            The undo operation
	 */
	public void addUndo(Undoable undo) {
		// Undoables reported while an undo runs are ignored, so undoing never pushes its own
		// inverse.
		if (!undoing) {
			xmlModel.markModified();
			// The open transaction is already on the stack, so the undoable only joins it.
			if (currentUndoTransaction != null) { // a transaction was started
				currentUndoTransaction.addUndoable(undo);
				setUndoInfo(currentUndoTransaction);
			} else {
				undos.push(undo);
				setUndoInfo(undo);
			}
		}
	}

	/**
	 * A sequence of undo actions may go together; undoing one should undo the
	 * entire group.
	 * 
	 * @param description
	 *            Describes the entire sequence of undoables
	 */
	public void startUndoTransaction(String description) {
		// Pushed at once, even while empty, so the whole group undoes as one stack entry. It keeps
		// collecting until endUndoTransaction.
		UndoTransaction undoTransaction = new UndoTransaction(description);
		currentUndoTransaction = undoTransaction;
		undos.push(undoTransaction);
		undoAction.setEnabled(true);
	}

	/**
	 * Indicates the end of a group of undoables to be undone.
	 */
	public void endUndoTransaction() {
		// Later undoables go onto the stack one by one again.
		currentUndoTransaction = null;
	}

	/**
	 * Retrieves the undo action
	 */
	public UndoAction getUndoAction() {
		return undoAction;
	}

	/**
	 * A sequence of undo items
	 */
	public class UndoTransaction implements Undoable {
		protected String description;

		protected List<Undoable> transactionUndoables;

		/**
		 * Constructor for the inner class
		 */
		public UndoTransaction(String description) {
			this.description = description;
			transactionUndoables = new LinkedList<Undoable>();
		}

		/**
		 * Adds an undo item to the sequence
		 */
		public void addUndoable(Undoable undoable) {
			transactionUndoables.add(undoable);
		}

		/**
		 * Undo the entire sequence.
		 */
		public void undo() {
			// Reverse order lets each step see the state it left behind. Example: added a, b, c
			// are undone as c, b, a.
			int totalUndoables = transactionUndoables.size();
			// Undo in reverse order of addition
			for (int i = totalUndoables - 1; i >= 0; i--) {
				undoing = true; // Undo is occurring again
				transactionUndoables.get(i).undo();
			}
		}

		/**
		 * @return The description of the entire undo sequence
		 * @see peng.xmlmodel.Undoable#getDescription()
		 */
		public String getDescription() {
			return description;
		}
	}

	/**
	 * Auxiliary method to update the undo action
	 * 
	 * @param undoable
	 */
	private final void setUndoInfo(Undoable undoable) {
		// Null means nothing to undo, so the action gets the generic label and is disabled.
		if (undoable == null) {
			undoAction.putValue(Action.NAME, resMgr.getString("Undo_String"));
			undoAction.putValue(Action.SHORT_DESCRIPTION, resMgr
					.getString("No_Undo_String"));
			undoAction.setEnabled(false);
		} else {
			String description = resMgr.getString("Undo_String") + ": "
					+ undoable.getDescription();
			undoAction.putValue(Action.NAME, description);
			undoAction.putValue(Action.SHORT_DESCRIPTION, description);
			undoAction.setEnabled(true);
		}
	}

	/**
	 * Adds a listener
	 */
	public void addListener(UndoListener ul) {
		// Duplicates are ignored, so a listener is notified once per undo.
		if (!undoListenerList.contains(ul)) {
			undoListenerList.add(ul);
		}
	}
}
