/*
 * Reports a parameter declared with a type name that cannot be resolved; the message names the
 * parameter and the type text as written.
 */
package gpal.errors;

import gpal.Entity;
import gpal.Parameter;

public class UnknownParameterTypeError extends NetError
{
	private Parameter param;
	private String typeName;

	public UnknownParameterTypeError(Entity entity, Parameter param, String typeName)
	{
		super(entity);
		this.param = param;
		this.typeName = typeName;
	}

	public String getMessage()
	{
		return "parameter "+param.getName()+" has unknown type "+typeName;
	}
}
