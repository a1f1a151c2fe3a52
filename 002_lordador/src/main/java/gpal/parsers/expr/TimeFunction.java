package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.NestedNamedEntity;
import gpal.errors.NetError;
import gpal.errors.TypemismatchError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.ast.AbstractExpression;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of a Time Function Expression.
 */
public class TimeFunction extends ArgumentsExpressionContainer {
	/**
	 * Distribution codes. toString() and delayFunction() switch on these, so a new code needs a
	 * case in both.
	 */
	public static final int DETERMINISTIC = 0;
	public static final int EXPONENTIAL = 1;
	public static final int UNIFORM = 2;
	public static final int DUNIFORM = 3;
	public static final int TRIANGULAR = 4;
	public static final int NORM = 5;
	public static final int LOGNORM = 6;
	public static final int WEIBULL = 7;
	/**
	 * Starts as DETERMINISTIC. Only the set methods change it and parse() does not reset it, so
	 * re-parsing keeps the previous distribution unless a setter runs.
	 */
	protected int type = DETERMINISTIC;
	


	/**
	 * Shared by every instance; changing these options affects all time functions.
	 */
	private static ExpressionOptions TIME_FUNCTION_EXPRESSION_OPTIONS = 
		new ExpressionOptions(false, true, true, false);

	/**
	 * @param entity
	 *           where this expression is defined.
	 * @param argumentsExpressionStr
	 *           that defines this expression.
	 */
	public TimeFunction(NestedNamedEntity entity, String argumentsExpressionStr) {
		super(entity, argumentsExpressionStr,  TIME_FUNCTION_EXPRESSION_OPTIONS);
	}

	public void parse() {
		try {
			SCPNLexer lexer = new SCPNLexer(new StringReader(argumentsExpressionStr));
			SCPNParser parser = new SCPNParser(lexer);
			argumentsExpression = parser.timeFunction(this);
			// Cleared on success so that a later check() does not report an old syntax error.
			antlrException = null;
		} catch (ANTLRException ex) {
			antlrException = ex;
		}
	}

	/**
	 * Sets the the Time function type to Exponential.
	 * 
	 * @see #isExponential()
	 */
	public void setExponential() {
		type = EXPONENTIAL;
	}

	/**
	 * Sets the the Time function type to Uniform.
	 * 
	 * @see #isUniform()
	 */
	public void setUniform() {
		type = UNIFORM;
	}

	/**
	 * Sets the the Time function type to Discrete Uniform.
	 * 
	 * @see #isDUniform()
	 */
	public void setDUniform() {
		type = DUNIFORM;
	}

	/**
	 * Sets the the Time function type to Triangular.
	 * 
	 * @see #isTriang
	 */
	public void setTriang() {
		type = TRIANGULAR;
	}

	/**
	 * Sets the the Time function type to Normal.
	 * 
	 * @see #isNorm
	 */
	public void setNorm() {
		type = NORM;
	}

	/**
	 * Sets the the Time function type to Log Normal.
	 * 
	 * @see #isLogNorm
	 */
	public void setLogNorm() {
		type = LOGNORM;
	}

	/**
	 * Sets the the Time function type to Weibull.
	 * 
	 * @see #isWeibull
	 */
	public void setWeibull() {
		type = WEIBULL;
	}

