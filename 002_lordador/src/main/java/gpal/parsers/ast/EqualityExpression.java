/*
 * Operator node for equality comparisons over the terms held by AbstractOperatorExpression. With
 * one operand it passes that operand's type through; with two or more it yields BOOL, and check
 * requires each later operand to be castable to the first operand's type.
 */
package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.EqualityTypemismatchError;
import gpal.errors.NetError;

import java.util.Iterator;
import java.util.List;

public class EqualityExpression extends AbstractOperatorExpression {

    //
    // Constructors
    //

    public EqualityExpression(AbstractExpression parentExpr) {
        super(parentExpr);
    }

    //
    // Other methods
    //

    public DataType getType() {
        if(opchildren.size() == 0) {
            throw new IllegalStateException("children.size() == 0");
        } else if(opchildren.size() == 1) {
            return getFirstChild().getType();
        } else {
            return CppBaseType.BOOL;
        }
    }
    
    public void check(List<NetError> errors) {
        super.check(errors);
        if (opchildren.size() > 1) {
            // check for comparable types
            Iterator<AbstractOperatorExpression.Term> it = iterateChildTerms();
            DataType firstType = it.next().expr().getType();
            // With no known first type there is nothing to compare against, so no mismatch is
            // reported for any operand.
            if (firstType == null) {
                return;
            }
            while (it.hasNext()) {
                AbstractOperatorExpression.Term term = it.next();
                DataType dt = term.expr().getType();
                if (dt == null) {
                    continue;
                }
                // Each later operand is tested only against the first, not pairwise, e.g. types A,
                // B, C test B against A and C against A.
                if (!dt.canCastTo(firstType)) {
                    errors.add(new EqualityTypemismatchError(exprContainer.getEntity(), firstType, dt));
                }
            }
        }
    }

}
