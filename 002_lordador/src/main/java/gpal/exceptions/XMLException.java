package gpal.exceptions;

import gpal.SCPNException;

/**
 * A net file that cannot be read or lacks required elements.
 */
public class XMLException extends SCPNException
{
	public XMLException(String message)
	{
		super(message);
	}

	public XMLException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
