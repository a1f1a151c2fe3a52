/*
 * Reports an unknown parameter name, and optionally the parameter in which it occurs; the
 * two-argument constructor leaves that parameter null.
 */
package gpal.errors;

import gpal.Entity;
import gpal.Parameter;

public class UndefinedParameterError extends NetError
{
	private String paramName;
	private Parameter param = null;

	public UndefinedParameterError(Entity entity, String paramName)
	{
		this(entity, null, paramName);
	}

	public UndefinedParameterError(Entity entity, Parameter param, String paramName)
	{
		super(entity);
		this.paramName = paramName;
		this.param = param;
	}

	public String getMessage()
	{
		// Example: with a parameter set, the message reads "undefined parameter n in parameter
		// size".
		return "undefined parameter "+paramName+(param == null ? "" : " in parameter "+param.getName());
	}
}
