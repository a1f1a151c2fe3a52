/*
 * Named net entity whose value is a numeric expression. Constructors store only the raw string;
 * prepare() parses it into the expression field, which check, toXML and refreshExpressions then
 * read, so prepare must run before them. check adds a recursive-reference error when the
 * definitions collected from the expression include this one. Copies carry id, name, raw text and
 * position and are nested into the target net.
 */
package gpal;

import gpal.errors.NetError;
import gpal.errors.RecursiveRefError;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.NumericExpression;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Definition extends NestedNamedEntity
{
	protected String 			  expressionStr;
	protected NumericExpression	  expression;

	protected static ExpressionOptions DEFINITION_EXPRESSION_OPTIONS = new ExpressionOptions(false, true, true, false);

	public Definition(Element element)
	{
		// The XML "result" attribute becomes the entity name, and toXML writes the name back under
		// "result".
		super(element.getAttribute("id"), element.getAttribute("result"));

		this.expressionStr = element.getAttribute("expression");
		this.setPos((Element) element.getElementsByTagName("graphics").item(0));
	}

	/**
	 * Keeps the same id and raw text but not the parsed expression, so the copy needs its own
	 * prepare().
	 */
	protected Definition(Definition d)
	{
		super(d.getId(), d.getName());

		this.expressionStr = d.expressionStr;
		this.setPos(d.getX(), d.getY());
	}

	public Definition(final String name, final String expressionStr)
	{
		super(SCPNet.getNewId(), name);
		this.expressionStr = expressionStr;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("Definition[");
		buf.append("name: ").append(this.getName());
		buf.append("; raw: ").append(this.expressionStr);
		buf.append("]");

		return buf.toString();
	}

	public String getDisplayTitle()
	{
		return "Definition \""+this.getName()+"\"";
	}

	public Element toXML(Document doc)
	{
		Element elem = doc.createElement("definition");

		this.setEntityAttributes(elem);

		elem.setAttribute("type", "text");
		elem.setAttribute("result", this.getName());

		if (this.expression != null)
		{
			// Written from the parsed expression rather than the raw string, so the output
			// reflects the parsed form.
			elem.setAttribute("expression", expression.getExpression().toString());
			elem.appendChild(this.getGraphicsElement(doc));
		}
		else
			throw new IllegalStateException("Measure expression is null.");

		return elem;
	}

	public List<NetError> check()
	{
		List<NetError> errors = super.check();

		this.checkExpression(this.expression, errors);
		
		// check for recursive refs
		ArrayList<Definition> refDefs = new ArrayList<Definition>();
		// If the collected list contains this definition, one RecursiveRefError is added
		// regardless of how often it occurs.
		this.expression.collectRefDefinitions(refDefs);
		if (refDefs.contains(this))
			errors.add(new RecursiveRefError(this));

		return errors;
	}

	public void prepare()
	{
		super.prepare();

		this.expression = this.prepareNumericExpression(this.expressionStr, "expression", DEFINITION_EXPRESSION_OPTIONS);
	}

	public void refreshExpressions()
	{
		super.refreshExpressions();

		// Replaces the raw text with the parsed expression's text, so later copies and toString
		// use that form.
		this.expressionStr = expression.toString();
	}

	public Definition getCopy(Net newParentNet)
	{
		// copy definition
		Definition d = new Definition(this);
		// connect definition with newNet
		d.nest(newParentNet);

		return d;
	}

	public NumericExpression getExpression()
	{
		return this.expression;
	}

	public void setExpression(String expressionStr)
	{
		// Re-parses at once, which also reruns the inherited prepare().
		this.expressionStr = expressionStr;
		this.prepare();
	}
}
