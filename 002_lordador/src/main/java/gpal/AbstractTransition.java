package gpal;

import gpal.codegen.ManualCodeHandler;
import gpal.errors.DuplicateNameError;
import gpal.errors.DuplicateTokenTransferError;
import gpal.errors.InvalidMultiplicityError;
import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.parsers.ast.AbstractTokenTransition;
import gpal.parsers.ast.TransferToken;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.GuardExpression;
import gpal.parsers.expr.InputInscription;
import gpal.parsers.expr.LogfileExpressionContainer;
import gpal.parsers.expr.NumericExpression;
import gpal.util.XmlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for all transitions.
 */
public abstract class AbstractTransition extends NestedNamedEntity implements Transition {

	/** List of all output arcs originating from this transition. */
	private List<OutputArc> outputArcs = new ArrayList<OutputArc>();
	/** List of all input arcs ending in this transition. */
	private List<InputArc> inputArcs = new ArrayList<InputArc>();
	/** List of method names which have been defined inline. */
	private List<String> manualMethods = new ArrayList<String>();

	/** String representation of transition's server type. */
	protected String serverTypeStr;
	/** String representation of transition's specification type. */
	protected String specTypeStr;
	/** String representation of takeFirst attribute. */
	protected String takeFirstStr;
	/** String representation of watch attribute. */
	protected String watchStr;
	/** String representation of global guard expression. */
	protected String globalGuardStr;
	/** Global guard expression. */
	protected GuardExpression globalGuard;
	/** String representation of local guard expression. */
	protected String localGuardStr;
	/** Local guard expression. */
	protected GuardExpression localGuard;
	/** String representation of time guard. */
	protected String timeGuardStr;
	/** Logfile name. */
	protected String logfileName;
	/** Logfile description. */
	protected String logfileDescription;
	/** Logfile expression. */
	protected String logfileExpressionStr;
	/** Logfile expression, parsed. */
	protected LogfileExpressionContainer logfileExpression;
	/** String representation of expression whose value is displayed on monitoring window. */
	protected String displayExpressionStr;
	/** Code to be executed when the transition fires. */
	protected String manualCode;
	/** Expression whose value is to be displayed in the monitoring window. */
	protected NumericExpression displayExpression;


	/** Options for global guard expressions. */
	protected static ExpressionOptions GLOBALGUARD_OPTIONS = new ExpressionOptions(true, true, true, false);
	/** Options for local guard expressions. */
	protected static ExpressionOptions LOCALGUARD_OPTIONS = new ExpressionOptions(true, false, false, true);
	/** Options for display expression. */
	protected static ExpressionOptions DISPLAY_EXPRESSION_OPTIONS = new ExpressionOptions(true, false, false, true);


	/**
	 * Creates a new transition.
	 *
	 * @param name transitions's name.
	 */
	public AbstractTransition(String id, String name) {
		super(id, name);
		serverTypeStr = "ExclusiveServer";
		specTypeStr = "Automatic";
		takeFirstStr = "false";
		watchStr = "false";
		globalGuardStr = "";
		localGuardStr = "";
		timeGuardStr = "";
		logfileName = "";
		logfileDescription = "";
		logfileExpressionStr = "";
		displayExpressionStr = "";
		manualCode = "";
	}


	/**
	 * Loads a transition from an XML construct.
	 *
	 * @param element XML construct of the transition.
	 */
	public AbstractTransition(Element element) {
		setId(element.getAttribute("id"));
		serverTypeStr = element.getAttribute("serverType");
		specTypeStr = element.getAttribute("specType");
		takeFirstStr = element.getAttribute("takeFirst");
		watchStr = element.getAttribute("watch");
		globalGuardStr = element.getAttribute("globalGuard");
		localGuardStr = element.getAttribute("localGuard");
		timeGuardStr = element.getAttribute("timeGuard");
		logfileName = element.getAttribute("logfileName");
		logfileDescription = element.getAttribute("logfileDescription");
		logfileExpressionStr = element.getAttribute("logfileExpression");
		displayExpressionStr = element.getAttribute("displayExpression");
		manualCode = element.getAttribute("manualCode");

		// Label positions:
		Element labelElem = (Element) (element.getElementsByTagName("label").item(0));
		if (labelElem == null) throw new XMLException("Missing <label> for Transition " + getId());

		setName(labelElem.getAttribute("text"));
		setLabelPos((Element) (labelElem.getElementsByTagName("graphics").item(0)));
		setPos((Element) (element.getElementsByTagName("graphics").item(0)));

		if (timeGuardStr == null || timeGuardStr.trim().length() == 0) timeGuardStr = "";

		if (displayExpressionStr == null) displayExpressionStr = "";
	}


