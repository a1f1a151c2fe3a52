/*
 * Reports an output pin of a module instance that carries more than one arc; the instance is the
 * error's entity.
 */
package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

public class TooManyOutputArcsError extends NetError
{
	private ModulePin pin;

	public TooManyOutputArcsError(ModuleInstance entity, ModulePin pin)
	{
		super(entity);
		this.pin = pin;
	}

	public String getMessage()
	{
		return "output pin "+name(pin)+" has more than one arc";
	}
}
