/*
 * Two-method interface: stop, and getParentForDialogs returning an AWT Component.
 */
package peng.xmlmodel;

import java.awt.Component;

public interface ModelView {
	abstract void stop();

	public Component getParentForDialogs();
}
