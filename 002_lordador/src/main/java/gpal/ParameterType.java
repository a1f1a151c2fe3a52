/*
 * Base for parameter types: two types count as equal when their names match, and asking for a C++
 * constructor or SQL type throws.
 */
package gpal;

public abstract class ParameterType implements DataType
{
    public boolean equals(DataType other)
    {
        return getName().equals(other.getName());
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
