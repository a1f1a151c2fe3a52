/*
 * Loads a text file whose first line holds column names and whose cells are separated by ';', tab
 * or newline, then lets the user plot one column against another and narrow the rows with numeric
 * filters. The constructor builds the window and calls openFile, which clears the combo models and
 * hands the chosen file to parseDataFile. That method runs on its own thread and fills vRowField
 * with one list of Double or String cells for each line whose width matches the first data line.
 * It also records per-column formatters and validity flags and keeps a backup list.
 * actionPerformed then works on that shared state: Display! sorts the chosen pairs into a new
 * ChartFrame, Filter! replaces vRowField with the matching rows and logs the step, and Reset!
 * restores the backup.
 */
package obrinix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ProgressMonitorInputStream;

import obrinix.charts.ChartFrame;
import obrinix.charts.TickFormatter;

public class DataParser extends JFrame implements ActionListener
{
  /**
   * When false, all the diagnostic printing below is skipped.
   */
  private final static boolean DEBUG = false;
  private static final long serialVersionUID = 1L;

  /**
   * Orders points by x alone and returns 0 for equal x, so Collections.sort, being stable, keeps
   * such points in their row order.
   */
  private class ComparePoint2D implements Comparator<Point2D.Double>
  {
    public int compare(Point2D.Double p1 , Point2D.Double p2)
    {
      if (p1.getX() < p2.getX()) return -1;
      if (p1.getX() > p2.getX()) return 1;
      return 0;
    }
  }

  private File fDataName = null;
  /**
   * The row being built by the parse thread; a fresh list is made for each line.
   */
  private List<Object> aColumnField = null;
  /**
   * Current working rows, each a list of Double cells or, where no number parsed, the raw String.
   * Filters replace this list and Display! reads it.
   */
  private List<List<Object>> vRowField = null;
  /**
   * Copy of the row list taken after parsing, which Reset! copies back. The rows themselves are
   * shared, which works because filtering only builds new lists around the same rows.
   */
  private List<List<Object>> vRowField_Backup = null;
  private List<String> validNames = null;
  /**
   * One formatter per column, chosen from the first data line only: DATE_TIME_FORMAT for a cell
   * that Double accepts, NUMBER_FORMAT otherwise.
   */
  private List<TickFormatter> vFormatter = null;
  /**
   * Per header column, false once any cell in that column was kept as text. Display! and Filter!
   * only warn on it; the cast on each cell does the actual skipping.
   */
  private boolean[] vValidFields;
  private JPanel panelChoice;
  private JComboBox coboxXValue, coboxYValue;
  private DefaultComboBoxModel modelRowNamesX, modelRowNamesY;
  private DefaultComboBoxModel modelRowNames = new DefaultComboBoxModel();
  private JComboBox jColumnNames = new JComboBox(modelRowNames);
  private JComboBox jCondition;
  private JTextField jValues = new JTextField();
  private JButton buttonRun = new JButton("Display!");
  private JButton jButtonFilter = new JButton("Filter!");
  private JButton jButtonReset = new JButton("Reset!");
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel1 = new JLabel("X-Value", JLabel.LEFT);
  private JLabel jLabel2 = new JLabel("Y-Value", JLabel.LEFT);
  private JLabel jLabel3 = new JLabel("Filter Option:", JLabel.LEFT);
  private JLabel jLabel4 = new JLabel("Columnfield", JLabel.LEFT);
  private JLabel jLabel5 = new JLabel("Condition", JLabel.LEFT);
  private JLabel jLabelDateFormat = new JLabel("(hh:mm:ss@MM/DD/YYYY)", JLabel.LEFT);
  
  private JLabel jLabel6 = new JLabel("Columnfield", JLabel.LEFT);
  
  private JLabel jLabel7 = new JLabel("Filter History:", JLabel.LEFT);
  private DefaultListModel listHistory = new DefaultListModel ();
  private JList list = new JList(listHistory);
  private JScrollPane scrollHistory = new JScrollPane(list);

