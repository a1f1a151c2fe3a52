/*
 * Reports a token type name that is not defined, optionally at a given port; the two-argument
 * constructor passes a null port, which drops the port part of the message.
 */
package gpal.errors;

import gpal.Entity;

public class UndefinedTokentypeError extends NetError
{
	private String typeName;
	private Entity port = null;

	public UndefinedTokentypeError(Entity entity, String typeName)
	{
		this(entity, null, typeName);
	}

	public UndefinedTokentypeError(Entity entity, Entity port, String typeName)
	{
		super(entity);
		this.typeName = typeName;
		this.port = port;
	}

	public String getMessage()
	{
		return "undefined token type "+typeName+(port == null ? "" : " at port "+name(port));
	}
}
