/*
 * Wraps a RecordTokentype and answers every DataType query (name, C++ type name, casting,
 * comparison, default constructor, SQL type) by forwarding it to that record type, so the wrapper
 * behaves as the type it refers to.
 */
package gpal;

/**
 * Eine Token-Attribut-Type ist eine Referenz auf einen bestimmten internen Tokentype.
 */
public class TokentypeAttributeType implements DataType {

	/**
	 * Must be non-null, since toString and every DataType method dereference it.
	 */
	protected RecordTokentype tokentype;

	public TokentypeAttributeType(RecordTokentype tokentype) {
		this.tokentype = tokentype;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("TokentypeAttributeType[")
			.append(tokentype.getName())
			.append("]");
		return buf.toString();
	}

	public RecordTokentype getTokentype() {
		return tokentype;
	}

	// Interface DataType
		
	public String getName() {
		return tokentype.getName();
	}

	public String getCppTypename() {
		return tokentype.getCppTypename();
	}

	public boolean canCastTo(DataType other) {
		return tokentype.canCastTo(other);
	}

	public boolean equals(DataType other) {
		return tokentype.equals(other);
	}

	public String getDefaultConstructor() {
		return getTokentype().getDefaultConstructor();
	}

	public String getSqlType() {
		return tokentype.getSqlType();
	}
}
