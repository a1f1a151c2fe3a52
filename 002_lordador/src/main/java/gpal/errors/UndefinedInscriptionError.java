/*
 * Reports an input variable name that is not defined, quoting the name exactly as given.
 */
package gpal.errors;

import gpal.Entity;

public class UndefinedInscriptionError extends NetError
{
	private String varName;

	public UndefinedInscriptionError(Entity entity, String varName)
	{
		super(entity);
		this.varName = varName;
	}

	public String getMessage()
	{
		return "undefined input variable "+varName;
	}
}
