/*
 * Routes all program logging through one log4j logger named GPSCLog, set up once in the static
 * initializer with log4j's basic console configuration. debug, info, warn, error and fatal each
 * funnel into println(Level, String). The untyped println overloads log at DEFAULT, which is
 * DEBUG, and dump logs at ERROR together with the throwable.
 */
package gpsc.util;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <code>Syslog</code> provides system-wide logging for GPSC.
 */
public class Syslog {

	private static final Logger logger;
	private static final String LOG_NAME = "GPSCLog";
	public static final Level DEFAULT = Level.DEBUG;
	
	static {
		logger = Logger.getLogger(LOG_NAME);
		logger.setLevel(Level.DEBUG);
		// Resetting before configure removes any appenders added earlier, so a second
		// configuration does not print each message twice.
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();
	}
	
	public synchronized static void println(Level level, String message) {
		logger.log(level,message);
	}

	public synchronized static void println(String message) {
		println(DEFAULT, message);
	}

	public synchronized static void println(int value) {
		println(DEFAULT, String.valueOf(value));
	}
	
	public synchronized static void debug(String message) {
		println(Level.DEBUG, message);
	}
	
	public synchronized static void info(String message) {
		println(Level.INFO, message);
	}
	
	public synchronized static void warn(String message) {
		println(Level.WARN, message);
	}
	
	public synchronized static void error(String message) {
		println(Level.ERROR, message);
	}
	
	public synchronized static void fatal(String message) {
		println(Level.FATAL, message);
	}
	
	/**
	 * The notice is logged before the new level is applied, so the old level filters it: moving
	 * from WARN to DEBUG, it is not printed.
	 */
	public static void setLogLevel(Level newLevel) {
		info("Logger set to Level: '"+newLevel.toString()+"'");
		logger.setLevel(newLevel); 
	}

	public synchronized static void dump(Throwable t) {
		dump(t.getMessage(), t);
	}

	public synchronized static void dump(String message, Throwable t) {
		logger.error(message, t);
	}
}