	/**
	 * @return true if Time function is Deterministic.
	 */
	public boolean isDeterministic() {
		// Exactly one of the is methods returns true while type holds one of the codes above.
		if (type == DETERMINISTIC) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true if the Time function is Exponential.
	 * @see #setExponential()
	 */
	public boolean isExponential() {
		if (type == EXPONENTIAL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true if the Time function is Uniform.
	 */
	public boolean isUniform() {
		if (type == UNIFORM) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true if the Time function is DUniform.
	 */
	public boolean isDUniform() {
		if (type == DUNIFORM) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true if the Time function is Triangular.
	 */
	public boolean isTriang() {
		if (type == TRIANGULAR) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true if the Time function is Norm.
	 */
	public boolean isNorm() {
		if (type == NORM) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true if the Time function is LogNorm.
	 */
	public boolean isLogNorm() {
		if (type == LOGNORM) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true if the Time function is Weibull.
	 */
	public boolean isWeibull() {
		if (type == WEIBULL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Display prefixes differ from the constant names, e.g. TRIANGULAR prints as "Triang(...)" and
	 * WEIBULL as "Wei(...)". An unknown code prints the bare base text.
	 */
	public String toString() {
		switch (type) {
			case (DETERMINISTIC) :
				return new StringBuilder("Det(").append(super.toString()).append(")")
				    .toString();
			case (EXPONENTIAL) :
				return new StringBuilder("Exp(").append(super.toString()).append(")")
				    .toString();
			case (UNIFORM) :
				return new StringBuilder("Uni(").append(super.toString()).append(")")
				    .toString();
			case (DUNIFORM) :
				return new StringBuilder("DUni(").append(super.toString()).append(")")
				    .toString();
			case (TRIANGULAR) :
				return new StringBuilder("Triang(").append(super.toString()).append(")")
				    .toString();
			case (NORM) :
				return new StringBuilder("Norm(").append(super.toString()).append(")")
				    .toString();
			case (LOGNORM) :
				return new StringBuilder("LogNorm(").append(super.toString())
				    .append(")").toString();
			case (WEIBULL) :
				return new StringBuilder("Wei(").append(super.toString()).append(")")
				    .toString();
			default :
				return super.toString();
		}
	}

	/**
	 * Wraps already generated C++ text in a call on delay, e.g. EXPONENTIAL with "2.0" gives
	 * "delay.Exp(2.0)". An unknown code falls back to delay.Det.
	 */
	public String delayFunction(String cppStr) {
		switch (type) {
			case (DETERMINISTIC) :
				return new StringBuilder("delay.Det(").append(cppStr).append(")")
				    .toString();
			case (EXPONENTIAL) :
				return new StringBuilder("delay.Exp(").append(cppStr).append(")")
				    .toString();
			case (UNIFORM) :
				return new StringBuilder("delay.Uni(").append(cppStr).append(")")
				    .toString();
			case (DUNIFORM) :
				return new StringBuilder("delay.DUni(").append(cppStr).append(")")
				    .toString();
			case (TRIANGULAR) :
				return new StringBuilder("delay.Triang(").append(cppStr).append(")")
				    .toString();
			case (NORM) :
				return new StringBuilder("delay.Norm(").append(cppStr).append(")")
				    .toString();
			case (LOGNORM) :
				return new StringBuilder("delay.LogNorm(").append(cppStr).append(")")
				    .toString();
			case (WEIBULL) :
				return new StringBuilder("delay.Wei(").append(cppStr).append(")")
				    .toString();
			default :
				return new StringBuilder("delay.Det(").append(cppStr).append(")")
				    .toString();
		}
	}

	public List<NetError> check() {
		// Base checks run first; the per-argument type checks below only add to that list.
		List<NetError> errors = super.check();
		if (argumentsExpression != null) {
			// Each argument is checked separately, so every badly typed argument adds its own
			// error.
			for (Iterator<AbstractExpression>it = argumentsExpression.iterateChildren(); it.hasNext(); ) {
				AbstractExpression expr = it.next();
				DataType dt = expr.getType();
				switch (type) {
					// Deterministic and discrete uniform arguments must be castable to INT, and
					// the continuous distributions to REAL. An unknown code gets no type check,
					// and a null argument type is never reported.
					case TimeFunction.DETERMINISTIC :
					case TimeFunction.DUNIFORM :
						if (dt != null && !dt.canCastTo(CppBaseType.INT)) {
							errors.add(new TypemismatchError(getEntity(), CppBaseType.INT, dt));
						}
						break;
					case TimeFunction.EXPONENTIAL :
					case TimeFunction.UNIFORM :
					case TimeFunction.TRIANGULAR :
					case TimeFunction.NORM :
					case TimeFunction.LOGNORM :
					case TimeFunction.WEIBULL :
						if (dt != null && !dt.canCastTo(CppBaseType.REAL)) {
							errors.add(new TypemismatchError(getEntity(), CppBaseType.REAL, dt));
						}
						break;
				}
			}
		}
		return errors;
	}
}
