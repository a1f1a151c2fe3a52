/*
 * Shows a modal dialog at the end of a token game asking whether the net's initial marking should
 * be restored. Each button's action command is routed to actionPerformed: "RESTORE" makes the
 * token game restore the marking, and "KEEP" flags the editor's XML model as modified so the
 * marking reached in the game stays as a change. Both choices only hide the dialog, so the caller
 * decides when to dispose it.
 */
package lordador.SCPN.gui;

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

import lordador.SCPN.SCPNTokenGame;

import peng.editor.EditorFrame;

public class EndTokengameDialog  extends JDialog implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	protected EditorFrame editorFrame;
	protected SCPNTokenGame tokengame;
	protected Frame parent;
		
	public EndTokengameDialog(Frame parent, EditorFrame editorFrame, SCPNTokenGame tokengame)
	{
		// The true flag makes the dialog modal, so showing it blocks input to the parent frame
		// until a button hides it.
		super(parent, "End Tokengame", true);
		this.parent=parent;
		this.tokengame=tokengame;
		this.editorFrame=editorFrame;
		JPanel panel=new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));
		
		Box box=new Box(BoxLayout.Y_AXIS);
		JLabel MessageView= new JLabel("Should the initial marking be restored ?");
		box.add(MessageView);
		panel.add(box, BorderLayout.CENTER);
		
		Box buttons=new Box(BoxLayout.X_AXIS);
		JButton okButton=new JButton("Restore marking");
		okButton.setActionCommand("RESTORE");
		okButton.addActionListener(this);
		buttons.add(okButton);
		buttons.add(Box.createGlue());
		
		JButton keepButton=new JButton("Keep marking");
		keepButton.setActionCommand("KEEP");		
		keepButton.addActionListener(this);
		buttons.add(keepButton);
		
		panel.add(buttons, BorderLayout.SOUTH);

		setContentPane(panel);
		// pack must run before the size is read, or the centering below would use a zero size.
		pack();

		Dimension dimension=this.getSize();
		Dimension screenSize=getToolkit().getScreenSize();
		// Centers on the screen; for example, a 300-pixel-wide dialog on a 1920-pixel screen gets
		// x = (1920 - 300) / 2 = 810.
		setLocation(((screenSize.width - dimension.width) / 2), ((screenSize.height - dimension.height) / 2));
	}
	
	public void actionPerformed(ActionEvent event)
	{
		// These strings must match the action commands set on the two buttons in the constructor.
		if (event.getActionCommand().equals("RESTORE")){
			tokengame.restoreMarking();
			setVisible(false);
		}
        if (event.getActionCommand().equals("KEEP")){
			editorFrame.getXmlModel().markModified();
			setVisible(false);
		}
	}

}
