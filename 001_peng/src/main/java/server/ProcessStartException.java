/*
 * Checked exception for a command that failed to launch; its message lists the command, arguments,
 * directory and environment, and it reuses the cause's stack trace.
 */
package server;

import java.io.File;

public class ProcessStartException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProcessStartException(Exception e, String command, String arguments, File executionPath, String environmetVariable) {
		super("Command '" + command + " " + arguments + "' did not start properly.\n\n" +
			"Executed at: '" + executionPath + "'\n\n" +
			"Environment variables:\n" + environmetVariable);
		this.setStackTrace(e.getStackTrace());
	}

}
