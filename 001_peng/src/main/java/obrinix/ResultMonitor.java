package obrinix;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.util.GregorianCalendar;

import obrinix.charts.TickFormatter;

/**
 * 
 * As a <code>Thread</code> this represents a simple threaded server 
 * that listens on the given port and requests ObriNix objects 
 * for each new socket connection.
 */
public class ResultMonitor extends Thread 
{
   private ServerSocket serverSocket;
   private int defaultXTickFormat;

   
   /**
    * Constructor for ResultMonitor.
    * @param PortNumber Where the ResultMonitor should listen for new clients
    * (socket connections).
    * @throws IOException If the socket could not be initialized.
    * @see ServerSocket
    * @see Socket
    */
   public ResultMonitor(int PortNumber) throws IOException
   {
      super();
      Runtime.getRuntime().addShutdownHook( new ShutdownHook() );
      this.serverSocket = new ServerSocket( PortNumber );
      this.defaultXTickFormat = TickFormatter.DATE_TIME_FORMAT;
   }
	
   /**
    * Constructor for ResultMonitor.
    * @param portNumber Where the ResultMonitor tries to listen.
    * @param defaultXTickFormat The default time axis label format.
    * @throws IOException If the socket could not be initialized.
    * ServerSocket
    * Socket
    */
   public ResultMonitor(int portNumber, int defaultXTickFormat) throws IOException
   {
      super();
      Runtime.getRuntime().addShutdownHook( new ShutdownHook() );
      this.serverSocket = new ServerSocket( portNumber );
      this.defaultXTickFormat = defaultXTickFormat; 
   }
   
   /**
    * 
    * <p>Description: run</p>
    * 
    * @see java.lang.Thread#run()
    */
   public void run()
   {
      try
      {
         int i = 1;
         
         while( true ){
	      Socket newClient = this.serverSocket.accept();
	      GregorianCalendar cal = new GregorianCalendar();
	      String time = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(
	                                                                         cal.getTime());
         
     
         BufferedInputReader in =
	    new BufferedInputReader(new InputStreamReader( newClient.getInputStream()),256);
         String netname = in.readLine();
         if( netname == null ){
            newClient.close();
            continue;
         }
         netname = netname.replace("NETNAME;","");
   
         ObriNix obriNix =
            new ObriNix( in ,
                                 "Result Monitor ("+String.valueOf(i++)+") - "+
                                 netname+" - "+
                                 time+" - "+
                                 newClient.getInetAddress().getCanonicalHostName(),
                                 this.defaultXTickFormat );
         Thread t = new Thread(obriNix);
         t.start();
         }
      }
      catch(Exception e)
      {
	    e.printStackTrace(System.err);
      }
   }
      
   // close socket on Exit !!!
   private class ShutdownHook extends Thread 
   {
      public void run()
      {
         System.out.print("Shutting down ...");
         
         try
         {
            ResultMonitor.this.serverSocket.close();
         }
         catch( Exception exc ){
            ;
         }
         
         System.out.println( " done" );
      }
   };
}
