package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.TimeFunction;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A transition whose firing is delayed according to a time function.
 */
public class TimedTransition extends AbstractTransition {

	protected String timeFunctionStr = null;
	/**
	 * Null until prepare() runs. check() and refreshExpressions() dereference it, so they require
	 * prepare() first.
	 */
	protected TimeFunction timeFunction; // Gets parsed during prepare()

	/**
	 * Constructor for the TimedTransition
	 *
	 * @param element XML element describing the transition
	 */
	public TimedTransition(Element element) {
		super(element);
		// DOM returns an empty string, not null, when the attribute is absent.
		timeFunctionStr = element.getAttribute("timeFunction");
	}
	
	protected TimedTransition(TimedTransition original) {
		super(original);
		// Requires the original to have been prepared, because getTimeFunction() is null before
		// prepare().
		timeFunctionStr = original.getTimeFunction().toString();
	}

	/**
	 * Constructor for the TimedTransition object
	 *
	 * @param name name of the transition
	 * @param timeGuard time function string
	 */
	public TimedTransition(String name, String timeGuard) {
		super(SCPNet.getNewId(), name);
		this.timeFunctionStr = timeGuard;
	}

	/**
	 * Sets the timeFunction attribute of the TimedTransition object
	 *
	 * @param timeFunction The new timeFunction value
	 */
	public void setTimeFunction(String timeFunction) {
		this.timeFunctionStr = timeFunction;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("TimedTransition[")
			.append("name: ").append(name).append("; ")
			.append("id: ").append(getId()).append("; ")
			.append("timeFunction: \"").append(timeFunctionStr).append("\"")
			.append("]");
		return buf.toString();
	}

	/**
	 * @see gpal.AbstractTransition#check()
	 */
	public List<NetError> check() {
		List<NetError> errors = super.check();
		errors.addAll(timeFunction.check());

		return errors;
	}

	/**
	 * Export as XML.
	 *
	 * @return XML element.
	 */
	public Element toXML(Document doc) {
		Element res = doc.createElement("timedTransition");
		setEntityAttributes(res);
		setTransitionAttributes(res, doc);

		// After prepare() the attribute is written only if the function has arguments. Before
		// prepare() the stored string is written if it is not empty.
		if (timeFunction != null && timeFunction.getArgumentsExpression().hasChildren()) {
			res.setAttribute("timeFunction", timeFunction.toString());
		} else if (timeFunction == null && timeFunctionStr != null && timeFunctionStr.length() > 0) {
			res.setAttribute("timeFunction", timeFunctionStr);
		}
		
		return res;
	}

	/**
	 * @see gpal.Transition#getCopy(Net)
	 */
	public Transition getCopy(Net newParentNet) {
		return new TimedTransition(this);
	}

	/**
	 * @see gpal.Entity#getDisplayTitle()
	 */
	public String getDisplayTitle() {
		return new StringBuilder()
			.append("Timed Transition \"")
			.append(name)
			.append("\"")
			.toString();
	}

	public TimeFunction getTimeFunction() {
		return timeFunction;
	}

	@Override public void prepare() {
		super.prepare();
		// Each call re-parses from the string and replaces any earlier parsed function.
		timeFunction = new TimeFunction(this, timeFunctionStr);
		timeFunction.parse();
	}
	
	@Override public void refreshExpressions() {
		super.refreshExpressions();
		// Writes the current expression back to the string so that a later prepare() starts from
		// it.
		timeFunctionStr = timeFunction.toString();
	}
}
