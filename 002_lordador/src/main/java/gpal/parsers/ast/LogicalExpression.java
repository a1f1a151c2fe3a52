/*
 * Operator node for boolean combinations. A single operand passes its type through, while two or
 * more make the result BOOL. In that case check reports a NotABooleanError for each operand whose
 * type cannot be cast to BOOL.
 */
package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.NotABooleanError;

import java.util.Iterator;
import java.util.List;

public class LogicalExpression extends AbstractOperatorExpression {

    public LogicalExpression(AbstractExpression parentExpr) {
        super(parentExpr);
    }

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
            // every operand must be boolean
            Iterator<AbstractOperatorExpression.Term> it = iterateChildTerms();
            while (it.hasNext()) {
                AbstractOperatorExpression.Term term = it.next();
                DataType dt = term.expr().getType();
                // Null types, such as an unrecognised BuiltinVariable name or an unknown
                // parameter, are skipped rather than reported as non-boolean.
                if (dt == null) {
                    continue;
                }
                if (!dt.canCastTo(CppBaseType.BOOL)) {
                    errors.add(new NotABooleanError(exprContainer.getEntity(), dt));
                }
            }
        }
    }

}
