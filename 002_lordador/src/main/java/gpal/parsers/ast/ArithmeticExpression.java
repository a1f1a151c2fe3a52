package gpal.parsers.ast;

/**
 * This class represents an additive or multiplicative expression and is
 * used as a superclass for these two subclasses of AbstractOperatorExpression.
 */
public abstract class ArithmeticExpression extends AbstractOperatorExpression {

	/**
	 * Common superclass of the additive and multiplicative operator lists; it adds no behaviour.
	 */
	public ArithmeticExpression(AbstractExpression parentExpr) {
		super(parentExpr);
	}
	
}
