/*
 * Reports a value of one data type where another is expected; the constructor takes expected
 * before got, matching the message order.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class TypemismatchError extends NetError
{
	private DataType expected, got;

	public TypemismatchError(Entity entity, DataType expected, DataType got)
	{
		super(entity);
		this.expected = expected;
		this.got = got;
	}

	public String getMessage()
	{
		return "type mismatch: "+name(expected)+" expected, found "+name(got);
	}
}
