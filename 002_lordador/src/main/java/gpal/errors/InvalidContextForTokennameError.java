/*
 * Reports a token name used where it is not allowed; the message repeats the given name.
 */
package gpal.errors;

import gpal.Entity;

public class InvalidContextForTokennameError extends NetError
{
	private String tokenName;

	public InvalidContextForTokennameError(Entity entity, String tokenName)
	{
		super(entity);
		this.tokenName = tokenName;
	}

	public String getMessage()
	{
		return "token name "+tokenName+" is not allowed in this context";
	}
}
