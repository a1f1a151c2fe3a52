/*
 * Each child is one argument. Both toString and toCppString render the children in order,
 * separated by ", ", and check passes the same error list to every child.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.expr.ArgumentsExpressionContainer;

import java.util.Iterator;
import java.util.List;

/**
 * Expression used as parent for distribution arguments.
 */
public class ArgumentsExpression extends Expression {
	
	public ArgumentsExpression(ArgumentsExpressionContainer container) {
		super(container);
	}
	
	
	@Override
	public String toCppString() {
		StringBuffer buf = new StringBuffer();
		
		for(Iterator<AbstractExpression> it = iterateChildren(); it.hasNext(); ) {
			AbstractExpression expr = it.next();
			buf.append(expr.toCppString());
			if(it.hasNext()) buf.append(", ");
		}
		
		return buf.toString();
	}
	
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		for(Iterator<AbstractExpression> it = iterateChildren(); it.hasNext(); ) {
			AbstractExpression expr = it.next();
			buf.append(expr.toString());
			if(it.hasNext()) buf.append(", ");
		}
		
		return buf.toString();
	}
	
	
	/**
	 * Throws on every call, so type checks have to be made on the individual children, as check
	 * does.
	 */
	@Override
	public DataType getType() {
		throw new UnsupportedOperationException();
	}
	
	
	@Override
	public void check(List<NetError> errors) {
		for(Iterator<AbstractExpression> it = iterateChildren(); it.hasNext(); ) {
			AbstractExpression expr = it.next();
			expr.check(errors);
		}
	}
	
	
	/**
	 * The cast holds because the constructor accepts only an ArgumentsExpressionContainer.
	 */
	public ArgumentsExpressionContainer argumentsExpressionContainer() {
		return (ArgumentsExpressionContainer)getContainer();
	}
}
