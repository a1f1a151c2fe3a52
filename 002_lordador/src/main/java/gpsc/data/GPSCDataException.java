/*
 * Marks failures in the data layer, carrying a message and optionally the underlying cause.
 */
package gpsc.data;

import gpsc.GPSCException;

public class GPSCDataException extends GPSCException {

	private static final long serialVersionUID = 1L;

	public GPSCDataException(String msg) {
		super(msg);
	}
	
	public GPSCDataException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
