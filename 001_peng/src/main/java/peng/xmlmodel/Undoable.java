package peng.xmlmodel;

/**
 * The interface that all undoable classes must implement
 */
public interface Undoable {
	/**
	 * Undoes the action of the class
	 */
	public abstract void undo();

	/**
	 * Gets a description of the undoable item.
	 * 
	 * This description should be able to be used as a verb to follow 'undo '. It
	 * should also make sense when it comes after 'redo '.
	 * 
	 * @return The description of the action(s) that will be undone
	 */
	public abstract String getDescription();

}
