package gpsc.js;

import client.Client;
import client.SimulationParameters;

import gpal.util.StringHelper;

import gpsc.GPSCException;
import gpsc.Session;
import gpsc.data.DataHandler;
import gpsc.simulation.ServerThread;
import gpsc.util.ChoiceDialog;
import gpsc.util.InputDialog;
import gpsc.util.Syslog;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;

import obrinix.ResultMonitor;

import server.Server;

/**
 * This class provides an interface to a JavaScript implementation for
 * execution of JavaScript code.
 */
public class JSGateway
{
	protected Context cx;
	protected Scriptable scope;
	protected InputStreamReader inputReader;
	protected InputStream in;
	protected PrintStream out;
	protected PrintStream err;
	protected DataHandler dh;
	protected Frame frame;
	protected File baseDir;
	protected ServerThread server = null;
	protected ResultMonitor monitor = null;
	protected boolean closed = false;

	public static final String PRINTER_NAME = "gpsc_printer";
	public static final String OUT_NAME = "gpsc_out";
	public static final String CONTEXT_NAME = "gpsc_context";
	public static final String SCOPE_NAME = "gpsc_scope";
	public static final String CLASSLOADER_NAME = "gpsc_classloader";
	public static final String JSGATEWAY_NAME = "gpsc_instance";
	public static final String SESSION_NAME = "session";
	public static final String WAREHOUSE_NAME = "warehouse";

	/**
	 * addObject rejects these names, so a script binding cannot replace the gateway's own globals.
	 */
	public static final String[] RESERVED_NAMES = {
			PRINTER_NAME,
			OUT_NAME,
			CONTEXT_NAME,
			SCOPE_NAME,
			CLASSLOADER_NAME,
			JSGATEWAY_NAME,
			SESSION_NAME,
			WAREHOUSE_NAME
	};

	public JSGateway(DataHandler dh, File baseDir, PrintStream out, PrintStream err, InputStream in)
	{
		this(dh, baseDir, null, out, err, in, null);
	}

	public JSGateway(DataHandler dh, File baseDir, PrintStream out, PrintStream err, InputStream in, Frame frame)
	{
		this(dh, baseDir, null, out, err, in, frame);
	}

	public JSGateway(DataHandler dh, File baseDir, String[] args, PrintStream out, InputStream in)
	{
		this(dh, baseDir, args, out, null, in, null);
	}

	public JSGateway(DataHandler dh, File baseDir, String[] args, PrintStream out, PrintStream err, InputStream in, Frame frame)
	{
		this.baseDir = baseDir;
		this.frame = frame;
		// Context.enter binds the context to the calling thread, and close() calls Context.exit,
		// so close() belongs on the thread that built this gateway.
		cx = Context.enter();   // creates and associates a Context with the current thread
		scope = cx.initStandardObjects(null); // initializes all the built-in objects and gives a scope object to work with
		this.out = out;
		this.err = err;
		this.in = in;
		inputReader = new InputStreamReader(in);
		this.dh = dh;
		// Every script global is bound before sourceJsAPI runs, so the startup script can already
		// refer to them.
		scope.put(OUT_NAME, scope, Context.toObject(this.out, scope));
		scope.put("gpsc_err", scope, Context.toObject(this.err, scope));
		scope.put(CONTEXT_NAME, scope, Context.toObject(cx, scope));
		scope.put(SCOPE_NAME, scope, Context.toObject(scope, scope));
		scope.put(CLASSLOADER_NAME, scope, Context.toObject(this.getClass().getClassLoader(), scope));
		scope.put(JSGATEWAY_NAME, scope, Context.toObject(this, scope));
		scope.put(SESSION_NAME, scope, Context.toObject(new Session(baseDir, dh), scope));
		scope.put("arguments", scope, Context.toObject(args, scope));
		if (this.dh != null) { // don't put DataHandler object into scope if it does not exist
			scope.put(WAREHOUSE_NAME, scope, Context.toObject(this.dh, scope));
		}
		sourceJsAPI(cx, scope);
	}

	/** Adds an arbitrary object to the scope where the code will be executed. */
	public void addObject(Object obj, String name) throws GPSCException
	{
		// A null name is rejected. Any other name outside RESERVED_NAMES replaces an existing
		// binding of the same name.
		if (name == null) {
			throw new GPSCException("Name == null!");
		}
		for (String element : RESERVED_NAMES) {
			if (element.equals(name)) {
				throw new GPSCException("Reserved name '" + name + "' used in JSGateway.addObject()!");
			}
		}
		scope.put(name, scope, Context.toObject(obj, scope));
	}

