package de.sytato.core;

/**
 * Checked exception of the sytato library, optionally nesting the exception that caused it.
 */
public class CoreException extends Exception
{
	public CoreException() { super(); }

	public CoreException(String message) { super(message); }

	public CoreException(Exception incident, String message) { super(message, incident); }
}
