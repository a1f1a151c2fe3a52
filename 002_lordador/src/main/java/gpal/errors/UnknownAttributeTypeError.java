/*
 * Reports an attribute declared with a type name that matches no known type; the message names the
 * attribute and the unresolved type name.
 */
package gpal.errors;

import gpal.Attribute;
import gpal.Entity;

public class UnknownAttributeTypeError extends NetError
{
	private Attribute attribute;
	private String typeName;

	public UnknownAttributeTypeError(Entity entity, Attribute attribute, String typeName)
	{
		super(entity);
		this.attribute = attribute;
		this.typeName = typeName;
	}

	public String getMessage()
	{
		return "attribute "+attribute.getName()+" has unknown type "+typeName;
	}
}
