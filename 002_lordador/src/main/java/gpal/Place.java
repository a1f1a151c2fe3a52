package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.Marking;
import gpal.parsers.expr.NumericExpression;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interface representing a place in a SCPetrinet. 
 */
public interface Place extends Entity, Nestable
{   
    /**
     * Stored queue strings are compared exactly and case-sensitively, for example by
     * PlaceImpl.isFifo.
     */
    public static final String QUEUE_FIFO = "FIFO";
    public static final String QUEUE_LIFO = "LIFO";
    public static final String QUEUE_RANDOM = "Random";
    
    /**
    * Returns this place's Tokentype.
    * 
    * @return the Tokentype
    */
    public Tokentype getTokentype();
    
    /**
     * Returns the name of this place's tokentype as seen in the gpal document.
     *  
     * @return the name of the tokentype
     */
     public String getTokentypeStr();
  
    /**
     * Returns the capacity of this place. The capacity defines the maximum
     * number tokens allowed in a place.
     * 
     * @return the capacity
     */
    public String getCapacityStr(); 
    
    /**
     * Returns the string describing this place's queue. This can be "FIFO",  
     * "LIFO" or "Random"
     * 
     * @return the queue
     */
    public String getQueueStr();
    
    /**
     * Returns the string describing this place's watch. This can be "true" or 
     * "false".
     * 
     * @return the watch
     */
    public String getWatchStr(); 
  
    /**
     * Returns this place's initial marking.
     * 
     * @return the initial marking
     */
    public String getInitialMarkingStr();

    /** 
     * Returns whether or not this place is of an fifo queue type
     * 
     * @return true if the queue is FIFO
     */
    public boolean isFifo();
    
    
    /**
     * Returns the capacity.
     * 
     * @return the capacity
     */
    public NumericExpression getCapacity();
    
    /**
    * Returns this place's initial marking
    * 
    * @return the initial marking
    */
    public Marking getInitialMarking();

    /** 
     * Returns whether or not the watch is set.
     * 
     * @return the watch
     */
    public boolean getWatch();
    
    /**
     * Registers an input arc with this place. The registered arc will appear in 
     * the list of input arcs for this place.
     * 
     * @param arc the Arc to register
     */
    public void addInputArc(OutputArc arc);
    
        /**
     * Registers an output arc with this place. The registered arc will appear in 
     * the list of output arcs for this place.
     * 
     * @param arc the Arc to register 
     */
    public void addOutputArc(InputArc arc);
    
    /**
     * Returns a display title for this place.
     * 
     * @return the display title of this place
     */
    public String getDisplayTitle();
    
    /**
     * Does some preparing like parsing the expressions.
     */
    public void prepare();
    
    /**
     * Checks this place for errors.
     * 
     * @return a List of NetErrors that apply to this place
     */
    public List<NetError> check();

    public String getName();

    public String getClassname();
    
    public String getId();
    
    /**
     * In PlaceImpl this reads the parsed initial marking, so prepare must have run.
     */
    public Element toXML(Document doc);
    
    /**
     * In PlaceImpl the copy keeps the id, name, raw strings and position. It has no arcs, parsed
     * expressions or resolved tokentype until prepared again.
     */
    public Place getCopy();
    
    public Element getGraphicsElement(Document doc);
    
    public String getPath();
    
    /**
     * Node position. PlaceImpl copies carry it over.
     */
    public int getX();
    public int getY();
    /**
     * Input and output arcs are counted together.
     */
    public int countArcs();
}
