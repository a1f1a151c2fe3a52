/*
 * Holds an input arc's inscription text, parses it, and turns the outcome into net errors. parse()
 * passes this object to the parser's inputinscription rule and records any ANTLRException in the
 * inherited field. check() reads that state, so it must run after parse(). A recorded exception
 * becomes one SyntaxError; otherwise the multiplicity, if present, is checked and must cast to
 * INT. Every resulting error is tagged "input inscription".
 */
package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.Entity;
import gpal.InputArc;
import gpal.errors.NetError;
import gpal.errors.SyntaxError;
import gpal.errors.TypemismatchError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of an Input inscription text.
 */
public class InputInscription extends AbstractInscription {
	/**
	 * Read once in the constructor, so parse() works on the text the arc had when this object was
	 * built.
	 */
	private String inputInscription;
	/**
	 * Valid Identifier, needs to be initialized via setName()
	 */
	private String varname;

	public InputInscription(InputArc inputArc) {
		super(inputArc,false, false, false);
		inputInscription = inputArc.getInscriptionStr();
	}

	/**
	 * @param varname
	 *           valid C++ indentifier.
	 */
	public void setName(String varname) {
		this.varname = varname;
	}

	/**
	 * @return null if not type T or Entity T Varname.
	 */
	public String getVarname() {
		return varname;
	}

	public void parse() {
		try {
			SCPNLexer lexer = new SCPNLexer(new StringReader(inputInscription));
			SCPNParser parser = new SCPNParser(lexer);
			parser.inputinscription(this);
			// Clearing the exception after success means a reparse that works drops an earlier
			// failure.
			antlrException = null;
		} catch (ANTLRException ex) {
			antlrException = ex;
		}
	}

	public InputArc inputArc() {
		return (InputArc) entity;
	}

	public List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>(2);
		if (antlrException != null) {
			Entity parent = getEntity();
			// The syntax error is attributed to the arc's parent net when it has one, otherwise to
			// this inscription's own entity.
			if (inputArc().getParentNet() != null) {
				parent = inputArc().getParentNet();
			}
			errors.add(
		   new SyntaxError(parent, inputArc(), inputInscription, antlrException));
		} else {
			// Without a multiplicity there is nothing to type-check; with one, a type that cannot
			// cast to INT adds a TypemismatchError.
			if (multiplicity != null) {
				multiplicity.check(errors);
				DataType dt = multiplicity.getType();
				if (dt != null && !dt.canCastTo(CppBaseType.INT)) {
					errors.add(new TypemismatchError(getEntity(), CppBaseType.INT, dt));
				}
			}
		}
		for (int idx = 0; idx < errors.size(); idx ++) {
			errors.get(idx).setAttribute("input inscription");
		}
		return errors;
	}

	public String toString() {
		String result;
		// If the multiplicity prints as 2 and the name is x, the result is 2'x; with no name set
		// the result is empty.
		if (getVarname() != null) {
			result = new StringBuilder(getMultiplicity() + "").append("'").append(
		    getVarname()).toString();
		} else {
			result = "";
		}
		return result;
	}
}
