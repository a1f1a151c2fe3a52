package gpal;

/**
 * Type class for parameter variables with unknown type.
 */
public class DummyParameterType extends ParameterType
{
	protected String typename;

	public DummyParameterType(String typename)
	{
		this.typename = typename;
	}
	
	public String getName()
	{
		return this.typename;
	}

	public String getCppTypename()
	{
		return this.typename;
	}

	/**
	 * An unknown parameter type casts to nothing, so every cast check fails.
	 */
	public boolean canCastTo(DataType other)
	{
		return false;
	}
}
