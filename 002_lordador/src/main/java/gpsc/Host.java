package gpsc;

import gpsc.data.DataHandler;
import gpsc.data.DataInitializer;
import gpsc.js.JSGateway;

import jargs.gnu.CmdLineParser;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.mozilla.javascript.JavaScriptException;

/**
 * SCPN Host Application. This java-class forms the interface to a system that wants to use the scpn framework.
 * After its initialization, a JavaScript script can be executed via the <code>executeScript</code> method,
 * which hands it to the <code>JSGateway</code> (based on Mozilla Rhino).
 * 
 * @see JSGateway
 */
public class Host {

	/**
	 * The data
	 */
	private DataHandler dataHandler;
	
	/**
	 * Initializer that provides the data handler
	 */
	private DataInitializer dataInitializer;
	
	/**
	 * The JavaScript Gateway
	 */
	private JSGateway jsgateway;
	
	/**
	 * Constructor for the Host. It initializes both the data handler and the js interface by calling
	 *  <code>Host(adaptorPropertiesFile, modelDir, null, skipIntegration, out, err, in, null)</code>.
	 * 
	 * @param adaptorPropertiesFile The data integration properties file
	 * @param modelDir The directory containing the SCPN models
	 * @param skipIntegration Set to true, if the data-initialization should be skipped.
	 * @param out- err- in- streams just for running the simulation
	 * @throws IllegalArgumentException
	 * @throws JavaScriptException
	 */
	public Host(String adaptorPropertiesFile, File modelDir, boolean skipIntegration, PrintStream out, PrintStream err, InputStream in) throws IllegalArgumentException, JavaScriptException{
		// The gateway receives null for args and for frame.
		this(adaptorPropertiesFile, modelDir, null, skipIntegration, out, err, in, null);
	}

	/**
	 * Constructor for the Host. The given frame is passed on to the JavaScript gateway.
	 * 
	 * @param adaptorPropertiesFile The data integration properties file
	 * @param modelDir The directory containing the SCPN models
	 * @param skipIntegration Set to true, if the data-initialization should be skipped.
	 * @param out- err- in- streams just for running the simulation
	 * @param frame The AWT-Frame that should be used for Dialogues
	 * @throws IllegalArgumentException
	 * @throws JavaScriptException
	 */	
	public Host(String adaptorPropertiesFile, File modelDir, boolean skipIntegration, PrintStream out, PrintStream err, InputStream in,
			Frame frame) throws IllegalArgumentException, JavaScriptException{
		this(adaptorPropertiesFile, modelDir, null, skipIntegration, out, err, in, frame);
	}
	
	public Host(String adaptorPropertiesFile, File modelDir, String[] args, boolean skipIntegration, PrintStream out,
			PrintStream err, InputStream in) throws IllegalArgumentException, JavaScriptException {
		this(adaptorPropertiesFile, modelDir, args, skipIntegration, out, err, in, null);
	}
	
	/**
	 * Constructor for the Host. The given frame is passed on to the JavaScript gateway.
	 * 
	 * @param adaptorPropertiesFile The data integration properties file
	 * @param modelDir The directory containing the SCPN models
	 * @param args Arguments that need to be passed to the JavaScript interface 
	 * @param skipIntegration Set to true, if the data-initialization should be skipped.
	 * @param out- err- in- streams just for running the simulation
	 * @param frame The AWT-Frame that should be used for Dialogues
	 * @throws IllegalArgumentException If adaptorPropertiesFile parameter == null.
	 * @throws JavaScriptException If initialization of the JS engine caused an error.
	 */
	public Host(String adaptorPropertiesFile, File modelDir, String[] args, boolean skipIntegration,
							 PrintStream out, PrintStream err, InputStream in, Frame frame)
    throws IllegalArgumentException, JavaScriptException 
	{
		// Checked even when skipIntegration is true, although the file is then never read.
		if (adaptorPropertiesFile == null) {
			throw new IllegalArgumentException("Properties file missing. Please provide " +
												"a valid props file.");
		}
		// With skipIntegration set, dataHandler stays null and the gateway is built with null.
		if (!skipIntegration){
			dataInitializer = new DataInitializer(adaptorPropertiesFile);
			dataHandler = dataInitializer.getHandlerInstance();
		}
		jsgateway = new JSGateway(dataHandler, modelDir, args, out,
				err, in, frame);
	}
	
