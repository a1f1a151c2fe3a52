/*
 * Type-checks a chain of relational comparisons and gives its result type. A single operand passes
 * its own type through, while two or more operands make a bool.
 */
package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.RelationalTypemismatchError;

import java.util.Iterator;
import java.util.List;

/**
 * Lexically analyzed relational expression
 */
public class RelationalExpression extends AbstractOperatorExpression {
  
  public RelationalExpression(AbstractExpression parentExpr) {
    super(parentExpr);
  }
  
  /**
   * With no children the expression is malformed and an exception is thrown.
   */
  public DataType getType() {
    if(opchildren.size()==0)
      throw new IllegalStateException("children.size() == 0");
    else if(opchildren.size() == 1)
      return getFirstChild().getType();
    else
      return CppBaseType.BOOL;
  }
  
  public void check(List<NetError> errors) {
    super.check(errors);

    // Every later operand must be castable to the first operand's type. An operand whose type is
    // null is skipped, and so is the whole comparison when the first operand's type is null.
    if(opchildren.size() > 1) {
      // compare types - all children shall be of the same type (or castable to) the first child
      Iterator<Term> it = iterateChildTerms();
      DataType firstType = it.next().expr().getType();             
      if (null != firstType) {
        while(it.hasNext()) {
          Term term = it.next();
          DataType dt = term.expr().getType(); 
          if(dt != null && !dt.canCastTo(firstType))
            errors.add(new RelationalTypemismatchError(exprContainer.getEntity(), firstType, dt));
        }
      }
    }   
  }
}
