/*
 * Reports a reference to a definition that the given module does not make public; the message
 * names both the definition and the module.
 */
package gpal.errors;

import gpal.Entity;
import gpal.modules.Module;

public class NotAPublicDefinitionError extends NetError
{
	private Module module;
	private String defName;

	public NotAPublicDefinitionError(Entity entity, Module module, String defName)
	{
		super(entity);
		this.module = module;
		this.defName = defName;
	}

	public String getMessage()
	{
		return "definition "+defName+" is not public in module "+module.getName();
	}
}
