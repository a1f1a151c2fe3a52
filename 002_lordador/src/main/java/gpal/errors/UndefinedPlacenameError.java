/*
 * Reports a path that resolves to no place or transition, quoting the path exactly as given.
 */
package gpal.errors;

import gpal.Entity;

public class UndefinedPlacenameError extends NetError
{
	private String path;

	public UndefinedPlacenameError(Entity entity, String path)
	{
		super(entity);
		this.path = path;
	}

	public String getMessage()
	{
		return "undefined place or transition "+path;
	}
}
