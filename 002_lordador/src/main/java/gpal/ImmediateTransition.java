package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.NumericExpression;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Subclass of Transition representing an immediate transition.
 */
public class ImmediateTransition extends AbstractTransition
{
	/** Priority set in XML */
	protected String priorityStr = null;

	/** Parsed priority expression of the immediate transition. */
	protected NumericExpression priority;

	/** Weight expression of the immediate transition in raw form. */
	protected String weightStr;

	/** Parsed weight expression of the immediate transition. */
	protected NumericExpression weight;

	/** Constructs a new immediate transition from a given XML structure. */
	public ImmediateTransition(Element element)
	{
		super(element);

		// DOM returns an empty string for a missing attribute, so priorityStr and weightStr are
		// never null after this constructor.
		this.priorityStr = element.getAttribute("priority");

		this.weightStr = element.getAttribute("weight");
	}

	/** Constructs a new immediate transition from the given structure. */
	public ImmediateTransition(String name, String priority, String weight)
	{
		super(SCPNet.getNewId(), name);

		this.priorityStr = priority;
		this.weightStr = weight;
	}

	/** Copy Ctor */
	protected ImmediateTransition(ImmediateTransition t)
	{
		super(t);
		// The source must be prepared: the copy takes its strings from the parsed priority and
		// weight, and its own parsed fields stay null until prepare.
		this.priorityStr = t.getPriority().toString();
		this.weightStr = t.getWeight().toString();
	}

	/** Sets a new priority expression. */
	public void setPriority(final String priority)
	{
		// Only the raw text changes; getPriority returns the old expression until prepare runs
		// again.
		this.priorityStr = priority;
	}

	/** Sets a new weight */
	public void setWeight(final String weight)
	{
		// Likewise, getWeight keeps the old expression until prepare runs again.
		this.weightStr = weight;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("ImmediateTransition[");
		buf.append("name: ").append(this.name);
		buf.append("; id: ").append(this.getId());
		buf.append("; priority: \"").append(this.priorityStr).append("\"");
		buf.append("]");

		return buf.toString();
	}

	public Element toXML(Document doc)
	{
		Element transElem = doc.createElement("immediateTransition");

		// After prepare() priority is written in raw form and weight below as C++. Before
		// prepare() the stored strings are written if they are not empty.
		if (this.priorityStr != null && this.priority != null && this.priority.getExpression() != null)
			transElem.setAttribute("priority", this.priorityStr);
		else if (this.priority == null && this.priorityStr != null && this.priorityStr.length() > 0)
			transElem.setAttribute("priority", this.priorityStr);

		// weight is exported as C++ expression
		if (this.weight != null && this.weight.getExpression() != null)
			transElem.setAttribute("weight", this.weight.getExpression().toCppString());
		else if (this.weight == null && this.weightStr != null && this.weightStr.length() > 0)
			transElem.setAttribute("weight", this.weightStr);

		this.setTransitionAttributes(transElem, doc);

		return transElem;
	}

	// ---- Interface Entity --------------------------------------

	public List<NetError> check()
	{
		List<NetError> errors = super.check();

		// Expects prepare to have run, since the parsed fields are set there.
		this.checkExpression(this.weight, errors);
		this.checkExpression(this.priority, errors);

		return errors;
	}

	public Transition getCopy(Net newParentNet)
	{
		return new ImmediateTransition(this);
	}

	@Override
	public String getDisplayTitle()
	{
		return "Immediate Transition \""+this.name+"\"";
	}

	// ---- Interface Nestable ------------------------------------

	/** Parses the weight and priority expressions. */
	public void prepare()
	{
		super.prepare();

		this.weight = this.prepareNumericExpression(this.weightStr, "weight", STANDARD_EXPRESSION_OPTIONS);
		this.priority = this.prepareNumericExpression(this.priorityStr, "priority", STANDARD_EXPRESSION_OPTIONS);
	}

	// ---- extensions ---------------------------------------

	public NumericExpression getWeight()
	{
		return this.weight;
	}

	public NumericExpression getPriority()
	{
		return this.priority;
	}
}
