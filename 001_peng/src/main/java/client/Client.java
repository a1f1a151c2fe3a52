package client;

import communication.FileTransmitter;
import communication.ProtocolException;
import communication.SocketMessenger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;
import java.util.Random;

import utilities.ConfigurationFile;
import utilities.Directory;
import utilities.FileFilter;
import utilities.FileZipper;

/**
 * Client for one remote simulation. run() follows a fixed order on the main socket: handshake, ID
 * and net name, model files, code generation output, make output, simulation arguments and output,
 * then log and result files. A second socket carries server-side exceptions.
 */
public class Client {

    // sockets for streams
    Socket server;
    /**
     * Opened on the server port plus one; with the default port 4445 that is 4446.
     */
    Socket exceptionServer;    // for sending exceptions from server to clients
    // for comminication
    SocketMessenger messenger;
    SocketMessenger exceptionMessenger;    // reading from exceptionServer
    Thread exceptionStreamReader;    // reader thread of exceptionMessanger
    FileTransmitter fileTransmitter;
    // SimulationParameters: Mode,starttime,endtime.serverip,serverport,resultip,resultport
    SimulationParameters simparams;
    File netFile;    // Absolute File Object of the file .H
    /**
     * Both flags are compared by identity against Boolean.TRUE and Boolean.FALSE, so only those
     * constants may ever be assigned to them.
     */
    public Boolean isSimulationProcessActive = Boolean.FALSE;
    public Boolean isSimulationProcedureActive = Boolean.FALSE;    // active once runSimulation has started
    PrintStream out;
    PrintStream err;

    /**
     * Creates a new Client object to get the model files from 'netFile' and simulates the model.
     * The connection to the server defined in 'params' is established by run().
     *
     * @param netFile  Model .h file + name of the net
     * @param params   Simulation parameters
     * @param out      used for normal console output
     * @param err      used for error messages
     */
    public Client(File netFile, SimulationParameters params, PrintStream out, PrintStream err) {

        this.netFile = netFile;
        this.simparams = params;
        this.out = out;
        this.err = err;
    }

    /**
     * Closes the connection to the server if the connection is still open.
     */
    public synchronized void close() throws IOException {
        // Each socket is shut down only if it exists and is still open, so close() may run more
        // than once, e.g. from interruptSession and again from run().
        if (server != null && server.isClosed() == false) {
            server.shutdownInput();
            server.shutdownOutput();
            server.close();
        }
        if (exceptionServer != null && exceptionServer.isClosed() == false) {
            exceptionServer.shutdownInput();
            exceptionServer.shutdownOutput();
            exceptionServer.close();
        }
    }

    /**
     * Establishes the connection to the server.
     *
     * @throws UnknownHostException server IP is not known
     * @throws IOException          couldn't open socket streams
     * @throws ProtocolException    protocol error
     * @throws Exception            server reached it's maximum of client
     */
    void connect() throws UnknownHostException, IOException, ProtocolException, Exception {

        // create socket for connection to Server
        server = new Socket(simparams.getServerIP(), simparams.getServerPort());
        //create socket for connection to Exception Server
        exceptionServer = new Socket(simparams.getServerIP(), simparams.getServerPort() + 1);

        // create protocol
        messenger = new SocketMessenger(server);
        exceptionMessenger = new SocketMessenger(exceptionServer);
        // File transfers go over the main socket, so they take their turn with messenger traffic
        // in protocol order.
        fileTransmitter = new FileTransmitter(server, out, err);

        // first connect to server which is made by sending IDentifier
        messenger.send("9EB36383-4CE6-4d71-BA2A-A13DB10ACC85");

        // The first reply decides admission: 'ConnectionRefused' means the server is full, and any
        // other reply is taken as acceptance.
        String msg = messenger.receive();
        if (msg.equals("ConnectionRefused")) {
            err.println("Server capacity reached");
            throw new Exception("ConnectionRefused");
        }

        out.println("Connection established with " + server.getInetAddress());
    }

