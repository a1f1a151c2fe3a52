/*
 * Reports an error to the user with a modal dialog: a message label on top, a read-only,
 * scrollable copy of the throwable's stack trace in the middle, and an OK button below. The
 * constructor builds, sizes and places the dialog; the caller then calls setVisible(true), which
 * blocks until OK disposes it.
 */
package peng.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog showing an error message and the stack trace of its cause; showing it blocks
 * until OK. The owner may be null.
 */
public class ErrorDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1;

	public ErrorDialog(Frame owner, String message, Throwable t) {
		super(owner, "Error", true);
		// Also prints the trace to standard error, so it is kept even if the dialog is never
		// shown.
		t.printStackTrace();

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));

		panel.add(new JLabel(message), BorderLayout.NORTH);

		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		JTextArea traceArea = new JTextArea(trace.toString());
		traceArea.setEditable(false);
		// Puts the caret at the start so the scroll pane opens on the first lines of the trace.
		traceArea.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(traceArea);
		// A fixed preferred size keeps a long trace from stretching the dialog; pack below uses
		// it.
		scrollPane.setPreferredSize(new Dimension(500, 200));
		panel.add(scrollPane, BorderLayout.CENTER);

		Box buttons = new Box(BoxLayout.X_AXIS);
		buttons.add(Box.createGlue());
		JButton closeButton = new JButton("OK");
		closeButton.addActionListener(this);
		buttons.add(closeButton);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);

		pack();
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent ae) {
		// Disposing ends the modal wait in setVisible.
		dispose();
	}
}
