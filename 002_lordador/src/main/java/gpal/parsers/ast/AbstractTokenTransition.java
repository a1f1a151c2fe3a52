/*
 * Base for output-inscription nodes; it keeps the OutputInscription both as the expression
 * container and as a typed field.
 */
package gpal.parsers.ast;

import gpal.parsers.expr.OutputInscription;

public abstract class AbstractTokenTransition extends AbstractExpression {
	
	protected OutputInscription inscription;
		
	
	public AbstractTokenTransition(OutputInscription inscription) {
		super(inscription);
		this.inscription = inscription;
	}
}