    /**
     * Reads the model files (.H and .manual) and sends them to the server.
     *
     * @throws IOException           If there was an error while sending the files.
     * @throws FileNotFoundException if a file couldn't find
     */
    void sendModelFiles() throws IOException, FileNotFoundException {

        // Get the separator characters (.h/.manual)
        String separator = File.separator;

        /*
         * Send net file at first
         */
        fileTransmitter.send(netFile, true);

        // Get the filename of the net
        String netName = netFile.getName();

        // Get the rightmost position of the character "."
        int index = netName.lastIndexOf(".");

        // netName should have an index because this one is a h file
        // but allways check this
        if (index > -1) {
            // Strips only the last extension: 'net.h' gives 'net', so the manual directory is
            // 'net.manual' next to the net file.
            netName = netName.substring(0, index);
        }

        // Create manual file object
        File dir = new File(netFile.getParent() + separator + netName + ".manual");

        /*
         *  Check if manual files exists
         *  Optional
         */
        int fileNumber = 0;
        File[] file = null;
        // The manual directory is optional. The server always receives a file count, '0' when the
        // directory is missing, followed by that many files.
        if (dir.exists() == true) {
            file = dir.listFiles(new FileFilter("h cpp"));
            fileNumber = file.length;
        }

        // Check if files exists
        if (file != null) {
            // Send number of files to server
            messenger.send((new Integer(fileNumber)).toString());

            // Transmit files to server
            for (int i = 0; i < fileNumber; i++) {
                fileTransmitter.send(file[i], true);
            }
        } else {
            // Send number of files to server if there is no manual file
            messenger.send("0");
        }
    }

    /**
     * This method interrupts the session by terminating the subequential process or closing the connection
     *
     * @throws IOException IOExceptions
     */
    public void interruptSession() throws IOException {

        // The interrupt is sent only while a simulation process is running on the server.
        synchronized (isSimulationProcessActive) {
            if (isSimulationProcessActive == Boolean.TRUE) {
                messenger.send("InterruptSimulationProcess");
            }
        }

        // Sockets are closed here only before runSimulation has started; after that, run() closes
        // them itself.
        synchronized (isSimulationProcedureActive) {
            if (isSimulationProcedureActive == Boolean.FALSE) {
                close();
            }
        }
    }

    /**
     * Console variant of interruptSession: it waits for 'q' on standard input, then applies the
     * same two checks. As an inner class it prints through the enclosing client's out and err.
     */
    public class KeyEventListener extends Thread {

        Client client;

        public KeyEventListener(Client client) {
            this.client = client;
        }

        public void run() {
            try {
                int c;
                while ((c = System.in.read()) != 'q')
                    if (c == -1)
                        return;
                out.println("Program is finishing after 'q' + ENTER were pressed ...");
                synchronized (client.isSimulationProcessActive) {
                    if (client.isSimulationProcessActive == Boolean.TRUE) {
                        client.messenger.send("InterruptSimulationProcess");
                    }
                }

                synchronized (client.isSimulationProcedureActive) {
                    if (client.isSimulationProcedureActive == Boolean.FALSE) {
                        client.close();
                    }
                }
            } catch (Exception e) {
                err.println(e);
                e.printStackTrace(err);
            }
        }
    }

    /**
     * read output stream of processes from messenger and print it to console
     *
     * @throws IOException       communication exception
     * @throws ProtocolException communication exception
     */
    void receiveProcessOutputStream() throws IOException, ProtocolException {
        // Called three times in a fixed order: code generation, make, then the simulation. Each
        // call consumes exactly one output stream up to its end marker.
        for (;;) {
            String s = messenger.receive();

            // This is the end marker of one process's output. The server expects the 'Verified'
            // reply before the next protocol step. The flag is cleared under the same lock, so no
            // interrupt follows a finished process.
            if (s.equals("$EndOutputStream$")) {
                synchronized (isSimulationProcessActive) {
                    messenger.send("Verified");
                    if (isSimulationProcessActive == Boolean.TRUE) {
                        isSimulationProcessActive = Boolean.FALSE;
                    }
                }
                return;
            }

            String preString = "$ErrorOutputStream$";
            if (s.startsWith(preString)) {
                err.println(s.substring(preString.length()));
            } else {
                out.println(s);
            }
        }
    }

