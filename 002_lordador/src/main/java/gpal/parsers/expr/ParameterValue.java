/*
 * Holds the raw text of a parameter value, which is either a constant expression or a reference to
 * another parameter written with a '$' prefix. parse() passes this object to the parser's
 * parametervalue rule and records any ANTLRException. setConstant and setParameterName each clear
 * the other field, so at most one form is set. check() validates the value against a Parameter's
 * declared type. toCppString renders a constant directly, or follows a reference through the
 * parent values container and renders that value in turn.
 */
package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.DataType;
import gpal.Entity;
import gpal.Parameter;
import gpal.ParameterValueContainer;
import gpal.Parameterized;
import gpal.errors.NetError;
import gpal.errors.ParameterTypeMismatchError;
import gpal.errors.SyntaxError;
import gpal.errors.UndefinedParameterError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.ast.ConstantExpression;

import java.io.StringReader;
import java.util.List;

/**
 * An implementation of a Parameter Value text.
 */
public class ParameterValue  {

	/**
	 * Untrimmed raw text; when it is null or empty, check() reports nothing.
	 */
	private String valueStr;

	/**
	 * At most one of constant and parameterName is non-null; with neither set, isValid() is false.
	 */
	private ConstantExpression constant = null;
	private String parameterName = null;
	private Entity parent;
	/**
	 * Null when the protected Entity constructor was used; then check() skips reference checks,
	 * and getReferencedParameter needs it non-null.
	 */
	private Parameterized parameterized = null;
	
	/**
	 * Null before any parse and after a successful one; check() gives a set exception priority
	 * over everything else.
	 */
	protected ANTLRException antlrException = null;

	/**
	 * @param parent
	 *           object that has this ParameterValue
	 * @param valueStr
	 *           untrimmed string of raw value
	 */
	public ParameterValue(Parameterized parent, String valueStr) {
		this.parent = parent;
		this.valueStr = valueStr;
		this.parameterized = parent;
	}


	/**
	 * Shares the master's text, the same ConstantExpression object and the reference name, but
	 * binds to newParent, so references resolve through newParent's parent values. The copy starts
	 * with no recorded parse exception.
	 */
	public ParameterValue(Parameterized newParent, ParameterValue master) {
		this.parent = newParent;
		this.valueStr = master.valueStr;
		this.constant = master.constant;
		this.parameterName = master.parameterName;
		this.parameterized = newParent;
	}

	/**
	 * For subclasses whose parent is not Parameterized; values built this way cannot resolve
	 * references.
	 */
	protected ParameterValue(Entity parent, String valueStr) {
		this.parent = parent;
		this.valueStr = valueStr;
		this.parameterized = null;
	}


	/**
	 * Set the name of the referenced parameter.
	 */
	public void setParameterName(String name) {
		// The name must keep its leading '$' and have at least one character, since substring(1)
		// throws on an empty string; "$rate" is stored as "rate".
		parameterName = name.substring(1); // skip the '$' prefix
		constant = null;
	}

	/**
	 * Set the constant expression.
	 */
	public void setConstant(ConstantExpression value) {
		constant = value;
		parameterName = null;
	}

	public void parse() {
		try {
			SCPNLexer lexer = new SCPNLexer(new StringReader(valueStr));
			SCPNParser parser = new SCPNParser(lexer);
			parser.parametervalue(this);
			// Reset so that a later successful parse clears an earlier failure.
			antlrException = null;
		} catch (ANTLRException ex) {
			antlrException = ex;
		}
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("ParameterValue").append("[").append("raw: \"").append(valueStr)
		    .append("\"").append("]");
		return buf.toString();

	}

	public String toCppString() {
		String result;
		if (isConstant()) {
			result = getConstant().toCppString();
		} else if (isParameterReference()) {
			ParameterValue value = getReferencedParameterValue();
			if (value != null) {
				result = value.toCppString();
			} else {
				result = new StringBuilder("/* no value for parameter $").append(
			    parameterName).append(" */").toString();
			}
		} else {
			// Reached when neither form is set, for example before parse() or after a failed
			// parse.
			result = "/* no value for parameter */";
		}
		return result;
	}

	public String getRawValue() {
		return valueStr;
	}

	/**
	 * @return true if this parameter uses a Constant Expression.
	 */
	public boolean isConstant() {
		boolean result;
		if (constant != null) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * @return true if this parameter is named for another.
	 */
	public boolean isParameterReference() {
		boolean result;
		if (parameterName != null) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * @return true if the value is a constant or a parameter reference.
	 */
	public boolean isValid() {
		boolean result;
		if (isConstant() || isParameterReference()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public gpal.Parameter getParameter(String name) {
		//parameter values cannot depend on anything else -> return can return null
		return null;
	}

	public boolean hasPlace(String name) {
		//parameter values cannot depend on anything else -> return can return false
		return false;
	}

	public void check(gpal.Parameter param, List<NetError> errors) {
		gpal.DataType dt = param.getType();
		// Skipped entirely when the text is empty or the parameter has no type.
		if (valueStr != null && valueStr.length() != 0 && dt != null) {
			if (antlrException != null) {
				errors.add(new SyntaxError(parent, param, valueStr, antlrException));
			} else if (isConstant()) {
				DataType gotDt = getConstant().getType();
				if (!gotDt.canCastTo(dt)) {
					errors.add(new ParameterTypeMismatchError(parent, param, gotDt, dt));
				}
			} else if (isParameterReference() && parameterized != null) {
				gpal.Parameter refParam = getReferencedParameter();
				// An unresolvable name adds UndefinedParameterError; a resolved parameter with an
				// unknown type is accepted.
				if (refParam == null) {
					errors.add(new UndefinedParameterError(getParent(), param, parameterName));
				} else {
					gpal.DataType refParamDt = refParam.getType();
					if (refParamDt != null && !refParamDt.canCastTo(dt)) {
						errors.add(new ParameterTypeMismatchError(parent, param, refParamDt, dt));
					}
				}
			}
		}
	}

	public ConstantExpression getConstant() {
		return constant;
	}

	public Entity getParent() {
		return parent;
	}
	
	public gpal.Parameter getReferencedParameter() {
		// Callers must check isParameterReference() first; otherwise an IllegalStateException is
		// thrown.
		if (!isParameterReference()) {
			throw new IllegalStateException(this + " is not a parameter reference.");
		}
		ParameterValueContainer container = parameterized.getParentValues();
		return container.getParameter(parameterName);
	}

	public ParameterValue getReferencedParameterValue() {
		ParameterValue result;
		// Throws IllegalStateException for non-references, because it goes through
		// getReferencedParameter().
		gpal.Parameter param = getReferencedParameter(); 
		if (param != null) {
			ParameterValueContainer container = parameterized.getParentValues();
			// May still be null if the container holds no value for the parameter; toCppString
			// then prints its placeholder comment.
			result = container.get(param);
		} else {
			result = null;
		}
		return result;
	}
}
