/*
 * Lets the user edit the application configuration in a two-column table of keys and values. The
 * constructor copies the configuration's keys and values into propertyList and valuesList, which
 * PropertyTableModel reads and writes by row index. Nothing reaches the configuration until OK
 * writes every value back, while Cancel just hides the dialog and drops the edits. Restore
 * Defaults differs: it resets the configuration at once and reloads the values.
 */
package peng.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import peng.Peng;

public class SetPropertiesDialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1;
	
	protected Frame parent;
	protected JComboBox netclassChoser;
	protected Peng peng;
	protected LinkedList<String> propertyList;
	/**
	 * Holds a copy, so table edits stay local until OK. Row i pairs with propertyList entry i,
	 * which relies on the configuration returning keys and values in matching order.
	 */
	protected LinkedList<Object> valuesList;
	protected JTable table;
	
	public SetPropertiesDialog(Frame parent){
		super(parent, "Property settings", true);
		peng = Peng.getInstance();
	
		this.parent = parent;

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));

		Box box = new Box(BoxLayout.Y_AXIS);
		JLabel MessageView1 = new JLabel("Property settings :");
		box.add(MessageView1);
		
		propertyList = peng.getConfiguration().getKeys();
		valuesList = new LinkedList<Object>(peng.getConfiguration().getValues());
		table = new JTable(new PropertyTableModel());
		table.setPreferredSize(new Dimension(300, 400));
		JScrollPane tablescroll = new JScrollPane(table);	
		box.add(tablescroll);
		panel.add(box, BorderLayout.CENTER);
		
		Box buttons = new Box(BoxLayout.X_AXIS);
		JButton okButton = new JButton("OK");
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		buttons.add(okButton);
		buttons.add(Box.createGlue());
		JButton restoreButton = new JButton("Restore Defaults");
		restoreButton.setActionCommand("RestoreDefaults");
		restoreButton.addActionListener(this);
		buttons.add(restoreButton);
		buttons.add(Box.createGlue());
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		buttons.add(cancelButton);
		buttons.add(Box.createGlue());
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);

		pack();

		Dimension dimension = getSize();
		Dimension dimension2 = getToolkit().getScreenSize();
		setLocation((dimension2.width - dimension.width) / 2, (dimension2.height - dimension.height) / 2);
		

	}
	
	public void actionPerformed(ActionEvent ae){
		try{
			if (ae.getActionCommand().equals("OK")){
				// Ends any edit still open in a cell so its text passes through setValueAt before
				// the values are written; otherwise the last typed value would be lost.
				if (table.getCellEditor()!=null){
					table.getCellEditor().stopCellEditing();
				}
				for (int i=0; i<valuesList.size(); i++){
					peng.getConfiguration().setValue(propertyList.get(i), valuesList.get(i));
				}
				setVisible(false);
			}
			if (ae.getActionCommand().equals("RestoreDefaults")){
				// Changes the configuration directly, so pressing Cancel afterwards does not undo
				// the reset.
				peng.getConfiguration().setDefaults();
				valuesList = new LinkedList<Object>(peng.getConfiguration().getValues());
				table.repaint();
			}
			if (ae.getActionCommand().equals("cancel")){
				setVisible(false);
			}
		}catch(Exception e){e.printStackTrace();}
	}

			
	private class PropertyTableModel extends AbstractTableModel{
		
		private static final long serialVersionUID = 1;

		public PropertyTableModel() {}

		public int getRowCount(){
			return peng.getConfiguration().getKeys().size();
		}
		public int getColumnCount(){
			return 2;
		}
		/**
		 * Colors are shown as "r,g,b" text, e.g. Color(255, 0, 128) becomes "255,0,128", and
		 * setValueAt parses that form back.
		 */
		public Object getValueAt(int row, int column){
			if (column == 0){
				return propertyList.get(row);

			}else{
				if (valuesList.get(row) instanceof Color){
					Color color = (Color)valuesList.get(row);
					String colorText = color.getRed()+ ","+ color.getGreen() +"," + color.getBlue();
					return colorText;
				}else{
					return valuesList.get(row);	
				}				
			}					
		}
		/**
		 * Converts edited text to the type already stored in the row: "10,20,30" becomes Color(10,
		 * 20, 30), Integer rows parse the text, Boolean rows become true only for "true" in any
		 * case, and other rows keep the value as given. Bad input, such as "10,20" or a component
		 * outside 0 to 255, throws inside the try and is ignored, so the old value stays.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {			
			if (columnIndex == 1){
				try{								
					if (valuesList.get(rowIndex) instanceof Color){					
						String colorText = (String)aValue;
						String[] sepColors = colorText.split(",");
						int red = new Integer(sepColors[0]);
						int green = new Integer(sepColors[1]);
						int blue = new Integer(sepColors[2]);						
						valuesList.set(rowIndex, new Color(red, green, blue));	
					}else{
						if (valuesList.get(rowIndex) instanceof Integer){
							valuesList.set(rowIndex, new Integer((String)aValue));
						}else if(valuesList.get(rowIndex) instanceof Boolean){
							valuesList.set(rowIndex, new Boolean((String)aValue));
						}else{
							valuesList.set(rowIndex, aValue);
						}
					}
				}catch(Exception e){}
			}
		}
		public boolean isCellEditable(int rowIndex, int columnIndex){
			// Key cells are never editable, and neither is any value whose text is "---".
			if (columnIndex == 0 || valuesList.get(rowIndex).toString().equals("---")){
				return false;
			}else{
				return true;
			}			
		}
	}
	
}
