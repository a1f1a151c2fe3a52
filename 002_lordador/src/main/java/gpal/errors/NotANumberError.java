/*
 * Reports a data type found where a number was required, naming it or giving "?".
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class NotANumberError extends NetError
{
	private DataType type;

	public NotANumberError(Entity entity, DataType type)
	{
		super(entity);
		this.type = type;
	}

	public String getMessage()
	{
		return "number expected, found "+name(type);
	}
}
