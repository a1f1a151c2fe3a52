/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): a named data object type with
 * its attributes in order.
 */
package org.openadaptor.dataobjects;

public class DOType {

	private final String name;
	private final DOAttribute[] attributes;

	public DOType(String name, String[] attributeNames) {
		this.name = name;
		attributes = new DOAttribute[attributeNames.length];
		for (int i = 0; i < attributeNames.length; i++) {
			attributes[i] = new DOAttribute(attributeNames[i]);
		}
	}

	public String getName() {
		return name;
	}

	public DOAttribute[] getAttributes() {
		return attributes;
	}
}
