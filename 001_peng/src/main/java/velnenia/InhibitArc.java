/*
 * Represents an inhibitor arc from a place to a transition and maps it to and from the generated
 * inhibit XML type. The XML constructor takes the inscription text and id from the element, then
 * copies the inscription position and each handle point. toXML reverses this, writing the id,
 * connector type, inscription, end node ids and handles. refreshExpressions lets a non-null
 * inhibitInscription replace the stored inscription text.
 */
package velnenia;

import belleMex.HandleType;
import belleMex.InscriptionType;
import belleMex.Type;

import java.util.List;

public class InhibitArc extends Arc {
	protected String inhibitInscription;
	
	public InhibitArc (Net net, Place place, Transition transition, String inscriptionStr, String id) {
		super(net, place, transition, inscriptionStr, id);
	}
	
	/**
	 * The element must carry an inscription with graphics, otherwise the calls below throw
	 * NullPointerException.
	 */
	public InhibitArc (Net net, Place place, Transition transition, belleMex.InhibitType arc) {
        super(net, place, transition, arc.getInscription().getText(), arc.getId());

        // copy inscription position
        this.inscriptionX = arc.getInscription().getGraphics().getX().intValue();
        this.inscriptionY = arc.getInscription().getGraphics().getY().intValue();
        
        // copy handles
        for (HandleType h : arc.getHandle()) {
            // Handles are appended in the order the element lists them, after any already present.
            this.handles.add(new Arc.Pos(h.getGraphics().getX().intValue(), h.getGraphics().getY().intValue()));
        }
	}

	public String toString () {
        StringBuffer buf = new StringBuffer();
        // A missing place or transition prints as "null" instead of failing.
        buf.append("InhibitArc[fromPlace: ").append((this.place==null)?"null":this.place.getName())
        .append("; toTransition: ").append((this.transition==null)?"null":this.transition.getName())
        .append("; inscription: \"").append(this.inscriptionStr).append("\"")
        .append("]");
        return buf.toString(); 
	}
	
	public String getDisplayTitle() {
		// A missing end shows as "???", so the title can be built for a half-connected arc.
		return "Inhibit Arc (" + 
			((this.getPlace() != null) ? this.getPlace().getName() : "???") +
			" -> " +
			((this.getTransition() != null) ? this.getTransition().getName() : "???") +
			")"
			;
	}
	
	public belleMex.InhibitType toXML () {
		belleMex.InhibitType arc = new belleMex.InhibitType();
		InscriptionType ins = this.getInscriptionXML();
		
		arc.setId(this.getId());
		arc.setType(Type.CONNECTOR);
		arc.setInscription(ins);
		// Unlike toString, this needs both ends set; a null place or transition throws
		// NullPointerException.
		arc.setFromNode(this.place.getId());
		arc.setToNode(this.transition.getId());
		this.putHandles(arc.getHandle());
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
		// Runs after the superclass refresh, so a non-null inhibitInscription is what remains in
		// inscriptionStr.
		if (this.inhibitInscription != null) {
			this.inscriptionStr = this.inhibitInscription.toString();
		}
	}

	public List<Error> check() {			
		return super.check();
	}
	
	public String getInhibitInscription(){
		return this.inhibitInscription;
	}	
	
	/**
	 * Returns the arc's inscription text.
	 */
	public String getInscription(){
		return this.inscriptionStr;
	}
}