	/**
	 * Executes the given script as JavaScript by using the Gateway and closes the Gateway afterwards. 
	 * @param script The JavaScript script that should be executed.
	 * @throws IllegalArgumentException If parameter script == null.
	 * @throws JavaScriptException If Rhino/JavaScript returned an error.
	 */
	public void executeScript(String script) throws IllegalArgumentException, JavaScriptException {
		if (script == null){
			throw new IllegalArgumentException("Provided script == null!");
		}
		// close() runs whether the script returns normally or throws; an exception still
		// propagates to the caller.
		try {
			jsgateway.executeScript(script);
		} finally {
			jsgateway.close();
		}
	}
	
	/**
	 * @return JavaScript gateway
	 */
	public JSGateway getJSGateway() {
		return jsgateway;
	}
	
	/**
	 * Reads the Script-File and returns the contents
	 * @param scriptFile path of the script file
	 * @return the contents
	 */
	public String readInputFile(String scriptFile) {
		// A null path or a file that cannot be read throws, so no empty script is run in its place.
		if (scriptFile == null) {
			throw new IllegalArgumentException("Script file missing. " +
												"Please provide a valid script file.");
		}
		String content = "";
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(scriptFile));
			String line = in.readLine();
			while(line != null) {	
				// Every line gets "\n", so "\r\n" line endings become "\n" and a last line without
				// a terminator gains one.
				content += line;
				content += "\n";
				line = in.readLine();
			}
		}  
		catch (IOException ioe){
			throw new IllegalArgumentException("Cannot read the script file " + scriptFile + ": " + ioe.getMessage(), ioe);
		}
		finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
		}
		return content;
	}
	
	/**
	 * The main, takes command line parsing to set up the host with arguments
	 * -i, --integration-props
	 * -m, --modeldir
	 * -s, --skip-integration
	 * The first non-option argument is the script file, the remaining ones are
	 * passed to the script.
	 * 
	 * @param args
	 */
	public static void main(String[] args){
        CmdLineParser parser = new CmdLineParser();
        CmdLineParser.Option integrationPropsOption = parser.addStringOption('i', "integration-props");
        CmdLineParser.Option modelDirOption = parser.addStringOption('m', "modeldir");
        // A boolean option: its value is non-null only when -s is given.
        CmdLineParser.Option skipIntegrationOption = parser.addBooleanOption('s', "skip-integration");
        try {
            parser.parse(args);
        }catch ( CmdLineParser.OptionException ex ) {
            System.err.println(ex.getMessage());
            printUsage();
            // Every usage error exits with status 2.
            System.exit(2);
        }
        
        // parse options
        String adaptorProps = (String)parser.getOptionValue(integrationPropsOption);
        String modelDirStr = (String)parser.getOptionValue(modelDirOption);
        // Both options are required, even when -s skips data integration.
        if (( adaptorProps == null) || (modelDirStr == null)) {
        	// do not continue ! (both are essential)
            printUsage();
            System.exit(2);
        }
        File modelDir = new File(modelDirStr);
        boolean skipIntegration = (parser.getOptionValue(skipIntegrationOption) != null);
        String scriptFile = null;
        
        // parse the non-option to get the script parameter
        if (parser.getRemainingArgs().length >= 1){
        	// The first non-option argument is the script path. Any further arguments go to the
        	// script.
        	scriptFile = parser.getRemainingArgs()[0];
        }else{
            printUsage();
            System.exit(2);
        }
        
        // the scripts parameters is a list of arguments that should be passed to the jsscript
        // fill the jsargs-array
        String[] jsargs  = new String[parser.getRemainingArgs().length - 1];
        if (parser.getRemainingArgs().length > 1){
        	System.arraycopy(parser.getRemainingArgs(), 1, jsargs, 0, parser.getRemainingArgs().length - 1);
        }

        // construct the host instance and run the simulation
		try{
            Host myHost = new Host(adaptorProps, modelDir, jsargs, skipIntegration, System.out, System.err, System.in);
            myHost.executeScript(myHost.readInputFile(scriptFile));
        }
		catch (Exception e)
		{
            e.printStackTrace(System.err);
        }
	}

    protected static void printUsage() {
        System.err.println("");
        System.err.println("usage: gpsc [Options] <jsfile> [jsarguments]");
        System.err.println("");
        System.err.println(" Options:");
        System.err.println("       -i, --integration-props");
        System.err.println("              Data Integration properties file");
        System.err.println("       -m, --modeldir");
        System.err.println("              Directory to search for SCPN models and libs");
        System.err.println("       -s, --skip-integration");
        System.err.println("              If specified, data integration will be skipped");
        System.err.println("");
    }
    
}
