/*
 * Fixed set of five built-in data types, each pairing a model-level name with a C++ type name, an
 * SQL C type constant and a default-constructor string. The constants are created first, then the
 * static block lists them and indexes them by name, so iteration and name lookup share the same
 * instances. canCastTo allows identity, casting to the void opaque type, and any conversion among
 * int, real and bool.
 */
package gpal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Models a data type used for places.
 *  Currently no user defined types supported, just base types:
 *   int
 *   bool
 *   real
 *   string
 *   DateTime
 */
public class CppBaseType implements DataType
{
	private String name;
	private String cppTypename;
	private String sqlTypename;
	private String defaultCtor;

	/**
	 * Keeps insertion order INT, BOOL, REAL, STRING, DATETIME, which is the order iterateAllTypes
	 * yields.
	 */
	private static final List<CppBaseType> allBaseTypes = new ArrayList<CppBaseType>();
	
	/**
	 * Keyed by getName(), case-sensitive: "DateTime" finds DATETIME but "datetime" finds nothing.
	 */
	private static final Map<String, CppBaseType> baseTypesMap = new HashMap<String, CppBaseType>();
	
	/**
	 * The constructor is private, so these five are the only instances that can exist.
	 */
	public static final CppBaseType INT = new CppBaseType("int", "long", "SQL_C_SLONG", "(0)");
	public static final CppBaseType BOOL = new CppBaseType("bool", "bool", "SQL_C_BIT", "(false)");
	public static final CppBaseType REAL = new CppBaseType("real", "double", "SQL_C_DOUBLE", "(0)");
	public static final CppBaseType STRING = new CppBaseType("string", "string", "SQL_C_CHAR", "(\"\")");
	public static final CppBaseType DATETIME = new CppBaseType("DateTime", "DateTime", "SQL_C_TYPE_TIMESTAMP", "((DateTime(NOW)))");
	
	/**
	 * Static initializers run in textual order, so this block sees the finished constants; placed
	 * above them it would add nulls and getName() would throw.
	 */
	static
	{
		allBaseTypes.add(INT);
		allBaseTypes.add(BOOL);
		allBaseTypes.add(REAL);
		allBaseTypes.add(STRING);
		allBaseTypes.add(DATETIME);
		
		for (int idx = 0; idx < allBaseTypes.size(); idx++)
		{
			CppBaseType bt = allBaseTypes.get(idx);
			baseTypesMap.put(bt.getName(), bt);
		}
	}
	
	private CppBaseType(String name, String cppTypename, String sqlTypename, String defaultCtor)
	{
		this.name = name;
		this.cppTypename = cppTypename;
		this.sqlTypename = sqlTypename;
		this.defaultCtor = defaultCtor;
	}

	public static Iterator<CppBaseType> iterateAllTypes()
	{
		return allBaseTypes.iterator();
	}
	
	public String toString()
	{
		return this.name;
	}

	public String getCppTypename()
	{
		return this.cppTypename;
	}

	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Keys are model names, not C++ names: isBaseType("real") is true, isBaseType("double") is
	 * false, and null is false without a map lookup.
	 */
	public static boolean isBaseType(String name)
	{
		if (name != null && baseTypesMap.get(name) != null)
			return true;
		else
			return false;
	}
	
	public static CppBaseType getBaseTypeByName(String name)
	{
		return baseTypesMap.get(name);
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so collections that call equals(Object)
	 * compare these by identity; here any DataType with the same name counts as equal.
	 */
	public boolean equals(DataType other)
	{
		if (other == null)
			return false;

		if (this == other || this.name.equals(other.getName()))
			return true;
		else
			return false;
	}

	public boolean canCastTo(DataType other)
	{
		// Example: BOOL.canCastTo(REAL) is true via the second check, while STRING and DATETIME
		// cast only to themselves or VOID.
		if (this.equals(other) || other.equals(OpaqueType.VOID))
			return true;

		if ((this.equals(INT) && other.equals(REAL)) ||
				(this.equals(REAL) && other.equals(INT)) ||
				(this.equals(BOOL) && other.equals(INT)) ||
				(this.equals(BOOL) && other.equals(REAL)) ||
				(this.equals(REAL) && other.equals(BOOL)) ||
				(this.equals(INT) && other.equals(BOOL)))
			return true;

		return false;
	}

	public String getDefaultConstructor()
	{
		return this.defaultCtor;
	}

	public String getSqlType()
	{
		return sqlTypename;
	}
}
