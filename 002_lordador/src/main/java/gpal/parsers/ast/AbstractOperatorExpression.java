/*
 * Syntax-tree node for a chain of operands joined by binary operators. The parser-side caller sets
 * an operator code with setOperator before calling add. add pairs each operand with the most
 * recent code in a Term, and the first operand keeps -1 because nextOperator starts at that value.
 * Rendering and checking walk the Terms in order, and this operand list replaces the plain
 * children list of AbstractExpression.
 */
package gpal.parsers.ast;

import gpal.errors.NetError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractOperatorExpression extends AbstractExpression {
	
	protected List<Term> opchildren = new ArrayList<Term>();
	/**
	 * Not reset after add, so an operand added without a new setOperator call reuses the previous
	 * operator.
	 */
	protected int nextOperator = -1;

	
	
	public AbstractOperatorExpression(AbstractExpression parentExpr) {
		super(parentExpr.getContainer());
	}
	
	
	
	public void setOperator(int op) {
		nextOperator = op;
	}
	
	
	public void add(AbstractExpression expr) {
		opchildren.add(new Term(expr, nextOperator));
	}
	
	
	public Iterator<Term> iterateChildTerms() {
		return opchildren.iterator();
	}
	
	
	/**
	 * Operands are stored in opchildren rather than children, so the inherited child iterator is
	 * blocked and callers must use iterateChildTerms.
	 */
	public Iterator<AbstractExpression> iterateChildren() {
		throw new AssertionError();
	}
	
	
	public boolean hasChildren() {
		if(opchildren.size() > 0) {
			return true;
		}
		return false;
	}
	
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		for(Iterator<Term> it = iterateChildTerms(); it.hasNext(); ) {
			Term term = it.next();
			if(term.operator() != -1) buf.append(term.operatorCppString());
			buf.append(term.expr().toString());
		}
		return buf.toString();
	}
	
	
	/**
	 * For example, the Terms (a,-1), (b,PLUS) and (c,STAR) render as a+b*c, while comparison and
	 * logical operators come with their own surrounding spaces.
	 */
	public String toCppString() {
		StringBuffer buf = new StringBuffer();
		
		for(Iterator<Term> it = iterateChildTerms(); it.hasNext(); ) {
			Term term = it.next();
			if(term.operator() != -1) buf.append(term.operatorCppString());
			buf.append(term.expr().toCppString());
		}
		return buf.toString();
	}
	
	
	public void check(List<NetError> errors) {
		for(Iterator<Term> it = iterateChildTerms(); it.hasNext(); ) {
			Term term = it.next();
			term.expr().check(errors);
		}
	}
	
	
	public AbstractExpression getFirstChild() {
		return opchildren.get(0).expr();
	}
	
	
	
	public class Term {
		
		protected AbstractExpression expr;
		protected int operator;
		
		public Term(AbstractExpression expr, int operator) {
			this.expr = expr;
			this.operator = operator;
		}

		public AbstractExpression expr() {
			return expr;
		}

		public int operator() {
			return operator;
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append(operatorCppString()).append(expr.toString());
			return buf.toString();
		}
		
		public String operatorCppString() {
			switch(operator) {
			case -1: 	return "";
			case PLUS:	return "+";
			case MINUS:	return "-";
			case STAR:	return "*";
			case DIV:	return "/";
			case MOD:	return "%";
			case LE:	return " <= ";
			case GE:	return " >= ";
			case LT:	return " < ";
			case GT:	return " > ";
			case EQUAL:	return " == ";
			case NOT_EQUAL:	return " != ";
			case LAND:	return " && ";
			case LOR:	return " || ";
			default: 	return " ??? ";
			}
		}
	}
}
