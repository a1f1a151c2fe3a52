/*
 * Formats printf-style text through String.format, with Java's format syntax and exceptions.
 */
package de.sytato.text;

/**
 * printf-style formatting.
 */
public class Str
{
	public static String sprintf(String format, Object... args)
	{
		return String.format(format, args);
	}
}
