/*
 * Reports a definition that refers to itself; the definition itself is the error's entity.
 */
package gpal.errors;

import gpal.Definition;

public class RecursiveRefError extends NetError
{
	public RecursiveRefError(Definition entity)
	{
		super(entity);
	}

	public String getMessage()
	{
		return "definition "+name(entity)+" refers to itself";
	}
}
