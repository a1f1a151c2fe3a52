/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): one named attribute of a
 * data object type.
 */
package org.openadaptor.dataobjects;

public class DOAttribute {

	private final String name;

	public DOAttribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
