/*
 * A checked layout failure that can carry an underlying cause, appended to toString output when
 * present.
 */
package peng.view;

public class LayoutException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	protected Exception nestedException;

	/**
	 * Leaves the nested exception null, so toString shows only the message.
	 */
	public LayoutException(String message) {
		this(message,null);
	}
	
	public LayoutException(String message,Exception nestedException) {
		super(message);
		this.nestedException=nestedException;
	}
	
	public Exception getNestedException() {
		return nestedException;
	}
	
	public String toString() {
		if(nestedException!=null) {
			return super.toString()+", nested exception is: "+nestedException;
		}
		return super.toString();
	}
}
