/*
 * A SimpleExpression whose check() requires the parsed type to cast to REAL; its string form is
 * the unparsed expression text.
 */
package gpal.parsers.expr;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.NestedNamedEntity;

/**
 * An implementation of a Numeric Expression.
 */
public class NumericExpression extends SimpleExpression {

	public NumericExpression(NestedNamedEntity entity, String exprName,
	    String expressionStr, ExpressionOptions options) {
		super(entity,exprName, expressionStr, options);
	}

	public DataType expectedType() {
		return CppBaseType.REAL;
	}

	public String toString() {
		return getExpressionStr();
	}
}
