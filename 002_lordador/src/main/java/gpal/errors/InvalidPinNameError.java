/*
 * Reports a pin of a module instance whose name matches no port of the module, naming the pin.
 */
package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

public class InvalidPinNameError extends NetError
{
	private ModulePin pin;

	public InvalidPinNameError(ModuleInstance entity, ModulePin pin)
	{
		super(entity);
		this.pin = pin;
	}

	public String getMessage()
	{
		return "pin "+name(pin)+" names no port of module";
	}
}