  /**
   * Caps how many header names are read, so it bounds columns, not data lines.
   */
  private final long MAX_NUMBER_OF_ROWS = 200;
  /**
   * English locale, so ',' groups digits and '.' is the decimal point in the fallback parse.
   */
  private NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);

  private ObriNix obriNix = null;
  private ChartFrame chartFrame = null;

  /**
   * Listeners are attached to the three buttons only. The layout is built and the window shown
   * before openFile, so the parse thread finds its combo models ready and the chooser opens over a
   * visible window.
   */
  public DataParser(ObriNix obriNix)
  {
    this.setTitle("DataParser");
    this.setResizable(false);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.obriNix = obriNix;

    this.panelChoice = new JPanel();
    this.modelRowNamesX = new DefaultComboBoxModel();
    this.modelRowNamesY = new DefaultComboBoxModel();
    this.coboxXValue = new JComboBox(this.modelRowNamesX);
    this.coboxYValue = new JComboBox(this.modelRowNamesY);
    this.buttonRun.addActionListener(this);
    this.jButtonReset.addActionListener(this);
    // The order here fixes the index cond seen by Filter!: 0 '=', 1 '<=', 2 '>=', 3 '<', 4 '>'.
    DefaultComboBoxModel jCondValues = new DefaultComboBoxModel();
    jCondValues.addElement(new String("="));
    jCondValues.addElement(new String("<="));
    jCondValues.addElement(new String(">="));
    jCondValues.addElement(new String("<"));
    jCondValues.addElement(new String(">"));
    jCondition = new JComboBox(jCondValues);
    jValues.setColumns(8);
    jButtonFilter.addActionListener(this);
    positionComponents();
    getContentPane().add(this.panelChoice);
    this.setSize(new Dimension(350, 400));
    this.setVisible(true);
    openFile();
  }

  /**
   * Lays out nine grid rows: X and Y choice, filter heading, column choice, condition label with
   * date hint, then value, condition and label, the history heading, the history list spanning
   * three columns, and the three buttons.
   */
  private void positionComponents()
  {
    jLabel3.setForeground(Color.black);
    jLabel5.setForeground(Color.black);
    jLabel7.setForeground(Color.black);
    jLabelDateFormat.setForeground(Color.black);
    panelChoice.setLayout(gridBagLayout1);
    panelChoice.add(coboxYValue,     new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(coboxXValue,     new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jLabel1,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jLabel2,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jLabel3,         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jLabel4,         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jColumnNames,    new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jLabel5,         new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jLabelDateFormat,new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jValues,         new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 80,0));
    panelChoice.add(jCondition,      new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jLabel6,         new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jLabel7,         new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(scrollHistory,   new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0, GridBagConstraints.SOUTH,  GridBagConstraints.NONE, new Insets(0,7,0,2), 197,130));
    
    panelChoice.add(buttonRun,       new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jButtonFilter,   new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    panelChoice.add(jButtonReset,    new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,   GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
  }

  /**
   * Reads the file on a new thread so the progress monitor can show and be cancelled. The call
   * returns at once, and every parse error is reported from that thread.
   */
  private void parseDataFile(final File file)
  {      
    final File fData = file;
    final JFrame testFrame = this;
    Thread t = new Thread(new Runnable()
    {
      public void run()
      {
        ProgressMonitorInputStream pmi = null;
        try
        {  
          StreamTokenizer st = null;
          vFormatter = new ArrayList<TickFormatter>();
          boolean parseSucceded = false;
          int skippedLine = 0;

          try
          {
            // Cancelling the progress dialog makes reads throw an InterruptedIOException, which
            // ends in the generic error branch below. The frame is disabled only once the stream
            // has opened, so the not-found path needs no re-enable.
            pmi = new ProgressMonitorInputStream(testFrame, "Reading file ...", new FileInputStream(fData));
            testFrame.setEnabled(false);
            st = new StreamTokenizer(new InputStreamReader(pmi));
          }
          catch (FileNotFoundException e)
          {
            JOptionPane.showMessageDialog(panelChoice, "The file could not be found!");
            return;
          }
          // Every character becomes a word character, then ';', tab and newline are turned into
          // separators, so a cell is any run between separators. With no numeric syntax, data
          // cells always arrive as words in sval, and newline still yields TT_EOL because end of
          // line is significant.
          st.resetSyntax();
          st.wordChars(0, Integer.MAX_VALUE);
          st.eolIsSignificant(true);
          st.whitespaceChars(';', ';');
          st.whitespaceChars('\t', '\t');
          st.whitespaceChars('\n', '\n');
          List<String> vNames = new ArrayList<String>();
          long number = 0;
          try 
          {
            // Collects header names until EOL. If the line still has names once the cap is passed,
            // the loop ends on a word token and the check below rejects the file.
            st.nextToken();
            if (st.TT_EOF != st.ttype)
            {
              do
              {
                number++;
                vNames.add(st.sval);
                st.nextToken();
              } while ((st.ttype != st.TT_EOL) && (MAX_NUMBER_OF_ROWS >= number));
            }
          }
          catch (IOException e)  {}
          // Refuses an empty file (number 0) and a header that is not ended by a newline, which
          // includes a file holding a single unterminated line.
          if ((number == 0) || (st.ttype != st.TT_EOL))
          {
            JOptionPane.showMessageDialog(panelChoice, "The structur of the file does not match\n"
                                                          + "the requirements. Please check that the\n"
                                                          + "column names are of valid characters!");
            testFrame.setEnabled(true);
            return;
          }
          vRowField = new ArrayList<List<Object>>();
          // All columns start valid; a text cell later clears its column's flag.
          vValidFields = new boolean[vNames.size()];
          for (int i = 0; i < vNames.size(); i++) { vValidFields[i] = true; }
          int positionX = 0;
          // -1 marks that the first data line is still being read. Formatters are added only while
          // it is -1, and that line's cell count then becomes the width every later line must
          // match.
          int maxRowCount = -1;
          try 
          {
            while (st.ttype != st.TT_EOF)
            {
              // Reads the first cell of the next line. On a blank line or at end of file this
              // token is EOL or EOF with sval null, and the loop below still adds one Double from
              // nval, giving a one-cell row that the width check normally drops.
              st.nextToken();
              aColumnField = new ArrayList<Object>();
              do
              {
                if (st.sval != null)
                {
                  // A cell that Double cannot parse falls back to the locale format and then to
                  // text.
                  try
                  {
                    aColumnField.add(new Double(st.sval));
                    if (maxRowCount == -1) { vFormatter.add(new TickFormatter(TickFormatter.DATE_TIME_FORMAT)); }
                    parseSucceded = true;
                  }
                  catch (NumberFormatException nfe) { parseSucceded = false; }
                  if (!parseSucceded)
                  {
                    try
                    {
                      // NumberFormat.parse stops at the first character it cannot use, so
                      // '1,234.5' gives 1234.5 and '12abc' gives 12.0. Only text with no leading
                      // number reaches the String branch.
                      Number curNumber = nf.parse(st.sval);
                      aColumnField.add(new Double(curNumber.doubleValue()));
                      parseSucceded = true;
                      if (maxRowCount == -1) { vFormatter.add(new TickFormatter(TickFormatter.NUMBER_FORMAT)); }
                    }
                    catch (ParseException pe) { parseSucceded = false; }
                  }
                  if (!parseSucceded)
                  {
                    aColumnField.add(st.sval);
                    // positionX counts the cells in this line, so a text cell past the header
                    // width indexes outside vValidFields and the exception lands in the generic
                    // error branch.
                    vValidFields[positionX] = false;
                    if (maxRowCount == -1) { vFormatter.add(new TickFormatter(TickFormatter.NUMBER_FORMAT)); }
                  }
                }
                else
                {
                  aColumnField.add(new Double(st.nval));
                  if (maxRowCount == -1) { vFormatter.add(new TickFormatter(TickFormatter.NUMBER_FORMAT)); }
                }
                parseSucceded = false;
                st.nextToken(); 
                positionX++;
              } while ((st.ttype != st.TT_EOL) && (st.ttype != st.TT_EOF));
              // Example: with 3 header names, a first data line of 3 cells sets maxRowCount to 3.
              // A later line of 2 cells is left out and counted as skipped, while the one-cell row
              // made at EOF is dropped without counting.
              if (maxRowCount == -1) { maxRowCount = positionX; }
              if (aColumnField.size() == maxRowCount) 
              { 
                vRowField.add(aColumnField); 
              }
              else
              {
                if (st.ttype != st.TT_EOF) { skippedLine++; }
                if (DEBUG) { System.out.println(new StringBuilder().append("Skipped line: No mach ").append(skippedLine).append(" (").append(aColumnField.size()).append(":").append(maxRowCount).append(")").toString()); }
              }
              positionX = 0;
            }
          } catch (IOException e) { throw e; }
          validNames = new ArrayList<String>();
          List<TickFormatter> tmpFormatter = new ArrayList<TickFormatter>();
          // Fills the three combo models in header order, so a combo index is also a column index
          // into each row and into vValidFields. Only the first vNames.size() formatters are kept,
          // and get(i) throws if the first data line had fewer cells than the header, which also
          // ends in the error branch.
          for (int i = 0; i < vNames.size(); i++)
          {
            modelRowNamesX.addElement(vNames.get(i));
            modelRowNamesY.addElement(vNames.get(i));
            modelRowNames.addElement(vNames.get(i));
            tmpFormatter.add(vFormatter.get(i));
            validNames.add(vNames.get(i));
            if (DEBUG) { System.out.println(new StringBuilder().append("Setting names for: ").append(vNames.get(i)).toString()); }
          }
          if (skippedLine != 0)
          {
            JOptionPane.showMessageDialog(panelChoice, new StringBuilder().append(skippedLine).append(" lines have been skipped during parsing.\n")
                                                                          .append("The number of column didn't mach with the first data\n")
                                                                          .append("lines.").toString());
          }
          vFormatter = tmpFormatter;
          // The snapshot for Reset! is taken only after every row is in place.
          vRowField_Backup = new ArrayList(vRowField);
          testFrame.setEnabled(true);
        }
        catch (Exception MainError)
        {
          System.out.println("Error during file reading");
          JOptionPane.showMessageDialog(panelChoice, "The structur of the file does not match the\nrequirements. The reading of the file has \nbeen canceled.");
          testFrame.setEnabled(true);
          vFormatter = null;
          vRowField = null;
          modelRowNamesX.removeAllElements();
          modelRowNamesY.removeAllElements();
          modelRowNames.removeAllElements();
        }
        finally
        {
          if (pmi != null) { try { pmi.close(); } catch (IOException e) {} }
        }
        toFront();
      }
    });
    t.start();
  }

  /**
   * Clears the combo models and both row lists first, because the parse thread appends names and
   * rows rather than replacing them. A cancelled chooser leaves the current data untouched, and
   * since parseDataFile only starts a thread, this catch sees only errors from starting it.
   */
  public void openFile()
  {
    JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
    int result = chooser.showOpenDialog(this.panelChoice);
    if (result == JFileChooser.APPROVE_OPTION)
    {
      this.modelRowNamesX.removeAllElements();
      this.modelRowNamesY.removeAllElements();
      this.modelRowNames.removeAllElements();
      this.vRowField = null;
      this.vRowField_Backup = null;
      this.fDataName = chooser.getSelectedFile();
      try
      {
        parseDataFile(this.fDataName);
      }
      catch (Exception error) {
        System.out.println(new StringBuilder().append("The following error has occured:\n").append(error.toString()).toString());
      }
    }
  }
  
  /**
   * Each button's action command is its label, so the label strings pick the branch. Display! and
   * Filter! fall through to later checks that cannot match, while Reset! returns.
   */
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    if (command == "Open file") {
      openFile();
      return;
    }if (command == "Data values")
      return;
    if (command == "Display!")
    {
      List<Point2D.Double> tmp = new ArrayList<Point2D.Double>();
      int skippedValues=0;
      if (this.vRowField != null)
      {
        ListIterator<List<Object>> li = this.vRowField.listIterator();
        Double xValue = new Double(0.0D);
        Double yValue = new Double(0.0D);
        int xPos = this.coboxXValue.getSelectedIndex();
        int yPos = this.coboxYValue.getSelectedIndex();
        // The validity flag only produces a warning; text cells are skipped below when their cast
        // to Double fails.
        if (!this.vValidFields[xPos] || !this.vValidFields[yPos])
        {
          JOptionPane.showMessageDialog(this.panelChoice, "Please note that one of the columns\n contain invalid values! Those values will be skipped.");
        }
        if ((xPos == -1) || (yPos == -1)) { return; }
        // Each press opens a new ChartFrame, registered with obriNix for display and repaint, with
        // a date-time X axis and a number Y axis.
        this.chartFrame = new ChartFrame("DataParser", false, 0.0D, 1.0D, new TickFormatter(TickFormatter.DATE_TIME_FORMAT), new TickFormatter(TickFormatter.NUMBER_FORMAT));
        this.chartFrame.setAxisFormat('X', TickFormatter.DATE_TIME_FORMAT);
        this.obriNix.addFrame(this.chartFrame);
        this.obriNix.addRepainterObject(this.chartFrame);
        this.chartFrame.setFullChartMode(false);
        this.chartFrame.setOptimization(false);
        List<Object> aColField;
        while (li.hasNext())
        {
          aColField = (List)li.next();
          // Rows too short for either column are passed over without counting. A row whose x or y
          // cell is text throws ClassCastException and is counted: row [3.0, "n/a"] with x 0 and y
          // 1 adds one to skippedValues.
          if ((aColField.size() > xPos) && (aColField.size() > yPos))
          {
            try
            {
              xValue = (Double)aColField.get(xPos);
              yValue = (Double)aColField.get(yPos);
              tmp.add(new Point2D.Double(xValue.doubleValue(), yValue.doubleValue()));
            }
            catch (Exception e2)
            {
              skippedValues++;
              if (DEBUG) { System.out.println(new StringBuilder().append("Skipped line.").append(skippedValues).append(" ").append(e2).toString()); }
            }
          }
        }
        if (skippedValues != 0)
        {
          JOptionPane.showMessageDialog(this.panelChoice, new StringBuilder().append(skippedValues).append(" lines have been skipped!").toString());
        }
        // Points go to the chart in ascending x order, and rows with equal x keep their file
        // order.
        Collections.sort(tmp, new ComparePoint2D());
        for(int i = 0; i < tmp.size(); ++i)
        {
          this.chartFrame.addPoint(tmp.get(i));
        }
        this.chartFrame.resetInitialRange();
      }
      else
      {
        JOptionPane.showMessageDialog(this.panelChoice, "No values loaded!");
      }
    }
    if(command == "Reset!")
    {
      // Restores the rows as they were after parsing, undoing every filter, and restarts the
      // history so the next filter is numbered 2.
      if(vRowField_Backup != null)
      {
        vRowField = new ArrayList(vRowField_Backup);
        listHistory.clear();
        listHistory.insertElementAt("1. Reset.", 0);
      }
      return;
    }
    if (command == "Filter!")
    {
      // Filters apply to the current rows, so successive filters combine, and Reset! is the only
      // way to get dropped rows back.
      List<List<Object>> newRowField = new ArrayList<List<Object>>();
      String strCommand = "";
      double testValue = 0.0D;
      double curValue = 0.0D;
      int cond =  this.jCondition.getSelectedIndex();
      int columnNumber = this.jColumnNames.getSelectedIndex();
      boolean error = false;
      long filteredOut = 0;
      int skippedValues = 0;
      List<Object> cColumnField;
      if ((this.vRowField != null) && (this.jValues.getText() != null) && (this.jValues.getText() != ""))
      {
  
        try
        {
          // Uses plain Double.parseDouble, unlike the file parser, so '1,000' or an empty field is
          // refused with a message and nothing is filtered.
          testValue = Double.parseDouble(this.jValues.getText());
        }
        catch (Exception exc)
        {
          JOptionPane.showMessageDialog(this.panelChoice, "Filter can only be applied to numbers or dates(hh:mm:ss@mm/dd/yyyy)");
          error = true;
        }
        if (!error)
          if (!this.vValidFields[columnNumber])
          {
            JOptionPane.showMessageDialog(this.panelChoice, "Please note that the selected column\n contains invalid values! Those values will be skipped.");
          }
        if ((error) || (this.vRowField == null)) { if ((this.vRowField == null) && (!error)) JOptionPane.showMessageDialog(this.panelChoice, "No values loaded!"); } else {
          for (int i = 0; i < this.vRowField.size(); i++)
          {
            cColumnField = vRowField.get(i);
            try
            {
              if (cColumnField.size() > columnNumber) {
                Double tmp = (Double)cColumnField.get(columnNumber);
                curValue = tmp.doubleValue();
              }
              // The comparison puts the typed value on the left. Value 5 with '<=' keeps a row
              // whose cell is 7, because 5 <= 7, and counts a row whose cell is 3 as filtered out.
              switch (cond)
              {
              case 0:
                if(DEBUG) { System.out.println(new StringBuilder().append("Cond 0: TestValue:").append(testValue).append(" CValue:").append(curValue).toString()); }
                if (testValue == curValue) newRowField.add(cColumnField);
                else filteredOut++; break;
              case 1:
                if(DEBUG) { System.out.println(new StringBuilder().append("Cond 1: TestValue:").append(testValue).append(" CValue:").append(curValue).toString()); }
                if (testValue <= curValue) newRowField.add(cColumnField);
                else filteredOut++; break;
              case 2:
                if (testValue >= curValue) newRowField.add(cColumnField);
                else filteredOut++; break;
              case 3:
                if (testValue < curValue) newRowField.add(cColumnField);
                else filteredOut++; break;
              case 4:
                if (testValue > curValue) newRowField.add(cColumnField);
                else filteredOut++; break;
              default:
                break;
              }
            }
            catch (Exception error2)
            {
              skippedValues++;
              if (DEBUG) { System.out.println(new StringBuilder().append("Skipped line.").append(skippedValues).append(" ").append(error2).toString()); }
            }
          }
          // The filtered list replaces the working rows, and the backup is left as it was.
          vRowField = newRowField;
          strCommand = this.jValues.getText();
          switch (cond)
          {
          case 0:
            strCommand = new StringBuilder().append(strCommand).append(" =").toString();
            break;
          case 1:
            strCommand = new StringBuilder().append(strCommand).append(" <=").toString();
            break;
          case 2:
            strCommand = new StringBuilder().append(strCommand).append(" >=").toString();
            break;
          case 3:
            strCommand = new StringBuilder().append(strCommand).append(" <").toString();
            break;
          case 4:
            strCommand = new StringBuilder().append(strCommand).append(" >").toString();
            break;
          default:
            break;
          }
          strCommand = new StringBuilder().append(strCommand).append(" ").append(this.modelRowNames.getElementAt(columnNumber)).toString();
          // The newest entry goes on top, numbered one past the list size. After a reset,
          // filtering 5 with '>=' on column T that drops 3 rows adds '2.  5 >= T 3 filtered.'
          listHistory.insertElementAt(new StringBuilder().append(String.valueOf(listHistory.size()+1)).append(".  ").append(strCommand).append(" ").append(String.valueOf(filteredOut)).append(" ").append("filtered.").toString(), 0);
        }
      }
      if (skippedValues != 0)
      {
        JOptionPane.showMessageDialog(this.panelChoice, new StringBuilder().append(skippedValues).append(" lines have been skipped!").toString());
      }
    }
    
  }
  
}
