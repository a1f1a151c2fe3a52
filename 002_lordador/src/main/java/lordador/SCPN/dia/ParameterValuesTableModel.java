/*
 * Table model that lists the parameters declared by the Parameterizable behind a Parameterized
 * element, together with the element's current value for each. Only the value column (2) can be
 * edited. Each row's value is looked up in parameterized.getValues() and shown as an empty string
 * when none is set; an edit stores a new ParameterValue built from the typed text.
 */
package lordador.SCPN.dia;

import gpal.Parameterizable;
import gpal.Parameterized;
import gpal.parsers.expr.ParameterValue;

import javax.swing.table.AbstractTableModel;

public class ParameterValuesTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/** Represented parametrized element. */
	protected Parameterized parameterized;

	public ParameterValuesTableModel(Parameterized p) {
		parameterized = p;
	}

	public int getRowCount() {
		// A null element is reported here with an explicit message rather than as a bare
		// NullPointerException further down the call chain.
		if (parameterized == null)
			throw new NullPointerException("parameterized == null");
		return parameterized.getValues().getParameterizable().getParameters().length;
	}
	
	public int getColumnCount() { return 4; }
	
	public Object getValueAt(int row, int column) {
		Parameterizable pzbl = parameterized.getValues().getParameterizable();
		switch(column) {
			case 0:
				return pzbl.getParameters()[row].getType().getName();
			case 1:
				return pzbl.getParameters()[row].getName();
			case 2:
				ParameterValue value = parameterized.getValues().get(pzbl.getParameters()[row]);
				if (value != null)
					return value.getRawValue();
				else
					return "";
			case 3:
				return pzbl.getParameters()[row].getDescription();
			default:
				return "";
		}
	}
	public boolean isCellEditable(int rowIndex,
					int columnIndex){
		if (columnIndex == 2)
			return true;
		else
			return false;
	}
	public void setValueAt(Object value, int rowIndex,
					int columnIndex) {
		Parameterizable pzbl = parameterized.getValues().getParameterizable();
		switch(columnIndex) {
			case 2:
				parameterized.getValues().set(pzbl.getParameters()[rowIndex], new ParameterValue(parameterized, (String)value));
				break;
			default:
 				break;
		}
	}
}
