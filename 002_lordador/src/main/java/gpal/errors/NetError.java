package gpal.errors;

import gpal.DataType;
import gpal.Entity;
import gpal.NamedEntity;

/**
 * An error found by a net's check(). getEntity() is the entity the error is about, toString()
 * gives the message shown to the user, prefixed by the attribute the error was found in.
 */
public abstract class NetError
{
	protected Entity entity;
	private String attribute = null;

	public NetError(Entity entity)
	{
		this.entity = entity;
	}

	public Entity getEntity()
	{
		return entity;
	}

	public void setAttribute(String attribute)
	{
		this.attribute = attribute;
	}

	public abstract String getMessage();

	public String toString()
	{
		return attribute == null ? getMessage() : attribute+": "+getMessage();
	}

	/** Name of an entity for messages: its name if it has one, else its id. */
	protected static String name(Entity e)
	{
		if (e == null) return "?";
		return e instanceof NamedEntity ? ((NamedEntity) e).getName() : e.getId();
	}

	protected static String name(DataType dt)
	{
		return dt == null ? "?" : dt.getName();
	}
}
