package obrinix;

import java.util.HashMap;

import obrinix.charts.ChartFrame;
import obrinix.charts.TickFormatter;

/**
 * 
 * DeliverThread gets Tokens form the client via BufferedInputReader.
 *
 */
public class DeliverThread extends Thread {

  private double startTime = 0;
  private double endTime = 1;
  private boolean fullChartMode = false;
  private HashMap<String, ChartFrame> chartFrameHash = null;
  private ObriNix statClient = null;
  private Repainter repainter = null;
  private double simTime;
  private BufferedInputReader in;
  private int defaultXTickFormat = TickFormatter.NUMBER_FORMAT;
  private int defaultYTickFormat = TickFormatter.NUMBER_FORMAT;
  
  /**
   * Constructor for DeliverThread.
   * 
   * @param in The represented Stream to receive data from the network.
   * @param repainter - The repainter the new chart frames are registered at.
   * @param statClient 
   * @param defaultXTickFormat
   * @throws Exception
   */
  public DeliverThread( BufferedInputReader in,
                        Repainter repainter,
                        ObriNix statClient,
                        int defaultXTickFormat )
                                                throws Exception {
    super();
    this.repainter = repainter;
    this.statClient = statClient;
    this.defaultXTickFormat = defaultXTickFormat;
    this.defaultYTickFormat = TickFormatter.NUMBER_FORMAT;
    this.simTime = 0.0;
    this.in = in;
    this.chartFrameHash = new HashMap<String, ChartFrame>();
  }

  /**
   * 
   * @return
   * @see #setStartSimTime(double)
   */
  public synchronized double getStartSimTime() {
    return this.startTime;
  }

  /**
   * 
   * <p>Description: setStartSimTime</p>
   *
   * @param startTime
   */  
  public synchronized void setStartSimTime( double startTime ) {
    // If startSimTime was set, we use no
    // buffers, because we want see the
    // full sequence.
    this.fullChartMode = true;

    this.startTime = startTime;

    if (this.endTime <= startTime){
      this.endTime = startTime + 1.0;
    }

     this.simTime = startTime;
  }

  /**
   * @return the endTime
   * @see #setEndSimTime(double)
   */
  public synchronized double getEndSimTime() {
    return this.endTime;
  }

  /**
   * 
   * <p>Description: setEndTime</p>
   *
   * @param endTime
   * If endTime is smaller or equals to startTime,
   * the startTime will be set to endTime - 1.
   */
  public synchronized void setEndSimTime( double endTime ) {
    // If endSimTime was set, we use no
    // buffers, because we want see the
    // full sequence.
    this.fullChartMode = true;

    this.endTime = endTime;

    if (this.startTime >= endTime){
      this.startTime = endTime - 1.0;
    }
  }

  /**
   * Sets the simulation time for the next chart results.
   * 
   * @param simTime  simulation time to set.
   *
   */
  private synchronized void setSimTime( double simTime ) {
    this.simTime = simTime;
  }

  /**
   * Gets the last set simulation time. See: setSimTime().
   * 
   * @return Time of the next results.
   */
  public synchronized double getSimTime() {
    return this.simTime;
  }

  /**
   * Returns <code>true</code> if the fullChartMode was set. (this means the start or end time was set)
   */
  public synchronized boolean isFullChartModeSet() {
    return this.fullChartMode;
  }

  /**
   * Gets the stream that is used for network data transfer.
   * @return the Stream connected to the network
   */
  public BufferedInputReader getIn(){
    return this.in;
  }
  
  /**
   * @return the defaultXTickFormat
   */
  public synchronized int getDefaultXTickFormat() {
    return this.defaultXTickFormat;
  }

  /**
   * 
   * <p>Description: getDefaultYTickFormat</p>
   *
   * @return
   */
  public synchronized int getDefaultYTickFormat() {
    return this.defaultYTickFormat;
  }

