package obrinix.charts;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ChartLineSelectDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	/** the chart */
	private ChartFrame currChart = null;

	/** buttons to accept or cancel input */
	private JButton okButton = new JButton("OK"),
					cancelButton = new JButton("Cancel");
	/** checkboxes to select the lines */
	private JCheckBox[] checkboxes;

	/** creates a dialog to select the chart lines */
	public ChartLineSelectDialog(JFrame parentFrame, ChartFrame chart) {
		// Modal: showing the dialog blocks the caller until OK or Cancel disposes it.
		super(parentFrame, "Select Lines",
				true); // set modal
		this.currChart = chart;

		init();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	//
	// init methods
	//
	// ////////////////////////////////////////////////////////////////////////////////////////

	private void init() {
		// Closing the window disposes it without applying the selection, the same as Cancel.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// main panel, and which contains everything added below
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		this.getContentPane().add(mainPanel);

		// pane for the line names
		JPanel listPane = new JPanel();
		listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
		String[] names = currChart.getLineNames();
		// Checkbox i stands for line i in the order of getLineNames; the OK handler sends these
		// positions back as line indexes.
		checkboxes = new JCheckBox[names.length];
		for (int i = 0; i < names.length; i++) {
			checkboxes[i] = new JCheckBox(names[i], false);
			listPane.add(checkboxes[i]);
		}
		mainPanel.add(new JScrollPane(listPane));

		// the button pane at the bottom
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		buttonPane.add(Box.createHorizontalGlue());
		okButton.addActionListener(this);
		okButton.setActionCommand("ok");
		buttonPane.add(okButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));

		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		buttonPane.add(cancelButton);

		mainPanel.add(buttonPane);

		// resize and set position
		this.setLocation(100, 100);
		this.pack();

		// now that all is set, set the checkboxes
		for (Integer index : currChart.getDisplayedLines()) {
			checkboxes[index.intValue()].setSelected(true);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	//
	// event handler
	//
	// ////////////////////////////////////////////////////////////////////////////////////////

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// These strings must match the action commands set in init.
		if (command.equals("ok")) {
			LinkedList<Integer> displayedLines = new LinkedList<Integer>();
			for (int i = 0; i < checkboxes.length; i++) {
				if (checkboxes[i].isSelected()) {
					// If nothing is ticked, an empty list is passed on.
					displayedLines.add(new Integer(i));
				}
			}
			// set the lines to be displayed
			currChart.setDisplayedLines(displayedLines);
			this.dispose();

		} else if (command.equals("cancel")) {
			// Leaves the chart's displayed lines unchanged.
			this.dispose();
		}
	}
}
