/*
 * Splits HTML from a string or an InputStream into tokens: tags with lowercased names and
 * attributes, text runs, comments, script blocks, and raw <?...?> or <%...%> sections returned as
 * text. nextToken pulls characters through read, which first serves a one-character pushback slot
 * and then the source. After each call the public fields tag and text, plus attr, describe the
 * current token; the next call clears and overwrites them. parseTag fills attr from a tag's inner
 * text, and parse loops nextToken until NONE, wrapping each token in an HtmlEntity.
 */
package de.sytato.text;

import de.sytato.util.OrderedHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>Parser for HTML entities (buffer or <code>java.io.InputStream</code>). Property names are not case sensitive.</p>
 */
public class HtmlParser
{
	/**
	 * Token type codes returned by nextToken; NONE means the input is exhausted.
	 */
	public static final int NONE     = 0;
	public static final int TAG      = 1;
	public static final int TEXT     = 2;
	public static final int COMMENT  = 3;
	public static final int SCRIPT   = 4;

	//==========================================================================

	public String tag;
	public String text;
	/**
	 * Holds the attributes of the last tag, with lowercased keys; parse hands this same map to
	 * each tag entity.
	 */
	protected OrderedHashMap attr;

	/**
	 * Returns the value of a tag parameter.
	 */
	public String getParam(final String param)
	{
		// Keys were lowercased by parseTag, so the lookup is case-insensitive; a null param throws
		// NullPointerException.
		return (String)attr.get(param.toLowerCase());
	}

	/**
	 * Returns all tag attributes.
	 */
	public HashMap getAttributes()
	{
		return attr;
	}

	//==========================================================================

	protected boolean usesStream;
	protected InputStream in;
	protected String input;
	protected int inputIndex;
	/**
	 * A one-character pushback buffer where -1 means empty, so pushing end-of-input leaves nothing
	 * to pop and the next read goes back to the source.
	 */
	protected int pushedChar;

	//==========================================================================

	/**
	 * <p>Reads the next character from the input.</p>
	 * <p>The method converts carriage-returns and line feeds to space characters if <code>keepCR</code> is
	 * <code>false</code>. Tabs are always converted to space characters.</p>
	 */
	protected int read(boolean keepCR)
	{
		// A pushed-back character is returned unchanged, skipping the CR/LF and tab conversion
		// below.
		int c = pop();
		if (c == -1)
		{
			if (input != null)
			{
				if (inputIndex < input.length())
				{
					c = input.charAt(inputIndex++);
				}
				else
				{
					c = -1;
				}
			}
			else if (usesStream)
			{
				try
				{
					// An IOException is treated as end of input.
					c = in.read();
				}
				catch (IOException exc)
				{
					c = -1;
				}
			}

			// Tags are read with keepCR false, so a tag spanning lines reaches parseTag with
			// spaces instead of line breaks.
			if (!keepCR && (c == 13 || c == 10))
			{
				c = ' ';
			}

			if (c == '\t')
			{
				c = ' ';
			}
		}

		return c;
	}

	/**
	 * Returns the next character from the internal buffer.
	 */
	protected int pop()
	{
		if (pushedChar != -1)
		{
			final int c = pushedChar;
			pushedChar = -1;
			return c;
		}
		return -1;
	}

	/**
	 * Pushes a character in the internal buffer.
	 */
	protected void push(int c)
	{
		pushedChar = c;
	}

