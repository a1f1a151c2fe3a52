/*
 * Contract for views that connectors join, notified on linking and unlinking.
 */
package peng.view;

public interface Connectable {
	 public void connectedTo(Connectable toView);
	 public void disconnectedFrom(Connectable toView);
	 public boolean canConnectTo(Connectable toView,String localName);
}
