/*
 * Read-only table model over a list of NetError objects. Each row shows the display title of the
 * entity the error concerns, that entity's path when it is a NestedNamedEntity (otherwise an empty
 * string), and the error message. It holds the caller's list itself and fires no change events.
 */
package lordador.SCPN.dia;

import gpal.NestedNamedEntity;
import gpal.errors.NetError;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 *	Table model for tabular listing of net errors.
 */
public class ErrorListTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/** List of errors. */
	protected List<NetError> errors;

	public ErrorListTableModel(List<NetError> errors) {
		this.errors = errors;
	}
	public int getRowCount() { return errors.size(); }
	public int getColumnCount() { return 3; }
	public Object getValueAt(int row, int column) {
		NetError err = errors.get(row);
		switch(column) {
			case 0:
				return err.getEntity().getDisplayTitle();
			case 1:
				if (err.getEntity() instanceof NestedNamedEntity)
					return ((NestedNamedEntity)(err.getEntity())).getPath();
				else
					return "";
			case 2:
				return err.getMessage();
			default:
				return"";
		}
	}
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		  return false;
	}
}
