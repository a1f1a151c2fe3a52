package de.sytato.text;

import java.util.Map;

import de.sytato.util.OrderedHashMap;

/**
 * One token found by the HtmlParser: a tag with its attributes, a text or a comment.
 */
public class HtmlEntity
{
	private final String text;
	private final String tag;
	private final OrderedHashMap attr;
	private final boolean comment;

	/** A tag; the attributes are copied, as the parser reuses its map. */
	public HtmlEntity(String text, String tag, Map attr)
	{
		this.text = text; this.tag = tag; this.comment = false;
		this.attr = new OrderedHashMap();
		this.attr.putAll(attr);
	}

	/** A text or a comment. */
	public HtmlEntity(String text, boolean isComment)
	{
		this.text = text; this.tag = null; this.attr = null; this.comment = isComment;
	}

	public boolean isTag() { return tag != null; }

	public boolean isText() { return tag == null && !comment; }

	/** The source text of the entity. */
	public String getText() { return text; }

	/** A tag as its name and attributes, otherwise the text. */
	public String toString() { return isTag() ? tag+" "+attr : text; }
}
