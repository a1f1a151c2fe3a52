package gpsc.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

// This class displays a simple dialog box containing a message
// and two buttons for choosing between true and false.
public class ChoiceDialog extends JDialog implements ActionListener {	
	
	private static final long serialVersionUID = 1L;
	protected Frame parent;
	/**
	 * Stays false until the true button is pressed, so closing the window any other way reads as
	 * false.
	 */
	protected boolean choice;
	
	public ChoiceDialog(Frame parent, String title, String message, 
			String trueLabel, String falseLabel) {
		
		// Create a modal dialog with the specified title and parent frame.
		super(parent, title, true);
		this.parent = parent;

		// Create a panel for the dialog contents and set its border.
		JPanel panel = new JPanel();
		
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));

		// Now specify a layout for the panel and add contents to it.
		panel.setLayout(new BorderLayout(12, 12));
		Box box = new Box(BoxLayout.Y_AXIS);
		JLabel MessageView = new JLabel(message);
		box.add(MessageView);
		panel.add(box, BorderLayout.CENTER);
		Box buttons = new Box(BoxLayout.X_AXIS);
		buttons.add(Box.createGlue());
		JButton trueButton = new JButton(trueLabel);
		// The listener tells the buttons apart by action command, not label text, so the labels
		// can be anything.
		trueButton.setActionCommand("true");
		trueButton.addActionListener(this);
		buttons.add(trueButton);
		JButton falseButton = new JButton(falseLabel);
		falseButton.setActionCommand("false");
		falseButton.addActionListener(this);
		buttons.add(falseButton);

		panel.add(buttons, BorderLayout.SOUTH);

		// Add the panel to the dialog and set the size of the dialog.
		setContentPane(panel);
		// Packing must come before the centering below, which reads the packed size.
		pack();

		// Center the dialog on the screen.
		Dimension dimension = getSize();
		Dimension dimension2 = getToolkit().getScreenSize();
		// Example: a 300x100 dialog on a 1920x1080 screen is placed at (810, 490).
		setLocation((dimension2.width - dimension.width) / 2,
				(dimension2.height - dimension.height) / 2);
	}
	
	/**
	 * The dialog is modal, so this is meant to be read after it has been hidden.
	 */
	public boolean getChoice() {
		return choice;
	}

	// Button listener that stores the choice and closes the dialog box.
	public void actionPerformed(ActionEvent e) {
		// Any other command leaves the choice unchanged and the dialog open.
		if(e.getActionCommand().equals("true")) {			
			choice = true;
			setVisible(false);
		}
		if( e.getActionCommand().equals("false") ) {
			choice = false;
			setVisible(false);
		}
	}
}
