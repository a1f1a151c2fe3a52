/*
 * Placeholder for an attribute type name that is not otherwise known: it reports the name for both
 * model and C++ names, never casts, never compares equal, and throws on default-constructor and
 * SQL type requests.
 */
package gpal;

public class DummyAttributeType implements DataType
{
	protected String typename;

	public DummyAttributeType(String typename)
	{
		this.typename = typename;
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("<").append(this.typename).append(">");

		return buf.toString();
	}

	public String getName()
	{
		return this.typename;
	}

	public String getCppTypename()
	{
		return this.typename;
	}

	public boolean canCastTo(DataType other)
	{
		return false;
	}
	
	public boolean equals(DataType other)
	{
		return false;
	}
	
	public String getDefaultConstructor()
	{
		throw new UnsupportedOperationException();
	}

	public String getSqlType()
	{
		throw new UnsupportedOperationException();
	}
}
