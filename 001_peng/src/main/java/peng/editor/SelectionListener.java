package peng.editor;

/**
 * Listeners of this type will be notified whenever the selection of views in an
 * editor frame has changed.
 */
public interface SelectionListener {

  /**
   * Called after each single add or remove, so a bulk change calls it repeatedly.
   */
  public void selectionChanged(Selection selection);

}
