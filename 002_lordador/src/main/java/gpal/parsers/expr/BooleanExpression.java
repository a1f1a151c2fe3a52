/*
 * Simple expression whose expected type is the C++ bool base type; its toString is a debug form
 * showing the raw text and, when a tree exists, its C++ rendering.
 */
package gpal.parsers.expr;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.NestedNamedEntity;

public class BooleanExpression
    extends SimpleExpression
{
    public BooleanExpression(NestedNamedEntity entity,
                             String exprName,
                             String expressionStr,
			     ExpressionOptions options)
    {
        super(entity, exprName, expressionStr, options);
    }

    public DataType expectedType()
    {
        return CppBaseType.BOOL;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
	buf.append("Boolean[raw: \"");
	buf.append(getExpressionStr());
	buf.append("\"; expr: ");
	// Prints "null" when no expression tree is available.
	buf.append(getExpression() != null ? getExpression().toCppString() : "null");
	buf.append("]");
        return buf.toString();
    }
}
