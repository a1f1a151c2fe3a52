/*
 * Operator node for multiplication-level arithmetic. One operand passes its type through, and two
 * or more always give REAL, even when every operand is INT. check reports a NotANumberError for
 * each operand whose type cannot be cast to REAL.
 */
package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.NotANumberError;

import java.util.Iterator;
import java.util.List;

public class MultiplicativeExpression extends ArithmeticExpression {

    public MultiplicativeExpression(AbstractExpression parentExpr) {
        super(parentExpr);
    }

	public DataType getType() {
        if(opchildren.size() == 0) {
            throw new IllegalStateException("children.size() == 0");
        } else if(opchildren.size() == 1) {
            return getFirstChild().getType();
        } else {
            return CppBaseType.REAL;
        }
    }

    public void check(List<NetError> errors) {
        super.check(errors);
        if (opchildren.size() > 1) {
            // every operand must be numeric
            Iterator<AbstractOperatorExpression.Term> it = iterateChildTerms();
            while (it.hasNext()) {
                AbstractOperatorExpression.Term term = it.next();
                DataType dt = term.expr().getType();
                // Operands of unknown (null) type are skipped, so they raise no NotANumberError
                // here.
                if (dt == null) {
                    continue;
                }
                if (!dt.canCastTo(CppBaseType.REAL)) {
                    errors.add(new NotANumberError(exprContainer.getEntity(), dt));
                }
            }
        }
    }

}
