package gpal;

/**
 * An error while loading, transforming or generating a net. Unchecked.
 */
public class SCPNException extends RuntimeException
{
	public SCPNException(String message)
	{
		super(message);
	}

	public SCPNException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
