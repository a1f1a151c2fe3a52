package lordador.sSM.gui;

/**
 * Receives the previous attribute text after a table cell edit, so the change can be undone.
 */
public interface StereotypeTableListener {
	/**
	 * Widget callback indicating that the data in the table changed.
	 * 
	 * @param prevValue The old value of the changed cell content.
	 */
	public void stereotypeTableChanged(String prevValue);
}
