package de.sytato.shell;

import de.sytato.core.CoreException;

/**
	Represents an error thrown inside a ShellCommand. It's a common
	Sytato Exception which may carry a nested exception that caused
	this exception to be thrown.
*/
public class CommandException extends CoreException {
	public CommandException() {
		super();
	}

	public CommandException(String message) {
		super(message);
	}

	/**
		Constructor.
		@param	incident
			The exception which causes this exception.

		@param	message
			The message of this exception.
	*/
	public CommandException(Exception incident, String message) {
		super(incident, message);
	}

}
