/*
 * Builds a modal dialog in which the user picks a model definition name and enters a from value, a
 * to value, a step-size mode and a step for a parametric experiment. The constructor only lays out
 * the fields and the Start, Load, Save and Cancel buttons. The caller then shows the dialog, and
 * after it closes checks isCanceled and reads the static getters. Only Start copies the field
 * contents into the static values, and those values also seed the fields of the next dialog built.
 * Load and Save move the five values between the fields and a chosen file through FileUtils, in
 * one fixed order shared by getValues and setValues.
 */
package lordador.eDSPN.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

import lordador.eDSPN.FileUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 * Dialog to specify parameters for parametric analysis
 * 
 */
public class ExperimentOptionDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Owner frame, also handed to the modal superclass constructor; no method in this class reads
     * it after construction.
     */
    protected Frame parent;

    /**
     * Source of the XML model: its document supplies the parameter names, and its file sets where
     * the file choosers open.
     */
    protected Editor editor;

    /**
     * Model file captured once at construction; Load and Save call getPath on it, so it must be
     * non-null for either button to work.
     */
    private File xmlfile;

    /**
     * Can be modified by load/save buttons
     */
    private File saveFileName = null;

    /**
     * Supplies the localized title, label and button texts and the two step-size entries, looked
     * up by the key strings passed to getString.
     */
    private ResourceManager resMgr = ResourceManager.getManager(ExperimentOptionDialog.class);

    /**
     * Set only by the Start handler; Cancel and the window close box both dispose with it still
     * false, which isCanceled reports as a cancellation.
     */
    private boolean startPressed = false;

    /**
     * Input widgets created by the constructor and read by getValues and the Start handler; they
     * appear top to bottom as parameter, from, to, step size, step.
     */
    private JComboBox paramComboBox;
    private JTextField fromTextField;
    private JTextField toTextField;
    private JComboBox stepsizeComboBox;
    private JTextField stepTextField;

    // these static values keep the last started values between dialog openings:    
    private static String paramValue = "";
    /**
     * Defaults before any Start: a range of 1 to 2 in steps of 1, shared by every dialog instance
     * because the fields are static.
     */
    private static String fromValue = "1";
    private static String toValue = "2";
    /**
     * Preselection compares this text by equality with the localized combo entries, so it takes
     * effect only if it equals one of the two resource strings; otherwise the first entry stays
     * selected.
     */
    private static String stepsizeValue = "linear";
    private static String stepValue = "1";

    /**
     * Builds but does not show the dialog; because it is modal, the caller's setVisible(true)
     * blocks until Start, Cancel or the close box disposes it.
     */
    public ExperimentOptionDialog(Frame parent, Editor editor)
    {
        super(parent, true);
        
        this.parent = parent;
        this.editor = editor;
        this.xmlfile = editor.getXmlModel().getFile();

        startPressed = false;
        
        // Closing from the title bar disposes without touching startPressed, so it counts as a
        // cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resMgr.getString("Title"));
        
        {
            // Form panel: labels in grid column 0, inputs in column 1, with a separator row
            // between each pair of input rows.
            JPanel jPanel1 = new JPanel();
            jPanel1.setLayout(new GridBagLayout());
            jPanel1.setBorder(new LineBorder(new Color(0, 0, 0)));
            jPanel1.setMinimumSize(new java.awt.Dimension(500, 300));
            jPanel1.setPreferredSize(new java.awt.Dimension(500, 300));
            {
                JLabel paramLabel = new JLabel();
                paramLabel.setText(resMgr.getString("paramLabel"));
                
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(paramLabel, gridBagConstraints);
            }
            {
                paramComboBox = new JComboBox();
                // Offers the name attribute of every definition element in the model document, in
                // document order; with no definitions the list is empty and the selection stays
                // null.
                NodeList nl = editor.getXmlModel().getDocument().getElementsByTagName("definition");
                for (int i=0; i<nl.getLength(); i++) {
                    paramComboBox.addItem(((Element) nl.item(i)).getAttribute("name"));
                }
                // Runs while the box is still non-editable, so a remembered name that is not among
                // the definitions is ignored and the first definition stays selected.
                paramComboBox.setSelectedItem(paramValue);
                // Made editable only after preselection; the user can type a name with no matching
                // definition, and that typed text becomes the selected item.
                paramComboBox.setEditable(true);
                paramComboBox.setPreferredSize(new java.awt.Dimension(100, 20));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = 0;
                // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the box ends its row
                // and the next component starts a new one.
                gridBagConstraints.gridwidth = 0;
                gridBagConstraints.ipadx = 0;
                gridBagConstraints.anchor = GridBagConstraints.EAST;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(paramComboBox, gridBagConstraints);
            }
            {
                JSeparator jSeparator1 = new JSeparator();
                // With zero preferred size, ipadx 100 and ipady 9 give the separator its size;
                // REMAINDER plus horizontal fill stretch it across the whole row as a spacer.
                jSeparator1.setPreferredSize(new Dimension(0, 0));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 1;
                gridBagConstraints.gridwidth = 0;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.ipadx = 100;
                gridBagConstraints.ipady = 9;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(jSeparator1, gridBagConstraints);
            }
            {
                JLabel fromLabel = new JLabel();
                fromLabel.setText(resMgr.getString("fromLabel"));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 2;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(fromLabel, gridBagConstraints);
            }
            {
                fromTextField = new JTextField();
                // Like the to and step fields, it is pre-filled from the last Start's value; the
                // text is not parsed or validated anywhere in this class, so any string reaches
                // the caller.
                fromTextField.setText(fromValue);
                fromTextField.setMinimumSize(new Dimension(12, 19));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = 2;
                gridBagConstraints.gridwidth = 0;
                // An ipadx of 65 widens the field beyond the preferred width of short text such as
                // 1.
                gridBagConstraints.ipadx = 65;
                gridBagConstraints.anchor = GridBagConstraints.EAST;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(fromTextField, gridBagConstraints);
            }
            {
                JSeparator jSeparator2 = new JSeparator();
                jSeparator2.setPreferredSize(new Dimension(0, 0));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 3;
                gridBagConstraints.gridwidth = 0;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.ipadx = 100;
                gridBagConstraints.ipady = 9;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(jSeparator2, gridBagConstraints);
            }
            {
                JLabel toLabel = new JLabel();
                toLabel.setText(resMgr.getString("toLabel"));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 4;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(toLabel, gridBagConstraints);
            }
            {
                toTextField = new JTextField();
                toTextField.setText(toValue);
                toTextField.setMinimumSize(new Dimension(12, 19));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = 4;
                gridBagConstraints.gridwidth = 0;
                gridBagConstraints.ipadx = 65;
                gridBagConstraints.anchor = GridBagConstraints.EAST;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(toTextField, gridBagConstraints);
            }
            {
                JSeparator jSeparator3 = new JSeparator();
                jSeparator3.setPreferredSize(new Dimension(0, 0));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 5;
                gridBagConstraints.gridwidth = 0;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.ipadx = 100;
                gridBagConstraints.ipady = 9;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(jSeparator3, gridBagConstraints);
            }
            {
                JLabel stepsizeLabel = new JLabel();
                stepsizeLabel.setText(resMgr.getString("stepsizeLabel"));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 6;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(stepsizeLabel, gridBagConstraints);
            }
            {
                stepsizeComboBox = new JComboBox();
                // The items are localized texts, and Start stores whichever text is selected, so
                // callers receive the display string rather than a fixed key.
                stepsizeComboBox.addItem(resMgr.getString("linear"));
                stepsizeComboBox.addItem(resMgr.getString("logarithmic"));
                stepsizeComboBox.setSelectedItem(stepsizeValue);
                stepsizeComboBox.setPreferredSize(new java.awt.Dimension(200, 20));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = 6;
                gridBagConstraints.gridwidth = 0;
                gridBagConstraints.ipadx = 8;
                gridBagConstraints.ipady = 0;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.anchor = GridBagConstraints.EAST;
                gridBagConstraints.insets = new Insets(3, 21, 3, 2);
                jPanel1.add(stepsizeComboBox, gridBagConstraints);
            }
            {
                JSeparator jSeparator4 = new JSeparator();
                jSeparator4.setPreferredSize(new Dimension(0, 0));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 7;
                gridBagConstraints.gridwidth = 0;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.ipadx = 100;
                gridBagConstraints.ipady = 9;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(jSeparator4, gridBagConstraints);
            }
            {
                JLabel stepLabel = new JLabel();
                stepLabel.setText(resMgr.getString("stepLabel"));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 8;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(stepLabel, gridBagConstraints);
            }
            {
                stepTextField = new JTextField();
                stepTextField.setText(stepValue);
                stepTextField.setMinimumSize(new Dimension(12, 19));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = 8;
                gridBagConstraints.gridwidth = 0;
                gridBagConstraints.ipadx = 65;
                gridBagConstraints.anchor = GridBagConstraints.EAST;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(stepTextField, gridBagConstraints);
            }
            {
                JSeparator jSeparator5 = new JSeparator();
                jSeparator5.setPreferredSize(new Dimension(0, 0));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 9;
                gridBagConstraints.gridwidth = 0;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.ipadx = 100;
                gridBagConstraints.ipady = 9;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel1.add(jSeparator5, gridBagConstraints);
            }
            // The form panel sits in the EAST region and nothing fills CENTER, so spare window
            // width appears to its left.
            getContentPane().add(jPanel1, BorderLayout.EAST);
        }
        {
            JPanel jPanel2 = new JPanel();
            jPanel2.setLayout(new GridBagLayout());
            // Button bar with Start, Load, Save and Cancel at grid columns 0, 2, 3 and 5; columns
            // 1 and 4 hold nothing, so GridBagLayout gives them no width.
            jPanel2.setMinimumSize(new java.awt.Dimension(608, 36));
            jPanel2.setPreferredSize(new java.awt.Dimension(608, 36));
            {
                JButton startButton = new JButton();
                startButton.setText(resMgr.getString("startButton"));
                startButton.setMaximumSize(new java.awt.Dimension(90, 34));
                startButton.setMinimumSize(new java.awt.Dimension(90, 34));
                startButton.setPreferredSize(new java.awt.Dimension(90, 34));
                startButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        startButtonActionPerformed(evt);
                    }
                });
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.ipadx = 8;
                // A negative ipady trims 4 pixels from the 34-pixel preferred height, giving a
                // 30-pixel button row.
                gridBagConstraints.ipady = -4;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel2.add(startButton, gridBagConstraints);
            }
            {
                JButton loadButton = new JButton();
                loadButton.setText(resMgr.getString("loadButton"));
                loadButton.setMaximumSize(new java.awt.Dimension(90, 34));
                loadButton.setMinimumSize(new java.awt.Dimension(90, 34));
                loadButton.setPreferredSize(new java.awt.Dimension(90, 34));
                loadButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        loadButtonActionPerformed(evt);
                    }
                });
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 2;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.ipadx = 8;
                gridBagConstraints.ipady = -4;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel2.add(loadButton, gridBagConstraints);
            }
            {
                JButton saveButton = new JButton();
                saveButton.setText(resMgr.getString("saveButton"));
                saveButton.setMaximumSize(new java.awt.Dimension(90, 34));
                saveButton.setMinimumSize(new java.awt.Dimension(90, 34));
                saveButton.setPreferredSize(new java.awt.Dimension(90, 34));
                saveButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        saveButtonActionPerformed(evt);
                    }
                });
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 3;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.ipadx = 8;
                gridBagConstraints.ipady = -4;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel2.add(saveButton, gridBagConstraints);
            }
            {
                JButton cancelButton = new JButton();
                cancelButton.setText(resMgr.getString("cancelButton"));
                cancelButton.setMaximumSize(new java.awt.Dimension(90, 34));
                cancelButton.setMinimumSize(new java.awt.Dimension(90, 34));
                cancelButton.setPreferredSize(new java.awt.Dimension(90, 34));
                cancelButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        cancelButtonActionPerformed(evt);
                    }
                });
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 5;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.ipadx = 8;
                gridBagConstraints.ipady = -4;
                gridBagConstraints.anchor = GridBagConstraints.EAST;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                jPanel2.add(cancelButton, gridBagConstraints);
            }
            getContentPane().add(jPanel2, BorderLayout.SOUTH);
        }
        
        // Centers a 508 by 308 window on the screen; for example, on a 1920 by 1080 screen the
        // origin is (706, 386).
        Dimension screenSize = getToolkit().getScreenSize();
        setBounds((screenSize.width - 508) / 2, (screenSize.height - 308) / 2, 508,
            308);
        Dimension labelSize = getSize();
        // This call replaces the position from setBounds; only the 508 x 308 size remains from it.
        // labelSize is read after setBounds, so it holds that 508 x 308 size.
        setLocation((screenSize.width - labelSize.width) / 2, (screenSize.height - labelSize.height) / 2);
    }

    /**
     * Collects the current widget contents as parameter, from, to, step-size text, step, the order
     * that setValues reads and Save writes. Both combo boxes need a selection here, since their
     * selected item is converted with toString.
     */
    private List<String> getValues()
    {
        List<String> values = new ArrayList<String>();
        values.add(paramComboBox.getSelectedItem().toString());
        values.add(fromTextField.getText());
        values.add(toTextField.getText());
        values.add(stepsizeComboBox.getSelectedItem().toString());
        values.add(stepTextField.getText());
        return values;
    }

    /**
     * Fills the widgets from a list in getValues order; it needs at least five entries and ignores
     * any beyond index 4. A step-size text matching neither localized entry leaves that box
     * unchanged, while an unknown parameter name is still shown because the box is editable. The
     * static values are not touched until Start.
     */
    public void setValues(List<String> values)
    {
        paramComboBox.setSelectedItem(values.get(0));
        fromTextField.setText(values.get(1));
        toTextField.setText(values.get(2));
        stepsizeComboBox.setSelectedItem(values.get(3));
        stepTextField.setText(values.get(4));
    }

    /**
     * Writes the five getValues entries to saveFileName via FileUtils.writeStrings; loadParameters
     * relies on readStrings returning them in the same order for setValues.
     */
    private void saveParameters()
    {
        FileUtils fileUtils = new FileUtils();
        fileUtils.openWrite(saveFileName);
        fileUtils.writeStrings(getValues());
        fileUtils.close();
    }

    private void loadParameters()
    {
        FileUtils fileUtils = new FileUtils();
        fileUtils.openRead(saveFileName);
        try
        {
            setValues(fileUtils.readStrings());
        }
        finally
        {
            fileUtils.close();
        }
    }

    private void loadButtonActionPerformed(ActionEvent evt)
    {
        // Opens at the model file's location; given a file rather than a folder, JFileChooser
        // starts in its parent directory.
        final JFileChooser fileChooser = new JFileChooser(xmlfile.getPath());
        // Cancel or a chooser error returns here, leaving saveFileName and every field as they
        // were.
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        // Every approved Load or Save replaces saveFileName. A null selection skips the read, so the field
        // values stay as they were.
        saveFileName = fileChooser.getSelectedFile();
        if (saveFileName != null)
        {
            loadParameters();
        }
    }

    /**
     * Works like the Load handler but with a save dialog. It writes the current widget contents,
     * not the static values, so edits not yet started are saved too.
     */
    private void saveButtonActionPerformed(ActionEvent evt)
    {
        final JFileChooser fileChooser = new JFileChooser(xmlfile.getPath());
        if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        saveFileName = fileChooser.getSelectedFile();
        if (saveFileName != null)
        {
            saveParameters();
        }
    }

    /**
     * Disposes without setting startPressed or the static values, so isCanceled returns true and
     * the getters still return the previous Start's values.
     */
    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        setVisible(false);
        dispose();
    }

    /**
     * Commits the form: copies every widget into the static values, marks this dialog as started
     * and closes it, which returns control to the caller blocked in setVisible.
     */
    private void startButtonActionPerformed(ActionEvent evt)
    {
        Object selectedParam = paramComboBox.getSelectedItem();
        // An empty parameter box, as happens when the model has no definitions and nothing was
        // typed, has a null selection, which is stored as an empty string.
        paramValue = (selectedParam == null) ? "" : selectedParam.toString();
        fromValue = fromTextField.getText();
        toValue = toTextField.getText();
        stepsizeValue = stepsizeComboBox.getSelectedItem().toString();
        stepValue = stepTextField.getText();

        // Set before dispose so isCanceled already returns false when the caller resumes.
        startPressed = true;
        setVisible(false);
        dispose();
    }

    /**
     * True unless Start was pressed on this instance; check it before trusting the static getters,
     * which may still hold an earlier run's values.
     */
    public boolean isCanceled()
    {
        return !startPressed;
    }
    
    /**
     * Being static, it returns the parameter name from the most recent Start on any dialog
     * instance, or an empty string if none has run.
     */
    public static String getParamValue()
    {
        return paramValue;
    }
    
    /**
     * Raw from text of the most recent Start, or 1 before any Start.
     */
    public static String getFromValue()
    {
        return fromValue;
    }
    
    /**
     * Raw to text of the most recent Start, or 2 before any Start.
     */
    public static String getToValue()
    {
        return toValue;
    }
    
    /**
     * Localized display text of the step-size entry chosen at the most recent Start, or linear
     * before any Start.
     */
    public static String getStepsizeValue()
    {
        return stepsizeValue;
    }
    
    /**
     * Raw step text of the most recent Start, or 1 before any Start.
     */
    public static String getStepValue()
    {
        return stepValue;
    }
}
