/*
 * Shows a modal dialog that asks for a lower and an upper boundary and parses both texts with a
 * TickFormatter when OK is pressed. It closes only if the lower value does not exceed the upper
 * one. Callers prefill the fields with the setters, show the dialog, then read getResult and, on
 * "ok", the two parsed values.
 */
package obrinix.charts;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputDialog extends JDialog implements ActionListener {
  private static final long serialVersionUID = 1L;
  private JFrame parent;
  private TickFormatter formatter = new TickFormatter(TickFormatter.NUMBER_FORMAT);
  private String result = "";
  private double upperValue = 0;
  private double lowerValue = 0;
  private JTextField lowerValueField = new JTextField("0");
  private JTextField upperValueField = new JTextField("0");

  public InputDialog(JFrame parent, String title) {
    // The true flag makes the dialog modal, so setVisible(true) blocks the caller until a button
    // hides it.
    super(parent, title, true);
    this.parent = parent;
    init();
  }

  public InputDialog(JFrame parent) {
    this(parent, "Input Dialog");
  }

  private void init() {
    JPanel panelLowerValue = new JPanel();
    JPanel panelUpperValue = new JPanel();
    JPanel panelButtons = new JPanel();
    // Both values are still 0 here, so the fields show them until setLowerValue or setUpperValue
    // replaces the text.
    lowerValueField.setText("" + lowerValue);
    lowerValueField.setColumns(10);
    upperValueField.setText("" + upperValue);
    upperValueField.setColumns(10);
    panelLowerValue.add(new JLabel("Lower boundary:"));
    panelLowerValue.add(lowerValueField);
    panelUpperValue.add(new JLabel("Upper boundary:"));
    panelUpperValue.add(upperValueField);
    JButton buttonOK = new JButton("OK");
    buttonOK.setActionCommand("ok");
    buttonOK.addActionListener(this);
    panelButtons.add(buttonOK);
    JButton buttonCancel = new JButton("Cancel");
    buttonCancel.setActionCommand("cancel");
    buttonCancel.addActionListener(this);
    panelButtons.add(buttonCancel);
    getContentPane().add(panelLowerValue, BorderLayout.NORTH);
    getContentPane().add(panelUpperValue, BorderLayout.CENTER);
    getContentPane().add(panelButtons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(parent);
  }

  public void actionPerformed(ActionEvent event) {
    final String command = event.getActionCommand();
    if (command.equalsIgnoreCase("cancel")) {
      result = "cancel";
      setVisible(false);
    } else if (command.equalsIgnoreCase("ok")) {
      try {
        // The lower text is parsed and stored before the upper one, so if only the upper text
        // fails, lowerValue already holds the new number while the dialog stays open.
        lowerValue = formatter.parseValue(lowerValueField.getText());
        upperValue = formatter.parseValue(upperValueField.getText());
        // Equal values pass: 5 and 5 closes with "ok", while 6 and 5 shows the message and keeps
        // the dialog open.
        if (lowerValue > upperValue) {
          JOptionPane.showMessageDialog(parent, "The upper boundary must be higher\nthan the lower boundary!");
        } else {
          result = "ok";
          setVisible(false);
        }
      } catch (NumberFormatException nfe) {
        JOptionPane.showMessageDialog(parent, "The values are not valid!");
      }
    }
  }

  /**
   * Holds "ok" or "cancel" from the buttons, or stays "" if the dialog was closed without pressing
   * either.
   */
  public String getResult() {
    return result;
  }

  public double getLowerValue() {
    return lowerValue;
  }

  public void setLowerValue(String lowerValue) {
    lowerValueField.setText(lowerValue);
  }

  public double getUpperValue() {
    return upperValue;
  }

  public void setUpperValue(String upperValue) {
    upperValueField.setText(upperValue);
  }

  /**
   * Replaces the parser used on OK, which is a number-format TickFormatter by default.
   */
  public void setFormatter(TickFormatter formatter) {
    this.formatter = formatter;
  }

}
