/*
 * Reports an attribute assignment made to a token of a basic data type; the message names that
 * type.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class UnexpectedAttributeAssignmentError extends NetError
{
	private DataType type;

	public UnexpectedAttributeAssignmentError(Entity entity, DataType type)
	{
		super(entity);
		this.type = type;
	}

	public String getMessage()
	{
		return "attribute assignment to a token of basic type "+name(type);
	}
}
