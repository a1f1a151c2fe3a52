/*
 * Root expression of a Marking, and every child is expected to be a TokenDescription. check
 * validates each description against the token type of the marking's place and skips validation
 * entirely when that place has no token type. toString lists the descriptions separated by commas,
 * and getType is unsupported.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.Tokentype;
import gpal.errors.NetError;
import gpal.parsers.expr.Marking;

import java.util.Iterator;
import java.util.List;

public class MarkingExpression extends AbstractExpression {

    //
    // Constructors
    //
 
    public MarkingExpression(Marking m) {
       super(m);
    }

    //
    // Other methods
    //

    public DataType getType() {
        throw new UnsupportedOperationException();
    }

    public void check(List<NetError> errors) {
        Tokentype exptectedTokentype = marking().place().getTokentype();
        if (exptectedTokentype != null) {
        	Iterator<AbstractExpression> it = iterateChildren();
        	while (it.hasNext()) {
                // The cast relies on every child being a TokenDescription; any other child type
                // throws ClassCastException here and in toString.
                TokenDescription td = (TokenDescription)it.next();
            	td.check(errors, exptectedTokentype);
        	}
        }
    }

    public Marking marking() {
        // The cast holds because the constructor takes a Marking as the container.
        return (Marking)getContainer();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        Iterator<AbstractExpression> it = iterateChildren();
        while (it.hasNext()) {
            TokenDescription token = (TokenDescription)it.next();
            buf.append(token.toString());
            if (it.hasNext()) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }

    public Iterator<AbstractExpression> iterateTokenDescriptions() {
        return iterateChildren();
    }
}
