/*
 * Reports a comparison between two values whose data types cannot be compared; both types appear
 * in the message in the order given.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class RelationalTypemismatchError extends NetError
{
	private DataType first, second;

	public RelationalTypemismatchError(Entity entity, DataType first, DataType second)
	{
		super(entity);
		this.first = first;
		this.second = second;
	}

	public String getMessage()
	{
		return "cannot compare "+name(first)+" with "+name(second);
	}
}
