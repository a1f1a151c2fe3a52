package peng.xmlmodel;

/**
 * Interfaces that objects should implement in order to listen for undo events.
 */
public interface UndoListener {
	/**
	 * Called after each undo, once the stack and the undo action have been updated.
	 */
	public abstract void undoOccurred();
}
