package gpal.parsers.expr;

import gpal.Parameter;
import gpal.Parameterizable;
import gpal.errors.NetError;
import gpal.errors.NotAConstantInDefaultValue;

import java.util.List;

/**
 * An implementation of an parameter's Default Value text from a parameter with
 * a possible Default Value text.
 */
public class ParameterDefaultValue extends ParameterValue {

	/**
	 * @param parent
	 *           object that has this ParameterValue
	 * @param valueStr
	 *           untrimmed string of raw default value
	 */
	public ParameterDefaultValue(Parameterizable parent, String valueStr) {
		// Uses the Entity constructor, so parameterized stays null and references are never
		// resolved by the base check.
		super(parent, valueStr);
	}


	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("ParameterDefaultValue").append("[").append("raw: \"").append(
		    getRawValue()).append("\"").append("]");
		return buf.toString();

	}

	public String toCppString() {
		String result;
		// Unlike the base class, a parameter reference is never followed; it renders as the
		// placeholder comment.
		if (isConstant()) {
			result = getConstant().toCppString();
		} else {
			result = "/* no value for parameter */";
		}
		return result;
	}

	public gpal.Parameter getParameter(String name) {
		//parameter values cannot depend on anything else -> return can return null
		return null;
	}

	public void check(Parameter param, List<NetError> errors) {
		super.check(param, errors);
		// Base checks run first; a default value may only be a constant, so any $reference is
		// reported.
		if (isParameterReference()) {
			errors.add(new NotAConstantInDefaultValue(getParent(), param));
		}
	}
}
