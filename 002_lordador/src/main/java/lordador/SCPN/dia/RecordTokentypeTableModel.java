/*
 * Table model that shows each attribute of a RecordTokentype as a type-name/name row and writes
 * edits to either column straight into the Attribute through setType or setName. addAttribute
 * appends an attribute named "unnamed" with a DummyAttributeType built from "int" and fires an
 * insert for the last row. removeAttribute deletes by index and fires the matching delete.
 */
package lordador.SCPN.dia;

import gpal.Attribute;
import gpal.DummyAttributeType;
import gpal.RecordTokentype;

import javax.swing.table.AbstractTableModel;

public class RecordTokentypeTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/** Represented token class. */
	protected RecordTokentype rtt;

	public RecordTokentypeTableModel(RecordTokentype rtt) {
		this.rtt = rtt;
	}

	public int getRowCount() {
		return rtt.getAttributes().length; 
	}
	
	public int getColumnCount() { 
		return 2; 
	}
	
	public Object getValueAt(int row, int column) {
		switch(column) {
			case 0:
				return rtt.getAttributes()[row].getType().getName();
			case 1:
				return rtt.getAttributes()[row].getName();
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
				// The String casts hold because the default column class is Object, and for it
				// JTable's default editor returns text.
				rtt.getAttributes()[rowIndex].setType((String)value);
				break;
			case 1:
				rtt.getAttributes()[rowIndex].setName((String)value);
				break;
			default:
 				break;	
		}
	}

	protected void addAttribute() {
		rtt.addAttribute(new Attribute(rtt, "unnamed", new DummyAttributeType("int")));
		fireTableRowsInserted(rtt.getAttributes().length - 1, rtt.getAttributes().length - 1);
	}

	protected void removeAttribute(int row) {
		rtt.removeAttribute(row);
		fireTableRowsDeleted(row, row);
	}
}
