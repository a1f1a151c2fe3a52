/*
 * Describes the value of a token: either a single expression, or a record of attribute assignments
 * that may nest further descriptions. The expected tokentype is never worked out here; callers
 * pass it to check, which recurses through TokenAttributeAssignment into nested descriptions.
 * Descriptions built under an output arc register themselves with it. token2Xml writes the
 * description as token elements, with nested records as childToken elements.
 */
package gpal.parsers.ast;

import gpal.BasicTokentype;
import gpal.CppBaseType;
import gpal.DataType;
import gpal.DummyAttributeType;
import gpal.Entity;
import gpal.NullRecordTokentype;
import gpal.OutputArc;
import gpal.RecordTokentype;
import gpal.Tokentype;
import gpal.TokentypeAttributeType;
import gpal.codegen.CodeGen;
import gpal.errors.BasicTokentypeExpectedError;
import gpal.errors.NetError;
import gpal.errors.TypemismatchError;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.SimpleExpression;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Description of a token attribute(s), which may be either basic tokentype (i.e. primitive token, either built in
 * or user-defined) or simple tokentype (record type consisting of other tokentypes).
 * If type of constructed token is record tokentype it may have fewer attributes than defined (or none at all).
 */
public class TokenDescription extends AbstractExpression {
  /**
   * Non-null marks a basic description; null means the children are attribute assignments.
   */
  private SimpleExpression baseTypeExpression = null;
  /**
   * Drawn from CodeGen's shared id counter, so it differs from every other id drawn there.
   */
  private int serialNumber;
  public static final ExpressionOptions TOKEN_DESCRIPTION_EXPRESSION_OPTIONS =
    new ExpressionOptions(false, true, false, true);
  
  public TokenDescription(AbstractExpression parentExpr) {
    super(parentExpr.getContainer());

    serialNumber = CodeGen.getNewId();

    // Registers with the entity only when it is an output arc.
    if(parentExpr.getContainer() != null) {
      Entity entity = parentExpr.getContainer().getEntity();
      if(entity instanceof OutputArc)
        ((OutputArc) entity).addTokenDescription(this);
    }
  }

  /**
   * A record prints as, for example, "{a=1; b={c=2}}", while a basic description prints its
   * expression text.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    if(!isBasicTokentype()) {
      buf.append('{');
      for(Iterator<AbstractExpression> attrIt = iterateChildren(); attrIt.hasNext(); ) {
        TokenAttributeAssignment taa = (TokenAttributeAssignment) attrIt.next();
        buf.append(taa.getAttributeName()).append('=');
        buf.append(taa.getTokenDescription().toString());
        if(attrIt.hasNext())
          buf.append("; ");
      }
      buf.append('}');
    }
    else
      buf.append(getBaseTypeExpression().getExpression().toString());
    return buf.toString();
  }

  public void setExpression(SimpleExpression expr) {
    baseTypeExpression = expr;
  }

  public DataType getType() {
    // type is not to be analyzed - we need to 'expect' it as an argument of check() method
    throw new UnsupportedOperationException();
  }

  public void check(List<NetError> errors) {
    // expected type must be known, so we use the check(List,DataType) version instead
    throw new UnsupportedOperationException();
  }

  /**
   * Basic form: the expression's own errors come first, then a cast check against the expected
   * type. A null-record value is accepted for a tokentype attribute, and an unknown (null) type is
   * not cast-checked. Record form: each assignment is checked against the expected record.
   */
  public void check(List<NetError> errors, DataType expectedDataType) {
    if(isBasicTokentype()) {
      // basic tokentype
      List<NetError> baseTypeExprErrors = baseTypeExpression.check();

      errors.addAll(baseTypeExprErrors);

      DataType type = baseTypeExpression.getExpression().getType();

      // Check type only when expression's type is known
      if(!( type instanceof NullRecordTokentype && expectedDataType instanceof TokentypeAttributeType )) {
        if(null != type) {
          if(!type.canCastTo(expectedDataType))
            errors.add(new TypemismatchError(getContainer().getEntity(), expectedDataType, type));
        }
      }
    }
    else {
      // A record description cannot fill a basic tokentype.
      if(expectedDataType instanceof BasicTokentype) {
        // expected basic tokentype, but it's record tokentype
        errors.add(new BasicTokentypeExpectedError(getContainer().getEntity(), expectedDataType));
      }
      else if(expectedDataType instanceof RecordTokentype || expectedDataType instanceof TokentypeAttributeType) {
        // A tokentype attribute is unwrapped to its record so the nested assignments can be looked
        // up.
        RecordTokentype rtt;
        if(expectedDataType instanceof RecordTokentype) {
          rtt = (RecordTokentype) expectedDataType;
        } else
          rtt = ((TokentypeAttributeType) expectedDataType).getTokentype();

        // simple tokentype
        for (Iterator<AbstractExpression> it = iterateChildren(); it.hasNext();) {
          TokenAttributeAssignment taa = (TokenAttributeAssignment) it.next();
          taa.check(errors, rtt);
        }
      }
      else if(expectedDataType instanceof DummyAttributeType || expectedDataType == null) {
        // do nothing
      }
      else
        throw new IllegalArgumentException("Illegal tokentype argument: " + expectedDataType.getClass().getName() +
                                           ": " + expectedDataType);
    }
  }

