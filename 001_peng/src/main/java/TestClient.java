/*
 * A Swing window that sends lines of the form NAME;VALUE to a socket on localhost at a chosen
 * port. "Send textarea" sends the text area's contents over one connection, on the event thread.
 * The random buttons pass settings to a background SendThread and raise its send flag. That thread
 * polls the flag and streams TIME, STARTTIME and ENDTIME, then the data lines and a closing EXIT,
 * over one connection. Stop sets a flag that the stream loop checks once each round.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TestClient extends JFrame
{
	private static final long serialVersionUID = 1L;
	private static final boolean DEBUG = false;
	private int portNumber = 4444;
	private SendThread sender;
	private JTextArea textArea;
	private JButton sendButton;
	private JButton randButton;
	private JButton stopButton;
	private JButton randTimeButton;
	private JLabel infoLabel;
	
	private JTextField dataBegin;
	private JTextField dataEnd;
	private JTextField rounds;
	private JTextField sleepTime;
	
	
	public TestClient(int portNumber)
	{
		super("TestClient");
		textArea = new JTextArea("TIME;1000000000\nSTARTTIME;1000000000\nENDTIME;1010000000\nTIME;1001000000\nTest;100\nTIME;1002000000\nTest;200\nTIME;1003000000\nTest;100\nTIME;1004000000\nTest;300\nTIME;1005000000\nTest;400\nTIME;1006000000\nTest;500\nTIME;1007000000\nTest;100\nTIME;1008000000\nTest;600\nTIME;1009000000\nTest;50\nTIME;1010000000\nTest;150\n");
		sendButton = new JButton("Send textarea");
		randButton = new JButton("Random data");
		stopButton = new JButton("Stop");
		randTimeButton = new JButton("Random data + periods");
	  dataBegin = new JTextField("0");
		dataEnd = new JTextField("1000");
	  rounds = new JTextField("100");
	  sleepTime = new JTextField("20");
	  
		infoLabel = new JLabel("Status: OK");
		// Closing the window calls System.exit, because SendThread is not a daemon and keeps
		// looping while runThread is true.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				dispose();
				System.exit(0);
			}
		});
		this.portNumber = portNumber;
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(textArea);
		JPanel mainPanel = new JPanel();
		// The five rows hold the send button, the value range, rounds and period, the random and
		// stop buttons, and the status label.
		mainPanel.setLayout(new GridLayout(5, 1, 5, 5));
		JPanel panel = new JPanel();
		sendButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				sendData(textArea.getText());
		}});
		panel.add(sendButton);
		mainPanel.add(panel);
		
		panel = new JPanel();
		panel.add(new JLabel("Values from:"));
		dataBegin.setColumns(10);
		panel.add(dataBegin, BorderLayout.SOUTH);
		panel.add(new JLabel("to:"));
		dataEnd.setColumns(10);
		panel.add(dataEnd, BorderLayout.SOUTH);
	  mainPanel.add(panel);
	  
	  panel = new JPanel();
		panel.add(new JLabel("Rounds:"));
		rounds.setColumns(10);
		panel.add(rounds, BorderLayout.SOUTH);
		panel.add(new JLabel("Period (in ms):"));
		sleepTime.setColumns(10);
		panel.add(sleepTime, BorderLayout.SOUTH);
	  mainPanel.add(panel);

		panel = new JPanel();
		randButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				randomSending(false);
		}});
		panel.add(randButton);
	  randTimeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				randomSending(true);
		}});
		panel.add(randTimeButton);
	  stopButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				stopSending();
		}});
		panel.add(stopButton);
		mainPanel.add(panel);
		
		panel = new JPanel();
		panel.add(infoLabel);
		mainPanel.add(panel);
		
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		this.getContentPane().add(mainPanel, BorderLayout.SOUTH);
		this.pack();
		
		// The sender starts at once and idles until startSending raises its flag.
		sender = new SendThread( this );
		sender.start();
	}
	
	public int getPortNumber()
	{
		return portNumber;
	}
	
	public void setInfoLabel(String text)
	{
		infoLabel.setText(text);
	}
	
	public void stopSending()
	{
		sender.stopSending();
	}
	
	public void startSending()
	{
		sender.startSending();
	}
	
	public void sendData( String text )
	{
		// Each call opens a new connection. It blocks the event thread until the write ends, and
		// an IOException is only printed.
		try (Socket sock = new Socket("localhost", portNumber))
		{
			OutputStream out = sock.getOutputStream() ;
			sock.setSoTimeout(300);
			out.write(text.getBytes());
			out.close();
			sock.close();
		}
		catch (IOException e)
		{
			System.err.println(e.toString());
		}
	}
	
	/**
	 * A bad entry in any of the four fields shows the period message and aborts. A period of 10 is
	 * rejected, while 11 is accepted.
	 */
	public void randomSending(boolean useRandomPeriod)
	{
		int randPeriod = 300;
		int randRounds = 60;
		int randDataBegin = 0;
		int randDataEnd = 1000;
		try
		{
			randRounds = Integer.parseInt(rounds.getText());
			randPeriod = Integer.parseInt(sleepTime.getText());
			randDataBegin = Integer.parseInt(dataBegin.getText());
			randDataEnd = Integer.parseInt(dataEnd.getText());
		}
		catch( NumberFormatException e)
		{
			infoLabel.setText("Wrong format for period!");
			return;
		}
		
		if( randPeriod <= 10 )
		{
			infoLabel.setText("Period is to small!");
			return;
		}
		
		// init leaves the old settings in place while a run is in progress.
		sender.init(useRandomPeriod, randRounds, randPeriod, randDataBegin, randDataEnd);
		sender.startSending();
	}
	
	private class SendThread extends Thread
	{
		private TestClient owner;
		/**
		 * These flags are written on the event thread and read on the sender thread.
		 */
		private volatile boolean runThread;
		private volatile boolean stopSending;
		private volatile boolean send;
		/**
		 * These settings are plain fields, written by init before startSending writes the volatile
		 * send. Once the sender reads send as true, it sees them.
		 */
		private boolean useRandomPeriod;
		private int sendRounds;
		private int sendPeriod;
		private int sendDataBegin;
		private int sendDataEnd;
		
		public SendThread( TestClient owner )
		{
			runThread = true;
			stopSending = false;
			send = false;
			this.owner = owner;
		}
		
		public void stopThread()
		{
			runThread = false;
		}
		
		public void stopSending()
		{
			stopSending = true;
		}
		
		public void startSending()
		{
			// Clearing stopSending first keeps an earlier Stop from ending the new run at once.
			stopSending = false;
			send = true;
		}
		
		public void init( boolean newUseRandomPeriod, int newRounds, int newPeriod, int newDataBegin, int newDataEnd )
		{
			if( send ) return;
			useRandomPeriod = newUseRandomPeriod;
			sendRounds = newRounds;
			sendPeriod = newPeriod;
			sendDataBegin = newDataBegin;
			sendDataEnd = newDataEnd;
		}
		
		public void run()
		{
			// The flag is polled every 300 ms, so a run can start up to that long after the click.
			while( runThread )
			{
				try
				{
					sleep(300);
				}
				catch( InterruptedException e){ }
				
				if( send )
				{
					sending();
					// send is cleared only after the run ends, so init rejects new settings for
					// its whole length.
					send = false;
				}
			}
		}
		
		public synchronized void sending()
		{
			long currTime;
			String time;
			String starttime;
			String endtime;
			String currTitle;
			String data;
	
			
			time = "TIME;0\n";
			starttime = "STARTTIME;0\n";
			// ENDTIME is rounds times period, so 100 rounds at 20 ms give ENDTIME;2000.
			endtime = "ENDTIME;"+(sendRounds*sendPeriod)+"\n";
			data = "";
			
			try (Socket sock = new Socket("localhost", owner.getPortNumber()))
			{
				OutputStream out = sock.getOutputStream() ;
				
				sock.setSoTimeout(300);
				
				//initial message
				out.write(time.getBytes());
				out.write(starttime.getBytes());
				out.write(endtime.getBytes());
					
				currTime = 0;
				// The title has a random double appended, so each run sends under a fresh name.
				currTitle = "Test" + (Math.random() * 100);
				for(int i = 0; i < sendRounds; i++)
				{
					// On stop, ENDTIME and EXIT are still sent before returning, and the
					// try-with-resources closes the socket.
					if(stopSending){ //stop sending
						out.write(endtime.getBytes());
						out.write("EXIT\n".getBytes());
						return;
					}
					try{
						int nextperiod;
						if(useRandomPeriod){
							// i/50 is integer division, so blocks of 50 rounds alternate. Rounds
							// 0–49 sleep up to half the period, and rounds 50–99 sleep up to the
							// full period.
							if( Math.round(i / 50) % 2 == 0)
							  nextperiod = (int) (Math.random() * sendPeriod / 2.0);
							else
								nextperiod = (int) (Math.random() * sendPeriod);
						}
						else nextperiod = sendPeriod;
						sleep(nextperiod);
					}
					catch(InterruptedException e){}
					// TIME advances by the fixed period whatever the real sleep was, giving 20,
					// 40, 60 for a period of 20.
					currTime += sendPeriod;
					time = "TIME;"+ currTime + "\n";
					out.write(time.getBytes());
					// Each value is begin plus a random offset, not a number between begin and
					// end. With 0 and 1000, rounds 0–49 give 0–499 and rounds 50–99 give 0–999.
					if( Math.round(i / 50) % 2 == 0)
						data = currTitle + ";"+ (sendDataBegin + (int)(Math.random() * sendDataEnd / 2.0)) + "\n";
				  else
				  	data = currTitle + ";"+ (sendDataBegin + (int)(Math.random() * sendDataEnd)) + "\n";
					out.write(data.getBytes());
					owner.setInfoLabel(i+".: Sent: \""+data+"\" at: \""+time+"\" on Round: ");
				} 
				// A finished run repeats ENDTIME and then sends EXIT.
				out.write(endtime.getBytes());
				out.write("EXIT\n".getBytes());
				out.close();
				sock.close();
			}
			catch (IOException e)
			{
				System.err.println(e.toString());
			}
		}
	}
	
	public static void main(String[] args)
	{
		int portNumber = 4444;
		
		// A missing or non-numeric first argument leaves the port at 4444.
		if (args.length > 0)
		{
			try
			{
				portNumber = Integer.parseInt(args[0], 10) ;
			}
			catch (NumberFormatException e)
			{
				portNumber = 4444;
			}
		}
		TestClient test = new TestClient(portNumber);
		test.setVisible(true);
	}
}
