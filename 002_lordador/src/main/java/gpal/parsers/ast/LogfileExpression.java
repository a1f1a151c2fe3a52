/*
 * Expression whose children are the values to be logged. The C++ form chains all children with
 * stream-insertion operators and the plain form joins them with commas. check checks each child in
 * order, and the node has no type of its own.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.expr.LogfileExpressionContainer;

import java.util.Iterator;
import java.util.List;

public class LogfileExpression extends Expression {

    //
    // Constructors
    //

    public LogfileExpression(LogfileExpressionContainer container) {
        super(container);
    }

    //
    // Other methods
    //
    
    public String toCppString() {
        StringBuffer buf = new StringBuffer();
        Iterator<AbstractExpression> it = iterateChildren();
        while (it.hasNext()) {
            AbstractExpression expr = it.next();
            buf.append(expr.toCppString());
            // The separator follows every child, the last one included, so children a and b give
            // "a << b << ".
            buf.append(" << ");
        }
        return buf.toString();
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        Iterator<AbstractExpression> it = iterateChildren();
        while (it.hasNext()) {
            AbstractExpression expr = it.next();
            buf.append(expr.toString());
            // Commas go only between items, so a and b give "a, b".
            if (it.hasNext()) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }

    public DataType getType() {
        throw new UnsupportedOperationException();
    }

    public void check(List<NetError> errors) {
        Iterator<AbstractExpression> it = iterateChildren();
        while (it.hasNext()) {
            AbstractExpression expr = it.next();
            expr.check(errors);
        }
    }

    public LogfileExpressionContainer logfileExpressionContainer() {
        // The only constructor takes a LogfileExpressionContainer, which is what makes this cast
        // hold.
        return (LogfileExpressionContainer)getContainer();
    }

}
