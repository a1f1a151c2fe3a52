/*
 * Arc from a place to a transition whose inherited raw inscription is parsed into an
 * InputInscription by prepare(). Constructors and getCopy work with the raw string;
 * refreshExpressions rewrites it from the parsed form. check adds the inscription's own errors
 * only when needsInscription() holds, and both it and refreshExpressions need prepare() to have
 * run.
 */
package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.AbstractInscription;
import gpal.parsers.expr.InputInscription;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An input arc has always source place, a target transition. An arc can have an
 * inscription for weight and variable substitution.
 */
public class InputArc extends Arc
{
	protected InputInscription	inputInscription;

	public InputArc(Net net, Place fromPlace, Transition toTransition, Element element)
	{
		super(net, fromPlace, toTransition, element);
	}

	public InputArc(Net net, Place fromPlace, Transition toTransition, String inscription)
	{
		super(net, fromPlace, toTransition, inscription);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("InputArc[");
		// The null guards let a partly connected arc still be printed, unlike toXML.
		buf.append("fromPlace: ").append((this.place != null ? this.place.getName() : "null"));
		buf.append("; toTransition: ").append((this.transition != null ? this.transition.getName() : "null"));
		buf.append("; inscription: \"").append(this.inscriptionStr).append("\"");
		buf.append("]");

		return buf.toString();
	}

	public String getDisplayTitle()
	{
		return "Input Arc ("+(this.getPlace() != null ?  this.getPlace().getName() : "???")+" -> "+
				(this.getTransition() != null ? this.getTransition().getName() : "???")+")";
	}

	public Element toXML(Document doc)
	{
		Element elem = doc.createElement("arc");

		this.setEntityAttributes(elem);

		elem.setAttribute("type", "connector");
		// Both ends must be set here; ids rather than names link the arc to its nodes.
		elem.setAttribute("fromNode", this.place.getId());
		elem.setAttribute("toNode", this.transition.getId());
		elem.appendChild(this.getInscriptionXML(doc));

		return elem;
	}

	/** Creates the input inscription. */
	public void prepare()
	{
		super.prepare();

		// Each prepare builds a fresh inscription from this arc, replacing any earlier parse.
		this.inputInscription = new InputInscription(this);
		this.inputInscription.parse();
	}

	public void refreshExpressions()
	{
		super.refreshExpressions();

		this.inscriptionStr = this.inputInscription.toString();
	}

	public Arc getCopy(Net netparam)
	{
		// The target net must already hold a place and a transition with the same ids; the copy is
		// then registered as an input of the transition and an output of the place.
		Place p = netparam.findPlaceById(this.place.getId());
		Transition t = netparam.findTransitionById(this.transition.getId());

		InputArc copy = new InputArc(netparam, p, t, this.inscriptionStr);

		// add copied arc to transition and place
		t.addInputArc(copy);
		p.addOutputArc(copy);

		return copy;
	}

	// --------------------------------------------------------

	public List<NetError> check()
	{
		List<NetError> errors = super.check();

		if (this.needsInscription())
			errors.addAll(this.inputInscription.check());

		return errors;
	}

	// --------------------------------------------------------

	/** Returns the input inscription instance. */
	public InputInscription getInputInscription()
	{
		return this.inputInscription;
	}

	public AbstractInscription getInscription()
	{
		return this.inputInscription;
	}

}
