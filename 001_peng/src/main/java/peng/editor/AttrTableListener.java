/*
 * Callbacks from AttrTableModel for a single cell edit or a full reload.
 */
package peng.editor;

public interface AttrTableListener {
    public void tableChanged(int row, String oldAttr);

    public void tableDataChanged();
}
