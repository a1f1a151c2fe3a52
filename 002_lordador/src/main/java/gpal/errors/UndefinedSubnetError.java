/*
 * Reports a subnet path that cannot be resolved; the message quotes the path as given.
 */
package gpal.errors;

import gpal.Entity;

public class UndefinedSubnetError extends NetError
{
	private String path;

	public UndefinedSubnetError(Entity entity, String path)
	{
		super(entity);
		this.path = path;
	}

	public String getMessage()
	{
		return "undefined subnet in "+path;
	}
}
