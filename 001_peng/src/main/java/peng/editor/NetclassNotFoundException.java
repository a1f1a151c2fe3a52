package peng.editor;

/**
 * An exception that is thrown if a petri net class specific class could not be
 * loaded
 *
 */
public class NetclassNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Constructs an exception that is thrown if a petri net class specific class
	 * could not be loaded.
	 *
	 * @param s
	 *            Name of the Class that could not be loaded
	 */
	public NetclassNotFoundException(final String s) {
		// The message wraps the name in quotes after a fixed prefix; the name is also kept for
		// getName().
		super("Unable to load netclass: '" + s + "'");
		name = s;
	}

	/**
	 * Constructs an exception that is thrown if a petri net class specific class
	 * could not be loaded.
	 *
	 * @param s
	 *            Name of the Class that could not be loaded
	 * @param cause
	 *            A cause (the cause is saved for later retrieval by the #getCause()
	 *            method).
	 */
	public NetclassNotFoundException(final String s, final Throwable cause) {
		// This constructor uses s as the message unchanged and leaves name null.
		super(s, cause);
	}

	/**
	 * Returns the name of the Class that could not be loaded.
	 *
	 * @return Name of the Class that could not be loaded
	 */
	public String getName() {
		// Null when the exception was built with a cause.
		return name;
	}
}
