package gpal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A basic data type, defined by its name.
 */
public class BasicAttributeType implements DataType {

	/** Base type of which this data type is an instance. */
	private CppBaseType basetype;

	// Singleton map holding instances of all basic attribute types:
	protected static final Map<String, BasicAttributeType> typesMap = new HashMap<String, BasicAttributeType>();

	static {
		for (Iterator<CppBaseType> it = CppBaseType.iterateAllTypes(); it.hasNext(); ) {
			CppBaseType type = it.next();
			typesMap.put(type.getName(), new BasicAttributeType(type));
		}
	}


	/**
	 * Creates a new data type.
	 *
	 * @param basetype underlying C++ base type.
	 */
	protected BasicAttributeType(CppBaseType basetype) {
		this.basetype = basetype;
	}


	public String toString() {
		return basetype.toString();
	}


	public CppBaseType getCppType() {
		return basetype;
	}


	public String getName() {
		return basetype.getName();
	}


	public String getCppTypename() {
		return basetype.getCppTypename();
	}


	/**
	 * Returns an instance of BasicAttributeType with a name
	 * specified.
	 *
	 * @param typename name of the basic attribute type; must be the name
	 *                 of one of the types from {@link CppBaseType#iterateAllTypes CppBaseType.iterateAllTypes()}.
	 */
	public static BasicAttributeType getTypeByName(String typename) {
		BasicAttributeType bat = typesMap.get(typename);
		if (bat == null)
			throw new IllegalArgumentException("Not a valid C++ base type: '" + typename + "'");
		return bat;
	}


	public boolean canCastTo(DataType other) {
		return basetype.canCastTo(other);
	}


	public DataType getType() {
		return basetype;
	}


	public boolean equals(DataType other) {
		return basetype.equals(other);
	}


	public String getDefaultConstructor() {
		return basetype.getDefaultConstructor();
	}


	public String getSqlType() {
		return basetype.getSqlType();
	}

}