    /**
     * Drains the second socket and prints each message to err. Any receive failure, including the
     * one close() causes, ends the thread, and run() waits for that.
     */
    private class ExceptionStreamReader extends Thread {

        // Reader of the exception  Socket
        SocketMessenger exceptMessenger;

        /**
         * Starts a new Thread to handle the exception socket stream
         *
         * @param exceptionMessenger Messenger of the socket
         */
        public ExceptionStreamReader(SocketMessenger exceptionMessenger) {
            exceptMessenger = exceptionMessenger;
        }

        public void run() {
            while (true) {
                try {
                    // Receive from outputMessenger by reference;
                    String s = exceptMessenger.receive();
                    err.println("Exception on server side:\n" + s);
                } // communication exceptions between server/ here client
                catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * Starts the simulation and receives the results
     *
     * @throws IOException       exceptions of FileWriterThread
     * @throws ProtocolException exceptions of protocol messenger
     */
    void runSimulation() throws IOException, ProtocolException {

        // Marking the procedure active first stops interruptSession and the 'q' listener from
        // closing the sockets from now on. From this point the finally block in run() does the
        // shutdown.
        synchronized (isSimulationProcedureActive) {
            isSimulationProcedureActive = Boolean.TRUE;
        }


        synchronized (isSimulationProcessActive) {

            // A start time containing '@' selects the timed flags --start/--stop, otherwise the
            // step flags --mstart/--mstop. Percentage and inittrans are sent as 1 only for the
            // exact string 'on', so the default 'false' gives 0. The argument list always ends
            // with 'endargs'.
            if (simparams.getMode() == SimulationParameters.TSIMULATION | simparams.getMode() == SimulationParameters.SSIMULATION) {

                // Start a simple simulation
                messenger.send("StartSimulation"); // startFlag

                // simoption: Timed or Stepbased
                if (simparams.getMode() == SimulationParameters.TSIMULATION)
                    messenger.send("-T");
                if (simparams.getMode() == SimulationParameters.SSIMULATION)
                    messenger.send("-S");

                // 'NULL' is the marker SimulationParameters.setResultIP stores when there is no
                // result receiver; in that case no --resport is sent.
                if (!simparams.getResultIP().equals("NULL")) {
                    // if resultIP is null, then local calculation otherwise send result

                    messenger.send("--resport " + simparams.getResultIP() + ":" + simparams.getResultPort());
                }

                // starttime iff timed, startstep iff stepbased
                if (simparams.getStartTime().contains("@")) {
                    // timed
                    messenger.send("--start " + simparams.getStartTime());
                    messenger.send("--stop " + simparams.getEndTime());
                } else {
                    // stepbased
                    messenger.send("--mstart " + simparams.getStartTime());
                    messenger.send("--mstop " + simparams.getEndTime());
                }

                // logging
                if (simparams.getLogging() == true)
                    messenger.send("-l");

                // seed
                messenger.send("--seed " + simparams.getSeed());

                // confidence
                messenger.send("--confidence " + simparams.getConfidence());

                // epsmax
                messenger.send("--epsmax " + simparams.getEpsMax());

                // secmax
                messenger.send("--secmax " + simparams.getSecMax());

                // nofsamplingpoints
                messenger.send("--nofsampling " + simparams.getNofSampling());

                // percentage
                messenger.send("--percentage " + ((simparams.getPercentage().equals("on")) ? 1 : 0));

                // initialization tansient
                messenger.send("--inittrans " + ((simparams.getInitTrans().equals("on")) ? 1 : 0));

                // end of args
                messenger.send("endargs");

            } else if (simparams.getMode() == SimulationParameters.TOKENGAME) {

                // Start the more faster echo of tokens and akzeptor and boolvars
                messenger.send("StartTokenGame"); // startFlag

                // simoption: tokengame
                messenger.send("--tokengame");

                // Token game sends only a start time and no end time.
                if (!simparams.getResultIP().equals("NULL")) {
                    // if resultIP is null, then local calculation otherwise send result

                    messenger.send("--resport " + simparams.getResultIP() + ":" + simparams.getResultPort());
                }

                // starttime
                messenger.send("--start " + simparams.getStartTime());

                // logging
                if (simparams.getLogging() == true)
                    messenger.send("-l");

                // end of args
                messenger.send("endargs");

            } else if (simparams.getMode() == SimulationParameters.SCLUSTERSIM | simparams.getMode() == SimulationParameters.TCLUSTERSIM) {

                // Start a simple simulation
                messenger.send("StartSimulation"); // startFlag

                // simoption: Timed or Stepbased
                if (simparams.getMode() == SimulationParameters.TCLUSTERSIM)
                    messenger.send("-T");
                if (simparams.getMode() == SimulationParameters.SCLUSTERSIM)
                    messenger.send("-S");

                if (!simparams.getResultIP().equals("NULL")) {
                    // if resultIP is null, then local calculation otherwise send result

                    messenger.send("--resport " + simparams.getResultIP() + ":" + simparams.getResultPort());
                }

                // starttime iff timed, startstep iff stepbased
                if (simparams.getStartTime().contains("@")) {
                    // timed
                    messenger.send("--start " + simparams.getStartTime());
                    messenger.send("--stop " + simparams.getEndTime());
                } else {
                    // stepbased
                    messenger.send("--mstart " + simparams.getStartTime());
                    messenger.send("--mstop " + simparams.getEndTime());
                }

                // logging
                if (simparams.getLogging() == true)
                    messenger.send("-l");

                // seed
                messenger.send("--seed " + simparams.getSeed());

                // clusternodes
                messenger.send("--clusternodes " + simparams.getClusterNodes());

                // confidence
                messenger.send("--confidence " + simparams.getConfidence());

                // epsmax
                messenger.send("--epsmax " + simparams.getEpsMax());

                // secmax
                messenger.send("--secmax " + simparams.getSecMax());

                // nofsamplingpoints
                messenger.send("--nofsampling " + simparams.getNofSampling());

                // percentage
                messenger.send("--percentage " + ((simparams.getPercentage().equals("on")) ? 1 : 0));

                // initialization tansient
                messenger.send("--inittrans " + ((simparams.getInitTrans().equals("on")) ? 1 : 0));

                // end of args
                messenger.send("endargs");
            }

            // This is set only after endargs, so an interrupt goes out only once the server has
            // the complete argument list. receiveProcessOutputStream clears it again when the end
            // marker arrives.
            isSimulationProcessActive = Boolean.TRUE;
        }

        // After the simulation output, the server sends in turn: the number of log files, those
        // files, a result count, and the result file.
        receiveProcessOutputStream();

        // Get the proposed number of files
        int fileNumber = Integer.parseInt(messenger.receive());

        /*
         * Receive log files if there exists some
         * Don't check if there is space left on device
         * Don't check if the directory can be created
         * Don't ckeck if the log files can be received
         * Don't check if a log file already exists
         */

        // netname
        String netName = netFile.getName();

        // remove .h
        int index = netName.lastIndexOf(".");
        if (index > -1) {
            netName = netName.substring(0, index);
        }

        // filesep
        String separator = File.separator;

        // Check if log files exists
        if (fileNumber > 0) {

            out.println();
            out.println("Log files are compressed on server side ...");

            // Remove old log directory
            File logDirectory = new File(netFile.getParent() + separator + netName + ".log");
            // The old .log directory is replaced only when new log files arrive; with a count of 0
            // it stays untouched.
            Directory.delete(logDirectory);

            // Create new log directory
            logDirectory.mkdir();

            out.println();

            // Receive log files
            for (int i = 0; i < fileNumber; i++) {
                // The directory must end up holding exactly fileNumber zip files, because both
                // loops below index the listing by that count.
                fileTransmitter.receive(logDirectory, true);
            }

            // Decompress log files
            File[] file = logDirectory.listFiles(new FileFilter("zip"));
            FileZipper fileZipper = new FileZipper(out, err);
            out.println();

            for (int i = 0; i < fileNumber; i++) {
                // The destination is the archive path without its last '.zip', e.g.
                // '/m/net.log/run1.zip' unpacks to '/m/net.log/run1'.
                index = file[i].getCanonicalPath().lastIndexOf(".zip");
                File destination = new File(file[i].getCanonicalPath().substring(0, index));
                out.print("Decompressing: '" + file[i].getName() + "' ... ");
                fileZipper.decompress(file[i], destination);
                out.println("done");
            }

            // Delete original zip files
            file = logDirectory.listFiles(new FileFilter("zip"));
            for (int i = 0; i < fileNumber; i++) {
                file[i].delete();
            }
        }

        // remove old result-Directory
        File resultDirectory = new File(netFile.getParent() + separator + netName + ".result");
        // This is removed on every run, so a run that returns no result leaves no .result
        // directory behind.
        Directory.delete(resultDirectory);

        // A result count of 1 means one file follows into a fresh .result directory; any other
        // value receives nothing.
        fileNumber = Integer.parseInt(messenger.receive());

        // should always be 0 or 1
        if (fileNumber == 1) {
            resultDirectory.mkdir();
            fileTransmitter.receive(resultDirectory, true);
        }

    }

    /**
     * Used for GUI and CUI!!! Should throw Exceptions if something goes wrong
     *
     * @throws Exception if the connection to the server can't be established
     */
    public void run() throws Exception {

        // connect to server
        out.println("Connecting to " + simparams.getServerIP() + ":" + simparams.getServerPort() + " ...");
        try {
            connect();
        } catch (Exception e) {
            err.println("Unable to connect to server");
            try {
                close();
            } catch (IOException closeError) {
                closeError.printStackTrace(err);
            }
            // let it bubble up
            throw e;
        }

        try {

            // Started before any request, so server-side exceptions are printed while the main
            // thread is blocked in the protocol.
            exceptionStreamReader = new ExceptionStreamReader(exceptionMessenger);
            exceptionStreamReader.start();

            // inform server about calculation start
            messenger.send("GenerateExecutable");

            // read or generate ID
            // Server needs this ID to store the executables
            String filePath = "RemoteSystem Client.config";

            //create clientconfigfile
            ConfigurationFile configFile = new ConfigurationFile(filePath);

            // read value for "ID"
            String s = configFile.readValue("ID");

            // check if one is already available
            if (s == null) {

                // A new ID is 32 random digits, each from 0 to 8, seeded from the current time. It
                // is stored, so later runs send the same ID.
                s = "";
                Random aRandom = new Random();
                aRandom.setSeed(new GregorianCalendar().getTimeInMillis());
                for (int i = 0; i < 32; i++)
                    s += aRandom.nextInt(9);
                configFile.writeValue("ID", s); // save new ID int local config file
            }

            // The server keeps the executables under this ID. The config file path is relative to
            // the working directory, so starting from another directory creates a new ID.
            messenger.send(s); // send ID to server

            // tell server the filename

            String netName = netFile.getName();

            // send name of the net
            messenger.send(netName);

            // wait until server sent flag to indicate we may send the files now
            for (; ; ) {
                // Anything before 'Entered' is status text from the server and is echoed. Model
                // files may be sent only after it.
                s = messenger.receive();
                if (s.equals("Entered")) {
                    break;
                }
                out.println(s);
            }

            // send file(s) to netName
            out.println("Model files are transmitted ...\n");

            try {
                sendModelFiles();
            } catch (Exception e) {
                out.println("Error ocured while sending a file");
                // let it bubble up
                throw e;
            }

            out.println("\n... Model files transmitted");


            // wait until the output of the code generation has been sent

            out.println("Generate Code ...\n");

            // The code generation output must be fully read before the make output that follows
            // it.
            receiveProcessOutputStream();

            out.println("\n... Code generated");

            // wait until the output of 'Make' has been sent

            out.println("Make ...\n");

            receiveProcessOutputStream();

            out.println("\n... Make done");

            // start simulation

            out.println();
            out.println("Start Simulation ...\n");

            runSimulation();

            out.println("\n... Simulation done");

            // close connection

            out.print("Closing connection ... ");
            messenger.send("CloseConnection");

        } catch (Exception e) {
            // Failures after the connection is up are printed here and not rethrown; only
            // connection failures reach the caller of run().
            e.printStackTrace(err);
            return;
        } finally {
            // close() has to run before the join: the reader thread leaves its loop only when
            // receive() fails, and that happens once the exception socket is shut down here.
            close();
            // wait until exception reader finished
            exceptionStreamReader.join();

            out.println("Connection closed");
        }
    }

    /**
     * main method to start a remote simulation from the command line
     */
    public static void main(String[] arg) {
        try {
            String programName = "java client.Client";
            String usage = "Usage: ";
            usage += "Simulation: " + programName + " <netPath> simulation|tokengame <serverHost>:<serverPort> NULL|(<resultHost>:<resultPort>";
            usage += " <startTime> [<endTime>] [Logging|noLogging]\n";

            // Simulation modes take six or seven arguments: the end time plus an optional logging
            // flag. Token game has no end time, so with the lower bound of six its logging
            // argument is required.
            if (arg.length < 6 || arg.length > 7) {
                throw new Exception(usage);
            }

            SimulationParameters params = new SimulationParameters();
            int arrayIndex = 0;

            // first: check if net file exists
            String netPath = arg[arrayIndex++];

            File netFile = new File(netPath).getAbsoluteFile();

            if (!netFile.exists()) {
                throw new Exception("Invalid netname. Can't find: " + netFile);
            }

            // second: check if mode is correct
            String mode = arg[arrayIndex++];

            if (mode.equals("ssimulation"))
                params.setMode(SimulationParameters.SSIMULATION);
            else if (mode.equals("tsimulation"))
                params.setMode(SimulationParameters.TSIMULATION);
            else if (!mode.equals("tokengame")) {
                throw new Exception("Invalid argument: " + mode + "\n" + usage);
            } else
                params.setMode(SimulationParameters.TOKENGAME);

            // third: check serverIP/serverPort

            String server = arg[arrayIndex++];
            int index = server.indexOf(":");

            if (index == -1) {
                throw new Exception("Invalid argument: " + server + "\n" + usage);
            }
            params.setServerIP(server.substring(0, index));

            try {
                params.setServerPort(Integer.parseInt(server.substring(index + 1, server.length())));
            } catch (Exception e) {
                throw new Exception("Invalid argument: " + server.substring(index + 1, server.length()));
            }
            // fourth :check resultIP/resultPort

            String result = arg[arrayIndex++];

            // Passing null makes setResultIP store the 'NULL' marker that runSimulation checks.
            if (result.equals("NULL")) {
                params.setResultIP(null);
            } else {

                index = result.indexOf(":");
                if (index == -1) {
                    throw new Exception("Invalid argument: {0}" + result + "\n" + usage);
                }


                params.setResultIP(result.substring(0, index));

                try {
                    params.setResultPort(Integer.parseInt(result.substring(index + 1, result.length())));
                } catch (Exception e) {
                    throw new Exception("Invalid argument: " + result.substring(index + 1, result.length()) + ". Serverport is not a number!");
                }
            }

            // starttime
            String startTime = arg[arrayIndex++];
            // Start and end times must contain '@'; runSimulation uses that to choose the timed
            // flags.
            index = startTime.indexOf("@");

            if (index == -1) {
                throw new Exception("Invalid starttime: " + startTime);
            }
            params.setStartTime(startTime);

            if (params.getMode() == SimulationParameters.SSIMULATION | params.getMode() == SimulationParameters.TSIMULATION) {
                // simulation: endtime
                String endTime = arg[arrayIndex++];
                index = endTime.indexOf("@");

                if (index == -1) {
                    throw new Exception("Invalid endtime: " + endTime);
                }

                params.setEndTime(endTime);
            }

            // check logging
            if (arg.length > arrayIndex) {

                String logging = arg[arrayIndex++];
                if (logging.equalsIgnoreCase("logging")) {
                    params.setLogging(true);
                } else if (logging.equalsIgnoreCase("nologging")) {
                    params.setLogging(false);
                } else {
                    // arrayIndex was already advanced, so this reports the zero-based position of
                    // the argument.
                    throw new Exception("Argument " + (arrayIndex - 1) + " has invalid value: '" + logging + "'\n" + usage);
                }
            }

            // Create calculation object
            Client client = new Client(netFile, params, System.out, System.err);

            // start now the calculation in the current thread
            client.run();

        } catch (Exception e) {
            // Every failure, usage errors included, is printed once to err.
            System.err.println(e);
        }
    }
}
