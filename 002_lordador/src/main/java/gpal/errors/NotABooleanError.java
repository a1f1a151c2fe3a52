/*
 * Reports a data type found where a boolean was required, shown by name or as "?".
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class NotABooleanError extends NetError
{
	private DataType type;

	public NotABooleanError(Entity entity, DataType type)
	{
		super(entity);
		this.type = type;
	}

	public String getMessage()
	{
		return "boolean expected, found "+name(type);
	}
}