  /**
   * Decided only by whether setExpression received an expression.
   */
  public boolean isBasicTokentype() {
    if(baseTypeExpression != null)
      return true;
    else
      return false;
  }

  public SimpleExpression getBaseTypeExpression() {
    return baseTypeExpression;
  }
  
  public int getSerialNumber() {
    return serialNumber;
  }
  
    
  /**
   * Basic attributes are written inline as XML attributes. Any record-valued attribute switches to
   * a start tag followed by nested childToken elements.
   */
  public void token2Xml(PrintWriter out, String placePath, Tokentype type, int indentLevel, boolean childToken) {
    boolean complexToken = false;
    // String-typed expressions are written as their text without added quotes, and every other
    // value is wrapped in quotes.
    if (type instanceof BasicTokentype) {
      if (getBaseTypeExpression().getExpression().getType().equals(CppBaseType.STRING))
        out.println(indent(indentLevel) + "<token place=\"" + placePath + "\" value=" + getBaseTypeExpression().getExpression().toString() + "/>");
      else  
        out.println(indent(indentLevel) + "<token place=\"" + placePath + "\" value=\"" + getBaseTypeExpression().getExpression().toString() + "\"/>");
    }
   
    // A nested call (childToken true) skips the opening "<token", because the caller already
    // printed "<childToken attrName=...".
    if (type instanceof RecordTokentype) {
      if (!childToken) out.print(indent(indentLevel) + "<token place=\"" + placePath + "\"");
      // attributes as  separate values
      Iterator<AbstractExpression> attrIt = iterateChildren();
      while (attrIt.hasNext()) {
        TokenAttributeAssignment taa = (TokenAttributeAssignment) attrIt.next();
        if (taa.getTokenDescription().isBasicTokentype()) {
          if (taa.getTokenDescription().getBaseTypeExpression().getExpression().getType().equals(CppBaseType.STRING))
            out.print(" "+taa.getAttributeName()+"="+taa.getTokenDescription().getBaseTypeExpression().getExpression().toString());
          else
            out.print(" "+taa.getAttributeName()+"=\"" + taa.getTokenDescription().getBaseTypeExpression().getExpression().toString()+"\"");
        }
        else complexToken=true;
      } 
      // A second pass over the children writes only the record-valued attributes, indented one
      // level deeper.
      if (complexToken) {
        out.println(">");
        // nested childTokens
        Iterator<AbstractExpression> attrIt1 = iterateChildren();
        while (attrIt1.hasNext()) {
          TokenAttributeAssignment taa = (TokenAttributeAssignment) attrIt1.next();
          if (!taa.getTokenDescription().isBasicTokentype()) {
            out.print(indent(indentLevel+1)+"<childToken attrName=\""+taa.getAttributeName()+"\"");
            taa.getTokenDescription().token2Xml(out, placePath, type, indentLevel+1, true);
          }
        }
        // The closing tag matches the element that was opened: token at the top level, childToken
        // when nested.
        if (!childToken) 
          out.println(indent(indentLevel)+"</token>");
        else
          out.println(indent(indentLevel)+"</childToken>");
      }
      else 
       out.println("/>"); 
    }
  }
}
