package de.sytato.core;

/**
 * Unchecked exception of the sytato library, optionally nesting its cause.
 */
public class RuntimeCoreException extends RuntimeException
{
	public RuntimeCoreException(String message) { super(message); }

	public RuntimeCoreException(Throwable cause, String message) { super(message, cause); }
}
