/*
 * Runs the two diff programs' main methods and compares what they print. stdout swaps System.out
 * for a buffer while the given code runs and restores it even if that code throws; HtmlParserTest
 * uses it too. file writes one word per line, since each space becomes a line break.
 */
package de.sytato.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiffTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	public interface Main { void run() throws Exception; }

	public static String stdout(Main main) throws Exception
	{
		final PrintStream old = System.out;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try { main.run(); }
		finally { System.setOut(old); }
		return bytes.toString();
	}

	private String file(String name, String lines) throws Exception
	{
		final File f = tmp.newFile(name);
		Files.write(f.toPath(), lines.replace(' ', '\n').getBytes());
		return f.getPath();
	}

	@Test public void simpleDiffComparesTwoFiles() throws Exception
	{
		final String a = file("a", "one two old four onlyA end"), b = file("b", "one two new four end onlyB");
		// Equal lines print '=', a changed line '!' with old => new, a line only in the first file
		// '+' and one only in the second '-'.
		assertEquals("= one\n= two\n! old => new\n= four\n+ onlyA\n= end\n- onlyB\n",
			stdout(() -> SimpleDiff.main(new String[] { a, b })));
	}

	/** A common run may not reach past the part being searched. */
	@Test public void simpleDiffKeepsRunsInsideTheirPart() throws Exception
	{
		final String a = file("a", "a c c a a c"), b = file("b", "a a c a a b");
		assertEquals("= a\n! c => a\n= c\n= a\n= a\n! c => b\n", stdout(() -> SimpleDiff.main(new String[] { a, b })));
	}

	@Test public void simpleCharacterDiffComparesTwoStrings() throws Exception
	{
		// The digits line is a column ruler above both strings; each character missing from B
		// prints as '+', followed by an empty '-' line.
		assertEquals("   01234567890123456789012345678901234567890123456789\nA: aXbYc\nB: abc\n"
			+"= a\n+ X\n- \n= b\n+ Y\n- \n= c\n",
			stdout(() -> SimpleCharacterDiff.main(new String[] { "aXbYc", "abc" })));
	}
}
