/*
 * Modal dialog shown when a token game ends, letting the user either restore the initial marking
 * or keep the current one. The constructor builds a question label and two buttons whose action
 * commands come back to this same listener, then centres the dialog on the screen. Restoring hands
 * off to the token game; keeping flags the editor's XML model as modified. Either choice only
 * hides the dialog and does not dispose it.
 */
package lordador.eDSPN.gui;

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

import lordador.eDSPN.EDSPNTokenGame;

import peng.editor.EditorFrame;

/**
 * Asks whether the initial marking should be restored when the token game ends.
 */
public class EndTokengameDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	protected Frame parent;
    protected EDSPNTokenGame tokengame;
    protected EditorFrame editorFrame;

	public EndTokengameDialog(Frame parent, EditorFrame editorFrame, EDSPNTokenGame tokengame) {
		// Passing true makes the dialog modal, so a caller's setVisible(true) blocks until one of
		// the buttons hides it again.
		super(parent, "End Tokengame", true);
		this.parent = parent;
		this.tokengame = tokengame;
		this.editorFrame = editorFrame;
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));
		Box box = new Box(BoxLayout.Y_AXIS);
		JLabel MessageView = new JLabel("Should the initial marking be restored ?");
		box.add(MessageView);
		panel.add(box, BorderLayout.CENTER);
		Box buttons = new Box(BoxLayout.X_AXIS);
		JButton okButton = new JButton("Restore marking");
		okButton.setActionCommand("RESTORE");
		okButton.addActionListener(this);
		buttons.add(okButton);
		buttons.add(Box.createGlue());
		JButton keepButton = new JButton("Keep marking");
		keepButton.setActionCommand("KEEP");
		keepButton.addActionListener(this);
		buttons.add(keepButton);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		this.pack();
		// pack must run before getSize so the measured size is that of the laid-out content rather
		// than zero.
		Dimension dimension = this.getSize();
		Dimension dimension2 = this.getToolkit().getScreenSize();
		// Centres the dialog, e.g. a 300x100 dialog on a 1920x1080 screen is placed at (810, 490).
		this.setLocation(((dimension2.width-dimension.width)/2), (((dimension2.height)-dimension.height)/2));
	}

	public void actionPerformed(ActionEvent event) {
		// Dispatches on the command strings set on the buttons above; any other command leaves the
		// dialog visible.
		if (event.getActionCommand().equals("RESTORE")) {
			tokengame.restoreMarking();
			setVisible(false);
		}
		if (event.getActionCommand().equals("KEEP")) {
			// Keeping the marking leaves the token game's changes in the model, so the model is
			// flagged as modified.
			editorFrame.getXmlModel().markModified();
			setVisible(false);
		}
	}

}
