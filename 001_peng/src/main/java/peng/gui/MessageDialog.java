/*
 * Shows one or more lines of text in a modal dialog with an OK button. The two public constructors
 * wrap one or two lines into an array and delegate to the protected array constructor, which
 * builds the layout; subclasses such as AboutDialog pass their lines through these constructors.
 */
package peng.gui;

import java.awt.BorderLayout;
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

/**
 * Modal dialog with a title, one or more lines of text and an OK button; showing it blocks until
 * OK.
 */
public class MessageDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1;

	public MessageDialog(Frame owner, String title, String line1) {
		this(owner, title, new String[] { line1 });
	}

	public MessageDialog(Frame owner, String title, String line1, String line2) {
		this(owner, title, new String[] { line1, line2 });
	}

	protected MessageDialog(Frame owner, String title, String[] lines) {
		super(owner, title, true);

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));

		Box box = new Box(BoxLayout.Y_AXIS);
		// Each line gets a label of its own, stacked top to bottom in the vertical box.
		for (String line : lines) {
			box.add(new JLabel(line));
		}
		panel.add(box, BorderLayout.CENTER);

		Box buttons = new Box(BoxLayout.X_AXIS);
		// The glue takes up the free width, pushing OK to the right edge.
		buttons.add(Box.createGlue());
		JButton closeButton = new JButton("OK");
		closeButton.addActionListener(this);
		buttons.add(closeButton);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);

		// pack sizes the dialog to its widest label before it is centred on the owner.
		pack();
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent ae) {
		dispose();
	}
}
