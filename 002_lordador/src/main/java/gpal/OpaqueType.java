package gpal;

/**
 * This class represents some opaque data type, of which nothing is known.
 * So any data used on the C++ side is handled only by a reference/pointer
 * represented by an <code>unsigned int</code>.
 * 
 */
public class OpaqueType implements DataType
{
    /**
     * Shared instance. RecordTokentype.canCastTo compares against it, and equals accepts any
     * OpaqueType.
     */
    public static final OpaqueType VOID = new OpaqueType();
    
    public String getName()
    {
        return "void";
    }

    public String getCppTypename()
    {
        return "void";
    }
    
    /**
     * The opaque type may be cast to any type.
     */
    public boolean canCastTo(DataType other)
    {
        return true;
    }
    
    public boolean equals(DataType other)
    {
        return (other instanceof OpaqueType);
    }
    
    public String getDefaultConstructor()
    {
        return "()";
    }
    
    public String getSqlType()
    {
        return "SQL_C_ULONG";
    }
}
