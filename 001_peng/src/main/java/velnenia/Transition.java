package velnenia;

import java.util.Iterator;
import java.util.List;

/** A net transition. */
public interface Transition extends Nestable {
	/**
	 * The two server types are plain strings, so a misspelled value is not caught by the compiler.
	 */
	public static final String SERVERTYPE_EXCLUSIVESERVER = "ExclusiveServer";
	public static final String SERVERTYPE_INFINITESERVER = "InfiniteServer";

	/** add an input arc to this transition */
	public void addInputArc(InputArc arc);

	/** add an output arc to this transition */
	public void addOutputArc(OutputArc arc);

	/** add an inhibit arc to this transition */
	public void addInhibitArc(InhibitArc arc);

    /** @return A read-only iterator over all of the regular InputArcs of this transitions. */
    public Iterator<InputArc> iterateInputArcs();
    /** @return A read-only iterator over all of the InhibitArcs of this transitions. */
    public Iterator<InhibitArc> iterateInhibitArcs();
    /** @return A read-only iterator over all of the OutputArcs of this transitions. */
    public Iterator<OutputArc> iterateOutputArcs();
    /** @return a read-only iterator over all arcs of this transition */
    public Iterator<Arc> iterateArcs();

    /**
     * These are array counterparts of the iterators above. Net wires InputArcs and InhibitArcs
     * from a place and OutputArcs to a place.
     */
    public InputArc[] getInputArcs();
    public InhibitArc[] getInhibitArcs();
    public OutputArc[] getOutputArcs();
	
    /** Gather high-volume data once, rather than for each check */
    public void prepare();

    /** Run any available verification and return results */
    public List<Error> check();

    /** @see velnenia.Entity#getName */
    public String getName();

    /** @see velnenia.Entity#getId */
    public String getId();

	/** @return an unconnected copy of the current transition */
	public Transition getCopy(Net net);
	
	/**
	 * These look arcs up by inscription name rather than by id.
	 */
	public InputArc getInputArcByInscriptionName(String inscriptionName);
	public InhibitArc getInhibitArcByInscriptionName(String inscriptionName);
	
	/** @return The transition's logical horizontal coordinate **/
	public int getX();
	/** @return The transition's logical vertical coordinate **/
	public int getY();

	/** @return The transition's logical label *horizontal* coordinate **/
	public int getLabelX();
	/** @return The transition's logical label *vertical* coordinate **/
	public int getLabelY();

	/**
	 * Regular and inhibit arcs have separate counts, as on Place.
	 */
	public int countArcs();
	public int countInhibitArcs();
}
