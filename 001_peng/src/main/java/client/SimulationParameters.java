package client;

import java.net.InetAddress;

/**
 * class containing logic connected to the parameters
 * of the simulation and of the connection to the server
 */
public class SimulationParameters {

    // these variables could theoretically be set by the dialog
    // at runtime, so they have to be set to the appropriate default
    // values in the constructor

    public static final int SSIMULATION = 0;
    /**
     * Modes are compared with ==, so each value must stay distinct. The values do not follow kind,
     * e.g. TSIMULATION is 4 and TCLUSTERSIM is 5.
     */
    public static final int TSIMULATION = 4;
    public static final int PERFORMANCE = 1;
    public static final int TOKENGAME = 2;
    public static final int SCLUSTERSIM = 3;
    public static final int TCLUSTERSIM = 5;

    // values governing the type of calculation

    protected int mode;

    // startTime

    protected String startTime;

    // endTime

    protected String endTime;

    // serverport

    protected int serverPort;

    // serverIP - basically where to send it to
    protected String serverIP;

    // flag to tell wether the server is local or remote

    protected boolean serverIsLocal;

    // resultport

    protected int resultPort;

    // resultIP

    protected String resultIP;

    // flag to tell wether the result receiver is local or remote

    protected boolean resultIsLocal;

    // StatProb proxy
    protected int statProxyPort;
    protected String statProxyIP;

    // logging or not

    protected boolean logging;

    // local machine's seed for random generator

    protected int seed;

    // number of machines to use

    protected int clusterNodes;

    protected String _secmax;
    protected String _confidence;
    protected String _epsmax;
    protected String _nofsampling;
    protected String _percentage;
    protected String _inittrans;

    /**
     * default constructor - all parameters set to default values
     */
    public SimulationParameters() {
        // Defaults to step-based mode with empty start and end times.
        this("", "", true);
    }

    /**
     * general constructor - some parameters set to default values and
     * parameters determining the calculation's characteristics set according
     * to input just to be able to adjust settings in the frontend
     */
    public SimulationParameters(String startTime, String endTime, boolean simType) {

        // simType = true -> step-based simulation
        // simType = false -> timed simulation

        // calculation parameter values

        if (simType) {
            // simType true selects step-based simulation, false selects timed.
            mode = SimulationParameters.SSIMULATION;
        } else {
            mode = SimulationParameters.TSIMULATION;
        }
        this.startTime = startTime;
        this.endTime = endTime;

        // network parameter values

        serverPort = 4445;
        // With the default server port 4445, Client opens the exception socket on 4446, so 4444
        // and 4447 sit on either side of that pair.
        resultPort = 4444;
        statProxyPort = 4447;

        // local parameter values

        logging = false;

        // Calculation options are held as text and parsed by the getters on every call, so a
        // non-numeric value fails only there, with NumberFormatException.
        _secmax = "10";
        _confidence = "0.9";
        _epsmax = "0.1";
        _nofsampling = "10";
        _percentage = "false";
        _inittrans = "false";

        // seed initialisation

        long currtime = System.currentTimeMillis();
        long l = 10 * 100;
        // The seed is the last three digits of the clock, e.g. 1234567 ms gives 1234567 - 1234 *
        // 1000 = 567, so it always lies in 0 to 999.
        long lsdigits = (currtime - (currtime / (l)) * (l));

        seed = (int) lsdigits;

        // try to set standard IP
        try {
            // If the local host can't be resolved, the address fields stay null and only a stack
            // trace is printed.
            serverIP = InetAddress.getLocalHost().getHostAddress();
            resultIP = InetAddress.getLocalHost().getHostAddress();
            statProxyIP = InetAddress.getLocalHost().getHostAddress();
        } // catch exceptions
        catch (Exception e) {
            e.printStackTrace();
        }

        // cage this parameter's initial setting which is used by default

        serverIsLocal = true;
        resultIsLocal = true;
    }

    /**
     * used to set the calculation type
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * "Set /startTime"
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * "Set /endTime"
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * "Set /set serverport"
     */
    public void setServerPort(String serverPort) {
        if (serverPort != null) {
            // Null falls back to 4445; non-numeric text throws NumberFormatException.
            this.serverPort = Integer.parseInt(serverPort);
        } else {
            this.serverPort = 4445;
        }
    }

