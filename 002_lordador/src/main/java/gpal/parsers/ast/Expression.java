/*
 * Wrapper that holds one child expression and forwards type, checking and both text forms to it,
 * adding spaced parentheses when they were written explicitly. getType and check throw
 * IllegalStateException unless there is exactly one child, while the string methods return an
 * empty string when there are none.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.expr.ExpressionContainer;

import java.util.List;

/**
 * This class represents an Expression.
 */
public class Expression extends AbstractExpression {

    /**
     * Only setExplicitParentheses changes this and nothing clears it again, so once set both
     * string forms keep the parentheses.
     */
    protected boolean explicitParentheses = false;
    
    public Expression(ExpressionContainer ec) {
        super(ec);
    }

    public Expression(AbstractExpression parentExpr) {
        super(parentExpr.getContainer());
    }

    public void setExplicitParentheses() {
        explicitParentheses = true;
    }

    public String toString() {
        if (hasChildren()) {
            AbstractExpression aExpr = children.get(0);
            if (explicitParentheses) {
                // Child text a == b becomes " ( a == b ) ", with a space on each side.
                return new StringBuilder(" ( ").append(aExpr.toString()).append(" ) ").toString();
            } else {
                return aExpr.toString();
            }
        } else {
            return "";
        }
    }

    public String toCppString() {
        if (hasChildren()) {
            AbstractExpression aExpr = children.get(0);
            if (explicitParentheses) {
                return new StringBuilder(" ( ").append(aExpr.toCppString()).append(" ) ").toString();
            } else {
                return aExpr.toCppString();
            }
        } else {
            return "";
        }
    }
    
    public DataType getType() {
        if(children.size() != 1) {
            throw new IllegalStateException("children.size() != 1");
        }
        return getFirstChild().getType();
    }

    public void check(List<NetError> errors) {
        if(children.size() != 1) {
            // The check stops with an exception instead of adding a NetError, so a malformed tree
            // aborts the whole checking pass.
            throw new IllegalStateException("Expression " + this.toString() + " has no children!");
        }
        getFirstChild().check(errors);
    }

}
