/*
 * Reports a module-instance pin that is wired as an input although its port is not an input port;
 * the message names the pin.
 */
package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

public class NotAnInputPortError extends NetError
{
	private ModulePin pin;

	public NotAnInputPortError(ModuleInstance entity, ModulePin pin)
	{
		super(entity);
		this.pin = pin;
	}

	public String getMessage()
	{
		return "pin "+name(pin)+" is connected as input but its port is no input port";
	}
}
