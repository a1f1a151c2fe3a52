package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.LogfileExpressionContainer;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A transition is either a <code>TimedTransition</code> with a time
 * function, an <code>ImmediateTransition</code>
 * with a priority and a weight or a <code>SubstitutionTransition</code> with
 * a subnet description. Every transition can have some input arcs and output arcs.
 * 
 * @see TimedTransition
 * @see ImmediateTransition
 * @see SubstitutionTransition
 * @see InputArc
 * @see OutputArc
 * @see Nestable
 */
public interface Transition extends Entity, Nestable {

	// ServerType strings
	public final static String SERVERTYPE_EXCLUSIVESERVER = "ExclusiveServer";
	/**
	 * Interface fields are implicitly public static final, so the modifiers here add nothing.
	 * These two strings are the only server type names defined.
	 */
	public final static String SERVERTYPE_INFINITESERVER = "InfiniteServer";

	// SpecType strings
	public final static String SPECTYPE_MANUAL = "Manual";
	/**
	 * The only spec type names defined. Comparisons against them are plain string matches, so
	 * spelling and case must stay exactly as written.
	 */
	public final static String SPECTYPE_AUTOMATIC = "Automatic";

	/**
	 * Sets an input arc for the transition
	 */
	public void addInputArc(InputArc arc);

	/**
	 * Sets an output arc for the transition
	 */
	public void addOutputArc(OutputArc arc);

	/**
	 * Iterate all input arcs.
	 */
	public Iterator<InputArc> iterateInputArcs();

	/**
	 * Iterate all output arcs.
	 */
	public Iterator<OutputArc> iterateOutputArcs();
	
	/**
	 * Iterate all arcs (first all input arcs, then all output arcs).
	 */
	public Iterator<Arc> iterateArcs();

	/**
	 * Returns a xml-representation of this transition
	 */
	public Element toXML(Document doc);

	/**
	 * Check the validity of the transition. Used after creating it from an XML
	 * file.
	 */
	public List<NetError> check();

	/**
	 * Returns the name of the transition
	 */
	public String getName();

	/**
	 * Returns if the firing should be observed or not.
	 */
	public boolean getWatch();

	/**
	 * Sets whether the firing should be observed or not.
	 */
	public void setWatch(boolean watch);

	/**
	 * Returns a description of the distribution of the firing duration.
	 */
	public String getTimeGuard();
	
	/**
	 * Liefert das LogfileExpression, so z.B. "Firing(class=Warteschlange, tag=1,2)"
	 * zurueck
	 * @return container holding the logfile expression of the transition
	 */
	public LogfileExpressionContainer getLogfileExpression();
	
	/**
	 * Returns the xml id of this element.
	 */
	public String getId();

	/**
	 * Returns a copy of the current transition with the same number of properties
	 * but with different objects e.g. inarcs and outarcs.
	 * 
	 * @param parentNet the new parent net that contains the transition
	 */
	public Transition getCopy(Net parentNet);
	
	/**
	 * Search for a single input arc by inscription name.
	 * @param inscriptionName the inscription name which to search for
	 * @return the first input arc which contains the inscription name (usually there is only one),
	 *         <code>null</code> if no arc was found
	 */
	public abstract InputArc getInputArcByInscriptionName(String inscriptionName);
	
	/**
	 * Returns the transitions x location as it is stored in the net XML.
	 * 
	 * @return x location
	 */
	public int getX();

	/**
	 * Returns the transitions y location as it is stored in the net XML.
	 * 
	 * @return y location
	 */
	public int getY();
	
	/**
	 * Counts the total number of both input and output arcs associated with the transition
	 * @return the arc count
	 */
	public int countArcs();
}
