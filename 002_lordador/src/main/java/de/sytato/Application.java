/*
 * Static helpers for a command-line program: find an option in the argument array, read the word
 * after it, fall back to a property or a default, and end the JVM with a message and exit status.
 */
package de.sytato;

import java.util.Properties;

public class Application {
	
	public static final boolean hasArgument( String[] args, String option ) {
		for ( int i = 0 ; i < args.length ; i++ ) {
			if ( args[i].equals( option ) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the word after the first occurrence that has one, so {"-p"} gives null while
	 * {"-p","80"} gives "80".
	 */
	public static final String getArgument( String[] args, String option ) {
		for ( int i = 0 ; i < args.length ; i++ ) {
			if ( args[i].equals( option ) && i < args.length-1 ) {
				return args[i+1];
			}
		}
		return null;
	}
	
	public static final String getArgument( String[] args, String option, String defaultValue ) {
		String value = getArgument( args, option );
		if ( value == null ) {
			return defaultValue;
		}
		return value;
	}
	
  /**
   * A non-null property under key wins; otherwise the loop keeps going, so the last match counts,
   * e.g. {"-d","a","-d","b"} gives "b", and ++i keeps a value from being tested as an option.
   */
  public static final String getArgument( Properties props, String key, String[] args, String option, String defaultValue ) {
    String value = null;
    if ( props != null ) {
      value = props.getProperty( key );
    }
    if ( value == null ) {
      for ( int i = 0 ; i < args.length ; i++ ) {
        if ( args[i].equals( option ) && i < args.length-1 ) {
          value = args[++i];
        }
      }
    }
    if ( value == null ) {
      value = defaultValue;
    }
    return value;
  }

  /**
   * A non-null msg means an error, printed to stderr with exit status 1; a null msg prints help to
   * stdout and exits with 0.
   */
  public static final void fail( String msg, String help ) {
		if ( msg != null ) {
      System.err.println( "Error: " + msg );
      if ( help != null ) {
        System.err.println( help );
      }
      System.exit( 1 );
    } else {
      System.out.println( help );
      System.exit( 0 );
    }
	}
	
	/**
	 * t must not be null, because its stack trace is printed first.
	 */
	public static final void die( String msg, Throwable t ) {
    t.printStackTrace( System.err );
    if ( msg != null ) {
      System.err.println( msg );
    }
		System.exit( 1 );
	}
	
	public static final void die( String msg ) {
    if ( msg != null ) {
      System.err.println( msg );
    }
		System.exit( 1 );
	}
	
}
