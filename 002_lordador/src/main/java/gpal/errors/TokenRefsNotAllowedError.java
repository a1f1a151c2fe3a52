/*
 * Reports a token reference used where the context forbids one; the message text is fixed.
 */
package gpal.errors;

import gpal.Entity;

public class TokenRefsNotAllowedError extends NetError
{
	public TokenRefsNotAllowedError(Entity entity)
	{
		super(entity);
	}

	public String getMessage()
	{
		return "token references are not allowed here";
	}
}
