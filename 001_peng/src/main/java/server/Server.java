/*
 * Runs a TCP server that serves each client over a pair of sockets, one on the configured port and
 * one on the port above it. The constructor registers a shutdown hook, starts a daemon
 * console-printing thread, fills missing config defaults and opens the log. activate reads the
 * config, binds both listeners, signals waiters on isActivated and enters run, which checks and
 * admits clients as ClientThreads until a listener is closed. Status text goes through writeLine,
 * which timestamps it, hands it to the printing thread and logs it. deactivate closes both
 * listeners, ending run, and stops the printer.
 */
package server;

import communication.ProtocolException;
import communication.SocketMessenger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import utilities.ConfigurationFile;

public class Server
   {
    /**
     * Listener for the main client socket; exceptionServer listens on port + 1 for the companion
     * socket.
     */
    ServerSocket server;
    ServerSocket exceptionServer;
    public boolean isActivated;
    boolean clusterMode;
    int port = 0;
    int maxConnections;
    /**
     * Holds live and finished client threads; access is guarded by synchronizing on the list
     * itself.
     */
    List<ClientThread> clientThreadList;
    String iniPath;
    File mainDirectory;
    File modelDirectory;    
    PrintStream logFileWriter;
    PrintStream out;
    PrintStream err;
    
    OutputReaderThread outputReaderThread;
    
    /**
     * Writes a default for a key only when the config file has no value for it, so existing
     * settings are kept.
     */
    void initIniFile()
        {
        Map<String, String> defValues;
        Iterator<Map.Entry<String, String>> iter;
        Map.Entry<String, String> entry;
        String value;
        ConfigurationFile configurationFile;
        
        defValues = new HashMap<String, String>();
        defValues.put("Port", "4445");
        defValues.put("MaxConnections", "3");
        defValues.put("ClusterMode", "false");
        
        configurationFile = new ConfigurationFile(iniPath);
        iter = defValues.entrySet().iterator();
        while(iter.hasNext())
            {
            entry = iter.next();
            value = configurationFile.readValue(entry.getKey());
            if(value == null)
                configurationFile.writeValue(entry.getKey(), entry.getValue());
            }
        }
    
    
    /**
     * Each pass takes one connection from the port + 1 listener and then one from the main
     * listener, so a client's two sockets are paired by accept order. Closing a listener makes
     * accept throw and ends the loop; a failed handshake closes both sockets and moves on.
     */
    void run() throws IOException, ProtocolException
        {
        Socket client;
        Socket exceptionClient;
        ClientThread clientThread;
        SocketMessenger messenger;
        String uid;
        
        
while(true)
        {
        writeLine("Listening ...");
        
        try
            {
            exceptionClient = exceptionServer.accept();
            client = server.accept();
            }
        catch (IOException e)
            {
            break;
            }
        
        messenger = new SocketMessenger(client);
        try
            {
            // The first message on the main socket is the client's identifier string.
            uid = messenger.receive();
            }
        catch (Exception e)
            {
            writeExceptionLine(e);
            client.close();
            exceptionClient.close();
            continue;
            }
        
        // Only clients that identify with the expected protocol id are served
        if(!uid.equals("9EB36383-4CE6-4d71-BA2A-A13DB10ACC85"))
            {
            client.close();
            exceptionClient.close();
            }
        else
            { 
            // Dead threads are pruned before counting, so finished clients free their slots.
            cleanClientThreadList();
            synchronized(clientThreadList)
                {
                // With the default MaxConnections of 3, a fourth concurrent client gets
                // ConnectionRefused and both its sockets are closed.
                if(clientThreadList.size() < maxConnections)
                    {
                    messenger.send("ConnectionAccepted");
                    clientThread = new ClientThread(client, exceptionClient, messenger, this);
                    clientThreadList.add(clientThread);
                    }
                else
                    {
                    writeLine("Refused a client. Maximal connections exceeded");
                    messenger.send("ConnectionRefused");
                    client.close();
                    exceptionClient.close();
                    continue;
                    }
                }
            writeLine("Connections: " + clientThreadList.size());
            
            clientThread.start();
            }
        }
        }

    /**
     * FileOutputStream without append truncates the log, so earlier content is dropped on each
     * start.
     */
    public Server(int serverPort, File modelDirectory, PrintStream out, PrintStream err) throws IOException
        {
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
        
        outputReaderThread = new OutputReaderThread();
        // As a daemon, the printing thread does not keep the JVM alive on its own.
        outputReaderThread.setDaemon(true);
        outputReaderThread.start();
        
        this.port = serverPort;
        this.out = out;
        this.err = err;
        mainDirectory = new File(System.getProperty("user.dir")).getCanonicalFile();
        this.modelDirectory = modelDirectory;
        this.iniPath = "Remote Server.config";
        initIniFile();
        String logFilePath = "Remote Server.log";
        File logFile = new File(logFilePath);
        if(!logFile.exists())
            logFile.createNewFile();
        logFileWriter = new PrintStream(new FileOutputStream(logFile), true);
        isActivated = false;
        }

    public void activate() throws IOException, ProtocolException 
        {
        clientThreadList = new ArrayList<ClientThread>();
        ConfigurationFile confFile = new ConfigurationFile(iniPath);
        // A port of 0 from the caller means the config value is used instead.
        if(port == 0)
            port = Integer.parseInt(confFile.readValue("Port"));
        // parseInt throws NumberFormatException if the value is missing or not a number.
        maxConnections = Integer.parseInt(confFile.readValue("MaxConnections"));
        // Boolean.valueOf yields true only for "true" in any letter case; anything else, including
        // a missing value, gives false.
        clusterMode = Boolean.valueOf(confFile.readValue("ClusterMode"));
        
        // Both listeners use backlog 1 on the local host address; a bind failure is logged and
        // rethrown, so run is never reached.
        try
            {
            InetAddress localAddress = InetAddress.getLocalHost();
            server = new ServerSocket(port, 1, localAddress);
            exceptionServer = new ServerSocket(port + 1, 1, localAddress);
            }
        catch (IOException e) 
            {
            writeExceptionLine("Unable to bind the server sockets to port '" + port + "' and '" + (port + 1) + "'. Possibly a change of the port property in the 'server.conf' file helps");
            throw e;
            }

        writeLine("Activated (Port=" + port + ")");
        
        // Wakes threads waiting on this Server for isActivated; activate itself does not return
        // until run ends.
        synchronized (this)
            {
            isActivated = true;
            notifyAll();
            }
        run();
        }
    
    public void deactivate() throws IOException, Exception
        {
        // Closing the listeners makes the blocked accept in run throw, which breaks its loop.
        server.close();
        exceptionServer.close();
        isActivated = false;
        // Setting terminate under the thread's monitor releases writers waiting for a slot and
        // lets the printer flush pending text once and exit.
        synchronized (outputReaderThread)
            {
            outputReaderThread.terminate = true;
            outputReaderThread.notifyAll();
            }
        }
    
    private class ShutdownHook extends Thread
        {
        Server remoteServer;
        
        public ShutdownHook(Server server)
           {
           this.remoteServer = server;
           }
        
        /**
         * Runs at JVM exit; any deactivation error is ignored so the message still completes.
         */
        public void run()
           {
           out.print("Shutting down RemoteSystem server ...");
        
           try
               {
               remoteServer.deactivate();
               }
            catch(Exception e)
               {
               }
            out.println(" done");
            }
       }

    
    /**
     * Single-slot hand-off between logging callers and the console: each buffer holds one pending
     * text, writers wait while it is occupied, and this thread prints and empties it.
     */
    private class OutputReaderThread extends Thread
        {
        private StringBuffer clientThreadOutputBuffer;
        private StringBuffer clientThreadErrorBuffer;
        public boolean terminate;

        OutputReaderThread ()
            {
            clientThreadOutputBuffer = new StringBuffer();
            clientThreadErrorBuffer = new StringBuffer();
            }


        public synchronized void writeLine(Object object) 
            {
            try
                {
                // Waits until the previous text has been printed; once terminate is set it appends
                // without waiting, after the printer may already have stopped.
                while(clientThreadOutputBuffer.length() > 0 && !terminate)
                    wait();
                clientThreadOutputBuffer.append(object);
                notifyAll();
                }
            catch (InterruptedException e)
                {
                e.printStackTrace(err);
                }
            }

        public synchronized void writeErrorLine(Object object) 
            {
            try
                {
                while(clientThreadErrorBuffer.length() > 0 && !terminate)
                    wait();
                clientThreadErrorBuffer.append(object);
                notifyAll();
                }
            catch(InterruptedException e)
                {
                e.printStackTrace(err);
                }
            }

        public void run()
            {
            try
                {
                synchronized(this)
                    {
                    // Holds the monitor except while waiting, so writers can only append during
                    // wait().
                    while(terminate == false)
                        {
                        // Sleeps until a writer appends text or deactivate sets terminate.
                        while(clientThreadOutputBuffer.length() == 0 && 
                              clientThreadErrorBuffer.length() == 0 && terminate == false)
                            wait();


                        if(clientThreadOutputBuffer.length() > 0)
                            {
                            out.println(clientThreadOutputBuffer.toString());
                            clientThreadOutputBuffer.delete(0, clientThreadOutputBuffer.length());
                            // Wakes a writer waiting for the slot to empty.
                            notify();
                            }
                        if(clientThreadErrorBuffer.length() > 0)
                            {
                            err.println(clientThreadErrorBuffer.toString());
                            clientThreadErrorBuffer.delete(0, clientThreadErrorBuffer.length());
                            notify();
                            }
                        }
                    }
                }
            catch (InterruptedException ex)
                {
                ex.printStackTrace(err);
                } 
            }
        }
    
    void writeLine(Object object)
        {
        GregorianCalendar calendar = new GregorianCalendar();
        // Short date and medium time in the default locale.
        String timestamp = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(calendar.getTime());
        String line;
        
        line = timestamp + ": " + object;
        outputReaderThread.writeLine(line);
        // Each line also goes to the log file, which flushes automatically on println.
        logFileWriter.println(line);
        }
    
    void writeErrorLine(Object object)
        {
        GregorianCalendar calendar = new GregorianCalendar();
        String timestamp = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(calendar.getTime());
        String line;
        
        line = timestamp + ": " + object;
        outputReaderThread.writeErrorLine(line);
        logFileWriter.println(line);
        }
    
    void writeExceptionLine(String s)
        {
        writeExceptionLine(s, null);
        }

    void writeExceptionLine(Exception exception)
        {
        writeExceptionLine("", exception);
        }
    
    /**
     * Builds the message, a newline if it was non-empty, the exception's toString and its stack
     * frames one per line; e.g. writeExceptionLine("Bind failed") yields just "Bind failed\n".
     * Output goes through writeLine, not writeErrorLine, and any failure, such as a null object,
     * is swallowed.
     */
    void writeExceptionLine(Object object, Exception exception)
        {
        String stackTrace = "";
        int i;
        
        for(i=0; exception != null && i<exception.getStackTrace().length; i++)
            {
            stackTrace += exception.getStackTrace()[i].toString();
            if(i < exception.getStackTrace().length - 1)
                stackTrace += "\n";
            }
        
        try
            {
            String s = object.toString();
            if(s.length() != 0)
                s += "\n";
            if(exception != null)
                s += exception.toString() + "\n";
            s += stackTrace;
            writeLine(s);
            }
        catch(Exception e){}
        }
    
    

    
    
    
    
    
    void cleanClientThreadList()
        {
        ClientThread clientThread;
        
        synchronized(clientThreadList)
            {
            // After a removal i is decremented so the element shifted into slot i is still
            // checked; e.g. removing index 1 of [a, b, c] re-examines c at index 1.
            for(int i=0; i<clientThreadList.size(); i++)
                {
                clientThread = clientThreadList.get(i);
                if(clientThread.isAlive() == false)
                    {
                    clientThreadList.remove(i);
                    i--;
                    }
                }
            }
        }
    
    
    /**
     * Expects exactly two arguments, the port and an existing model directory, which is made
     * canonical; any failure, including a non-numeric port, is printed to System.err.
     */
    public static void main(String[] arg)
        {
        Server remoteServer;
        File modelDirectory;
        
        try
            {
            String usage= "Usage: java server.Server <server port> <Model path> \n" +
                          "Arguments:\n" +
                          "server port: port to listen\n" +
                          "Model path:  path of the TimeNET models";
            
            if(arg.length != 2)
                throw new Exception("Missing arguments\n" + usage);
            
            modelDirectory = new File(arg[1]);
            if(modelDirectory.exists() == false)
                throw new Exception("'" + modelDirectory + "' does not exist.\n" + usage);
            modelDirectory = modelDirectory.getCanonicalFile();
            remoteServer =  new Server(Integer.valueOf(arg[0]).intValue(), modelDirectory, System.out, System.err);
            remoteServer.activate();
            }  
        catch (Exception e) 
            {
            e.printStackTrace(System.err);
            }
        }
    }
