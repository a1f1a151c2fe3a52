/*
 * Reports an input pin of a module instance that carries more than one arc; the instance is the
 * error's entity.
 */
package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

public class TooManyInputArcsError extends NetError
{
	private ModulePin pin;

	public TooManyInputArcsError(ModuleInstance entity, ModulePin pin)
	{
		super(entity);
		this.pin = pin;
	}

	public String getMessage()
	{
		return "input pin "+name(pin)+" has more than one arc";
	}
}
