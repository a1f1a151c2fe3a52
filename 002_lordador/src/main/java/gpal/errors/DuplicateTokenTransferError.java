/*
 * Reports a token name that is transferred more than once; the message quotes that name.
 */
package gpal.errors;

import gpal.Entity;

public class DuplicateTokenTransferError extends NetError
{
	private String tokenName;

	public DuplicateTokenTransferError(Entity entity, String tokenName)
	{
		super(entity);
		this.tokenName = tokenName;
	}

	public String getMessage()
	{
		return "token "+tokenName+" is transferred more than once";
	}
}
