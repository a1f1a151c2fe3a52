/*
 * Reports two multiplicities that do not match; each constructor sets what, an optional detail
 * appended in parentheses.
 */
package gpal.errors;

import gpal.Entity;

public class InvalidMultiplicityError extends NetError
{
	private String what = null;
	private int got, other;

	public InvalidMultiplicityError(Entity entity, int expected, int got, int other)
	{
		super(entity);
		this.what = "only "+expected+" or equal multiplicities allowed";
		this.got = got;
		this.other = other;
	}

	public InvalidMultiplicityError(Entity entity, String tokenName, int got, int other)
	{
		super(entity);
		this.what = "token "+tokenName;
		this.got = got;
		this.other = other;
	}

	public InvalidMultiplicityError(Entity entity, int got, int other)
	{
		super(entity);
		this.got = got;
		this.other = other;
	}

	/**
	 * With got 2, other 3 and tokenName t this gives "multiplicity 3 does not match 2 (token t)";
	 * the three-argument constructor leaves what null, so the parentheses are dropped.
	 */
	public String getMessage()
	{
		return "multiplicity "+other+" does not match "+got+(what == null ? "" : " ("+what+")");
	}
}
