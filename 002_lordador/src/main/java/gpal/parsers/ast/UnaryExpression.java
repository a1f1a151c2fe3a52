/*
 * Holds one operand with a prefix operator and renders it as the operator text followed by the
 * operand, passing the operand's type and checks through.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;

import java.util.List;

public class UnaryExpression
    extends AbstractExpression
{
    /**
     * Defaults to -1, which operatorCppString maps to an empty string, so an unset operator prints
     * the operand alone.
     */
    protected int operator = -1;

    public UnaryExpression(AbstractExpression parentExpr)
    {
        // The parent expression is used only to share its container; it is not stored.
        super(parentExpr.getContainer());
    }

    public void setOperator(int op)
    {
	this.operator = op;
    }

    public void add(AbstractExpression expr)
    {
	children.add(expr);
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(operatorCppString());

	if (hasChildren())
	    buf.append(children.get(0).toString());

	return buf.toString();
    }

    public String toCppString()
    {
	StringBuffer buf = new StringBuffer();
	buf.append(operatorCppString());
	if (hasChildren())
	    buf.append(children.get(0).toCppString());

	return buf.toString();
    }

    // operator holds a parser token type
    public String operatorCppString()
    {
	// Codes other than the four listed yield an empty string rather than an error.
	switch (operator)
	{
	case 39: return "+";
	case 40: return "-";
	case 44: return "!";
	case 64: return "~";
	}
	return "";
    }

    public DataType getType()
    {
	if (children.size() == 0)
	    throw new IllegalStateException("children.size() == 0");
	return getFirstChild().getType();
    }

    @Override
    public void check(List<NetError> errors)
    {
	// Exactly one child is required; zero or several children throw IllegalStateException.
	if (children.size() == 1)
	    getFirstChild().check(errors);
	else
	    throw new IllegalStateException("UnaryExpression " + toString() + " has no children!");
    }
}