	/** Executes the JavaScript file specified in the inputFilename. */
	public void sourceJsFile(String filename) throws IOException, JavaScriptException
	{
		// A relative filename resolves against the process working directory, not baseDir. Script
		// error line numbers count from 1.
		FileReader reader = new FileReader(filename);
		try {
			cx.evaluateReader(scope, reader, filename, 1, null);
		} finally {
			reader.close();
		}
	}

	/** Executes the JavaScript file which holds the JS API supplied with GPSC. */
	protected void sourceJsAPI(Context cx, Scriptable scope) throws GPSCException
	{
		String filename = "jsapi/startup.js";
		sourceAPIResource(filename);   // evaluate the JS startup file
	}

	public void sourceAPIResource(String filename) throws GPSCException
	{
		try {
			InputStream is;
			// The name is looked up relative to the classpath root, so "jsapi/startup.js" may sit
			// in a jar or in a classpath directory.
			ClassLoader cl = this.getClass().getClassLoader();
			is = cl.getResourceAsStream(filename); // try to get the JS API startup file as a classloader resource
			// A missing resource becomes a GPSCException, and so do the I/O and script errors
			// caught below, after logging.
			if (is == null) {
				throw new GPSCException("Could not open Javascript (missing " + filename + ")");
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
				cx.evaluateReader(scope, reader, filename, 1, null);
			} finally {
				reader.close();
				is.close();
			}
		} catch (IOException e) {
			Syslog.dump(e);
			throw new GPSCException("Could not source resource file '" + filename + "'.", e);
		} catch (JavaScriptException e) {
			Syslog.dump(e);
			throw new GPSCException("Javascript error while sourcing resource file '"+filename+"'.", e);
		}
	}

	public void executeScript(String script) throws JavaScriptException
	{
		// "<cmd>" is the source name shown in script error messages. The result is only logged,
		// never returned.
		Object result = cx.evaluateString(scope, script, "<cmd>", 1, null);
		gpsc.util.Syslog.info("JavaScript-Result: " + Context.toString(result));
	} // executeScript

	public void close()
	{
		// A server left running by startSimulation is stopped before the script context is left.
		if (server != null) server.end();
		// A failed startSimulation has closed already; the context is left only once.
		if (!closed) Context.exit();
		closed = true;
	} // close

	/**
	 * Takes a message and prompts the user for input. If frame is not null, it will be used as the parent object for an 
	 * input dialog otherwise, the call will be directed to the console/shell window.
	 */
	public String getLine(String message)
	{
		// Stays empty if the input ends at once.
		String ret = new String();
		if (frame == null) {
			out.println(message);
			try {
				// Reads up to CR, LF or end of stream. The terminator is consumed but not
				// returned, and on a read error the text read so far is returned.
				int c = inputReader.read();
				while ((c != -1) && (c != '\r') && (c != '\n')) {
					ret += (char)c;
					c = inputReader.read();
				}
			} catch (Exception e) {
				e.printStackTrace(err);
			}
		} else {
			InputDialog id = new InputDialog(frame, "Script input", message);
			id.setVisible(true);
			ret = id.getInput();
		}
		return ret;
	} // getLine

	/**
	 * Takes a message, and two string representing up to two possible choices to confirm it. The modified choices are used for indicating which are the 
	 * keys to be used for verification of the choice (typically the first character of each string). If frame is null, input is expected from the console
	 * / shell window. If frame is not null, a ChoiceDialog will be used as a dialog object.
	 */
	public boolean choice(String message, String trueString, String falseString)
	{
		boolean ret = false;
		if (frame == null) {

			// Both strings must be non-empty, since the first character is read unconditionally.
			// For example "Yes" is shown as "[Y]es", and 'Y' or 'y' selects it.
			char temp[] = trueString.toCharArray();
			String modifiedTrueString = new String();
			char trueOption1 = temp[0];
			char trueOption2;
			if(Character.isUpperCase(temp[0])) {
				trueOption2 = Character.toLowerCase(temp[0]);
			} else {
				trueOption2 = Character.toUpperCase(temp[0]);
			}
			for(int i=0; i<temp.length; i++) {
				if (i == 0) {
					modifiedTrueString += "[";
				}
				modifiedTrueString += temp[i];
				if (i == 0) {
					modifiedTrueString += "]";
				}
			}

			temp = falseString.toCharArray();
			String modifiedFalseString = new String();
			char falseOption1 = temp[0];
			char falseOption2;
			if(Character.isUpperCase(temp[0])) {
				falseOption2 = Character.toLowerCase(temp[0]);
			} else {
				falseOption2 = Character.toUpperCase(temp[0]);
			}
			for(int i=0; i<temp.length; i++) {
				if (i == 0) {
					modifiedFalseString += "[";
				}
				modifiedFalseString += temp[i];
				if (i == 0) {
					modifiedFalseString += "]";
				}
			}

			out.println(message + "(" + modifiedTrueString + "/" + modifiedFalseString + ")");

			boolean done = false;
			// Every other character, line ends included, is skipped until a key matches. If both
			// strings start with the same letter, the second test also matches and false results.
			while (!done) {
				try {
					int c = inputReader.read();
					if (c == -1) {
						done = true;
					}
					if ((c == trueOption1) || (c == trueOption2)) {
						ret = true;
						done = true;
					}
					if ((c == falseOption1) || (c == falseOption2)) {
						ret = false;
						done = true;
					}
				} catch (Exception e) {
					e.printStackTrace(err);
					done = true;
				}
			}

		} else {
			ChoiceDialog cd = new ChoiceDialog(frame, "Script input", message, trueString, falseString);
			cd.setVisible(true);
			ret = cd.getChoice();
		}
		return ret;
	} // choice

