package gpal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Comment: A node in a given net that denotes to the user / programmer */
public class Comment extends AbstractEntity implements Nestable
{
	protected String commentText;

	/** The net this comment has been nested in (SCPM semantics) */
	protected Net parentNet = null;

	public Comment(Element element)
	{
		super(element.getAttribute("id"));
		this.commentText = element.getAttribute("commentText");
		this.setPos((Element) element.getElementsByTagName("graphics").item(0));
	}

	/** Copy-ctor */
	protected Comment(Comment c)
	{
		// The copy keeps the id, text and position but gets no parent net, so nest must be called
		// before getParentNet or getRootNet.
		super(c.getId());

		commentText = c.commentText;
		this.setPos(c.getX(), c.getY());
	}

	/** New comment */
	public Comment(String commentText)
	{
		super(SCPNet.getNewId());
		this.commentText = commentText;
	}

	// -- Nestable related stuff ----------------------------

	public void nest(Net net)
	{
		// re-nesting an already nested comment is allowed
		if (this.parentNet != null)
		{
		}

		// A later call replaces the parent, so the last nest wins.
		this.parentNet = net;
	}

	public Net getParentNet()
	{
		if (this.parentNet == null)
			throw new IllegalStateException(this + ".getParentNet() called for unnested Entity");
		return this.parentNet;
	}

	/**
	 * Throws IllegalStateException via getParentNet when this comment was never nested.
	 */
	public Net getRootNet()
	{
		return this.getParentNet().getRootNet();
	}

	// -- Exports -------------------------------------------

	public Element toXML(Document doc)
	{
		Element commentElem = doc.createElement("comment");

		this.setEntityAttributes(commentElem);
		commentElem.setAttribute("type", "text");
		commentElem.setAttribute("commentText", this.commentText);
		commentElem.appendChild(this.getGraphicsElement(doc));

		return commentElem;
	}
}
