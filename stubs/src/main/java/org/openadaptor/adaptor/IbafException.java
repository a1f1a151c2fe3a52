/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): an adaptor could not be built
 * or run as its properties describe.
 */
package org.openadaptor.adaptor;

public class IbafException extends Exception {

	private static final long serialVersionUID = 1L;

	public IbafException(String msg) {
		super(msg);
	}

	public IbafException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
