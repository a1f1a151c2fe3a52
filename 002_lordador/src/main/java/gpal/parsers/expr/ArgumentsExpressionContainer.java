/*
 * Holds the raw text of a transition's arguments expression, parses it into a tree and checks it.
 * parse must run before check: it stores either the tree or the parser exception, and check
 * reports the tree's errors, a SyntaxError for the exception, or throws if neither is present.
 * Parameters come from the transition's parent net, while names are never recognised as places
 * here.
 */
package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.AbstractTransition;
import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.Parameter;
import gpal.errors.NetError;
import gpal.errors.SyntaxError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.ast.ArgumentsExpression;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The ArgumentsExpressionContainer holds an argumentsExpression. In contrast to
 * the other expressions the arguments have to be evaluated at the execution of
 * a transition, the order of evaluation is undefined.
 * 
 */
public class ArgumentsExpressionContainer
    extends ExpressionContainer
{
	/**
	 * The unparsed representation of the expression
	 */
    protected String argumentsExpressionStr;
	
	/**
	 * The root node of the expression tree
	 */
    protected ArgumentsExpression argumentsExpression;
    
	/**
	 * An optional exception that occurred while parsing argumentsExpressionStr
	 */
    protected ANTLRException antlrException = null;

    public ArgumentsExpressionContainer(NestedNamedEntity entity, 
                                        String exprString, 
					ExpressionOptions options)
    {
        super(entity, options.placeRefsAllowed, options.definitionRefsAllowed, options.tokenRefsAllowed);
        argumentsExpressionStr = exprString;
    }
    
    /**
     * The entity is cast to AbstractTransition, so a container built on another entity kind throws
     * ClassCastException here and in getParameter.
     */
    public AbstractTransition transition()
    {
	return (AbstractTransition)entity;
    }
	
	public void parse() {
        try
        {
            SCPNLexer lexer = new SCPNLexer(new StringReader(argumentsExpressionStr));
            SCPNParser parser = new SCPNParser(lexer);
            argumentsExpression = parser.argumentsExpression(this);
            // Clearing the exception on success means a re-parse after an earlier failure leaves
            // no stale SyntaxError for check.
            antlrException = null;
        }
        catch (ANTLRException ex)
        {
            antlrException = ex;
        }
	}
    
    /**
     * Both renderings give an empty string when no tree has been produced.
     */
    public String toString()
    {
        if (getArgumentsExpression() != null)
            return getArgumentsExpression().toString();
        return "";
    }


	public String toCppString()
	{
        if (getArgumentsExpression() != null)
            return getArgumentsExpression().toCppString();
        return "";
	}
	
    @Override
    public Parameter getParameter(String name)
    {
        Net net = transition().getParentNet();
        return net.getValues().getParameter(name);
    }

    /**
     * Argument expressions never resolve names as places.
     */
    public boolean hasPlace(String name)
    {
        return false;
    }

    public List<NetError> check()
    {
        List<NetError> errors = new ArrayList<NetError>(2);
        if (argumentsExpression != null)
            argumentsExpression.check(errors);
        else if (antlrException != null)
            errors.add(new SyntaxError(getEntity(), argumentsExpressionStr, antlrException));
        else
            throw new IllegalStateException("ArgumentsExpressionContainer.check() called prior to .parse()");
        // Every error, including a SyntaxError, is tagged with the attribute
        // "argumentsExpression".
        for (int idx = 0; idx < errors.size(); idx++)
            errors.get(idx).setAttribute("argumentsExpression");
        
        return errors;
    }

    /**
     * @return the argumentsExpression
     */
    public ArgumentsExpression getArgumentsExpression()
    {
        return argumentsExpression;
    }
}
