package peng.editor;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer whose tool tip shows the cell's whole text, for cells too narrow for it.
 */
public class ToolTipRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		((JComponent) c).setToolTipText(value == null ? null : value.toString());
		return c;
	}
}
