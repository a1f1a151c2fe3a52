/*
 * Reports a parameter without a default value; param must be non-null, as getMessage reads its
 * name.
 */
package gpal.errors;

import gpal.Entity;
import gpal.Parameter;

public class MissingParameterDefaultValue extends NetError
{
	private Parameter param;

	public MissingParameterDefaultValue(Entity entity, Parameter param)
	{
		super(entity);
		this.param = param;
	}

	public String getMessage()
	{
		return "parameter "+param.getName()+" has no default value";
	}
}
