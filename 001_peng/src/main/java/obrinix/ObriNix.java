package obrinix;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import obrinix.charts.ChartFrame;
import obrinix.charts.ControlCenter;
import obrinix.mdi.MDIDesktopPane;

/**
 * The main class of net statistic. 
 * 
 * Each object has a running <code>DeliverThread</code>.
 */
public class ObriNix
   extends JFrame
   implements Repaintable, Runnable
{

   private static final long serialVersionUID = 1L;

   private DeliverThread deliverThread;
   private Repainter repainter = new Repainter(Thread.MIN_PRIORITY);

   private MDIDesktopPane desktop = new MDIDesktopPane();
   private JScrollPane scrollPane = new JScrollPane();
   private JLabel statusLabel = new JLabel("Starting ...");
   private JProgressBar timeProgBar = new JProgressBar();
   private JProgressBar cacheProgBar = new JProgressBar();
   private ControlCenter control;
   private boolean isAlive = true;

   // set by new StatusLabel, erased by temp labels
   private String oldStatus="";

   /**
    * Constructor for ObriNix.
    * @param in Data stream from the socket connection.
    * @param title The title String
    * @param defaultXTickFormat The default time axis label format.
    * @throws Exception
    * @see DeliverThread
    * @see ObriNix
    */
   public ObriNix(BufferedInputReader in,
		                  String title,
		                  int defaultXTickFormat)
		                  	throws Exception {
		  super();
		this.deliverThread =
		  new DeliverThread(in, this.repainter, this, defaultXTickFormat);
		this.desktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
		this.desktop.setPreferredSize(new Dimension(600, 400));
		super.setLocation(2, 20);
		
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
	    this.control = new ControlCenter(this.desktop, this);
	    super.setJMenuBar(this.control);
	    super.setTitle(title);
	    
	    JPanel timeCachePanel = new JPanel(new BorderLayout());
	    this.cacheProgBar.setString("Vector-Cache ("+0+"%)");
	    this.cacheProgBar.setMaximum(
	        this.deliverThread.getIn().getBufferSize());
	    this.cacheProgBar.setStringPainted(true);
        timeCachePanel.add(this.cacheProgBar, 
                           BorderLayout.NORTH);

	    this.timeProgBar.setString("Time ("+0+"%)");
	    this.timeProgBar.setStringPainted(true);
        timeCachePanel.add(this.timeProgBar, 
                           BorderLayout.SOUTH);
		
		this.scrollPane.getViewport().add(this.desktop);
		
		super.getContentPane().setLayout(new BorderLayout());
		super.getContentPane().add(timeCachePanel, BorderLayout.NORTH);
		super.getContentPane().add(this.scrollPane, BorderLayout.CENTER);
		super.getContentPane().add(this.statusLabel, BorderLayout.SOUTH);

		super.addWindowListener(new WindowAdapter() {
		   public void windowClosing(WindowEvent e) 
           {
              Window window = e.getWindow();

              if (desktop.getAllFrames().length > 0) 
              {
                 int confirm =
                    JOptionPane.showConfirmDialog(window,
                                                  "Do you really want to quit?",
                                                  "System Question",
                                                  JOptionPane.YES_NO_OPTION);

                 if (confirm == JOptionPane.YES_OPTION) {
                    shutdown();
				 }
              } 
              else 
              {
                 shutdown();
              }
           }
        });
   }
  
   /**
    * Constructor for ObriNix.
    * Standard default values are set for xTickFormat to 3.
    * 
    * @param in  Data stream from the socket connection
    * @param title
    * @throws Exception
    * @see ObriNix#ObriNix(BufferedInputReader, String, int)
    */
   public ObriNix(BufferedInputReader in,
                          String title)
                        	 throws Exception {
	      this(in, title, 3);
	   }

   /**
    * Sets itself on a Repainter object to repaint the object on the
    * defined interval, starts the repainter and the deliver thread and
    * shows the frame.
    * @see javax.swing.JComponent#repaint()
    * @see java.lang.Runnable#run()
    * @see Repainter#addRepaintObject(Object, Object)
    */
   public void run()
   {
      this.repainter.addRepaintObject("ObriNix", this);
      this.repainter.start();
      this.deliverThread.start();
      super.pack();
      super.setVisible(true);
   }

   /**
    * Stops the deliver thread and the repainter and disposes this frame.
    */
   public synchronized void shutdown() 
   {
   	this.deliverThread.interrupt();
   	this.repainter.interrupt();
	   super.dispose();
   }

   /**
    * Sets the " static" status label. This status label will be reset by setting the
    * next temporary status label.
    * @param s new status label.
    */
   public void setStatusLabel(String s) {
     this.oldStatus = s;
     this.statusLabel.setText(s);
   }

   /**
    * Sets a temporary label. So the GUI will show an "arbitrary" state for a while.
    * (e.g rebuilding ...) This label will be reset by setting the new static status label.
    * @see #setStatusLabel(String)
    */
   public void setTempStatusLabel(String s) {
     this.statusLabel.setText(s);
   }

   public void resetStatusLabel() {
       this.statusLabel.setText(this.oldStatus);
   }
   
   /**
    * Reparent a ChartFrame from the moment of frame creation to the 
    * ObriNix. This reparanting mechanism is archieved by adding              
    * internal Frame listeners for focus changes and mouse listeners of the
    * control center.
    * 
    * @param newFrame New ChartFrame object to reparent to the actual ObriNix object.
    */
   public void addFrame(JInternalFrame newFrame)
   {
      this.isAlive = true;
      this.desktop.add(newFrame);
      newFrame.addInternalFrameListener(this.control);

      Container frameContainer = newFrame.getContentPane();
      frameContainer.addMouseListener(this.control);
      frameContainer.addMouseMotionListener(this.control);
   }

   /**
    * Register a newFrame of a net result client to be periodical repainted by 
    * the <code>Repainter</code> class (drawing the results in charts and so).
    * @see Repainter 
    */
   public void addRepainterObject(ChartFrame newFrame)
   {
      this.repainter.addRepaintObject(newFrame.getTitle()+System.currentTimeMillis(),
                                      newFrame);
   }

   /**
    * Updates the cache and time progress bars and the status label.
    * @see Repaintable#repaintMe()
    */
   public void repaintMe() {
     if ( !SwingUtilities.isEventDispatchThread() ){
       SwingUtilities.invokeLater(new Runnable() {
         public void run() {
           repaintMe();
         }
       });
       return;
     }

     if ( this.deliverThread == null){
       return;
     }
     
     if ( !this.isAlive ){
       return;
     }
     
     int cachedStreamSize = this.deliverThread.getIn().getReadableDataSize();
     if ( cachedStreamSize > 0) {
       this.setStatusLabel("Reading...");
     }
     this.cacheProgBar.setValue(cachedStreamSize);
     this.cacheProgBar.setString("Vector-Cache  (" +
                                  (int)(this.cacheProgBar.getPercentComplete()*100) +
                                 "%)");
   
    double startTime = this.deliverThread.getStartSimTime();
    double endTime = this.deliverThread.getEndSimTime();
    double simTime = this.deliverThread.getSimTime();
    if ( startTime != 0 && endTime != 0 && endTime > startTime){
      int critPoint = (int)((endTime - startTime)/1000d);
  	  this.timeProgBar.setMaximum(critPoint);
    }
	if (simTime != 0 ){
  	  this.timeProgBar.setValue((int)((simTime - startTime)/1000d) );
          }
	DateTime dtt = new DateTime(simTime);
  	this.timeProgBar.setString(dtt.toDateTimeString()+"  (" +
  	                           (int)(this.timeProgBar.getPercentComplete()*100) +
  	                          "%)");
  	
	if (!this.deliverThread.isAlive()){
		this.setStatusLabel("Reading... complete.");
		this.isAlive = false;
	}
   }

   /**
    * Repaints the ObriNix.
    * This paint method is called immediately.
    * @see #repaintMe()
    */
   public void repaint() {
      super.repaint();
      this.repaintMe();
   }

   /**
    * Gets the control center of this client.
    * 
    * @return
    */
   public ControlCenter getControlCenter(){
     return this.control;
   }
}
