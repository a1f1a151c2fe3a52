/*
 * Boolean-typed simple expression for guards. It is parsed with the parser's
 * optionalSimpleExpression rule, whose result is not kept, so any tree reaches this object through
 * the container argument. A guard with no parse error and no tree yields no errors, and place
 * names are resolved in the parent net of the nested entity.
 */
package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.NestedNamedEntity;
import gpal.errors.NetError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GuardExpression
    extends SimpleExpression
{
    public GuardExpression(NestedNamedEntity entity,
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
        if (getExpression() != null)
            return getExpression().toString();
        return "";
    }

    public void parse()
    {
        try
        {
	    SCPNLexer lexer = new SCPNLexer(new StringReader(expressionStr));
	    SCPNParser parser = new SCPNParser(lexer);
	    parser.optionalSimpleExpression(this);
	    // As in the arguments container, success clears an earlier exception.
	    antlrException = null;
        }
        catch (ANTLRException ex)
        {
            antlrException = ex;
        }
    }

    @Override
    public List<NetError> check()
    {
        // With no parse error and no tree, an empty list is returned instead of delegating to
        // SimpleExpression.check.
        if (antlrException == null && getExpression() == null)
        {
            return new ArrayList<NetError>(2);
        }
        else
        {
            return super.check();
        }
    }

    @Override
    public boolean hasPlace(String name)
    {
        // Place names are looked up in the parent net of the nested entity rather than through an
        // arc.
        if (getNestedEntity().getParentNet().findPlaceByName(name) != null)
    	    return true;
    	return false;
    }
}
