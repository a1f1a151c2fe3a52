package gpal;

import gpal.errors.NetError;
import gpal.parsers.ast.TokenDescription;
import gpal.parsers.expr.AbstractInscription;
import gpal.parsers.expr.OutputInscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents an output arc, i.e. one which goes from a transition to a place.
 */
public class OutputArc extends Arc
{
    /**
     * Output inscription of this arc.
     */
    protected OutputInscription outputInscription;
    
    /**
     * TokenDescriptions referenced by this arc.
     */
    private List<TokenDescription> tokenDescriptions = new ArrayList<TokenDescription>();
    
    /**
     * Creates a new Arc.
     * 
     * @param net the net this arc belongs to
     * @param fromTransition the transition where this arc starts
     * @param toPlace the place where this arc ends
     * @param inscriptionStr the Inscription, may be <code>null</code>
     */
    public OutputArc(Net net,Transition fromTransition,Place toPlace,String inscriptionStr)
    {
        // Arc's constructor takes the place before the transition, so the endpoints are passed in
        // the reverse of this constructor's order.
        super(net,toPlace,fromTransition,inscriptionStr);
    }

    /**
     * Constructor for constructing an Arc from an XmlNode.
     *
     * @param net the net this arc belongs to
     */
    public OutputArc(Net net,Transition fromTransition,Place toPlace,Element element)
    {
        // Same reversed order as the other constructor: place first, then transition.
        super(net,toPlace,fromTransition,element);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("OutputArc[");
        // Only the transition is null-checked here; the place is dereferenced directly.
        buf.append("fromTransition: ").append((transition!=null)?transition.getName():"null");
        buf.append("; toPlace: ").append(place.getName());
        buf.append("; inscription: \"").append(inscriptionStr).append("\"");
        buf.append("]");

        return buf.toString();        
    }
    
    public String getDisplayTitle()
    {
        return "Output Arc (" + 
            ((getTransition()!=null)?getTransition().getName():"???") +
            " -> " + ((getPlace()!=null)?getPlace().getName():"???") + ")";
    }
    
    public Element toXML(Document doc)
    {
        Element elem = doc.createElement("arc");
        setEntityAttributes(elem);
        elem.setAttribute("type","connector");
        elem.setAttribute("toNode",place.getId());
        // Both place and transition must be set, because their ids are read without null checks.
        elem.setAttribute("fromNode",transition.getId());
        elem.appendChild(getInscriptionXML(doc));
        return elem;
    }

    /**
     * Endpoints are looked up by id in the target net, so that net must already hold copies of
     * this arc's place and transition with the same ids.
     */
    public Arc getCopy(Net netparam)
    {
        // look up our endpoints in the new net by id
        Place p = netparam.findPlaceById(place.getId());
        Transition t = netparam.findTransitionById(transition.getId());
        
        OutputArc copy = new OutputArc(netparam,t,p,inscriptionStr);
        // The copy is registered as an output arc of the transition and as an input arc of the
        // place, as for the original.
        t.addOutputArc(copy);
        p.addInputArc(copy);
        return copy;
    }

    public void prepare()
    {
        super.prepare();
        // Every prepare replaces the inscription with a freshly parsed one. refreshExpressions and
        // check dereference it, so prepare must run first.
        outputInscription = new OutputInscription(this);
        outputInscription.parse();
    }

    public void refreshExpressions()
    {
        super.refreshExpressions();
        // Writes the parsed inscription back as text, so the string reflects any changes made to
        // the parsed form.
        inscriptionStr = outputInscription.toString();
    }

    public List<NetError> check() 
    {
        List<NetError> errors = super.check();
        // The inscription is checked only when needsInscription is true.
        if (needsInscription())
            errors.addAll(outputInscription.check());
        return errors;
    }
    
    /**
     * Returns this arc's output inscription.
     * 
     * @return this Arc's OutputInscription
     */
    public OutputInscription getOutputInscription()
    { 
        return outputInscription;
    }
        
    public AbstractInscription getInscription()
    { 
        return outputInscription;
    }
    
    /**
     * Adds a TokenDescription registered by this arc's OutputInscription.
     *
     * @param td the TokenDescription
     */
    public void addTokenDescription(TokenDescription td)
    {
        // Duplicates are kept, and nothing in this class ever removes entries.
        tokenDescriptions.add(td);
    }
    
    /**
     * Returns an Iterator that iterates over all TokenDescriptions 
     * registered by this arc's OutputInscription.
     *
     * @return the Iterator
     */
    public Iterator<TokenDescription> iterateTokenDescriptions()
    {
        return tokenDescriptions.iterator();
    }


}
