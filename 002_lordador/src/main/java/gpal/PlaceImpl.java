/*
 * Concrete place of a net that keeps the raw strings for tokentype, capacity, queue, watch and
 * initial marking, read from XML or passed in, and turns them into parsed objects in prepare.
 * Calls must run prepare first, because check, refreshExpressions and toXML dereference the parsed
 * marking or capacity. setTokentype, setCapacity and setInitialMarking replace a raw string and
 * clear its parsed form so the next prepare rebuilds it. Arcs are registered from both sides: arcs
 * ending here are input arcs and arcs leaving here are output arcs.
 */
package gpal;

import gpal.errors.NetError;
import gpal.errors.UndefinedTokentypeError;
import gpal.exceptions.XMLException;
import gpal.parsers.expr.Marking;
import gpal.parsers.expr.NumericExpression;
import gpal.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PlaceImpl extends NestedNamedEntity implements Place
{
    /** The string describing this place's tokentype */
    private String tokentypeStr;
    
    /** This place's associated tokentype */
    private Tokentype tokentype = null;

    /** The string describing this place's capacity */
    private String capacityStr;

    /** This place's capacity*/
    private NumericExpression capacity;

    /** The string describing this place's queue */
    private String queueStr;
    
    /** The string describing this place's watch */
    private String watchStr;
    
    /** The string describing this place's initial marking */
    private String initialMarkingStr;

    /** This place's initial marking */
    private Marking initialMarking;
    
    /** Output arcs of this place */
    private List<InputArc> outputArcs = new ArrayList<InputArc>();
    
    /** Input arcs of this place */
    private List<OutputArc> inputArcs = new ArrayList<OutputArc>();
    
    /**
     * Takes a fresh id from SCPNet; tokentype, capacity and marking stay unparsed until prepare.
     */
    public PlaceImpl(String name, String tokentypeStr, String capacity, 
            String queue, String watch, String initialMarking) 
    {
        super(SCPNet.getNewId(),name);
        this.tokentypeStr = tokentypeStr;
        this.capacityStr = capacity;
        this.queueStr = queue;
        this.watchStr = watch;
        this.initialMarkingStr = initialMarking;
    }

    /**
     * The name is the text attribute of the first label descendant, which is required; the label's
     * first graphics descendant sets the label position and the element's first graphics
     * descendant sets the place position.
     */
    public PlaceImpl(Element element)
    {
        setId(element.getAttribute("id"));
        capacityStr = element.getAttribute("capacity");
        tokentypeStr = element.getAttribute("tokentype");
        queueStr = element.getAttribute("queue");
        watchStr = element.getAttribute("watch");
        initialMarkingStr = element.getAttribute("initialMarking");
        
        // read Graphics of the label element
        Element labelElem = (Element)element.getElementsByTagName("label").item(0);
        if (labelElem == null)
            throw new XMLException("Missing <label> for Place " + getId());
        setName(labelElem.getAttribute("text"));
        setLabelPos((Element)labelElem.getElementsByTagName("graphics").item(0));
        setPos((Element)element.getElementsByTagName("graphics").item(0));
    }
    
    /**
     * Used by getCopy: copies id, name, raw strings and position, while arcs, tokentype and parsed
     * values start empty in the copy.
     */
    protected PlaceImpl(PlaceImpl p)
    {
        super(p.getId(),p.getName());
        capacityStr = p.capacityStr;
        tokentypeStr = p.tokentypeStr;
        queueStr = p.queueStr;
        watchStr = p.watchStr;
        initialMarkingStr = p.initialMarkingStr;
        setPos(p.getX(),p.getY());
    }
    
    public Tokentype getTokentype()
    {
        return tokentype;
    }
    
    public String getTokentypeStr()
    {
        return tokentypeStr;
    }

    /**
     * Once the capacity has been parsed, returns the expression rendered as C++ instead of the
     * stored string, so toXML writes that rendering.
     */
    public String getCapacityStr() 
    {
        if (capacity != null && capacity.getExpression()!=null)
            return capacity.getExpression().toCppString();
        return capacityStr;
    }

    public String getQueueStr() 
    {
        return queueStr;
    }

    public String getWatchStr()
    {
        return watchStr;
    }

    public String getInitialMarkingStr() 
    {
        return initialMarkingStr;
    }
    
    
    public void addInputArc(OutputArc arc)
    {
        inputArcs.add(arc);
    }

    public void addOutputArc(InputArc arc)
    {
        outputArcs.add(arc);
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Place[");
        buf.append("name: ").append(getName());
        buf.append("; id: ").append(getId());
        buf.append("; tokentype: ").append(tokentype);
        buf.append("]");

        return buf.toString();
    }    
    
    public String getDisplayTitle()
    {
        return "Place \"" + name + "\"";
    }
    
    public void prepare()
    {
        super.prepare();
        // The tokentype is resolved only while null, and setTokentype resets it to null. Base type
        // names get a BasicTokentype; other names are looked up in the parent net, which may leave
        // it null for check to report.
        if (tokentype == null)
        {
            if (CppBaseType.isBaseType(tokentypeStr))
            {
                tokentype = new BasicTokentype(CppBaseType.getBaseTypeByName(tokentypeStr));
            } else {
                tokentype = parentNet.findTokentypeByName(tokentypeStr);
            }
        }
        
        // The marking is rebuilt on every prepare, whatever its state before.
        initialMarking = new Marking(this);
        initialMarking.parse();
        
        capacity = prepareNumericExpression(capacityStr, "capacity",STANDARD_EXPRESSION_OPTIONS);
    }
    
    /**
     * Writes the parsed capacity back into its string; capacity is null before prepare and after
     * setCapacity, so prepare must run first.
     */
    public void refreshExpressions()
    {
        super.refreshExpressions();
        capacityStr = capacity.toString();
    }

    public Element toXML(Document doc)
    {
        Element elem = doc.createElement("place");
        setEntityAttributes(elem);
        elem.setAttribute("type","node");
        elem.setAttribute("path",getPath());
        // Reads the parsed marking, so toXML requires prepare to have run.
        elem.setAttribute("initialMarking",getInitialMarking().getMarking().toString());
        elem.setAttribute("watch",getWatchStr());
        elem.setAttribute("queue",getQueueStr());
        elem.setAttribute("tokentype",getTokentypeStr());
        elem.setAttribute("capacity",getCapacityStr());
        
        elem.appendChild(getGraphicsElement(doc));
        elem.appendChild(getLabelXML(doc));
        return elem;
    }
    
    protected Element getLabelXML(Document doc)
    {
        Element labelElem = doc.createElement("label");
        // The label id is the place id with the suffix .0, so place p12 gets label p12.0.
        labelElem.setAttribute("id",getId() + ".0");
        labelElem.setAttribute("type","text");
        labelElem.setAttribute("text",getName());
        labelElem.appendChild(XmlHelper.getGraphicsElement(doc,getLabelX(),getLabelY()));
        return labelElem;
    }
    
    public List<NetError> check()
    {
        List<NetError> errors = super.check();
        
        // Null here means prepare found neither a base type nor a net tokentype with that name.
        if (tokentype == null)
        {
            errors.add(new UndefinedTokentypeError(this,tokentypeStr));
        }
        
        errors.addAll(initialMarking.check());
        checkExpression(capacity,errors);
        return errors;
    }

    public Place getCopy()
    {
        PlaceImpl p = new PlaceImpl(this);
        return p;
    }

    public boolean isFifo() 
    {
        // Case-sensitive exact match: only FIFO counts, while null or fifo give false.
        return Place.QUEUE_FIFO.equals(queueStr);
    }

    public NumericExpression getCapacity() 
    {
        return capacity;
    }

    public boolean getWatch() 
    {
        // Only the exact string true enables watch; null, TRUE or yes give false.
        return "true".equals(watchStr);
    }

    public Marking getInitialMarking() 
    {
        return initialMarking;
    }

    public int countArcs() 
    {
        // Sum of arcs registered in both directions, so two incoming and one outgoing arc give 3.
        return inputArcs.size()+outputArcs.size();
    }
    
    public void setInitialMarking(String initialMarkingStr) 
    {
        this.initialMarkingStr = initialMarkingStr;
        this.initialMarking = null;
    }

    public void setTokentype(String tokentypeStr) 
    {
        this.tokentypeStr = tokentypeStr;
        this.tokentype = null;
    }

    public void setQueue(String queueStr) 
    {
        this.queueStr = queueStr;
    }

    public void setCapacity(String capacityStr) 
    {
        this.capacityStr = capacityStr;
        this.capacity = null;
    }

    public void setWatch(String watchStr) 
    {
        this.watchStr = watchStr;
    }

}
