/*
 * Reports a module-instance pin that is wired as an output although its port is not an output
 * port; the message names the pin.
 */
package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

public class NotAnOutputPortError extends NetError
{
	private ModulePin pin;

	public NotAnOutputPortError(ModuleInstance entity, ModulePin pin)
	{
		super(entity);
		this.pin = pin;
	}

	public String getMessage()
	{
		return "pin "+name(pin)+" is connected as output but its port is no output port";
	}
}
