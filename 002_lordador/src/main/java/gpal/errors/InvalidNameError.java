/*
 * Reports a rejected name; the message quotes only the invalid name string given.
 */
package gpal.errors;

import gpal.Entity;
import gpal.NamedEntity;

public class InvalidNameError extends NetError
{
	private String invalidName;

	public InvalidNameError(Entity entity, NamedEntity named, String invalidName)
	{
		super(entity);
		this.invalidName = invalidName;
	}

	public String getMessage()
	{
		return "invalid name \""+invalidName+"\"";
	}
}
