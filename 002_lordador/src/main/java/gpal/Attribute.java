package gpal;

import gpal.errors.NetError;
import gpal.errors.UnknownAttributeTypeError;

import java.util.List;

/**
 * An attribute of a record token type.
 */
public class Attribute extends NestedNamedEntity
{
	/** The data type of this attribute. */
	private DataType type;
	/** Parent tokentype. */
	private RecordTokentype tokentype;


	/**
	 * Creates a new attribute of a specified type.
	 *
	 * @param type type of the new attribute.
	 */
	public Attribute (RecordTokentype tokentype, String name, DataType type) throws SCPNException
	{
		super(name,name);
		this.type = type;
		this.tokentype = tokentype;
	}


	/**
	 * Returns this entry's data type.
	 *
	 * @return this data entry's data type.
	 */
	public DataType getType() {return type; }


	public Tokentype getTokentype() {return tokentype; }


	/**
	 * Sets a placeholder type with the name passed, which is resolved
	 * in {@link #prepare prepare()}. For use with the loading mechanism.
	 */
	public void setType (String typename)
	{
		type = new DummyAttributeType (typename);
	}


	public String toString()
	{
		return "Attribute["+type.getName()+" "+getName()+"]";
	}


	public void prepare()
	{
		super.prepare();

		if (type instanceof DummyAttributeType)
		{
			String typename = type.getName();
			if (CppBaseType.isBaseType(typename))
				type = BasicAttributeType.getTypeByName(typename);
			else
			{
				RecordTokentype tokentypeByName = parentNet.findTokentypeByName(typename);
				if (tokentypeByName != null)
					type = new TokentypeAttributeType(tokentypeByName);
			}
		}
	}


	public List<NetError> check()
	{
		List<NetError> errors = super.check();
		if (type instanceof DummyAttributeType)
			errors.add (new UnknownAttributeTypeError (tokentype, this, type.getName()));
		return errors;
	}

}