	/**
	 * <p>Returns the next token of entity type or <code>NONE</code> if no more entities found.</p>
	 * <p>For every type different access methods are provided.</p>
	 */
	public int nextToken()
	{
		final StringBuffer buf = new StringBuffer(200);
		boolean isQuot = false;
		this.text      = "";
		this.tag       = "";
		this.attr.clear();

		for ( ; ; )
		{
			int c = read(true);

			/*
			 * Parse tags (starting with '<' ending with '>').
			 * Also parses comment and script entities.
			 */
			if (c == '<')
			{
				c = read(false);
				// For example, "<?x a ?>" collects "<?x a ?" and stops at the '>' that follows the
				// opening marker character, then appends '>' to give "<?x a ?>".
				if (c == '?' || c == '%') // read in complete non-HTML section
				{
					final int tag = c;
					buf.append('<');
					int lastC      = -1;

					for ( ; c != -1; )
					{
						if (lastC == tag && c == '>') break;

						buf.append((char)c);
						lastC = c;
						c     = read(false);
					}
					buf.append('>');
					text = buf.toString();
					return TEXT;
				}
				for ( ; ; )
				{
					// A '>' between double quotes does not end the tag; the quote characters
					// themselves are kept in the buffer.
					if (c == '"') isQuot = !isQuot;
					// only when > is not in a "string"
					else if (((c == '>') && !isQuot) || (c == -1)) break;

					buf.append((char)c);

					// comment handling
					if ((buf.length() == 3) &&
						(buf.toString().equals("!--")))
					{
						// The comment ends only at a '>' preceded by "--" with at least 5 buffered
						// characters, so "<!-->" does not close at its own '>'.
						for ( ; ; )
						{
							c = read(false);
							if (c == -1) break;

							if ((c == '>') &&
								(buf.length() >= 5) &&
								(buf.substring(buf.length()-2).equals("--")))
							{
								break;
							}
							buf.append((char)c);
						}
						text = new StringBuffer("<").append(buf.toString()).append('>').toString();
						return COMMENT;
					}

					// script handling
					if ((buf.length() == 6) &&
						(buf.toString().equalsIgnoreCase("script")))
					{
						// The whole block, including the attributes and the closing tag, becomes
						// one SCRIPT token. The length of 13 is "script" plus "/script", and line
						// breaks are kept here.
						for ( ; ; )
						{
							c = read(true);
							if (c == -1) break;

							if ((c == '>') &&
								(buf.length() >= 13) &&
								(buf.substring(buf.length()-7).equalsIgnoreCase("/script")))
							{
								break;
							}
							buf.append((char)c);
						}
						text = new StringBuffer("<").append(buf.toString()).append('>').toString();
						return SCRIPT;
					}

					c = read(false);
				}

				// For "<>", text stays empty and a TAG is returned with an empty tag name and no
				// attributes.
				text = buf.toString().trim();
				if (text.length() == 0) return TAG;
				parseTag(text);
				text = new StringBuffer("<").append(text).append('>').toString();
				return TAG;
			}

			// abort when no more input to read
			else if (c == -1)
			{
				return NONE;
			}

			// in text mode read everything until special character
			for ( ; ; )
			{
				if (c == -1 || c == '<')
				{
					break;
				}
				buf.append((char)c);
				c = read(true);
			}
			// The '<' or -1 that ended the text is pushed back, so the next call starts the tag.
			push(c);

			text = buf.toString();
			if (text.length() == 0) continue;
			return TEXT;
		}
	}

