/*
 * Shows a non-modal dialog with a server's normal output in an upper pane, its error output in a
 * lower pane, and a Close button. The constructor builds the layout and places the window. It then
 * starts two background threads. Each thread reads one of the given readers line by line until end
 * of stream and appends every line to its own text area. The output thread also asks the event
 * thread to scroll to the bottom after each line, unless the user is dragging the scroll bar.
 * Closing only hides the dialog, and the readers keep being drained.
 */
package lordador.SCPN.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import peng.PengFrame;

public class ServerOuputDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
    protected JList messageList;
    /** this will contain the traces */
    protected JTextArea stackTraceView;
    protected JTextArea errorTraceView;    
    /** scroll pane around the server trace */
    protected JScrollPane stackTraceScrollPane;
    /** ref. to parent frame */
    protected PengFrame parent;    
    /**
     * Each reader is owned by one thread after construction: br by PrintingThread, brerr by
     * PrintingErrorThread.
     */
    protected BufferedReader br;
    protected BufferedReader brerr;
    
    public ServerOuputDialog(final PengFrame parent, BufferedReader br, BufferedReader br_err)
    {
        super(parent, "Server ouput");
        // Non-modal so the parent frame stays usable while output keeps arriving.
        this.setModal(false);
        this.parent = parent;
        this.br = br;
        this.brerr = br_err;

        JPanel panel = new JPanel();
        int inset = 12;
        panel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        panel.setLayout(new BorderLayout(inset, inset));

        // stack trace
        Box trace_box = new Box(BoxLayout.Y_AXIS);        
        stackTraceView = new JTextArea("");
        stackTraceView.setCaretPosition(0);
        stackTraceView.setEditable(false);
        stackTraceScrollPane = new JScrollPane(stackTraceView);
        stackTraceScrollPane.setPreferredSize( new Dimension(500, 300));
        Border eb = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border tb = BorderFactory.createTitledBorder(eb, "Servertrace :");
        // The titled etched frame wraps the scroll pane's own border, so both are kept.
        Border cb = BorderFactory.createCompoundBorder(tb, stackTraceScrollPane.getBorder());
        stackTraceScrollPane.setBorder(cb);
        trace_box.add(stackTraceScrollPane);
        
        // error trace
        errorTraceView = new JTextArea("");
        errorTraceView.setCaretPosition(0);
        errorTraceView.setEditable(false);
        final JScrollPane errorTraceScrollPane = new JScrollPane(errorTraceView);
        errorTraceScrollPane.setPreferredSize( new Dimension(500, 200));
        eb = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        tb = BorderFactory.createTitledBorder(eb, "Error trace :");
        cb = BorderFactory.createCompoundBorder(tb, errorTraceScrollPane.getBorder());
        errorTraceScrollPane.setBorder(cb);
        trace_box.add(errorTraceScrollPane);      
        
        panel.add(trace_box, BorderLayout.CENTER);

        //button to close the dialog
        Box buttonBox = new Box(BoxLayout.X_AXIS);
        buttonBox.add(Box.createGlue());        
        JButton closeButton = new JButton("Close");
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);
        buttonBox.add(closeButton);
        buttonBox.add(Box.createGlue());
        panel.add(buttonBox, BorderLayout.SOUTH);
        
        this.setContentPane(panel);
        // pack sizes the dialog from the preferred pane sizes plus insets; getSize below relies on
        // this, and would be zero without it.
        this.pack();

        Dimension size = this.getSize();
        Dimension screensize = this.getToolkit().getScreenSize();
        // Centres the dialog, then shifts it 30 px right and 30 px up; a 540x600 dialog on a
        // 1920x1080 screen lands at (720, 210).
        this.setLocation((screensize.width - size.width) / 2 +30,
                (screensize.height - size.height) / 2 - 30);
        
//      create thread for printing
        PrintingThread pt = new PrintingThread();
        pt.start();
        PrintingErrorThread put = new PrintingErrorThread();
        put.start();
    }
    
    /**
     * handle button clicks
     */
    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getActionCommand().equals("close"))
        {
            // Hidden rather than disposed, so the dialog can be shown again with its text intact.
            this.setVisible(false);
        }
    }

    /**
     * Copies the standard output reader into the upper text area and keeps that area scrolled to
     * its end.
     */
    private class PrintingThread extends Thread {
    	public PrintingThread()
    	{} 
    	
    	public void run ()
    	{
    		try {
    			String line;
    			// The loop ends at end of stream or on an IOException; either way the reader is
    			// closed.
    			while ((line = br.readLine()) != null) {
    				stackTraceView.append(line+"\n");
    				scrollToEnd();
    			}
    		} catch (IOException es) {
    			System.out.println(es);
    		} finally {
    			// Close the input stream
    			try {
    				br.close();
    			} catch (IOException es) {
    				System.out.println(es);
    			}
    		}    		
    	}

        private void scrollToEnd()
        {
            // One Runnable is queued for each line, so a burst of output can leave many scroll
            // requests waiting on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    // don't do anything if user is currently scrolling
                    if (isAdjusting()) {
                        return;
                    }

                    // scroll to the very end of the text
                    int h = stackTraceView.getHeight();
                    // The rectangle starts at the last pixel row (y = h-1), so the viewport moves
                    // to the bottom; for h = 800 it targets row 799.
                    stackTraceView.scrollRectToVisible(new Rectangle(0, h-1, 1, h));
                }
            } );
        }
        
        private boolean isAdjusting()
        {
             JScrollBar sb = stackTraceScrollPane.getVerticalScrollBar();
             if (sb != null) {
                 return sb.getValueIsAdjusting();
             }
             return false;
        }
    	
    }
    
    private class PrintingErrorThread extends Thread {
    	public PrintingErrorThread()
    	{} 
    	
    	public void run ()
    	{
    		try {
    			String line;
    			// Unlike the output thread, this loop does no auto-scrolling, and the reader is
    			// closed only after a normal end of stream.
    			while ((line = brerr.readLine()) != null) {
    				errorTraceView.append(line+"\n");
    			}
    			// Forces a synchronous repaint of the 500x200 region at the origin once all error
    			// output has been read.
    			errorTraceView.paintImmediately(0, 0, 500, 200);
    			// Close the input stream
    			brerr.close();
    		} catch (IOException es) {
    			System.out.println(es);
    		}    		
    	}
    }
}
