package velnenia;

import belleMex.GraphicsType;
import belleMex.PlaceType;

import java.util.List;

/** A stochastic net place. */
public interface Place extends Nestable {
	/** get the initial marking expression of this place */
	public String getInitialMarking(); 

	/** add an input arc to this place */
	public void addInputArc(OutputArc arc);

	/** add an output arc to this place */
	public void addOutputArc(InputArc arc);

	/** add an inhibit arc to this place */
	public void addInhibitArc(InhibitArc arc);

    /** @return A short title with type and usage information */
    public String getDisplayTitle();

    /** Gather high-volume data once, rather than for each check */
    public void prepare();

    /** Run any available verification and return results */
    public List<Error> check();

    /** @see velnenia.Entity#getName */
    public String getName();

    /** @see velnenia.Entity#getId */
    public String getId();
	
	/** Generate a XML element representing the current place. */
	public PlaceType toXML();
	
	/** @return an unconnected copy of the current place */
	public Place getCopy();
	
	/** copy stored Graphics element into some GraphicsType. Return value is the "graphicsElement" parameter */
	public GraphicsType getGraphicsElement( GraphicsType graphicsElement );
	
	/** @return The place's logical horizontal coordinate **/
	public int getX();
	/** @return The place's logical vertical coordinate **/
	public int getY();

	/** @return The place's logical label *horizontal* coordinate **/
	public int getLabelX();
	/** @return The place's logical label *vertical* coordinate **/
	public int getLabelY();

	/** @return The number of input and output arcs connected. */
	public int countArcs();
	/** @return The number of inhibit arcs connected. */
	public int countInhibitArcs();
	
}
