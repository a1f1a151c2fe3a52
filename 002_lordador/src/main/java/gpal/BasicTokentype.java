package gpal;

/**
 * A class representing a basic token type. Basic token types are
 * simple types such as <code>int</code> or <code>bool</code>.
 */
public class BasicTokentype implements Tokentype {

	/** Type representation. */
	private CppBaseType type;


	/**
	 * Creates the new basic datatype.
	 *
	 * @param type type of the new data type.
	 */
	public BasicTokentype(CppBaseType type) {
		this.type = type;
	}


	public String getName() {
		return type.getName();
	}


	public String getCppTypename() {
		return type.getCppTypename();
	}


	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("BasicTokentype[").append(type).append("]");
		return buf.toString();
	}


	public boolean equals(DataType other) {
		return getName().equals(other.getName());
	}


	public boolean canCastTo(DataType other) {
		return type.canCastTo(other);
	}


	public String getDefaultConstructor() {
		return type.getDefaultConstructor();
	}


	public String getSqlType() {
		return type.getSqlType();
	}

}
