/*
 * Reports a module pin that is not attached to any module instance; the pin itself is the entity.
 */
package gpal.errors;

import gpal.modules.ModulePin;

public class OrphanModulePinError extends NetError
{
	public OrphanModulePinError(ModulePin entity)
	{
		super(entity);
	}

	public String getMessage()
	{
		return "module pin "+name(entity)+" is not connected to a module instance";
	}
}
