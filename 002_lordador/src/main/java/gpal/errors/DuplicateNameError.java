/*
 * Reports two entities that share a name; the message shows the first one's name and both ids.
 */
package gpal.errors;

import gpal.Entity;
import gpal.NamedEntity;

public class DuplicateNameError extends NetError
{
	private NamedEntity first, second;

	/**
	 * Both named entities must be non-null, since getMessage calls methods on each.
	 */
	public DuplicateNameError(Entity entity, NamedEntity first, NamedEntity second)
	{
		super(entity);
		this.first = first;
		this.second = second;
	}

	public String getMessage()
	{
		return "duplicate name "+first.getName()+" (ids "+first.getId()+" and "+second.getId()+")";
	}
}
