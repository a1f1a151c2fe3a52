/*
 * Represents one "attribute = token description" pair. It is checked against a record tokentype
 * that the caller supplies.
 */
package gpal.parsers.ast;

import gpal.Attribute;
import gpal.DataType;
import gpal.RecordTokentype;
import gpal.errors.NetError;
import gpal.errors.UndefinedAttributeError;

import java.util.List;

/**
 * Expression - corresponds to "[ attr=TokenDescription ]" part of grammar
 */
public class TokenAttributeAssignment extends AbstractExpression {
  private String attributeName;
  
  public TokenAttributeAssignment(AbstractExpression parentExpr) {
    super(parentExpr.getContainer());
  }
  
  /**
   * Neither the type nor a plain check exists without the enclosing record type, so both throw.
   */
  public DataType getType() {
    throw new UnsupportedOperationException();
  }

  public void check(List<NetError> errors) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * An unknown attribute name is reported. Otherwise the nested description is checked against
   * that attribute's declared type.
   */
  public void check(List<NetError> errors, RecordTokentype rtt) {
    Attribute attr = rtt.findAttributeByName(attributeName);
    if(attr != null) {
      TokenDescription td = getTokenDescription();
      td.check(errors, attr.getType());
    }
    else {
      errors.add(new UndefinedAttributeError(getContainer().getEntity(), rtt, attributeName));
    }
  }
  
  /**
   * Assumes the first child is the TokenDescription; any other child would fail the cast.
   */
  public TokenDescription getTokenDescription() {
    return (TokenDescription) getFirstChild();
  }
  
  public void setAttribute(String attributeName) {
    this.attributeName = attributeName;
  }
  
  public String getAttributeName() {
    return attributeName;
  }
}
