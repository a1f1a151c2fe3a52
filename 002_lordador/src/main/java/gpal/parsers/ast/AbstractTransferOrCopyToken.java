/*
 * Output-inscription node that names a token, through tokenName, which must match the inscription
 * name of an input arc on the same transition. It may carry a single TokenAttributeAssignmentList
 * child holding attribute assignments. The check method relates the input place's tokentype to the
 * output place's tokentype and validates any assignments against it.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.InputArc;
import gpal.OutputArc;
import gpal.RecordTokentype;
import gpal.Tokentype;
import gpal.errors.NetError;
import gpal.errors.TypemismatchError;
import gpal.errors.UndefinedInscriptionError;
import gpal.errors.UnexpectedAttributeAssignmentError;
import gpal.parsers.expr.OutputInscription;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractTransferOrCopyToken extends AbstractTokenTransition {
	
	protected String tokenName;
	
	public AbstractTransferOrCopyToken(OutputInscription inscription, String tokenName) {
		super(inscription);
		this.tokenName = tokenName;
	}
	
	
	/**
	 * For example, token t with the assignments a=1 and b=2 prints as t(a=1; b=2), and without an
	 * assignment list it prints as just t.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer(tokenName);
		
		TokenAttributeAssignmentList assignments = getAssignList();
		
		if(assignments != null) {
			buf.append("(");
			
			Iterator<AbstractExpression> it = assignments.iterateChildren();
			while(it.hasNext()) {
				TokenAttributeAssignment taa = (TokenAttributeAssignment)it.next();
				buf.append(taa.getAttributeName())
					.append("=")
					.append(taa.getTokenDescription().toString());
				if(it.hasNext()) buf.append("; ");
			}
			
			buf.append(")");
		}
		return buf.toString();
	}
	
	
	public DataType getType() {
		throw new UnsupportedOperationException();
	}
	
	
	
	public String getTokenName() {
		return tokenName;
	}
	
	
	public TokenAttributeAssignmentList getAssignList() {
		if(hasChildren()) {
			return (TokenAttributeAssignmentList)getFirstChild();
		}
		else {
			return null;
		}
	}
	
	
	/**
	 * Finds the input arc on the output arc's transition whose inscription is named tokenName. A
	 * missing arc is reported and ends the check, and an unresolved output tokentype skips every
	 * type check. Attribute assignments are allowed only when the output place holds a
	 * RecordTokentype. Even when the assignments are valid, the input place's tokentype must still
	 * equal the output place's tokentype.
	 */
	public void check(List<NetError> errors) {
		OutputArc outputArc = inscription.outputArc();
		
		InputArc inputArc = inscription.outputArc().getTransition().getInputArcByInscriptionName(tokenName);
		Tokentype expectedTokentype = outputArc.getPlace().getTokentype();
		
		if(inputArc == null) {
			errors.add(new UndefinedInscriptionError(outputArc, tokenName));
		}
		else if(expectedTokentype != null) {
			Tokentype inputTokentype = inputArc.getPlace().getTokentype();
			
			/* Do we have a record assignment list that we can check? */
			if(hasChildren()) {
				if( !(expectedTokentype instanceof RecordTokentype)) {
					errors.add(new UnexpectedAttributeAssignmentError(outputArc, expectedTokentype));
				}
				else {
					TokenAttributeAssignmentList taal = getAssignList();
					taal.check(errors, (RecordTokentype)expectedTokentype);
				}
			}
			
			if( !expectedTokentype.equals(inputTokentype)) {
				errors.add(new TypemismatchError(outputArc, expectedTokentype, inputTokentype));
			}
		}
	}

}
