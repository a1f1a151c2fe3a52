/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): declared by
 * DataObject.getAttributeValue, which the stand-in never makes throw it.
 */
package org.openadaptor.dataobjects;

public class InvalidParameterException extends Exception {

	private static final long serialVersionUID = 1L;
}
