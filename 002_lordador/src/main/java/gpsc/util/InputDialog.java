package gpsc.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultFormatter;

// This class displays a simple dialog box containing a message,
// an input field and a single OK button.
public class InputDialog extends JDialog implements ActionListener {	
	
	private static final long serialVersionUID = 1L;
	protected Frame parent;
	/**
	 * Null until OK is pressed; closing the window any other way leaves it null.
	 */
	protected String input;
	protected JFormattedTextField inputField;
	
	public InputDialog(Frame parent, String title, String message) {
		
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
		box.add(Box.createVerticalStrut(20));
		
		DefaultFormatter defaultFormatter = new DefaultFormatter();
		// Insert mode, so typing does not replace the characters already there.
		defaultFormatter.setOverwriteMode(false);
		// With no initial value the formatter yields the typed text as a String, which the cast in
		// actionPerformed relies on.
		inputField = new JFormattedTextField(defaultFormatter);
		inputField.setEditable(true);
		// Add a border that consists of a etched border outside and the 
		// existing border in an inside position.
		Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border border2 = BorderFactory.createTitledBorder(border, "User input");
		// The titled etched frame goes outside and the field's own border inside.
		Border border3 = BorderFactory.createCompoundBorder(border2,
				inputField.getBorder());
		inputField.setBorder(border3);
		box.add(inputField);
		panel.add(box, BorderLayout.CENTER);
		Box buttons = new Box(BoxLayout.X_AXIS);
		buttons.add(Box.createGlue());
		JButton closeButton = new JButton("OK");
		closeButton.setActionCommand("OK");
		closeButton.addActionListener(this);
		buttons.add(closeButton);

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
	
	public String getInput() {
		return input;
	}

	// OK button listener that stores the input and closes the dialog box.
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("OK")) {			
			// getValue gives the last committed value, not necessarily the displayed text, and is
			// null if nothing was committed.
			input = (String)inputField.getValue();
			setVisible(false);
		}
	}
}
