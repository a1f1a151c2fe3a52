package gpal.exceptions;

import gpal.SCPNException;

/**
 * Manual code of a transition that cannot be used.
 */
public class ManualCodeException extends SCPNException
{
	public ManualCodeException(String message)
	{
		super(message);
	}
}
