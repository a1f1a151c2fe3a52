/*
 * Represents an input arc from a place to a transition and converts it to and from the generated
 * arc XML type. Construction from XML is left entirely to the Arc constructor. toXML writes the
 * id, connector type, inscription, source place id, target transition id and handles, then the
 * shared entity attributes.
 */
package velnenia;

import belleMex.ArcType;
import belleMex.InscriptionType;
import belleMex.Type;

import java.util.List;

public class InputArc extends Arc {
	protected String inputInscription;

	public InputArc(Net net, Place fromPlace, Transition toTransition, belleMex.ArcType arc) {
		super(net, fromPlace, toTransition, arc);
	}
	
	public InputArc(Net net, Place fromPlace, Transition toTransition, String inscription, String id) {
		super(net,fromPlace,toTransition,inscription,id);
	}

	public String toString () {
		StringBuffer buf = new StringBuffer();
		
		// A missing place or transition prints as "null" rather than throwing.
		buf.append("InputArc[fromPlace: ").append((this.place==null)?"null":this.place.getName())
		.append("; toTransition: ").append((this.transition==null)?"null":this.transition.getName())
		.append("; inscription: \"").append(this.inscriptionStr).append("\"")
		.append("]");
		return buf.toString(); 
	}
	
	public String getDisplayTitle() {
		return "Input Arc (" + 
			((this.getPlace() != null) ? this.getPlace().getName() : "???") +
			" -> " +
			((this.getTransition() != null) ? this.getTransition().getName() : "???") +
			")"
			;
	}
	public ArcType toXML() {
		ArcType arc = new ArcType();
		InscriptionType ins	= this.getInscriptionXML();
		
		arc.setId(this.getId());
		arc.setType(Type.CONNECTOR);
		arc.setInscription(ins);
		// Both ends must be set here; a null place or transition throws NullPointerException.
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
		// Runs after the superclass refresh, so a non-null inputInscription becomes the
		// inscription text.
		if (this.inputInscription != null) {
			this.inscriptionStr = this.inputInscription;
		}
	}

	public List<Error> check() {
		List<Error> errors = super.check();
		return errors;
	}
	
	public String getInputInscription(){
		return this.inputInscription;
	}	
	
	/**
	 * Returns the arc's inscription text.
	 */
	public String getInscription(){
		return this.inscriptionStr;
	}	
}
