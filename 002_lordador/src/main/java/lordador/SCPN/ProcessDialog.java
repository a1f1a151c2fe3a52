/*
 * Shows the standard output and the error output of a running job in one window, as two read-only
 * text areas stacked one above the other. The constructor builds the layout and creates one reader
 * thread per stream, but neither thread starts until run() is called. The output reader appends
 * each line and then scrolls to the end on the Swing event thread, unless the user is dragging the
 * scrollbar. The error reader appends each line and brings the window to the front. Each reader
 * closes its stream when the stream ends or a read fails.
 */
package lordador.SCPN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import peng.PengFrame;

public class ProcessDialog extends JFrame
{  
  private static final long serialVersionUID = 1L;
  
  JTextArea stackTraceView;
  
  JScrollPane stackTraceScrollPane;
  
  JTextArea errorTraceView;
  
  PengFrame parent;
  
  OutputStreamReaderThread outputStreamReaderThread;
  
  ErrorStreamReaderThread  errorStreamReaderThread;
  
  /**
   * Reads the standard stream until it ends, showing each line in the upper view.
   */
  protected class OutputStreamReaderThread extends Thread
  {
    BufferedReader reader;
    
    public OutputStreamReaderThread(BufferedReader br) { reader = br; }
    
    public void run()
    {
      try
      {
        while(true)
        {
          String line = reader.readLine();
          // A null line means the stream has ended, which stops the loop.
          if(line == null)
          	break;
          else {
            stackTraceView.append(line + "\n");
            scrollToEnd();
          }
        }
      } catch (IOException ioe) {
        // The failure is also shown in the view, so the user sees why output stopped.
        stackTraceView.append(ioe + "\n");
        ioe.printStackTrace(System.err);
      }
      
      // This is reached both at end of stream and after a read failure.
      try { reader.close(); } catch (IOException ioe) {ioe.printStackTrace(System.err);}
    }
    
    protected void scrollToEnd()
    {
    	SwingUtilities.invokeLater(new Runnable(){
    			public void run()
    			{
    				// This check runs later on the event thread, so it sees the scrollbar's state
    				// at the moment the scroll would happen.
    				if(isAdjusting()) {return;}
    				int h = stackTraceView.getHeight();
    				// The rectangle starts on the last pixel row. For a height of 400 it is at y
    				// 399, so the view lands at the bottom.
    				stackTraceView.scrollRectToVisible(new Rectangle(0, h-1, 1, h));
    			}    			    			
    	});   	
    }
    
    private boolean isAdjusting() 
    {
      JScrollBar bar = stackTraceScrollPane.getVerticalScrollBar();

      if (bar != null)
      {
        if (bar.getValueIsAdjusting())
        {
          return true; // User's moving the scroll bar... don't interfere.
        }
      }

      return false; // Not user controlled, so all's cool.
    }
    
    
  }
  
  /**
   * Reads the error stream until it ends, showing each line in the lower view.
   */
  protected class ErrorStreamReaderThread extends Thread
  {
    BufferedReader reader;
    
    JFrame parentDialog;
    
    public ErrorStreamReaderThread(BufferedReader br, JFrame dialog)
    { 
    	reader = br;
    	parentDialog = dialog;
    }
    
    public void run()
    {
      try
      {
      	String line;
        while((line = reader.readLine()) != null)
        {
          errorTraceView.append(line + "\n");
          // Each error line raises the window, so errors show even if the window is behind others.
          parentDialog.toFront();
        }
        // The repainted area matches the 500 by 200 preferred size of the error pane.
        errorTraceView.paintImmediately(0, 0, 500, 200);
      } catch (IOException ioe) {
        errorTraceView.append(ioe + "\n");
        ioe.printStackTrace(System.err);
      } finally {
        try { reader.close(); } catch (IOException ioe) {ioe.printStackTrace(System.err);}
      }
    }          
  }
  
	public ProcessDialog(String title, PengFrame fr, BufferedReader stdStream, BufferedReader errStream)
	{
		super(title);
		outputStreamReaderThread = new OutputStreamReaderThread(stdStream);
		// The dialog passes itself in, so the error reader can raise this window.
		errorStreamReaderThread = new ErrorStreamReaderThread(errStream, this);
		
		parent = fr;
		
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
		mainPanel.setLayout(new BorderLayout(12, 12));
		
		Box box1 = new Box(BoxLayout.Y_AXIS);
		
		stackTraceView = new JTextArea("");  
    stackTraceView.setCaretPosition(0);
    stackTraceView.setEditable(false);    
    
    stackTraceScrollPane = new JScrollPane(stackTraceView); 
	  stackTraceScrollPane.setPreferredSize(new Dimension(500, 300));	
	  Border eb = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	  Border tb = BorderFactory.createTitledBorder(eb, "Simulationtrace :");	  
	  // The titled border goes outside, and the scroll pane's own border stays inside it.
	  Border sb = BorderFactory.createCompoundBorder(tb, stackTraceScrollPane.getBorder());
	  stackTraceScrollPane.setBorder(sb);
	  box1.add(stackTraceScrollPane);
	  
	  errorTraceView = new JTextArea(""); 
	  errorTraceView.setCaretPosition(0);
	  errorTraceView.setEditable(false);	 
	  JScrollPane scrollPane2 = new JScrollPane(errorTraceView);
	  scrollPane2.setPreferredSize(new Dimension(500, 200));
	  Border eb2 = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	  Border tb2 = BorderFactory.createTitledBorder(eb2, "Error trace :");	  
	  Border sb2 = BorderFactory.createCompoundBorder(tb2, scrollPane2.getBorder());
	  scrollPane2.setBorder(sb2);
	  box1.add(scrollPane2);
	  
	  mainPanel.add(box1, BorderLayout.CENTER);
	
		Box controlPanel = new Box(BoxLayout.X_AXIS);
		
		// The control panel holds only glue, so it adds no controls to the south edge.
		controlPanel.add(Box.createGlue());
		controlPanel.add(Box.createGlue());
		mainPanel.add(controlPanel, BorderLayout.SOUTH);	
		
		setContentPane(mainPanel);
		pack();
			
		// center the frame on the screen
		Dimension mySize = getSize();
		Dimension screenSize = getToolkit().getScreenSize();
		// For example, a 1920-pixel-wide screen and a 524-pixel-wide window give x = (1920 - 524)
		// / 2 = 698.
		int x = (screenSize.width - mySize.width)/2;
		int y = (screenSize.height - mySize.height)/2;
		setLocation(x, y);
	}
	
	/**
	 * This is a plain method that starts both readers. It must be called for any text to appear.
	 */
	public void run()
	{
	  outputStreamReaderThread.start();
	  errorStreamReaderThread.start();
	}
	
  public void setVisible(boolean b)
  {
    super.setVisible(b);
  }
  
  /**
   * The window is hidden, not disposed, and only for the "close" command.
   */
  public void actionPerformed(ActionEvent e)
  {
  	if(e.getActionCommand().equals("close"))
    {
  		this.setVisible(false);
    }
  }
}
