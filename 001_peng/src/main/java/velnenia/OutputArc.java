/*
 * Represents a directed arc from a transition to a place. It is built either from an XML ArcType
 * or from an inscription string and id, and toXML writes it back to XML. Both constructors pass
 * the place before the transition to the Arc superclass, which stores the two ends in its place
 * and transition fields.
 */
package velnenia;

import belleMex.ArcType;
import belleMex.InscriptionType;
import belleMex.Type;

import java.util.List;

/** A directed output Arc from a Transition to a Place.
 * @see velnenia.Net
 */
public class OutputArc extends Arc{
 
    protected String outputInscription;
   
    public OutputArc(Net net, Transition fromTransition, Place toPlace, ArcType arc) {
        // The superclass takes the place first and then the transition, the reverse of this
        // constructor's parameter order.
        super(net, toPlace, fromTransition, arc);
    }

    public OutputArc(Net net, Transition fromTransition, Place toPlace, String inscriptionStr,
            String id) {
        super(net, toPlace, fromTransition, inscriptionStr, id);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("OutputArc[");
        buf.append("fromTransition: ").append((transition != null) ? transition.getName() : "null");
        buf.append("; toPlace: ").append((place.getName()));
        buf.append("; inscription: \"").append(inscriptionStr).append("\"");
        buf.append("]");
        return buf.toString();
    }

    /** @return A short title with type and usage information */
    @Override
    public String getDisplayTitle() {
        return "Output Arc ("
            + ((getTransition() != null) ? getTransition().getName() : "???")
            + " -> "
            + ((getPlace() != null) ? getPlace().getName() : "???")
            + ")"
            ;
    }

	@Override
	public ArcType toXML() {
		ArcType arc = new ArcType();
		InscriptionType ins = getInscriptionXML();
		arc.setId(getId());
		arc.setType(Type.CONNECTOR);
		arc.setInscription(ins);
		// fromNode is the transition id and toNode is the place id. This is the direction
		// Net.addArc checks when it reloads the element as an OutputArc.
		arc.setFromNode(transition.getId());
		arc.setToNode(place.getId());
		putHandles(arc.getHandle());
		setEntityAttributes(arc);
		return arc;
	}

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void refreshExpressions() {
        super.refreshExpressions();
        // A set outputInscription replaces the inscription string left by the superclass refresh.
        if (outputInscription != null)
            inscriptionStr = outputInscription;
    }

    @Override
    public List<Error> check() {
        List<Error> errors = super.check();
        return errors;
    }

	/** get the parsed expression of the output arc */
	public String getOutputInscription() { return outputInscription; }
	
	/** @see velnenia.Arc#getInscription */
	@Override
	public String getInscription() { return inscriptionStr; }
}
