/*
 * A modal dialog that asks the user to pick one netclass name from the Vector passed in, and
 * records whether the choice was confirmed. The constructor builds a combo box over those names
 * and an OK button wired back to actionPerformed. A caller shows the dialog, which blocks because
 * it is modal, then reads getExitValue and, if true, getSelectedNetclass.
 */
package peng.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FileNewDialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1;
	
	protected Frame parent;
	protected JComboBox netclassChoser;
	/**
	 * Starts false and becomes true only when OK is pressed, so closing the window any other way
	 * reads as a cancel.
	 */
	protected boolean exitValue;
	
	public FileNewDialog(Frame parent, Vector<String> lordador){
		super(parent, "OPEN NEW NET", true);
		
		exitValue = false;
		this.parent = parent;
		setSize(350, 100);

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));

		Box box = new Box(BoxLayout.Y_AXIS);
		JLabel MessageView1 = new JLabel("Choose netclass :");
		box.add(MessageView1);
		netclassChoser = new JComboBox(lordador);		
		box.add(netclassChoser);
		panel.add(box, BorderLayout.CENTER);
		
		Box buttons = new Box(BoxLayout.X_AXIS);
		buttons.add(Box.createGlue());
		JButton closeButton = new JButton("OK");
		closeButton.setActionCommand("OK");
		closeButton.addActionListener(this);
		buttons.add(closeButton);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);

		pack();

		Dimension dimension = getSize();
		Dimension dimension2 = getToolkit().getScreenSize();
		// Centers the dialog on screen: a 1920-pixel screen and a 350-pixel dialog give x = (1920
		// - 350) / 2 = 785.
		setLocation((dimension2.width - dimension.width) / 2, (dimension2.height - dimension.height) / 2);
		
		
	}
	
	public void actionPerformed(ActionEvent ae){
		if (ae.getActionCommand().equals("OK")){
			exitValue = true;
			setVisible(false);
		}
	}
	
	public String getSelectedNetclass(){
		// Returns null when the Vector was empty, since the combo box then has no selection.
		return (String)netclassChoser.getSelectedItem();
	}

	public boolean getExitValue(){
		return exitValue;
	}
	
}
