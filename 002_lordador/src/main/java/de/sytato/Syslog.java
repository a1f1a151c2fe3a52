/*
 * Logging over a log4j Category: static methods write to the shared "de.sytato.Syslog" category,
 * and forClass gives instances that wrap a category named by the caller. The static block runs
 * before any use and configures log4j only if that category does not exist yet.
 */
package de.sytato;

import java.io.PrintStream;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;

/**
* Logging for debugging
*/
public class Syslog
{
	public static final int NOTHING = -1;
	public static final int ERROR = 0;
	public static final int WARN = 1;
	/**
	 * WARNING is another name for WARN and logs at warn.
	 */
	public static final int WARNING = 1;
	public static final int INFO = 2;
	public static final int DEBUG = 3;
	/**
	 * STATUS and TIMING share DEBUG's value, so both log at debug.
	 */
	public static final int STATUS = 3;
	public static final int TIMING = 3;

	public static final String SYSLOG = "de.sytato.Syslog";

	private static Category syslog;
	private static int loglevel;

	static {
		// exists returns null unless the category was already made, so a log4j setup configured
		// elsewhere is kept.
		Category log = Category.exists( SYSLOG );
		if ( log == null ) {
			// Pattern prints date, thread, priority, the last two parts of the category name and
			// the message, one per line, to stdout.
			BasicConfigurator.configure(
				new WriterAppender( new PatternLayout( "%d [%t] %p %c{2}: %m%n" ), System.out ) );
			syslog = Category.getInstance( SYSLOG );
			syslog.setPriority( Priority.DEBUG );
		} else {
			syslog = log;
		}
    // Filtering comes from the category priority; loglevel only records the chosen level.
    loglevel = DEBUG;
	}
	
	public static final String rcsid = "$Id: Syslog.java,v 1.9 2003/11/16 11:51:17 devuser Exp $";

	/**
	 * Any other level, NOTHING included, logs at debug.
	 */
	public static synchronized void println( int level, String text ) {
		switch( level ) {
			case ERROR:
				syslog.error( text );
				break;
			case WARN:
				syslog.warn( text );
				break;
			case INFO:
				syslog.info( text );
				break;
			case DEBUG:
				syslog.debug( text );
				break;
			default:
				syslog.debug( text );
				break;
		}
	}

	public static void println( String text ) {
		syslog.debug( text );
	}

	public static void dump( Throwable t ) {
		// The exception's own message becomes the text, and it may be null.
		Syslog.dump( t.getMessage(), t );
	}

	public static synchronized void dump( String msg, Throwable t ) {
		syslog.error( msg, t );
	}

	public static void setPrefix( String prefix ) {
	}

	public static boolean isEnabled() {
		return true;
	}

	public static void enabled() {
	}

	public static void enable() {
	}

	public static void disable() {
	}

	public static void setFlush( boolean flush ) {
	}

	public static void enableFlush() {
	}

	public static void disableFlush() {
	}

	private static final void flush() {
	}

	/**
	 * Values outside 0 to 3 set DEBUG, so setLoglevel(NOTHING) shows every message.
	 */
	public static void setLoglevel( int level ) {
		loglevel = level;
		switch( loglevel ) {
			case ERROR:
				syslog.setPriority( Priority.ERROR );
				break;
			case WARN:
				syslog.setPriority( Priority.WARN );
				break;
			case INFO:
				syslog.setPriority( Priority.INFO );
				break;
			case DEBUG:
				syslog.setPriority( Priority.DEBUG );
				break;
			default:
				syslog.setPriority( Priority.DEBUG );
				break;
		}
	}

	public static void redirectOutput( java.io.PrintStream stream ) {
	}

	public static void die( String msg ) {
    if ( msg != null ) {
      syslog.error( msg );
    }
    System.exit( 1 );
	}

	/**
	 * With a null msg the throwable's message is used; the stack trace is logged in both cases
	 * before exit status 1.
	 */
	public static void die( String msg, Throwable t ) {
    if ( msg != null ) {
      dump( msg, t );
    } else {
      dump( t );
    }
		System.exit( 1 );
	}

/* Instance methods */

	protected final Category log;

	/**
	 * Instances come only from forClass; log4j returns the same Category for equal names, so
	 * instances for one class share it.
	 */
	private Syslog( String class_name ) {
		log = Category.getInstance( class_name );
	}

	public static Syslog forClass( String clazz ) {
		return new Syslog( clazz );
	}

	/**
	 * A false condition is only logged at error; nothing is thrown and execution goes on.
	 */
	public void assertCondition( boolean condition, String message ) {
		if ( !condition ) {
			log.error( message );
		}
	}

	public void info( String text ) {
		log.info( text );
	}

	public void debug( String text ) {
		log.debug( text );
	}

	public void debug( String text, Throwable t ) {
		log.debug( text, t );
	}

	public void warn( String text ) {
		log.warn( text );
	}

	public void warn( String text, Throwable t ) {
		log.warn( text, t );
	}

	public void error( String text ) {
		log.error( text );
	}

	public void error( String text, Throwable t ) {
		log.error( text, t );
	}

	public Category getLogCategory() {
		return log;
	}
}
