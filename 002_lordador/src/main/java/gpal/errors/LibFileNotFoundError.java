/*
 * Reports a library import whose file was not found, naming that file in the message.
 */
package gpal.errors;

import gpal.LibImport;

public class LibFileNotFoundError extends NetError
{
	private String filename;

	public LibFileNotFoundError(LibImport entity, String filename)
	{
		super(entity);
		this.filename = filename;
	}

	public String getMessage()
	{
		return "library file "+filename+" not found";
	}
}
