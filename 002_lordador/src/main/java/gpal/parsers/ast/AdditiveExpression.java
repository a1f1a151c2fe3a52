package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.NotANumberError;

import java.util.Iterator;
import java.util.List;

/**
 *
 * <p>This subclass is useful in the abstract syntax tree to
 * differentiate the "+"-expressions from the other Expression objects.</p>
 *
 * @see		Expression
 * @see		ArithmeticExpression
 */

public class AdditiveExpression extends ArithmeticExpression {

	public AdditiveExpression(AbstractExpression parentExpr) {
		super(parentExpr);
	}
	
	
	/**
	 * Types are folded left to right. Two REAL-castable operands keep the left type, two DATETIMEs
	 * give INT, and DATETIME with INT keeps DATETIME; anything else gives null. The operator sign
	 * is not considered. For example, a datetime minus a datetime plus an int has type INT.
	 */
	public DataType getType() {
		if(opchildren.size() == 0)
			throw new IllegalStateException("children.size() == 0");
		
		//if only one child, take its type
		
		Iterator<Term> it = iterateChildTerms();
		DataType leftType = it.next().expr().getType();

		// A null operand type makes the whole type null.
		if(leftType == null)
			return null;
		
		while(it.hasNext()) {
			Term term = it.next();
			DataType current = term.expr().getType();
			if(current == null)
				return null;
			
			// The REAL test must come first. If it came later, operands that cast to both REAL and
			// DATETIME would take the DATETIME branches.
			if(leftType.canCastTo(CppBaseType.REAL) && current.canCastTo(CppBaseType.REAL)) {
				//leftType stays the same
			}
			else if(leftType.canCastTo(CppBaseType.DATETIME) && current.canCastTo(CppBaseType.DATETIME)) {
				leftType = CppBaseType.INT;
			}
			else if(leftType.canCastTo(CppBaseType.DATETIME) && current.canCastTo(CppBaseType.INT)) {
				//leftType stays the same
			}
			else {
				return null;
			}
		}
		
		return leftType;
	}
	
	
	
	/**
	 * This mirrors the rules in getType, so keep the two in step. It stops at the first error, and
	 * null operand types produce no error here.
	 */
	public void check(List<NetError> errors) {
		super.check(errors);
		
		// A single operand just keeps its own type, so there is nothing to combine.
		if(opchildren.size() <= 1) {
			//ok
			return;
		}
		
		//check first child for DataType
		Iterator<Term> it = iterateChildTerms();
		DataType leftType = it.next().expr().getType();

		if(leftType == null)
			return;
		
		while(it.hasNext()) {
			Term term = it.next();
			DataType current = term.expr().getType();
			if(current == null)
				return;
			
			if(leftType.canCastTo(CppBaseType.REAL) && current.canCastTo(CppBaseType.REAL)) {
				//leftType stays the same
			}
			else if(leftType.canCastTo(CppBaseType.DATETIME) && current.canCastTo(CppBaseType.DATETIME)) {
				leftType = CppBaseType.INT;
			}
			else if(leftType.canCastTo(CppBaseType.DATETIME) && current.canCastTo(CppBaseType.INT)) {
				//leftType stays the same
			}
			else {
				// The error names the right operand's type, not the accumulated left type.
				errors.add(new NotANumberError(exprContainer.getEntity(), current));
				return;
			}
		}
	}

}
