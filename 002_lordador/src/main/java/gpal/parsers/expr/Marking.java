/*
 * Parses a place's initial marking text into a MarkingExpression and validates it. parse() stores
 * either the tree or the ANTLRException. check() must come afterwards: it checks the tree, or
 * reports the exception as a SyntaxError. If neither exists it throws IllegalStateException.
 * Parameter lookups go through the place's parent net.
 */
package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.Net;
import gpal.Parameter;
import gpal.PlaceImpl;
import gpal.errors.NetError;
import gpal.errors.SyntaxError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.ast.MarkingExpression;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of a place's initial marking text.
 */
public class Marking extends ExpressionContainer {
	private String markingStr;
	private MarkingExpression marking;
	/**
	 * Null together with marking until parse() runs; check() uses that to detect a missing parse.
	 */
	private ANTLRException antlrException = null;

	/**
	 * @param place
	 * whose initial marking text is parsed
	 */
	public Marking(PlaceImpl place) {
		super(place,false, false, false);
		markingStr = place.getInitialMarkingStr();
	}
	
	public PlaceImpl place() {
		return (PlaceImpl)entity;
	}

	public void parse() {
		try {
			SCPNLexer lexer = new SCPNLexer(new StringReader(markingStr));
			SCPNParser parser = new SCPNParser(lexer);
			marking = parser.marking(this);
			// Reset so that a later successful parse clears an earlier failure.
			antlrException = null;
		} catch (ANTLRException ex) {
			antlrException = ex;
		}
	}


	/**
	 * Prints the parsed MarkingExpression, not markingStr, so before a successful parse the result
	 * is Marking[raw: "null"].
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Marking").append("[").append("raw: \"").append(marking).append("\"")
	    .append("]");
		return buf.toString();
	}

	public Parameter getParameter(String name) {
		// Requires the place to have a parent net, because the result is dereferenced directly.
		Net net = place().getParentNet();
		return net.getValues().getParameter(name);
	}

	public boolean hasPlace(String name) {
		return false;
	}

	public List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>(2);
		// A parsed tree takes precedence; no tree and no exception means parse() was never called.
		if (marking != null) {
			marking.check(errors);
		} else if (antlrException == null) {
			throw new IllegalStateException("Marking.check() called prior to .parse()");
		} else {
			errors.add(new SyntaxError(getEntity(), markingStr, antlrException));
		}
		// Every error is tagged with the attribute "initalMarking".
		for (int idx = 0; idx < errors.size(); idx ++) {
			errors.get(idx).setAttribute("initalMarking");
		}
		return errors;
	}

	public MarkingExpression getMarking() {
		return marking;
	}

}
