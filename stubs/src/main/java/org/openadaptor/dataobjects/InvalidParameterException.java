/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): thrown when a data object is
 * asked for an attribute its type does not have.
 */
package org.openadaptor.dataobjects;

public class InvalidParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String msg) {
		super(msg);
	}
}
