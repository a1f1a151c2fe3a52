/*
 * Reports a module-instance pin whose token type differs from the one its port requires; the
 * instance is the entity and the pin is named in the message.
 */
package gpal.errors;

import gpal.Tokentype;
import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

public class TokentypeMismatchError extends NetError
{
	private ModulePin pin;
	private Tokentype is, must;

	public TokentypeMismatchError(ModuleInstance entity, ModulePin pin, Tokentype is, Tokentype must)
	{
		super(entity);
		this.pin = pin;
		this.is = is;
		this.must = must;
	}

	public String getMessage()
	{
		return "pin "+name(pin)+" has token type "+name(is)+", its port needs "+name(must);
	}
}
