/*
 * Wraps a transition's logfile expression text and its parsed LogfileExpression tree. parse()
 * stores either the tree or the ANTLRException thrown while parsing. check() checks the tree if
 * one exists, otherwise reports the exception as a SyntaxError. If neither is set it throws
 * IllegalStateException, so parse() must run first. Parameter names resolve through the
 * transition's parent net, and place names are never recognized.
 */
package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.AbstractTransition;
import gpal.Net;
import gpal.Parameter;
import gpal.errors.NetError;
import gpal.errors.SyntaxError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.ast.LogfileExpression;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of an LogFile Condition.
 */
public class LogfileExpressionContainer extends ExpressionContainer {
	private String logfileExpressionStr;
	private LogfileExpression logfileExpression;
	/**
	 * Stays null together with logfileExpression until parse() runs; check() relies on that pair
	 * to detect a missing parse.
	 */
	private ANTLRException antlrException = null;

	public LogfileExpressionContainer(AbstractTransition trans) {
		super(trans,false, false, true);
		logfileExpressionStr = trans.getLogfileExpressionStr();
	}

	public AbstractTransition transition() {
		return (AbstractTransition) entity;
	}

	public void parse() {
		try {
			SCPNLexer lexer = new SCPNLexer(new StringReader(logfileExpressionStr));
			SCPNParser parser = new SCPNParser(lexer);
			logfileExpression = parser.logfileExpression(this);
			// Reset so that a later successful parse clears an earlier failure.
			antlrException = null;
		} catch (ANTLRException ex) {
			antlrException = ex;
		}
	}


	/**
	 * Returns an empty string before a successful parse.
	 */
	public String toString() {
		String result;
		if (getLogfileExpression() != null) {
			result = getLogfileExpression().toString();
		} else {
			result = "";
		}
		return result;
	}

	public Parameter getParameter(String name) {
		// Requires the transition to have a parent net, because the result is dereferenced
		// directly.
		Net net = transition().getParentNet();
		return net.getValues().getParameter(name);
	}
	
	public boolean hasPlace(String name) {
		return false;
	}

	public List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>(2);
		// A parsed tree takes precedence; when there is no tree and no exception, parse() was
		// never run.
		if (logfileExpression != null) {
			logfileExpression.check(errors);
		} else if (antlrException == null) {
			throw new IllegalStateException(
		    "LogfileExpressionContainer.check() called prior to .parse()");
		} else {
			errors.add(new SyntaxError(getEntity(), logfileExpressionStr, antlrException));
		}
		// Each error, including the syntax error, is tagged "logfileExpression".
		for (int idx = 0; idx < errors.size(); idx ++) {
			errors.get(idx).setAttribute("logfileExpression");
		}
		return errors;
	}

	public LogfileExpression getLogfileExpression() {
		return logfileExpression;
	}
}