	/**
	 * Creates a new transition that is a copy of the source transition.
	 *
	 * @param source transition to be copied.
	 */
	protected AbstractTransition(AbstractTransition source) {
		super(source.getId(), source.getName());
		serverTypeStr = source.serverTypeStr;
		specTypeStr = source.specTypeStr;
		takeFirstStr = source.takeFirstStr;
		watchStr = source.watchStr;
		globalGuardStr = source.getGlobalGuard().toString();
		localGuardStr = source.getLocalGuard().toString();
		timeGuardStr = source.timeGuardStr;
		displayExpressionStr = source.getDisplayExpression().toString();
		manualCode = source.manualCode;
		logfileName = source.logfileName;
		logfileDescription = source.logfileDescription;
		logfileExpressionStr = source.getLogfileExpression().toString();
		setPos(source.getX(), source.getY());
	}


	public void addInputArc(InputArc arc) {
		inputArcs.add(arc);
	}


	public void addOutputArc(OutputArc arc) {
		outputArcs.add(arc);
	}


	public Iterator<InputArc> iterateInputArcs() {
		return inputArcs.iterator();
	}


	public Iterator<OutputArc> iterateOutputArcs() {
		return outputArcs.iterator();
	}


	public Iterator<Arc> iterateArcs() {
		List<Arc> list = new ArrayList<Arc>(inputArcs.size() + outputArcs.size());
		list.addAll(inputArcs);
		list.addAll(outputArcs);
		return list.iterator();
	}


	/**
	 * Returns an iterator over a copy of the list of manually defined
	 * methods, so the internal list is not affected by the iteration.
	 */
	public Iterator<String> iterateManualMethods() {
		List<String> list = new ArrayList<String>(manualMethods.size());
		list.addAll(manualMethods);
		return list.iterator();
	}


	public InputArc[] getInputArcs() {
		return inputArcs.toArray(new InputArc[inputArcs.size()]);
	}


	public OutputArc[] getOutputArcs() {
		return outputArcs.toArray(new OutputArc[outputArcs.size()]);
	}


	public boolean getTakeFirst() {
		return ("true".equals(takeFirstStr));
	}


	public void setTakeFirst(boolean takeFirst) {
		takeFirstStr = Boolean.toString(takeFirst);
	}


	/**
	 * Tells whether a transition must be manually executed.
	 */
	public boolean isManual() {
		return "Manual".equals(specTypeStr);
	}


	/**
	 * Tells whether a transition has an infinite server.
	 */
	public boolean isInfinite() {
		return "InfiniteServer".equals(serverTypeStr);
	}


	/**
	 * Attaches the attributes which are used for all Transitions to the XML element.
	 *
	 * @param elem XML element to which the transition attributes are appended.
	 */
	protected void setTransitionAttributes(Element elem, Document doc) {
		setEntityAttributes(elem);
		elem.setAttribute("type", "node");
		elem.setAttribute("path", getPath());
		elem.setAttribute("serverType", serverTypeStr);
		elem.setAttribute("specType", specTypeStr);
		elem.setAttribute("takeFirst", takeFirstStr);
		elem.setAttribute("watch", watchStr);
		if (globalGuard.getExpression() != null) elem.setAttribute("globalGuard", globalGuard.getExpression().toString());
		if (localGuard.getExpression() != null) elem.setAttribute("localGuard", localGuard.getExpression().toString());
		elem.setAttribute("timeGuard", timeGuardStr);
		elem.setAttribute("logfileName", logfileName);
		elem.setAttribute("logfileDescription", logfileDescription);
		if (logfileExpression.getLogfileExpression() != null)
			elem.setAttribute("logfileExpression", logfileExpression.getLogfileExpression().toString());
		if (displayExpression.getExpression() != null)
			elem.setAttribute("displayExpression", displayExpression.getExpression().toString());
		elem.setAttribute("manualCode", manualCode);
		elem.appendChild(getGraphicsElement(doc));
		elem.appendChild(getLabelXML(doc));
	}


