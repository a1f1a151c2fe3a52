/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): decides whether an adaptor
 * may end the JVM when its run is over.
 */
package org.openadaptor.adaptor;

public class Controller {

	private boolean exitAllowed = true;

	public void setExitAllowed(boolean exitAllowed) {
		this.exitAllowed = exitAllowed;
	}

	public boolean isExitAllowed() {
		return exitAllowed;
	}
}
