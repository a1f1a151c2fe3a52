/*
 * Runs the parser's demo main and checks its printed text entities and tags, then parses a snippet
 * directly, checking that tag and attribute names come out in lower case and that a comment
 * becomes an entity that is neither tag nor text.
 */
package de.sytato.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.sytato.util.DiffTest;

public class HtmlParserTest
{
	@Test public void demoPrintsTagsAndTexts() throws Exception
	{
		final String out = DiffTest.stdout(() -> HtmlParser.main(new String[0]));
		assertTrue(out, out.contains("TEXT: '<script> bla\n fasel<5; \n test test test\n bls \n </script>'\n"));
		assertTrue(out, out.endsWith("TAG: a {noshade1=, href=bla.html, noshade2=}   = <a noshade1 href   =    \"bla.html\" noshade2>\n"
			+"TEXT: 'TEST'\nTAG: /a {}   = </a>\n\n"));
	}

	@Test public void commentsAndAttributesOfEachTagAreKept()
	{
		final HtmlEntity[] e = HtmlParser.parse("<P Align=left><!-- x -->t<br>");
		assertEquals("p {align=left}", e[0].toString());
		assertEquals("<!-- x -->", e[1].getText());
		assertTrue(!e[1].isTag() && !e[1].isText() && e[2].isText());
		assertEquals("br {}", e[3].toString());
	}
}
