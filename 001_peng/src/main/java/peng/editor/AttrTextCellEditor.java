package peng.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import peng.PengFrame;

/**
 * Text cell editor with a "..." button that opens AttrTextCellPopup on the current text.
 */
public class AttrTextCellEditor extends AbstractCellEditor implements TableCellEditor {
	
	private JPanel panel;
	private JTextField textfield = new JTextField();
	private JButton button;
	
	public AttrTextCellEditor(final PengFrame frame) { 

		textfield.setBorder(null);
		
		button = new JButton("..."); 
		// The button is kept 16 px wide, so the text field takes the rest of the cell's width.
		button.setPreferredSize(new Dimension(16, 100));
		button.setMinimumSize(new Dimension(16, 100));

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
		    	AttrTextCellPopup p = new AttrTextCellPopup(frame, textfield.getText());
		    	p.setVisible(true);
		    	// A null result leaves the field unchanged.
		    	if (p.getInput() != null) {
		    		textfield.setText(p.getInput());
		    	}
			}
		});
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(textfield);
		panel.add(button);
	}
	
	/**
	 * Method from the interface javax.swing.CellEditor
	 * 
	 * @return Object - the current value in the cell editor
	 */
	public Object getCellEditorValue() {
		// Never null; an empty field gives "".
		return textfield.getText();
	}

	/**
	 * Method from the interface javax.swing.table.TableCellEditor
	 * 
	 * Sets an initial <code>value</code> for the editor and returns the 
	 * component that should be added to the client's <code>Component</code> hierarchy. 
	 * 
	 * @return Component - the component for this editor
	 */
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {
		// A null value keeps the field's current text, which is empty for a newly built editor.
		if( value != null ) {
			textfield.setText(value.toString());
		}
		
		// The panel, not the field, is the editing component, so the button appears inside the
		// cell.
		return panel;
	}
}
