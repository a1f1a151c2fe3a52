/*
 * Reports a parameter whose default value is not a constant; getMessage needs a non-null parameter
 * for its name.
 */
package gpal.errors;

import gpal.Entity;
import gpal.Parameter;

public class NotAConstantInDefaultValue extends NetError
{
	private Parameter param;

	public NotAConstantInDefaultValue(Entity entity, Parameter param)
	{
		super(entity);
		this.param = param;
	}

	public String getMessage()
	{
		return "default value of parameter "+param.getName()+" is not a constant";
	}
}
