package peng.editor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog for editing a long or multi-line attribute text. After it closes, getInput gives
 * the edited text, or null when it was cancelled.
 */
public class AttrTextCellPopup extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1;

	protected JTextArea textArea;
	protected String input;

	public AttrTextCellPopup(Frame parent, String text) {
		super(parent, "Edit text", true);

		input = null;

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));

		textArea = new JTextArea(text, 10, 40);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);

		Box buttons = new Box(BoxLayout.X_AXIS);
		buttons.add(Box.createGlue());
		JButton okButton = new JButton("OK");
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		buttons.add(okButton);
		buttons.add(Box.createHorizontalStrut(6));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
		buttons.add(cancelButton);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);

		pack();
		setLocationRelativeTo(parent);
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals("OK")) {
			input = textArea.getText();
		}
		dispose();
	}

	/**
	 * The edited text, null after Cancel or closing the window.
	 */
	public String getInput() {
		return input;
	}
}
