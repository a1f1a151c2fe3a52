/*
 * Non-modal dialog that shows, line by line, text read from a reader the caller passes in. The
 * constructor builds the view and then starts a background thread. That thread appends each line
 * to a read-only text area and keeps the view scrolled to the bottom. Reading stops at end of
 * stream or on an error, after which the reader is closed; Close only hides the dialog and does
 * not stop the thread.
 */
package lordador.SCPN.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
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

/**
 * The dialog showing the output read from a running script
 *
 */
public class ScriptOutputDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	protected JList messageList;
	protected JTextArea scriptOutputView;
	protected JScrollPane scriptOutputScrollPane;
	protected JFormattedTextField inputField;
	protected PengFrame parent;
	/**
	 * Once passed in, the printing thread owns this reader and closes it when reading ends.
	 */
	protected BufferedReader br;
	protected BufferedWriter bw;	
	
	/**
	 * Creates the dialog and starts reading the script output
	 */
	public ScriptOutputDialog(PengFrame parent, BufferedReader br, BufferedWriter bw) 
	{
		// Not modal, so the user can keep working in the main frame while output arrives.
		super(parent, "Script interface");
		setModal(false);
		this.parent = parent; 
		this.br = br;
		this.bw = bw;
		
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));	
		
		Box box = new Box(BoxLayout.Y_AXIS);
		scriptOutputView = new JTextArea("");
		scriptOutputView.setCaretPosition(0);
		scriptOutputView.setEditable(false);
		scriptOutputScrollPane = new JScrollPane(scriptOutputView);
		scriptOutputScrollPane.setPreferredSize(new Dimension(500, 300));
		Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border titledBorder = BorderFactory.createTitledBorder(etchedBorder, "Output trace :");
		Border compoundBorder = BorderFactory.createCompoundBorder(titledBorder, scriptOutputScrollPane.getBorder());
		scriptOutputScrollPane.setBorder(compoundBorder);
		box.add(scriptOutputScrollPane);
		panel.add(box, BorderLayout.CENTER);
		
		Box buttons = new Box(BoxLayout.X_AXIS);	
		buttons.add(Box.createGlue());
		JButton closeButton = new JButton("Close");
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		buttons.add(closeButton);
		buttons.add(Box.createGlue());
		panel.add(buttons, BorderLayout.SOUTH);
		
		setContentPane(panel);
		pack();
		
		/*
		 * Center dialog in screen
		 */
		Dimension frameSize = getSize();
		Dimension screenSize = getToolkit().getScreenSize();
		// Placed 30 pixels right of and above centre; for example, a 560x400 dialog on a 1920x1080
		// screen lands at (710, 310).
		setLocation(((screenSize.width - frameSize.width) / 2)+30,
				((screenSize.height - frameSize.height) / 2)-30);	
		
		// Started last, after the components exist, because the thread appends to scriptOutputView
		// at once.
		PrintingThread pt = new PrintingThread();
		pt.start();
	}
	
	public void actionPerformed(ActionEvent event) 
	{
		if (event.getActionCommand().equals("close")) {
			setVisible(false);
		}
	}
	
	private class PrintingThread extends Thread {
		public PrintingThread() {}
		
		@Override
		public void run() {
			try {
				String s;
				// readLine blocks until a line arrives, so the thread lives as long as the writing
				// side keeps the stream open.
				while((s = br.readLine())!=null){
			        scriptOutputView.append(s + "\n");
			        scrollToEnd();
			    } 
		    }catch (IOException e) {
		    	System.out.println(e);
		    } finally {
		    	try {
		    		br.close();
		    	} catch (IOException e) {
		    		System.out.println(e);
		    	}
		    }
		}
		
		private void scrollToEnd() {
			// Queued on the event dispatch thread; each appended line queues its own scroll
			// request.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Skips the jump while the user drags the vertical scrollbar, so reading back
					// is not interrupted.
					if (isAdjusting())
						return; 
					int height = scriptOutputView.getHeight();		            
					// A rectangle at the text area's last pixel row pulls the viewport down to the
					// bottom.
					scriptOutputView.scrollRectToVisible(new Rectangle(0, height-1, 1, height));
				}
			});
		}
		
		private boolean isAdjusting() {
			JScrollBar scrollBar = scriptOutputScrollPane.getVerticalScrollBar();
	        if (scrollBar != null && scrollBar.getValueIsAdjusting()) {
	            return true;
	        } else {
	            return false;
	        }
		}
	}
}
