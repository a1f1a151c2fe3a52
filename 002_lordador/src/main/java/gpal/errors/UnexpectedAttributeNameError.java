/*
 * Reports an attribute name that is not expected in its context, quoting the name exactly as
 * given.
 */
package gpal.errors;

import gpal.Entity;

public class UnexpectedAttributeNameError extends NetError
{
	private String attrName;

	public UnexpectedAttributeNameError(Entity entity, String attrName)
	{
		super(entity);
		this.attrName = attrName;
	}

	public String getMessage()
	{
		return "unexpected attribute name "+attrName;
	}
}
