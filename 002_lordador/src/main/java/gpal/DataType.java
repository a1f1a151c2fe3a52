package gpal;

/** All data types of the SCPM are following this interface. */
public interface DataType
{
	/** Returns the name of the data type. */
	public String getName();
	
	/** Returns the C++-Typename. */
	public String getCppTypename();

	/** Returns true if the type can be autocasted to the data type specified.
	 * @param other the type to cast to
	 */
	public boolean canCastTo(DataType other);

	public boolean equals(DataType other);

	/**
	 * Returns a parenthesized C++ initializer, e.g. "(0)" for int; the dummy attribute type throws
	 * instead.
	 */
	public String getDefaultConstructor();
	
	/** Returns the corresponding sql data type. */
	public String getSqlType();
}
