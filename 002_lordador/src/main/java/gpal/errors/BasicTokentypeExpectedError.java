/*
 * Reports a record token type found where a basic token type was required, and names that type in
 * the message.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class BasicTokentypeExpectedError extends NetError
{
	private DataType type;

	public BasicTokentypeExpectedError(Entity entity, DataType type)
	{
		super(entity);
		this.type = type;
	}

	public String getMessage()
	{
		// A null type shows as "?".
		return "basic token type expected, found record token type "+name(type);
	}
}
