/*
 * Table model that shows the parameters of a Parameterizable as rows of type name, parameter name,
 * default value and description, and writes each accepted cell edit straight into the matching
 * Parameter. Every call reads getParameters() again, so rows follow the array's current order.
 * addParameter and removeParameter fire the row events that keep an attached JTable in step.
 */
package lordador.SCPN.dia;

import gpal.Parameter;
import gpal.Parameterizable;

import javax.swing.table.AbstractTableModel;

public class EditParametersTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/** Represented parameterizable. */
	protected Parameterizable parameterizable;

	public EditParametersTableModel(Parameterizable parameterizable) {
		this.parameterizable = parameterizable;
	}
	public int getRowCount() { return parameterizable.getParameters().length; }
	public int getColumnCount() { return 4; }
	public Object getValueAt(int row, int column) {
		switch(column) {
			case 0:
				return parameterizable.getParameters()[row].getType().getName();
			case 1:
				return parameterizable.getParameters()[row].getName();
			case 2:
				return parameterizable.getParameters()[row].getDefaultValueStr();
			case 3:
				return parameterizable.getParameters()[row].getDescription();
			default:
				return "";
		}
	}
	public boolean isCellEditable(int rowIndex,
					int columnIndex) {
		return true;
	}
	public void setValueAt(Object value, int rowIndex,
					int columnIndex) {
		switch(columnIndex) {
			case 0:
				// The casts hold because AbstractTableModel reports Object as the column class, so
				// JTable's default editor returns a String.
				parameterizable.getParameters()[rowIndex].setType((String)value);
				break;
			case 1:
				parameterizable.getParameters()[rowIndex].setName((String)value);
				break;
			case 2:
				parameterizable.getParameters()[rowIndex].setDefaultValue((String)value);
				break;
			case 3:
				parameterizable.getParameters()[rowIndex].setDescription((String)value);
				break;
			default:
				break;	
		}
	}

	protected void addParameter() {
		parameterizable.addParameter(new Parameter(parameterizable, "unnamed"));
		// The insert event names only the last index, for example rows 3 to 3 after a fourth
		// parameter is added, so it matches the table only if addParameter appends at the end.
		fireTableRowsInserted(parameterizable.getParameters().length - 1, parameterizable.getParameters().length - 1);
	}

	protected void removeParameter(int row) {
		parameterizable.removeParameter(row);
		fireTableRowsDeleted(row, row);
	}

}
