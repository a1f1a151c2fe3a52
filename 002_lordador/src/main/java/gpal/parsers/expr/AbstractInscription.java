/*
 * Base for arc inscriptions: stores an optional constant multiplicity and resolves parameters and
 * place names against the net that owns the arc.
 */
package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.Arc;
import gpal.Net;
import gpal.Parameter;
import gpal.parsers.ast.ConstantExpression;

public abstract class AbstractInscription
    extends ExpressionContainer
{
    protected ConstantExpression multiplicity = null;
    protected ANTLRException antlrException = null;

    public void setMultiplicity(ConstantExpression expr)
    {
	multiplicity = expr;
    }

    /**
     * A null multiplicity means 1; a numeric constant is truncated by intValue, so 2.7 gives 2; a
     * non-numeric value gives -1.
     */
    public int getMultiplicity()
    {
	if (multiplicity == null)
	    return 1;
	Object value = multiplicity.getValue();
	if (value instanceof Number)
	    return ((Number)value).intValue();
	return -1;
    }
    
    public abstract String toString();

    public AbstractInscription(Arc arc, boolean placeRefsAllowed, boolean definitionRefsAllowed, boolean tokenRefsAllowed)
    {
	super(arc, placeRefsAllowed, definitionRefsAllowed, tokenRefsAllowed);
    }

    /**
     * Parameters are looked up in the value set of the arc's parent net.
     */
    public Parameter getParameter(String name)
    {
	Net net = arc().getParentNet();
	return net.getValues().getParameter(name);
    }

    public boolean hasPlace(String name)
    {
	if (arc().getParentNet().findPlaceByName(name) != null)
	    return true;
	return false;
    }

    public Arc arc()
    {
	return (Arc) entity;
    }

}