	public void startSimulation(String netFilename, SimulationParameters parameters)
	{
		try {

			// A relative net path is taken against baseDir.
			File netFile = new File(netFilename);
			if (!netFile.isAbsolute()) {
				netFile = new File(baseDir + File.separator + netFilename);
			}

			// A local server is started only when none is running. It is ended after the run
			// below, so each call starts a fresh one.
			if ((parameters.getServerIsLocal()) && (server == null)) {
				System.out.println("Starting Server on port " + parameters.getServerPort() + " with basedir=" + baseDir);
				server = new ServerThread(parameters.getServerPort(), baseDir, out, out);
				server.start();
				Server activating = server.getServer();
				synchronized (activating) {
					while (!activating.isActivated && server.isAlive()) activating.wait(100);
				}
			}

			// Unlike the server, the monitor is left running and reused by later calls. An
			// IOException while creating it is taken to mean one is already running.
			if ((parameters.getResultIP() != null) && (parameters.getResultIsLocal()) && (monitor == null)) {
				System.out.println("Starting ResultMonitor on port " + parameters.getResultPort());
				try {
					monitor = new ResultMonitor(parameters.getResultPort());
					monitor.start();
				} catch (IOException ex) {
					System.out.println("ResultMonitor already started!");
				}
			}

			System.out.println("Starting Client with server=" + parameters.getServerIP() + ":" + parameters.getServerPort() + ", resultserver=" + parameters.getResultIP() + ":" + parameters.getResultPort() + ", netFile=" + netFile + ", logging=" + parameters.getLogging() + ", startTime=" + parameters.getStartTime() + ", endTime=" + parameters.getEndTime() + ", seed=" + parameters.getSeed());

			Client simClient = new Client(netFile, parameters, out, out);
			// The server is stopped only after run() returns.
			simClient.run();

			System.out.println("Stopping server ...");
			if (server != null) {
				server.end();
				server = null;
			}
			System.out.println("Server stopped");

		} catch (Exception e) {
			// Any failure also calls close(), which stops the server and leaves the script
			// context.
			System.out.println("startSimulation aborted...");
			e.printStackTrace(err);
			this.close();
		}
	}

	/**
	 *  Retrieve the value of a certain result name along with the name of the net the result was obtained from.
	 */
	public double getValue(String resultName, String netName) throws IOException, GPSCException
	{
		// This strips the directory part and its separator. If the directory part of
		// "nets/model.ext" is "nets", the +1 skips the "/" and leaves "model.ext".
		String netPath = StringHelper.getDirName(netName);

		String netFile;
		if (netPath.length() != 0) {
			netFile = netName.substring(netPath.length() + 1, netName.length());
		} else {
			netFile = netName.substring(netPath.length(), netName.length());
		}

		String net = StringHelper.getFName(netFile);

		// A results.log in the working directory takes precedence over
		// baseDir/<net>.result/results.log.
		File result = new File("results.log");
		if (!result.exists()) {
			result = new File(baseDir + File.separator + net + ".result" + File.separator + "results.log");
			if (!result.exists()) throw new IOException("File results.log for net \"" + result.getAbsolutePath() +"\" could not be found.");
		}

		BufferedReader reader = new BufferedReader( new FileReader( result ));
		try {
		String[] s;
		// Lines have the form "name=value", and the first line whose name matches wins. Reaching
		// the end without a match throws GPSCException.
		do {

			if (!reader.ready()) {
				throw new GPSCException("Result \"" + resultName +"\" could not be found.");
			}

			String line = reader.readLine();
			s = line.split("=");

		} while( !resultName.equals(s[0]) );

		return Double.parseDouble(s[1]);
		} finally {
			reader.close();
		}
	}
}
