/*
 * Holds an output arc's inscription text, parses it, and turns the outcome into net errors.
 * parse() passes this object to the parser's outputinscription rule and records any
 * ANTLRException. set() stores the AbstractTokenTransition that check() and toString() use.
 * check() reports a recorded exception as a SyntaxError; otherwise it type-checks the multiplicity
 * against INT and checks the token transition. Every error is tagged "output inscription".
 */
package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.Entity;
import gpal.OutputArc;
import gpal.errors.NetError;
import gpal.errors.SyntaxError;
import gpal.errors.TypemismatchError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.ast.AbstractTokenTransition;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of an Output inscription text.
 */
public class OutputInscription extends AbstractInscription {
	private String outputInscription;
	/**
	 * Null until set() is called; check() dereferences it whenever parsing succeeded, so a
	 * successful parse must leave it set.
	 */
	protected AbstractTokenTransition tokenTrans = null;

	/**
	 * @param outputArc
	 *           which contains the inscription
	 */
	public OutputInscription(OutputArc outputArc) {
		super(outputArc,false, false, true);
		outputInscription = outputArc.getInscriptionStr();
	}

	public void parse() {
		try {
			SCPNLexer lexer = new SCPNLexer(new StringReader(outputInscription));
			SCPNParser parser = new SCPNParser(lexer);
			parser.outputinscription(this);
			// Reset so that a later successful parse clears an earlier failure.
			antlrException = null;
		} catch (ANTLRException ex) {
			antlrException = ex;
		}
	}

	public OutputArc outputArc() {
		return (OutputArc) entity;
	}

	public List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>(2);
		if (antlrException != null) {
			Entity parent = getEntity();
			// The syntax error is attributed to the parent net when one exists, otherwise to this
			// inscription's entity.
			if (outputArc().getParentNet() != null) {
				parent = outputArc().getParentNet();
			}
			errors.add(
		   new SyntaxError(parent, outputArc(), outputInscription, antlrException));
		} else {
			if (multiplicity != null) {
				multiplicity.check(errors);
				DataType dt = multiplicity.getType();
				if (dt != null && !dt.canCastTo(CppBaseType.INT)) {
					errors.add(new TypemismatchError(getEntity(), CppBaseType.INT, dt));
				}
			}
			// Runs after the multiplicity check, so its errors follow any multiplicity errors in
			// the list.
			tokenTrans.check(errors);
		}
		for (int idx = 0; idx < errors.size(); idx++) {
			errors.get(idx).setAttribute("output inscription");
		}
		return errors;
	}

	public void set(AbstractTokenTransition tokenTrans) {
		this.tokenTrans = tokenTrans;
	}

	public AbstractTokenTransition getTokenTransition() {
		return tokenTrans;
	}

	/**
	 * Returns the text captured in the constructor, unchanged by parsing.
	 */
	public String getRawInscription() {
		return outputInscription;
	}

	public String toString() {
		String result;
		// If the multiplicity prints as 2, the result is 2' followed by the token transition's
		// text; with no token transition it is empty.
		if (getTokenTransition() != null) {
			result = new StringBuilder(getMultiplicity() + "").append("'").append(
		    getTokenTransition().toString()).toString();
		} else {
			result = "";
		}
		return result;
	}
}
