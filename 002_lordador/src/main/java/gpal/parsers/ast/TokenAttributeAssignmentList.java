/*
 * Groups attribute assignments and checks each one against the same record tokentype.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.RecordTokentype;
import gpal.errors.NetError;

import java.util.Iterator;
import java.util.List;

/**
 * Expression - corresponds to list of "[ attr=TokenDescription ]" parts of grammar
 */
public class TokenAttributeAssignmentList extends AbstractExpression {
  public TokenAttributeAssignmentList(AbstractExpression parentExpr) {
    super(parentExpr.getContainer());
  }
  
  /**
   * Like its elements, it can only be checked with a record type.
   */
  public DataType getType() {
    throw new UnsupportedOperationException();
  }

  public void check(List<NetError> errors) {
    throw new UnsupportedOperationException();
  }
 
  /**
   * Every child must be a TokenAttributeAssignment. Errors from all children are accumulated in
   * the same list.
   */
  public void check(List<NetError> errors, RecordTokentype rtt) {
    Iterator<AbstractExpression> it = iterateChildren();
    while(it.hasNext()) {
      TokenAttributeAssignment taa = (TokenAttributeAssignment) it.next();
      taa.check(errors, rtt);
    }
  }
}
