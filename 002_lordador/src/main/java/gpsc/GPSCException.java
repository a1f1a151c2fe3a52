package gpsc;

/**
 * Unchecked exception of the application, carrying a message and an
 * optional cause.
 */
public class GPSCException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Without a cause, getCause() returns null.
	 */
	public GPSCException(String msg) {
		super(msg);
	}

	public GPSCException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
