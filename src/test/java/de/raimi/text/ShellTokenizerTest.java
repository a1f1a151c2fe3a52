package de.raimi.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

public class ShellTokenizerTest
{
	private final ShellTokenizer tokenizer = new ShellTokenizer(new ShellTokenizer.Expander() {
		public String expand(String key) { return key.equals("x") ? "1 2" : null; } });

	@Test public void quotesEscapesAndVariables() throws ParseException
	{
		assertArrayEquals(new String[] { "a", "$x", "1 2z", "\\$x\"", "$", "Map$Entry", "", "1 2" },
			tokenizer.split(" a '$x'  \"${x}z\" \"\\\\\\$x\\\"\" \\$ Map$Entry '' $x"));
	}

	@Test public void unclosedQuoteGivesItsOffset()
	{
		try { tokenizer.split("echo a\"b c"); fail(); }
		catch ( ParseException e ) { assertEquals(6, e.getErrorOffset()); }
	}
}
