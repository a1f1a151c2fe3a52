/*
 * Stand-in for de.raimi.text.ShellTokenizer, an outside library no registry serves. Written from
 * its caller de.sytato.shell.StandardShell: shell-like splitting of a command line into words.
 */
package de.raimi.text;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Splits a line into words at whitespace. '...' is taken literally; "..." and unquoted text
 * expand $name and ${name} through the Expander (a variable it knows nothing of stays as
 * written); a backslash takes the next character literally (inside "..." only before " \ $).
 */
public class ShellTokenizer
{
	/** Gives the value of a variable. */
	public interface Expander
	{
		/** @return  the value, or null if the variable is not set */
		String expand(String key);
	}

	private final Expander expander;

	public ShellTokenizer(Expander expander) { this.expander = expander; }

	/**
	 * @throws ParseException  for an unclosed quote or ${, or a backslash ending the line; the
	 *                         offset is where it starts
	 */
	public String[] split(String line) throws ParseException
	{
		final ArrayList words = new ArrayList();
		StringBuilder word = null;
		int i = 0;
		final int n = line.length();
		while ( i < n )
		{
			char c = line.charAt(i);
			if ( Character.isWhitespace(c) )
			{
				if ( word != null ) { words.add(word.toString()); word = null; }
				i++;
				continue;
			}
			if ( word == null ) word = new StringBuilder();
			if ( c == '\'' )
			{
				final int end = line.indexOf('\'', i+1);
				if ( end < 0 ) throw new ParseException("unclosed quote", i);
				word.append(line, i+1, end);
				i = end+1;
			}
			else if ( c == '"' )
			{
				final int start = i++;
				while ( true )
				{
					if ( i >= n ) throw new ParseException("unclosed quote", start);
					c = line.charAt(i);
					if ( c == '"' ) { i++; break; }
					if ( c == '\\' && i+1 < n && "\"\\$".indexOf(line.charAt(i+1)) >= 0 )
					{ word.append(line.charAt(i+1)); i += 2; }
					else if ( c == '$' ) i = expand(line, i, word);
					else { word.append(c); i++; }
				}
			}
			else if ( c == '\\' )
			{
				if ( i+1 >= n ) throw new ParseException("escape at end of line", i);
				word.append(line.charAt(i+1));
				i += 2;
			}
			else if ( c == '$' ) i = expand(line, i, word);
			else { word.append(c); i++; }
		}
		if ( word != null ) words.add(word.toString());
		return (String[])words.toArray(new String[words.size()]);
	}

	/** Appends the value of the reference starting with the '$' at i; returns the index after it. */
	private int expand(String line, int i, StringBuilder word) throws ParseException
	{
		int end = i+1, next;
		final String name;
		if ( end < line.length() && line.charAt(end) == '{' )
		{
			end = line.indexOf('}', end);
			if ( end < 0 ) throw new ParseException("unclosed ${", i);
			name = line.substring(i+2, end);
			next = end+1;
		}
		else
		{
			while ( end < line.length() && (Character.isLetterOrDigit(line.charAt(end)) || line.charAt(end) == '_') ) end++;
			name = line.substring(i+1, end);
			next = end;
		}
		final String value = name.length() == 0 ? null : expander.expand(name);
		word.append(value != null ? value : line.substring(i, next));
		return next;
	}
}