  /**
   * Reads the socket and tries to parse and interpret the commands accordingly. 
   * <code>STARTTIME;</code> would be a command. The rest will be parsed as data lines.
   * 
   * @see java.lang.Thread#run()
   */
  public void run() {

    try {
      String inputLine = "";
      ChartFrame currChartFrame = null;

      while (!interrupted()) {

        inputLine = in.readLine();
       
        if (inputLine == null) {
          break;
        }
        else if (inputLine.startsWith("EXIT")) {

           break;
        }
        else if (inputLine.startsWith("TIME;")) {
          // Set the simulation time. For the next results
          // used.

          inputLine = inputLine.substring(5);
          this.setSimTime(Double.valueOf(inputLine).doubleValue());
        }
        else if (inputLine.startsWith("STARTTIME;")) {
          // Set the simulation start time, for which the
          // chart should be prepared.

          inputLine = inputLine.substring(10);
          this.setStartSimTime(Double.valueOf(inputLine).doubleValue());
        }
        else if (inputLine.startsWith("ENDTIME;")) {
          // Set the simulation end time, for which the
          // chart should be prepared.

          inputLine = inputLine.substring(8);
          this.setEndSimTime(Double.valueOf(inputLine).doubleValue());
        }
        else if (inputLine.startsWith("XTICKFORMAT;")) {
          // Set a new DefaultXTickFormat.
          inputLine = inputLine.substring(12);
          this.defaultXTickFormat = Integer.valueOf(inputLine).intValue();
        }
        else if (inputLine.startsWith("YTICKFORMAT;")) {
          // Set a new DefaultYTickFormat.
          inputLine = inputLine.substring(12);
          this.defaultYTickFormat = Integer.valueOf(inputLine).intValue();
        }
        else if (inputLine.startsWith("SETXAXIS;") || inputLine.startsWith("SETYAXIS;")) {
          // Modus: Systeminfos senden.
          this.execCommand(currChartFrame, inputLine);
        }
        else {
          int i = inputLine.indexOf(';');

          if (i != -1) {
            // Modus: normale Daten bzw. Darstellungsanweisungen.

            String chartName = inputLine.substring(0, i);

            if (this.chartFrameHash.containsKey(chartName)) {
              currChartFrame = this.chartFrameHash.get(chartName);
            }
            else {
              currChartFrame = new ChartFrame(chartName,
                                              this.isFullChartModeSet(),
                                              this.getStartSimTime(),
                                              this.getEndSimTime(),
                                              new TickFormatter(this
                                                                    .getDefaultXTickFormat()),
                                                                    new TickFormatter(this
                                                                        .getDefaultYTickFormat()));
              statClient.addFrame(currChartFrame);
              chartFrameHash.put(chartName, currChartFrame);
              this.repainter.addRepaintObject(this.getName() + chartName,
                                              currChartFrame);
            }
            
            if (currChartFrame != null) {
              // Erzeuge neue Zeile im Chart oder führe Darstellungsanweisung
              // aus.
              inputLine = inputLine.substring(i + 1); // trennzeichen weg.
              
              String[] values = inputLine.split(",");
              double[] doubleValues = new double[values.length];

              try {
                for (int j=0;j<values.length;j++) {
                  doubleValues[j] = Double.parseDouble(values[j]);
                }
              }
              catch (NumberFormatException nfe) {
                nfe.printStackTrace(System.err);
                continue;
              }

              currChartFrame.addPoints(this.simTime, doubleValues);
            }
          }
          else {
            // Modus: Systeminfos senden.
            this.execCommand(currChartFrame, inputLine);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
  }

  private synchronized void execCommand( ChartFrame target, String st ) {

    if (st.startsWith("SETXAXIS;")) {
      st = st.substring(9);
      target.setAxisDescription('X', st);
      return;
    }
    else if (st.startsWith("SETYAXIS;")) {
      st = st.substring(9);
      target.setAxisDescription('Y', st);
      return;
    }
  }
}
