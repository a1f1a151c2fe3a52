/*
 * Reports a parameter whose value has a data type other than the one declared for it.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;
import gpal.Parameter;

public class ParameterTypeMismatchError extends NetError
{
	private Parameter param;
	private DataType got, expected;

	/**
	 * The arguments come as got then expected, the reverse of the order the message prints them
	 * in.
	 */
	public ParameterTypeMismatchError(Entity entity, Parameter param, DataType got, DataType expected)
	{
		super(entity);
		this.param = param;
		this.got = got;
		this.expected = expected;
	}

	public String getMessage()
	{
		return "parameter "+param.getName()+": "+name(expected)+" expected, found "+name(got);
	}
}
