package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.DataType;
import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.Parameter;
import gpal.errors.NetError;
import gpal.errors.SyntaxError;
import gpal.errors.TypemismatchError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.ast.Expression;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of a Simple Expression.
 */
public abstract class SimpleExpression extends ExpressionContainer {
	protected String expressionStr;
	private Expression expression = null;
	protected ExpressionOptions options;
	private String attributeName;	
	protected ANTLRException antlrException = null;

	/**
	 * @param entity
	 *           where this expression is defined
	 * @param attributeName
	 *           which will be used as this expressions context
	 * @param expressionStr
	 *           which contains the expression text 
	 * @param options
	 */
	public SimpleExpression(NestedNamedEntity entity, String attributeName,
	    String expressionStr, ExpressionOptions options) {
		// Reference permissions come from options in the order used by ExpressionContainer: place,
		// definition, token.
		super(entity, options.placeRefsAllowed, options.definitionRefsAllowed, options.tokenRefsAllowed);
		this.expressionStr = expressionStr;
		this.attributeName = attributeName;
		this.options = options;
	}

	/**
	 * @return the AST corresponding to the expression.
	 */
	public Expression getExpression() {
		return expression;
	}

	/**
	 * @return the expression text.
	 */
	public String getExpressionStr() {
		return expressionStr;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	/**
	 * @see gpal.parsers.expr.ExpressionContainer#parse()
	 */
	public void parse() {
		try {
			SCPNLexer lexer = new SCPNLexer(new StringReader(expressionStr));
			SCPNParser parser = new SCPNParser(lexer);
			// Optional expressions use a separate parser rule. The return value is not kept; the
			// tree reaches this object only through setExpression().
			if (options.optional) {
				parser.optionalSimpleExpression(this);
			} else {
				parser.simpleExpression(this);
			}
			// Cleared on success so that re-parsing corrected text drops an earlier syntax error.
			antlrException = null;
		} catch (ANTLRException ex) {
			antlrException = ex;
		}
	}

	public Parameter getParameter(String name) {
		// Parameters are looked up in the values of the entity's parent net.
		Net net = getNestedEntity().getParentNet();
		return net.getValues().getParameter(name);
	}

	public boolean hasPlace(String name) {
		return false;
	}

	/**
	 * NetError handling : The expression type should match the result type.
	 * 
	 * @see gpal.parsers.expr.ExpressionContainer#check()
	 */
	public List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>(2);
		if (antlrException != null) {
			// Unlike the inscriptions, there is no fallback when the parent net is null.
			errors.add(
		   new SyntaxError(getNestedEntity().getParentNet(), getEntity(), 
		       expressionStr, antlrException));
		} else {
			// An absent tree, or one with no children, adds no errors and no type check.
			if (expression != null && expression.hasChildren()) {
				expression.check(errors);
				DataType dt = expression.getType();
				// The subclass decides the target type, e.g. NumericExpression requires a type
				// castable to REAL; a null type is not reported.
				if (dt != null && !dt.canCastTo(expectedType())) {
					errors.add(new TypemismatchError(entity, expectedType(), dt));
				}
			}
		}
		// Every error is tagged with the attribute name given at construction.
		for (int idx = 0; idx < errors.size(); idx ++) {
			errors.get(idx).setAttribute(attributeName);
		}
		return errors;
	}

	/**
	 * @return the type which should be returned by the expression.
	 */
	public abstract DataType expectedType();
}