    /**
     * "Set /set serverport - int-parameter"
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * "Set /set server Adress"
     */
    public void setServerIP(String serverIP) {

        if (serverIP == null || serverIP.equalsIgnoreCase("localhost") || serverIP.equals("127.0.0.1") || serverIP.trim().length() == 0 || serverIP.equalsIgnoreCase("null")) {
            try {
                this.serverIP = InetAddress.getLocalHost().getHostAddress();
                serverIsLocal = true;
            } // catch exceptions
            catch (Exception e) {
                e.printStackTrace();
            }
        } else if (null != serverIP) {
            this.serverIP = serverIP;
            try {
                // Locality is a plain text comparison with the local address, so a host name, even
                // one naming this machine, is marked remote.
                serverIsLocal = InetAddress.getLocalHost().getHostAddress().equals(serverIP);
            } // catch exceptions
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "Set /set resultport string-parameter"
     */
    public void setResultPort(String resultPort) {
        if (resultPort != null) {
            this.resultPort = Integer.parseInt(resultPort);
        } else {
            this.resultPort = 4444;
        }
    }

    /**
     * "Set /set resultport integer-parameter"
     */
    public void setResultPort(int resultPort) {
        this.resultPort = resultPort;
    }

    /**
     * "Set /set resultAdress string-parameter"
     */
    public void setResultIP(String resultIP) {

        this.resultIP = null;

        // A null or 'null' receiver becomes the string 'NULL', the marker Client.runSimulation
        // uses to skip --resport; such a receiver counts as not local.
        if (resultIP == null || resultIP.equalsIgnoreCase("null") || resultIP.trim().length() == 0) {
            this.resultIP = "NULL";
            resultIsLocal = false;
        }

        // The loopback names are replaced by the local host address, so the server is never sent
        // 'localhost'.
        if (resultIP != null && (resultIP.equalsIgnoreCase("localhost") || resultIP.equals("127.0.0.1"))) {
            try {
                this.resultIP = InetAddress.getLocalHost().getHostAddress();
                resultIsLocal = true;
            } // catch exceptions
            catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.resultIP == null) {
            this.resultIP = resultIP;
            try {
                resultIsLocal = InetAddress.getLocalHost().getHostAddress().equals(resultIP);
            } // catch exceptions
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "Set /set statProxyPort"
     */
    public void setStatProxyPort(String statProxyPort) {
        if (statProxyPort != null)
            this.statProxyPort = Integer.parseInt(statProxyPort);
        else
            this.statProxyPort = 4447;
    }

    public void setStatProxyPort(int statProxyPort) {
        this.statProxyPort = statProxyPort;
    }

    /**
     * "Set /set statProxyIP"
     */
    public void setStatProxyIP(String statProxyIP) {

        this.statProxyIP = statProxyIP;

        // Null is stored as is; only the two loopback names are replaced by the local address.
        if (statProxyIP != null && (statProxyIP.equalsIgnoreCase("localhost") || statProxyIP.equals("127.0.0.1")))
            try {
                this.statProxyIP = InetAddress.getLocalHost().getHostAddress();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * "Set /set log string-parameter"
     */
    public void setLogging(String logging) {
        if (logging != null) {
            // Only the exact string 'true' turns logging on; 'TRUE' leaves it off.
            this.logging = logging.equals("true");
        } else {
            this.logging = false;
        }
    }

    /**
     * "Set /set log boolean-parameter"
     */
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * "Set seed"
     */
    public void setSeed(int seed) {

        // if a valid seed is provided - then use it, otherwise guess
        if (seed != 0)
            this.seed = seed;
        else {

            // 0 means no seed was given. It is replaced by a clock value from 0 to 999, so an
            // explicit 0 is never kept.
            long currtime = System.currentTimeMillis();
            long l = 10 * 100;
            long lsdigits = (currtime - (currtime / (l)) * (l));

            this.seed = (int) lsdigits;
        }
    }

    /**
     * For TclusterSimulation
     */
    public void setClusterNodes(String nodes) {
        // Integer parameters are set to their default values when no value was chosen

        if (nodes != null) {
            this.clusterNodes = Integer.parseInt(nodes);
        } else {
            // Null means one node. Until a setter runs, the field is 0.
            this.clusterNodes = 1;
        }
    }

    /**
     * For TclusterSimulation
     */
    public void setClusterNodes(int nodes) {
        clusterNodes = nodes;
    }

    public void setSecMax(String sec) {
        _secmax = sec;
    }

    public void setConfidence(String conf) {
        _confidence = conf;
    }

    public void setEpsMax(String eps) {
        _epsmax = eps;
    }

    public void setNofSampling(String points) {
        _nofsampling = points;
    }

    public void setPercentage(String on) {
        _percentage = on;
    }

    public void setInitTrans(String on) {
        _inittrans = on;
    }

    // Calc params for TimedSimulation

    public int getSecMax() {
        return (Integer.parseInt(_secmax));
    }

    public double getConfidence() {
        return (Double.parseDouble(_confidence));
    }

    public double getEpsMax() {
        return (Double.parseDouble(_epsmax));
    }

    public int getNofSampling() {
        return (Integer.parseInt(_nofsampling));
    }

    /**
     * Returned as raw text; Client sends 1 only when it equals 'on'.
     */
    public String getPercentage() {
        return _percentage;
    }

    public String getInitTrans() {
        return _inittrans;
    }

    /*
     * Methods for getting values for local simulation
     */

    /**
     * used to get the calculation type
     */
    public int getMode() {
        return mode;
    }

    /**
     * "get /startTime"
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * "get /endTime"
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * "get serverPort"
     */
    public int getServerPort() {
        return serverPort;
    }


    /**
     * "Set /get serverAddress"
     */
    public String getServerIP() {
        return serverIP;
    }


    /**
     * "get servers locality"
     */
    public boolean getServerIsLocal() {
        return serverIsLocal;
    }

    /**
     * "get resultPort"
     */
    public int getResultPort() {
        return resultPort;
    }

    /**
     * "Get /get resultAdresse"
     */
    public String getResultIP() {
        return resultIP;
    }

    /**
     * return port of StatProbProxy
     */
    public int getStatProxyPort() {
        return statProxyPort;
    }

    /**
     * return IP adress of StatProbProxy
     */
    public String getStatProxyIP() {
        return statProxyIP;
    }


    /**
     * "get results locality"
     */
    public boolean getResultIsLocal() {
        return resultIsLocal;
    }


    /**
     * "get logging"
     */
    public boolean getLogging() {
        return logging;
    }

    /**
     * "get seed"
     */
    public int getSeed() {
        return seed;
    }

    /**
     * For TClusterSimulation
     */
    public int getClusterNodes() {
        return clusterNodes;
    }

}
