/*
 * Reports a place reference used where the context forbids one; the message text is fixed.
 */
package gpal.errors;

import gpal.Entity;

public class PlaceRefsNotAllowedError extends NetError
{
	public PlaceRefsNotAllowedError(Entity entity)
	{
		super(entity);
	}

	public String getMessage()
	{
		return "place references are not allowed here";
	}
}
