package gpal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A basic data type, defined by its name.
 * For use with methods.
 */
public class BasicParameterType extends ParameterType {

	/** The data type of this parameter. */
	protected CppBaseType basetype;

	/** Singleton map holding instances of all the basic parameter types. */
	protected static final Map<String, BasicParameterType> typesMap = new HashMap<String, BasicParameterType>();

	static {
		for (Iterator<CppBaseType> it = CppBaseType.iterateAllTypes(); it.hasNext(); ) {
			CppBaseType type = it.next();
			typesMap.put(type.getName(), new BasicParameterType(type));
		}
	}


	/**
	 * Creates a new data type.
	 *
	 * @param basetype underlying C++ base type.
	 */
	protected BasicParameterType(CppBaseType basetype) {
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


	/** Returns an instance of BasicParameterType with a name
	 * specified.
	 * @param typename name of the basic parameter type: this
	 *	name must be the name of one of the types from
	 *	{@link CppBaseType#iterateAllTypes CppBaseType.iterateAllTypes()}.
	 */
	public static BasicParameterType getTypeByName(String typename) {
		BasicParameterType bpt = typesMap.get(typename);
		if (bpt == null)
			throw new IllegalArgumentException("Not a valid C++ base type: '" + typename + "'");
		return bpt;
	}


	public boolean canCastTo(DataType other) {
		return basetype.canCastTo(other);
	}

}
