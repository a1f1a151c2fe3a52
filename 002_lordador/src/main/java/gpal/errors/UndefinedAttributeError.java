/*
 * Reports an access to an attribute name that the record token type does not declare; the message
 * names both the token type and the attribute.
 */
package gpal.errors;

import gpal.Entity;
import gpal.RecordTokentype;

public class UndefinedAttributeError extends NetError
{
	private RecordTokentype tokentype;
	private String attrName;

	public UndefinedAttributeError(Entity entity, RecordTokentype tokentype, String attrName)
	{
		super(entity);
		this.tokentype = tokentype;
		this.attrName = attrName;
	}

	public String getMessage()
	{
		return "token type "+tokentype.getName()+" has no attribute "+attrName;
	}
}