	protected void parseTag(final String text)
	{
		// Example: ` noshade1 href = "bla.html" noshade2` after the name "a" yields noshade1="",
		// href="bla.html" and noshade2="". An unquoted value such as b in "a=b c" ends at the next
		// space.
		final String s = text.replace('\n', ' ');

		int pos = s.indexOf(' ');
		if (pos == -1)
		{
			tag = s.toLowerCase();
		}
		else
		{
			this.tag          = s.substring(0, pos).toLowerCase();
			final String attr = s.substring(pos);

			StringBuffer name  = new StringBuffer(20);
			StringBuffer value = new StringBuffer(100);

			boolean isInVal      = false;

			for (pos = 0; pos < attr.length(); pos++)
			{
				char c = attr.charAt(pos);

				// space or = -> parse name/value pair
				if ((c == ' ') || (c == '='))
				{
					boolean inQuot  = false;
					boolean inName = false;
					boolean inVal   = false;

					// parse name/value pair
					for ( ; pos < attr.length(); )
					{
						c = attr.charAt(pos);

						if ((c != ' ') && !inName)
						{
							inName = true;
							if (c == '=')
							{
								inVal  = true;
							}
							else
							{
								// This steps back so that the outer loop's pos++ lands on the
								// first character of the next name.
								pos--;
								break;
							}
						}
						else if (inName && inVal)
						{
							// The first non-space character after '=' is reprocessed via pos--, so
							// that an opening quote is seen by the isInVal branch.
							if (!isInVal &&
								(c != ' '))
							{
								isInVal = true;
								pos--;
							}
							else if (isInVal)
							{
								if (c == '"')
								{
									if (inQuot) break;
									inQuot = true;
								}
								else if ((c == ' ') && !inQuot)
								{
									break;
								}
								else
								{
									value.append(c);
								}
							}
						}

						pos++;
					}

					// Empty names are skipped; these come from the leading space before the first
					// attribute.
					if (!"".equals(name.toString().trim().toLowerCase()))
					{
						this.attr.put(name.toString().trim().toLowerCase(), value.toString());
					}
					name.setLength(0);
					value.setLength(0);
					isInVal = false;
				}
				else
				{
					name.append(c);

					// Workaround for attributes without values
					if (pos == attr.length()-1)
					{
						// A name that runs to the end of the tag never reaches a space or '=', so
						// it is stored here with an empty value.
						this.attr.put(name.toString().trim().toLowerCase(), "");
					}
				}
			}
		}
		tag.toLowerCase();
	}

	/**
	 * Split text into HTML entities (tags, text).
	 */
	public static HtmlEntity[] parse(String input)
	{
		HtmlParser parser = new HtmlParser(input);
		ArrayList list = new ArrayList();

		int tok;

		while ((tok = parser.nextToken()) != HtmlParser.NONE)
		{
			if (tok == HtmlParser.TAG)
			{
				// SCRIPT and raw sections are not comments, so they become entities created with
				// the comment flag false.
				list.add(new HtmlEntity(parser.text, parser.tag, parser.attr));
			}
			else
			{
				list.add(new HtmlEntity(parser.text, tok == HtmlParser.COMMENT));
			}
		}

		return (HtmlEntity[])list.toArray(new HtmlEntity[list.size()]);
	}

	/**
	 * Prints the entities of two samples: a multi-line script block, and an anchor with valueless
	 * and quoted attributes.
	 */
	public static void main(String[] args)
	{
		String test = "<script> bla\n fasel<5; \n test test test\n bls \n </script>";
		HtmlEntity[] entities = parse(test);
		System.out.println(test);
		System.out.println();
		for (int i=0; i<entities.length; i++)
		{
			if (entities[i].isTag())
			{
				System.out.println("TAG: " + entities[i] + "   = " + entities[i].getText());
			}
			else if (entities[i].isText())
			{
			    System.out.println("TEXT: '" + entities[i] + '\'');
			}
			else
			{
				System.out.println("COMMENT: '" + entities[i] + '\'');
			}
		}

		System.out.println("------------------------");

		test = "<a noshade1 href   =    \"bla.html\" noshade2>TEST</a>";
		entities = parse(test);
		for (int i=0; i<entities.length; i++)
		{
			if (entities[i].isTag())
			{
				System.out.println("TAG: " + entities[i] + "   = " + entities[i].getText());
			}
			else if (entities[i].isText())
			{
			    System.out.println("TEXT: '" + entities[i] + '\'');
			}
			else
			{
				System.out.println("COMMENT: '" + entities[i] + '\'');
			}
		}
		System.out.println();
	}

	//==========================================================================

	private final void initialize()
	{
		attr        = new OrderedHashMap();
		input       = null;
		// -1 marks the pushback slot as empty.
		pushedChar  = -1;
		usesStream  = false;
		in          = null;
	}

	public HtmlParser(final String html)
	{
		initialize();
		// With a null string and no stream, read always returns -1, so nextToken returns NONE at
		// once.
		this.input = html;
		this.inputIndex = 0;
	}

	public HtmlParser(InputStream in)
	{
		initialize();
		this.in = in;
		// This flag makes read use the stream when no string input is set.
		usesStream = true;
	}
}
