/*
 * Modal dialog that shows an attribute table in a scroll pane, with Cancel and Ok buttons below,
 * centered on the screen. editElement builds the dialog and shows it. Because the dialog is modal,
 * the call blocks until actionPerformed hides it. It then returns the element, or null after
 * Cancel.
 */
package peng.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;

public class AttrEditorPopup extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	
	protected Element element;
	protected AttrTable at ;
		
	public AttrEditorPopup(Element e1, AttrTable at1, Frame parent) {
		 // The title is "Insert " followed by the element's local name.
		 super(parent, "Insert "+e1.getLocalName());
		 element=e1;
		 at =at1;
		
		 // Being modal is what makes setVisible(true) in editElement wait for a button press.
		 setModal(true);
		 JScrollPane scrollpane = new JScrollPane(at);
		 	 
		 	//Dialog
		    JPanel panel = new JPanel();
		    panel.setLayout(new BorderLayout());
		    panel.add(scrollpane, BorderLayout.CENTER);
			
			//Add buttons
		    Box buttons = new Box(BoxLayout.X_AXIS);
		    buttons.add(Box.createGlue());
		    
		    /* ok button */
		    JButton okButton = new JButton("Ok");
		    okButton.setActionCommand("ok");
		    okButton.addActionListener(this);
		    
		    /* cancel button */
		    JButton cancelButton = new JButton("Cancel");
		    cancelButton.setActionCommand("cancel");
		    cancelButton.addActionListener(this);
		    
		    buttons.add(cancelButton);
		    buttons.add(okButton);
		    panel.add(buttons, BorderLayout.SOUTH);
		    
		    setContentPane(panel);
		    pack();

			//Center dialog
		    Dimension dlgSize = getSize();
		    Dimension screenSize = getToolkit().getScreenSize();		    
		    // Centers the dialog on the screen, e.g. a screen 1920 wide and a dialog 400 wide give
		    // x = (1920 - 400) / 2 = 760.
		    setLocation((screenSize.width - dlgSize.width) / 2 , (screenSize.height - dlgSize.height) / 2);
	}
	

	/**
	 * Returns the element it was given after Ok or after the window is closed, which only hides a
	 * JDialog by default, and null after Cancel.
	 */
	public static Element editElement(Element e,AttrTable at1, Frame parent){
		AttrEditorPopup aep = new AttrEditorPopup(e,at1,parent);
		aep.setVisible(true);
		return aep.element;
	}
	

	public void actionPerformed(ActionEvent ae) {
	
		if(ae.getActionCommand().equals("cancel")){
			element=null;
			setVisible(false);
		}
		
		if(ae.getActionCommand().equals("ok")){
			// Stopping the editor commits a value still being typed into a cell to the table
			// model; without this the last edit would be lost when the dialog hides.
			if (at .getCellEditor() != null) {
				at .getCellEditor().stopCellEditing();
			}
			setVisible(false);

		}
	}
	
	

}
