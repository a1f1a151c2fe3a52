/*
 * Builds a modal dialog that copies one chart window's display and axis settings into Swing
 * controls, lets the user edit them, and writes them back to the chart. The constructor builds the
 * controls in init and then fills them with loadCurrentProperties. Every control event comes back
 * to actionPerformed, which dispatches on the action command or, for the two format combo boxes,
 * on the event source. OK and Apply call setProperties, which checks the text fields with tick
 * formatters built from the current selections before it changes anything on a chart. It does this
 * either for the dialog's own chart or, through setPropertiesForAll, for every internal frame on
 * the desktop. setLineElementsEnabled keeps the enabled state of the controls in step with the
 * chosen chart type and with the checkboxes that own them.
 */
package obrinix.charts;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import obrinix.mdi.MDIDesktopPane;

/**
 * A dialog window to set and get the properties of a chart.
 */
public class ChartProperties extends JDialog
    implements ActionListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Supplies the frames for apply-to-all. Each of its internal frames is cast to ChartFrame, so a
   * frame of any other type on this desktop makes setPropertiesForAll throw a ClassCastException.
   */
  private MDIDesktopPane desktop       = null;
  /**
   * Labels of both format combo boxes. The selected index is the value exchanged with
   * getAxisFormat and setAxisFormat; index 0 (Number) is the only one treated as a number format,
   * and every other index uses the date-time formatter.
   */
  private final  String[]
              formatStrings = {"Number","Date","Time","Date & Time"};
  /**
   * Mirrors the chart-type radio buttons. The format combo handler reads it so that a format
   * change never enables a digits spinner while a bar chart is selected.
   */
  private boolean             isLineChart = true;
  /**
   * The chart the dialog was opened for. It supplies the title, the initial values and the data
   * values, and it is the only chart whose values are loaded back into the dialog after an apply.
   */
  private ChartFrame          currChart   = null;
  private JButton             okButton;
  private JButton             cancelButton;
  private JButton             applyButton;
  private JCheckBox           apply2AllBox;
  private JButton             datavaluesButton;
  private JRadioButton        lineChartRadio;
  private JRadioButton        barChartRadio;
  private JCheckBox           pointsBox;
  private JCheckBox           lineBox;
  private JCheckBox           meanBox;
  private JCheckBox           glidingABox;
  private JTextField          glidingMeanAIntervalField;
  private JCheckBox           glidingBBox;
  private JTextField          glidingMeanBIntervalField;
  private JCheckBox           rectangleBox;
  private JCheckBox           legendBox;
  private JCheckBox           fullChartModeBox;
  private JCheckBox           gridXBox;
  private JCheckBox           customRangeXBox;
  private JTextField          lowerRangeXField;
  private JTextField          upperRangeXField;
  private JComboBox           formatXCombo;
  private JSpinner            digitsXSpinner;
  private JCheckBox           gridYBox;
  private JCheckBox           customRangeYBox;
  private JTextField          lowerRangeYField;
  private JTextField          upperRangeYField;
  private JComboBox           formatYCombo;
  private JSpinner            digitsYSpinner;

  public ChartProperties(JFrame parent, MDIDesktopPane desktop, ChartFrame currChart)
  {
    // The third argument makes the dialog modal. init must run before loadCurrentProperties,
    // because loadCurrentProperties writes into the controls that init creates.
    super(parent, "Properties of "+currChart.getTitle(), true);
    this.desktop = desktop;
    this.currChart = currChart;
    init();
    loadCurrentProperties();
  }

  private void init()
  {
    //set the default close operation
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    JPanel mainPanel = new JPanel(new BorderLayout(5,5));
    mainPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
    mainPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    getContentPane().add(mainPanel);

    JPanel  elementPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel  controlPanel  = new JPanel(new BorderLayout(5,5));
    mainPanel.add(elementPanel, BorderLayout.CENTER);
    mainPanel.add(controlPanel, BorderLayout.SOUTH);

    //the type frame
    JPanel  typeFramePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    typeFramePanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
    typeFramePanel.setBorder(BorderFactory.createTitledBorder(" Chart type: "));
    // Type, x-axis, y-axis and display panels are added in this order to a left-aligned flow, so
    // they sit side by side and wrap when the dialog is narrower.
    elementPanel.add(typeFramePanel);

    JPanel typePanel = new JPanel(new GridLayout(2,1,5,2));
    typeFramePanel.add(typePanel);

    //the button to select between bar chart and line chart
    ButtonGroup typeRadioGroup = new ButtonGroup();
    // Both buttons share one ButtonGroup, so selecting one clears the other. Their action commands
    // switch the enabled state of the line-only controls.
    lineChartRadio = new JRadioButton("Line chart",true);
    lineChartRadio.addActionListener(this);
    lineChartRadio.setActionCommand("linechart");
    typeRadioGroup.add(lineChartRadio);
    typePanel.add(lineChartRadio);
    barChartRadio = new JRadioButton("Bar chart",false);
    barChartRadio.addActionListener(this);
    barChartRadio.setActionCommand("barchart");
    typeRadioGroup.add(barChartRadio);
    typePanel.add(barChartRadio);

    //x-axis properties panel
    //the frame
    JPanel  xAxisFramePanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    xAxisFramePanel.setBorder(BorderFactory.createTitledBorder(" X-Axis: "));
    elementPanel.add(xAxisFramePanel);

    //the panel to hold the check boxes for the axis
    JPanel xAxisPanel = new JPanel(new GridLayout(9,1,5,2));
    // The grid has nine rows, but each axis panel receives only eight components: grid box, format
    // label and combo, digits label and spinner, custom range box, and the lower and upper fields.
    xAxisFramePanel.add(xAxisPanel);

    //the checkbox to select a grid on the x-axis
    gridXBox = new JCheckBox("Grid", false);
    xAxisPanel.add(gridXBox);
    //the format combobox
    xAxisPanel.add(new JLabel("Format:"));
    formatXCombo = new JComboBox<String>(formatStrings);
    xAxisPanel.add(formatXCombo);
    // No action command is set here. Its events therefore carry the combo box's default command,
    // match none of the string branches in actionPerformed, and are handled by the source check at
    // the end of that method.
    formatXCombo.addActionListener(this);
    //the amount of fractional digits
    xAxisPanel.add(new JLabel("Fractional Digits:"));
    // Starts at 0 and allows 0 to 20 in steps of 1. The value comes back as an Integer, which
    // setProperties and loadCurrentProperties depend on.
    digitsXSpinner = new JSpinner(new SpinnerNumberModel(0,0,20,1));
    xAxisPanel.add(digitsXSpinner);
    //the checkbox to select a custom range
    customRangeXBox = new JCheckBox("Custom range:", false);
    xAxisPanel.add(customRangeXBox);
    // Toggling this box enables or disables the two x range fields below it, through
    // actionPerformed.
    customRangeXBox.setActionCommand("customrangex");
    customRangeXBox.addActionListener(this);
    //text fields to enter the range
    lowerRangeXField = new JTextField("0",10);
    lowerRangeXField.setHorizontalAlignment(JTextField.RIGHT);
    xAxisPanel.add(lowerRangeXField);
    upperRangeXField = new JTextField("1",10);
    upperRangeXField.setHorizontalAlignment(JTextField.RIGHT);
    xAxisPanel.add(upperRangeXField);

    //y-axis properties panel
    //the frame
    JPanel  yAxisFramePanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    yAxisFramePanel.setBorder(BorderFactory.createTitledBorder(" Y-Axis: "));
    elementPanel.add(yAxisFramePanel);

    //the panel to hold the check boxes for the axis
    JPanel yAxisPanel = new JPanel(new GridLayout(9,1,5,2));
    yAxisFramePanel.add(yAxisPanel);

    //the checkbox to select a grid on the y-axis
    gridYBox = new JCheckBox("Grid", false);
    yAxisPanel.add(gridYBox);
    //the format combobox
    yAxisPanel.add(new JLabel("Format:"));
    formatYCombo = new JComboBox<String>(formatStrings);
    yAxisPanel.add(formatYCombo);
    formatYCombo.addActionListener(this);
    //the amount of fractional digits
    yAxisPanel.add(new JLabel("Fractional Digits:"));
    digitsYSpinner = new JSpinner(new SpinnerNumberModel(0,0,20,1));
    yAxisPanel.add(digitsYSpinner);
    //the checkbox to select a custom range
    customRangeYBox = new JCheckBox("Custom range:", false);
    yAxisPanel.add(customRangeYBox);
    customRangeYBox.setActionCommand("customrangey");
    customRangeYBox.addActionListener(this);
    //text fields to enter the range
    lowerRangeYField = new JTextField("0",10);
    lowerRangeYField.setHorizontalAlignment(JTextField.RIGHT);
    yAxisPanel.add(lowerRangeYField);
    upperRangeYField = new JTextField("1",10);
    upperRangeYField.setHorizontalAlignment(JTextField.RIGHT);
    yAxisPanel.add(upperRangeYField);

    //display properties panel
    //the frame
    JPanel  displayFramePanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    displayFramePanel.setBorder(BorderFactory.createTitledBorder(" Display: "));
    elementPanel.add(displayFramePanel);

    //the panel to hold the check boxes for the display frame
    JPanel displayPanel = new JPanel(new GridLayout(10,2,5,2));
    // Ten rows of two columns. Each checkbox is paired with an empty label, and each gliding line
    // box is followed by an Interval label and its field, so the 20 cells are filled exactly.
    displayFramePanel.add(displayPanel);

    //the checkbox to select the points
    pointsBox = new JCheckBox("Points", true);
    displayPanel.add(pointsBox);
    displayPanel.add(new JLabel(""));
    //the checkbox to select the line
    lineBox = new JCheckBox("Line", true);
    displayPanel.add(lineBox);
    displayPanel.add(new JLabel(""));
    //the checkbox to show/hide the mean line
    meanBox = new JCheckBox("Meanline", true);
    displayPanel.add(meanBox);
    displayPanel.add(new JLabel(""));
    //the checkbox to show/hide a gliding mean line chart
    glidingABox = new JCheckBox("Gliding meanline A", false);
    displayPanel.add(glidingABox);
    glidingABox.addActionListener(this);
    // The command lets actionPerformed enable the interval field only while this box is checked.
    glidingABox.setActionCommand("glidingABox");
    displayPanel.add(new JLabel(""));
    //text field to set the interval size
    displayPanel.add(new JLabel("Interval:"));
    // loadCurrentProperties replaces this text. The interval is in x-axis units, so it is
    // formatted and parsed with the x formatter, not the y formatter.
    glidingMeanAIntervalField = new JTextField("5.0",3);
    glidingMeanAIntervalField.setHorizontalAlignment(JTextField.RIGHT);
    displayPanel.add(glidingMeanAIntervalField);
    //the checkbox to show/hide another gliding mean line chart
    glidingBBox = new JCheckBox("Gliding meanline B", false);
    displayPanel.add(glidingBBox);
    glidingBBox.addActionListener(this);
    glidingBBox.setActionCommand("glidingBBox");
    displayPanel.add(new JLabel(""));
    //text field to set the interval size
    displayPanel.add(new JLabel("Interval:"));
    glidingMeanBIntervalField = new JTextField("50.0",3);
    glidingMeanBIntervalField.setHorizontalAlignment(JTextField.RIGHT);
    displayPanel.add(glidingMeanBIntervalField);

    //the checkbox to show/hide the rectangles
    rectangleBox = new JCheckBox("Rectangle line", false);
    displayPanel.add(rectangleBox);
    displayPanel.add(new JLabel(""));
    //the checkbox to show/hide the legend
    legendBox = new JCheckBox("Legend", false);
    displayPanel.add(legendBox);
    displayPanel.add(new JLabel(""));
    //the checkbox to show/hide the full size
    fullChartModeBox = new JCheckBox("Show full chart size", false);
    displayPanel.add(fullChartModeBox);
    displayPanel.add(new JLabel(""));

    //data values button in the control panel
    JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    datavaluesButton = new JButton("Data values...");
    datavaluesButton.addActionListener(this);
    datavaluesButton.setActionCommand("datavalues");
    dataPanel.add(datavaluesButton);
    // Opens the raw data table for the dialog's own chart and closes the dialog without applying
    // any edits.
    controlPanel.add(dataPanel, BorderLayout.WEST);

    //the ok, cancel and apply buttons
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    //the check box to apply the changes to all charts
    apply2AllBox = new JCheckBox("Apply to all charts", false);
    // Only read when OK or Apply is pressed. It decides whether setProperties runs for the
    // dialog's own chart or for every frame on the desktop.
    buttonPanel.add(apply2AllBox);
    okButton = new JButton("OK");
    okButton.addActionListener(this);
    okButton.setActionCommand("ok");
    buttonPanel.add(okButton);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    cancelButton.setActionCommand("cancel");
    buttonPanel.add(cancelButton);
    applyButton = new JButton("Apply");
    applyButton.addActionListener(this);
    applyButton.setActionCommand("apply");
    buttonPanel.add(applyButton);
    controlPanel.add(buttonPanel, BorderLayout.EAST);

    //set the window to its preferred size
    setLocation(100,100);
    // pack sizes the dialog to the preferred size of the grids built above; the location is fixed
    // relative to the screen origin.
    pack();
  }

  //fill the comboboxes and checkboxes
  private void loadCurrentProperties()
  {
    // Both axis formatters come from the chart. The x formatter is also used for the gliding mean
    // intervals, because those are measured along the x-axis.
    TickFormatter formatterX = currChart.getFormatter('X');
    TickFormatter formatterY = currChart.getFormatter('Y');
    //fill the checkboxes with the current values
    isLineChart = currChart.isSetLineChart();
    // Both radio buttons are set explicitly, and isLineChart is refreshed here, so a reload after
    // an apply matches the chart's real type.
    barChartRadio.setSelected(!isLineChart);
    lineChartRadio.setSelected(isLineChart);
    pointsBox.setSelected(currChart.isSetShowPoints());
    lineBox.setSelected(currChart.isSetLine());
    meanBox.setSelected(currChart.isSetMeanLine());
    glidingABox.setSelected(currChart.isSetGlidingMeanLine('A'));
    // Interval sizes are shown in the chart's current x format, the same format setProperties will
    // parse them with if the x format is left unchanged.
    glidingMeanAIntervalField.setText(formatterX.format(
      currChart.getGlidingMeanLineIntervalSize('A')));
    glidingBBox.setSelected(currChart.isSetGlidingMeanLine('B'));
    glidingMeanBIntervalField.setText(formatterX.format(
      currChart.getGlidingMeanLineIntervalSize('B')));
    rectangleBox.setSelected(currChart.isSetRectLine());
    legendBox.setSelected(currChart.isSetLegend());
    fullChartModeBox.setSelected(currChart.isSetFullChartMode());
    //fill the x-axis elements
    gridXBox.setSelected(currChart.isSetGrid('X'));
    lowerRangeXField.setText(formatterX.format(currChart.getAxisMin('X')));
    upperRangeXField.setText(formatterX.format(currChart.getAxisMax('X')));
    // The chart's format value is used directly as a combo index, so it must lie in 0 to 3 or
    // setSelectedIndex throws.
    formatXCombo.setSelectedIndex(currChart.getAxisFormat('X'));
    // The spinner model holds Integer values, so the digit count is boxed before it is set.
    digitsXSpinner.setValue(new Integer(formatterX.getDigits()));
    //fill the y-axis elements
    gridYBox.setSelected(currChart.isSetGrid('Y'));
    lowerRangeYField.setText(formatterY.format(currChart.getAxisMin('Y')));
    upperRangeYField.setText(formatterY.format(currChart.getAxisMax('Y')));
    formatYCombo.setSelectedIndex(currChart.getAxisFormat('Y'));
    digitsYSpinner.setValue(new Integer(formatterY.getDigits()));
    //disable some checkboxes for a bar chart and enable other
    setLineElementsEnabled(isLineChart);
  }

  //set the current values for the given chart
  private boolean setProperties(ChartFrame currChart)
  {
    // These formatters are built from the dialog's current combo and spinner settings, not taken
    // from the chart. Text is therefore parsed in the format the user has just chosen.
    TickFormatter formatterX = null;
    if (formatXCombo.getSelectedIndex() != 0)
    {
      formatterX = new TickFormatter(TickFormatter.DATE_TIME_FORMAT);
    }
    else
    {
      formatterX = new TickFormatter(TickFormatter.NUMBER_FORMAT);
    }
    formatterX.setDigits(((Integer)digitsXSpinner.getValue()).intValue());

    TickFormatter formatterY = null;
    if (formatYCombo.getSelectedIndex() != 0)
    {
      formatterY = new TickFormatter(TickFormatter.DATE_TIME_FORMAT);
    }
    else
    {
      formatterY = new TickFormatter(TickFormatter.NUMBER_FORMAT);
    }
    formatterY.setDigits(((Integer)digitsYSpinner.getValue()).intValue());

    // These defaults are applied to a chart only when the matching checkbox is selected, and in
    // that case they are always replaced by a parsed value first.
    double intervalA = 1.0;
    double intervalB = 1.0;
    double lowerRangeX = 0.0;
    double upperRangeX = 0.0;
    double lowerRangeY = 0.0;
    double upperRangeY = 0.0;

    if (glidingABox.isSelected())
    {
      try
      {
        // Each check below returns false before any setter is called on the chart, so a rejected
        // input leaves this chart unchanged.
        intervalA = formatterX.parseValue(glidingMeanAIntervalField.getText());
        // Zero or a negative size such as -5.0 is rejected. The field gets the focus with its text
        // selected so the user can retype it.
        if (intervalA <= 0.0)
        {
          JOptionPane.showMessageDialog(this,
            "The interval size for the gliding mean line A is too small!");
          glidingMeanAIntervalField.grabFocus();
          glidingMeanAIntervalField.selectAll();
          return false;
        }
      }
      catch (NumberFormatException nfe)
      {
        JOptionPane.showMessageDialog(this,
           "The interval size for the gliding mean line A has a wrong format!");
        glidingMeanAIntervalField.grabFocus();
        glidingMeanAIntervalField.selectAll();
        return false;
      }
    }

    if (glidingBBox.isSelected())
    {
      try
      {
        intervalB = formatterX.parseValue(glidingMeanBIntervalField.getText());
        if (intervalB <= 0.0)
        {
          JOptionPane.showMessageDialog(this,
            "The interval size for the gliding mean line B is too small!");
          glidingMeanBIntervalField.grabFocus();
          glidingMeanBIntervalField.selectAll();
          return false;
        }
      }
      catch (NumberFormatException nfe)
      {
        JOptionPane.showMessageDialog(this,
          "The interval size for the gliding mean line B has a wrong format!");
        glidingMeanBIntervalField.grabFocus();
        glidingMeanBIntervalField.selectAll();
        return false;
      }
    }

    // The range fields are parsed only while the custom range box is checked. A disabled but still
    // checked box, as in bar chart mode, is still read here.
    if (customRangeXBox.isSelected())
    {
      //check if the entered values are ok
      try
      {
        lowerRangeX = formatterX.parseValue(lowerRangeXField.getText());
        upperRangeX = formatterX.parseValue(upperRangeXField.getText());
        // Equal bounds count as invalid: lower 5 and upper 5 is rejected, while lower 4.9 and
        // upper 5 passes.
        if (lowerRangeX >= upperRangeX)
        {
          JOptionPane.showMessageDialog(this,
            "The value for the lower range must be smaller than the value for the upper range!");
          lowerRangeXField.grabFocus();
          lowerRangeXField.selectAll();
          return false;
        }
      }
      catch (NumberFormatException nfe)
      {
        JOptionPane.showMessageDialog(this,
            "Please check the format of the values for the axis ranges!");
        // The focus always goes to the lower field, even when only the upper text failed to parse.
        lowerRangeXField.grabFocus();
        lowerRangeXField.selectAll();
        return false;
      }
      // After a successful parse, the texts are rewritten in the formatter's own notation, so the
      // user sees the values as they were read.
      lowerRangeXField.setText(formatterX.format(lowerRangeX));
      upperRangeXField.setText(formatterX.format(upperRangeX));
    }

    if (customRangeYBox.isSelected())
    {
      //check if the entered values are ok
      try
      {
        lowerRangeY = formatterY.parseValue(lowerRangeYField.getText());
        upperRangeY = formatterY.parseValue(upperRangeYField.getText());
        if (lowerRangeY >= upperRangeY)
        {
          JOptionPane.showMessageDialog(this,
            "The value for the lower range must be smaller than the value for the upper range!");
          lowerRangeYField.grabFocus();
          lowerRangeYField.selectAll();
          return false;
        }
      }
      catch (NumberFormatException nfe)
      {
        JOptionPane.showMessageDialog(this,
            "Please check the format of the values for the axis ranges!");
        lowerRangeYField.grabFocus();
        lowerRangeYField.selectAll();
        return false;
      }
      lowerRangeYField.setText(formatterY.format(lowerRangeY));
      upperRangeYField.setText(formatterY.format(upperRangeY));
    }

    //set the corresponding chart attributes
    if (barChartRadio.isSelected())
    {
      // Only one radio can be selected. The else-if keeps the chart's type unchanged if neither is
      // selected.
      currChart.setBarChart();
    }
    else
    if (lineChartRadio.isSelected())
    {
      currChart.setLineChart();
    }
    currChart.setShowPoints(pointsBox.isSelected());
    currChart.setLine(lineBox.isSelected());
    currChart.setMeanLine(meanBox.isSelected());
    currChart.setRectLine(rectangleBox.isSelected());
    // The on/off state is always written, but the interval sizes below only when a line is
    // switched on. A switched-off line keeps its old interval in the chart.
    currChart.setGlidingMeanLine('A', glidingABox.isSelected());
    currChart.setGlidingMeanLine('B', glidingBBox.isSelected());

    if (glidingABox.isSelected())
    {
      currChart.setGlidingMeanLineIntervalSize('A', intervalA);
    }

    if (glidingBBox.isSelected())
    {
      currChart.setGlidingMeanLineIntervalSize('B', intervalB);
    }

    currChart.setLegend(legendBox.isSelected());
    currChart.setFullChartMode(fullChartModeBox.isSelected());
    //set the new x-axis values
    currChart.setGrid('X', gridXBox.isSelected());
    currChart.setAxisFormat('X',formatXCombo.getSelectedIndex());
    // The digit count is set on the formatter the chart returns after setAxisFormat, not on the
    // local formatterX used for parsing above.
    currChart.getFormatter('X').setDigits(((Integer)digitsXSpinner.getValue()).intValue());
    // The custom range flag is written even when unchecked. The stored bounds are only replaced
    // when it is checked.
    currChart.setCustomRange('X',customRangeXBox.isSelected());
    if (customRangeXBox.isSelected())
    {
      currChart.setAxisRange('X',lowerRangeX,upperRangeX);
    }

    //set the new y-axis values
    currChart.setGrid('Y', gridYBox.isSelected());
    currChart.setAxisFormat('Y',formatYCombo.getSelectedIndex());
    currChart.getFormatter('Y').setDigits(((Integer)digitsYSpinner.getValue()).intValue());
    currChart.setCustomRange('Y',customRangeYBox.isSelected());
    if (customRangeYBox.isSelected())
    {
      currChart.setAxisRange('Y',lowerRangeY,upperRangeY);
    }

    //update the comboboxes with the new values from the chart
    if (currChart == this.currChart)
    {
      // Compares object identity. The fields are refreshed from the chart itself, which also
      // resets the radio buttons and enabled states. During apply-to-all, this happens when the
      // loop reaches the dialog's own chart, before any later frames are processed.
      loadCurrentProperties();
    }

    // The dialog is reloaded only from its own chart. In an apply-to-all run, the next chart
    // therefore reads the fields as the user entered them.
    currChart.repaint();
    // The repaint runs after all setters, so the chart draws once with the full new set of
    // properties.
    return true;
  }

  private boolean setPropertiesForAll()
  {                                           
    // The same dialog fields are applied to every internal frame in the order the desktop returns
    // them, including the dialog's own chart.
    JInternalFrame[] frames = desktop.getAllFrames();
    for (JInternalFrame element : frames) 
    {
      // Stops at the first chart that rejects the input. Charts handled before it keep their new
      // settings, and the rest are left untouched.
      if (!setProperties((ChartFrame)element))
      {
        return false;
      }
    }
    return true;
  }

  //set the line specific chart properties enabled (true) or disabled (false)
  private void setLineElementsEnabled(boolean state)
  {
    // Called with false for bar charts. The grid boxes, format combos and the buttons are not
    // touched here, so they stay enabled for both chart types.
    pointsBox.setEnabled(state);
    lineBox.setEnabled(state);
    meanBox.setEnabled(state);
    glidingABox.setEnabled(state);
    glidingMeanAIntervalField.setEnabled(state);
    glidingBBox.setEnabled(state);
    glidingMeanBIntervalField.setEnabled(state);
    rectangleBox.setEnabled(state);

    customRangeXBox.setEnabled(state);
    customRangeYBox.setEnabled(state);
    // These range fields and the interval fields above get their final state further down, where
    // their checkbox state is also taken into account.
    lowerRangeXField.setEnabled(state);
    lowerRangeYField.setEnabled(state);
    upperRangeXField.setEnabled(state);
    upperRangeYField.setEnabled(state);

    fullChartModeBox.setEnabled(state);
    legendBox.setEnabled(state);
    //disable some more elements for a bar chart,
    //for which they can't be set anyway
    lowerRangeXField.setEnabled(state && customRangeXBox.isSelected());
    upperRangeXField.setEnabled(state && customRangeXBox.isSelected());
    lowerRangeYField.setEnabled(state && customRangeYBox.isSelected());
    upperRangeYField.setEnabled(state && customRangeYBox.isSelected());
    // The digits spinner is enabled only for the Number format at index 0. For example, a line
    // chart with Date selected still has its spinner disabled.
    digitsXSpinner.setEnabled(state && formatXCombo.getSelectedIndex() == 0);
    digitsYSpinner.setEnabled(state && formatYCombo.getSelectedIndex() == 0);
    glidingMeanAIntervalField.setEnabled(state && glidingABox.isSelected());
    glidingMeanBIntervalField.setEnabled(state && glidingBBox.isSelected());
  }

  /**
   * The string commands form one chain, so at most one of those branches runs per event. The combo
   * box source check after the chain runs independently.
   */
  public void actionPerformed(ActionEvent event)
  {
    String command;
    Object source = event.getSource();

    command = event.getActionCommand();
    if (command.equals("ok"))
    {
      // The confirmation question uses the chart window as its parent. The dialog closes only when
      // the user answers Yes and every chart accepted the input.
      if (apply2AllBox.isSelected())
      {
         int response = JOptionPane.showConfirmDialog(
           currChart, "Do you really want to apply the changes to all charts?",
           "System Question", JOptionPane.YES_NO_OPTION);
         if (response == JOptionPane.YES_OPTION && setPropertiesForAll())
         {
            dispose();
         }
      }
      else
      if (setProperties(currChart))
      {
        // A rejected input keeps the dialog open, with focus on the field that failed.
        dispose();
      }
    }
    else
    if (command.equals("cancel"))
    {
      // Edits not yet applied are discarded. Changes made earlier with Apply stay on the chart.
      dispose();
    }
    else
    if (command.equals("apply"))
    {
      if (apply2AllBox.isSelected())
      {
        int response = JOptionPane.showConfirmDialog(
          currChart, "Do you really want to apply the changes to all charts?",
          "System Question", JOptionPane.YES_NO_OPTION);
        if (response == JOptionPane.YES_OPTION)
        {
          // The result is not checked, because Apply never closes the dialog. On a failure, the
          // error message and field focus from setProperties are all that remain.
          setPropertiesForAll();
        }
      }
      else
      {
        setProperties(currChart);
      }
    }
    else
    if (command.equals("datavalues"))
    {
      // The table receives the chart's own data and both of its current formatters, so it shows
      // values in the chart's stored formats, not in the dialog's unapplied selections.
      TableFrame tableFrame = new TableFrame("Original data values",
          currChart.getPoints(),
          currChart.getLineNames(),
          currChart.getFormatter('X'),
          currChart.getFormatter('Y'));
      // The dialog is closed first, and the new table frame is then brought to the front.
      dispose();
      tableFrame.toFront();
    }
    else
    if (command.equals("linechart"))
    {
      // Only the enabled states change here. The chart itself changes type only when OK or Apply
      // is pressed.
      isLineChart = true;
      setLineElementsEnabled(true);
    }
    else
    if (command.equals("barchart"))
    {
      isLineChart = false;
      setLineElementsEnabled(false);
    }
    else
    if (command.equals("customrangex"))
    {
      // No isLineChart check is needed here, because setLineElementsEnabled disables this checkbox
      // for bar charts.
      lowerRangeXField.setEnabled(customRangeXBox.isSelected());
      upperRangeXField.setEnabled(customRangeXBox.isSelected());
    }
    else
    if (command.equals("customrangey"))
    {
      lowerRangeYField.setEnabled(customRangeYBox.isSelected());
      upperRangeYField.setEnabled(customRangeYBox.isSelected());
    }
    else
    if (command.equals("glidingABox"))
    {
      // Only the text field follows the checkbox. The interval value itself is checked only when
      // the settings are applied.
      glidingMeanAIntervalField.setEnabled(glidingABox.isSelected());
    }
    else
    if (command.equals("glidingBBox"))
    {
      glidingMeanBIntervalField.setEnabled(glidingBBox.isSelected());
    }

    // The combo boxes are identified by their source, because their events carry the default combo
    // command that matches no branch above.
    if (source == formatXCombo)
    {
      //set the new values for the TickFormatter
      TickFormatter formatter = new TickFormatter(TickFormatter.NUMBER_FORMAT);
      // The texts are rebuilt from the chart's stored values, not from what was typed, so
      // unapplied edits in these fields are lost when the format changes.
      if (formatXCombo.getSelectedIndex() != 0)
      {
        formatter = new TickFormatter(TickFormatter.DATE_TIME_FORMAT);
      }
      //reformat the content of the text fields
      lowerRangeXField.setText(formatter.format(currChart.getAxisMin('X')));
      upperRangeXField.setText(formatter.format(currChart.getAxisMax('X')));
      // The gliding interval fields follow the x format, because setProperties parses them with
      // the x formatter.
      glidingMeanAIntervalField.setText(formatter.format(currChart.getGlidingMeanLineIntervalSize('A')));
      glidingMeanBIntervalField.setText(formatter.format(currChart.getGlidingMeanLineIntervalSize('B')));
      // isLineChart keeps the spinner disabled for bar charts, even when Number is chosen.
      digitsXSpinner.setEnabled(isLineChart && formatXCombo.getSelectedIndex() == 0);
    }
    else
    if (source == formatYCombo)
    {
      //set the new values for the TickFormatter
      TickFormatter formatter = new TickFormatter(TickFormatter.NUMBER_FORMAT);
      // Only the y range fields are reformatted, since the gliding intervals belong to the x-axis.
      if (formatYCombo.getSelectedIndex() != 0)
      {
        formatter = new TickFormatter(TickFormatter.DATE_TIME_FORMAT);
      }
      //reformat the content of the text fields
      lowerRangeYField.setText(formatter.format(currChart.getAxisMin('Y')));
      upperRangeYField.setText(formatter.format(currChart.getAxisMax('Y')));
      digitsYSpinner.setEnabled(isLineChart && formatYCombo.getSelectedIndex() == 0);
    }
  }
}
