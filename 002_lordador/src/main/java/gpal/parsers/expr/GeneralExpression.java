/*
 * Simple expression with no value type expected (opaque void); its toString returns the raw
 * expression text, not a rendering of the parsed tree.
 */
package gpal.parsers.expr;

import gpal.DataType;
import gpal.NestedNamedEntity;
import gpal.OpaqueType;

public class GeneralExpression
    extends SimpleExpression
{
    public GeneralExpression(NestedNamedEntity entity,
                             String exprName,
                             String expressionStr,
			     ExpressionOptions options)
    {
        super(entity, exprName, expressionStr, options);
    }
    
    public DataType expectedType()
    {
        return OpaqueType.VOID;
    }

    public String toString()
    {
        return getExpressionStr();
    }
    
}