	/**
	 * Generates an XML element from this transition's label data.
	 *
	 * @param doc document where the element will be created.
	 * @return newly created &lt;label&gt; XML element.
	 */
	protected Element getLabelXML(Document doc) {
		Element labelElem = doc.createElement("label");
		labelElem.setAttribute("id", getId() + ".0");
		labelElem.setAttribute("type", "text");
		labelElem.setAttribute("text", getName());
		labelElem.appendChild(XmlHelper.getGraphicsElement(doc, getLabelX(), getLabelY()));
		return labelElem;
	}


	public abstract Element toXML(Document doc);


	public List<NetError> check() {
		List<NetError> errors = super.check();

		// check expressions:
		checkExpression(globalGuard, errors);
		checkExpression(localGuard, errors);
		checkExpression(displayExpression, errors);
		errors.addAll(logfileExpression.check());

		// Check for duplicate token variable names:
		HashMap<String, InputArc> hash = new HashMap<String, InputArc>((int) (inputArcs.size() * 1.5));
		for (Iterator<InputArc> it = iterateInputArcs(); it.hasNext(); ) {
			InputArc arc = it.next();
			String varname = arc.getInputInscription().getVarname();
			if (hash.get(varname) == null)
				hash.put(varname, arc);
			else errors.add(new DuplicateNameError(this, hash.get(varname), arc));
		}

		// Check for misuse of multiplicities:
		int multiplicity = 1;
		for (Iterator<Arc> it = iterateArcs(); it.hasNext(); ) {
			Arc arc = it.next();
			int currentMult = arc.getInscription().getMultiplicity();
			if (currentMult == 1 || currentMult == multiplicity) continue;
			if (multiplicity == 1)
				multiplicity = currentMult;
			else errors.add(new InvalidMultiplicityError(arc, 1, multiplicity, currentMult));
		}

		// Check for multiple transmission of tokens:
		Set<String> transferedTokens = new HashSet<String>();
		for (Iterator<OutputArc> it = iterateOutputArcs(); it.hasNext(); ) {
			OutputArc outputArc = it.next();
			AbstractTokenTransition trans = outputArc.getOutputInscription().getTokenTransition();
			if (!(trans instanceof TransferToken)) continue;
			TransferToken transfer = (TransferToken) trans;

			if (!transferedTokens.contains(transfer.getTokenName()))
				transferedTokens.add(transfer.getTokenName());
			else errors.add(new DuplicateTokenTransferError(outputArc, transfer.getTokenName()));
		}

		return errors;
	}


	/**
	 * Returns the incoming arc which contains the inscription with the
	 * name indicated.
	 *
	 * @param inscrname name of inscription
	 * @return arc containing the inscription; null if arc can't be found.
	 */
	public InputArc getInputArcByInscriptionName(String inscrname) {
		for (Iterator<InputArc> it = iterateInputArcs(); it.hasNext(); ) {
			InputArc inputArc = it.next();
			InputInscription inputInscription = inputArc.getInputInscription();

			if (inputInscription != null && inscrname.equals(inputInscription.getVarname())) return inputArc;
		}
		return null;
	}


