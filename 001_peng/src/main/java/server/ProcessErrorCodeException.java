/*
 * Checked exception whose message reports a failed command together with its directory and
 * environment.
 */
package server;

import java.io.File;

public class ProcessErrorCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProcessErrorCodeException(String command, String arguments, File executionPath, String environmentVariables, int exitCode) {
		// For command make, arguments all and exit code 2, the first line reads: Command 'make
		// all' returned error code 2.
		super("Command '" + command + " " + arguments + "' returned error code " + exitCode + ".\n\n" +
			"Executed at: '" + executionPath + "'\n\n" +
			"Environment variables:\n" + environmentVariables);
	}
}