	public void prepare() {
		super.prepare();
		// parse guards:
		globalGuard = prepareGuardExpression(globalGuardStr, "globalGuard", GLOBALGUARD_OPTIONS);
		localGuard = prepareGuardExpression(localGuardStr, "localGuard", LOCALGUARD_OPTIONS);

		// parse display expression:
		displayExpression = prepareNumericExpression(displayExpressionStr, "displayExpression", DISPLAY_EXPRESSION_OPTIONS);

		// Initialize the logfileExpression container with this transition:
		logfileExpression = new LogfileExpressionContainer(this);
		logfileExpression.parse();

		ManualCodeHandler handler = new ManualCodeHandler(this);
		handler.processCode();
		manualCode = handler.getProcessedCode();
		manualMethods = handler.getMethods();
	}


	public void refreshExpressions() {
		// refresh global guard expression:
		globalGuardStr = globalGuard.toString();
	}


	public GuardExpression getGlobalGuard() {
		return globalGuard;
	}


	public GuardExpression getLocalGuard() {
		return localGuard;
	}


	/**
	 * Sets the global guard string and discards the previously parsed
	 * global guard expression.
	 *
	 * @param guard new global guard string
	 */
	public void setGlobalGuard(String guard) {
		globalGuard = null;
		globalGuardStr = guard;
	}


	/**
	 * Sets the local guard string and discards the previously parsed
	 * local guard expression.
	 *
	 * @param guard new local guard string
	 */
	public void setLocalGuard(String guard) {
		localGuard = null;
		localGuardStr = guard;
	}


	/**
	 * Sets the display expression string and discards the previously parsed
	 * display expression.
	 *
	 * @param display new display expression string
	 */
	public void setDisplayExpression(String display) {
		displayExpression = null;
		displayExpressionStr = display;
	}


	/**
	 * Sets the transition's server type.
	 *
	 * @param server String representation of new server.
	 */
	public void setServerType(String server) {
		serverTypeStr = server;
	}


	/**
	 * Returns the transition's server type.
	 *
	 * @return String representation of transition's server type.
	 */
	public String getServerType() {
		return serverTypeStr;
	}


	/**
	 * Sets the transition's specification type (the way in which it will be fired).
	 *
	 * @param spec new specification type
	 */
	public void setSpecType(String spec) {
		specTypeStr = spec;
	}


	/**
	 * Returns transition's method of firing.
	 *
	 * @return transition's specification type
	 */
	public String getSpecType() {
		return specTypeStr;
	}


	/**
	 * Returns whether this transition is being watched.
	 *
	 * @return If true, the transition is being watched.
	 */
	public boolean getWatch() {
		return ("true".equals(watchStr));
	}


	/**
	 * Sets this transition to be watched.
	 *
	 * @param watch new watch status.
	 */
	public void setWatch(boolean watch) {
		watchStr = Boolean.toString(watch);
	}


	/**
	 * Returns the time guard expression of this transition (empty string if transition doesn't
	 * have a time guard).
	 *
	 * @return transition's time guard.
	 */
	public String getTimeGuard() {
		return timeGuardStr;
	}


	public LogfileExpressionContainer getLogfileExpression() {
		return logfileExpression;
	}


	/**
	 * Returns the expression which is to be displayed in the monitoring window.
	 */
	public NumericExpression getDisplayExpression() {
		return displayExpression;
	}


	/**
	 * Returns the manual code string for this transition.
	 *
	 * @return manual code.
	 */
	public String getManualCode() {
		return manualCode;
	}


	public void setManualCode(String code) {
		manualCode = code;
	}


	public String getLogfileName() {
		return logfileName;
	}


	public String getLogfileDescription() {
		return logfileDescription;
	}


	public String getLogfileExpressionStr() {
		return logfileExpressionStr;
	}


	/**
	 * Sets all three parameters for the logfile of this transition.
	 *
	 * @param filename    name to be used for logfile.
	 * @param expression  expression that gives log entries.
	 * @param description text describing the expression.
	 */
	public void setLogfileParameters(String filename, String expression, String description) {
		logfileName = filename;
		logfileExpressionStr = expression;
		logfileDescription = description;
	}


	public int countArcs() {
		return inputArcs.size() + outputArcs.size();
	}

}
