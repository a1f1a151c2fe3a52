package gpal;

import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.modules.ModulePin;
import gpal.parsers.expr.AbstractInscription;
import gpal.util.XmlHelper;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract implementation of an arc. An arc represents a connection
 * between a place and a transition and carries an inscription.
 */
public abstract class Arc extends NestedNamedEntity {

	/** Net this arc belongs to. */
	protected Net net;
	/** Place connected to this arc. */
	protected Place place = null;
	/** Transition connected to this arc. */
	protected Transition transition = null;
	/** Inscription text of this arc. */
	protected String inscriptionStr;


	/**
	 * Creates a new arc. The arc's name will be set to "arc_" + a unique ID.
	 *
	 * @param net            net containing the arc.
	 * @param place          place which will be connected to the arc.
	 * @param transition     transition which will be connected to the arc.
	 * @param inscriptionStr inscription text; null is treated as empty.
	 */
	public Arc(Net net, Place place, Transition transition, String inscriptionStr) {
		super(SCPNet.getNewId(), "arc_" + SCPNet.getNewId());

		this.net = net;
		this.place = place;
		this.transition = transition;
		if (inscriptionStr != null)
			this.inscriptionStr = inscriptionStr;
		else this.inscriptionStr = "";
	}


	/**
	 * Creates a new arc from an XML construct.
	 *
	 * @param element XML element describing the new arc.
	 */
	public Arc(Net net, Place place, Transition transition, Element element) {
		super(element.getAttribute("id"), "arc_" + SCPNet.getNewId());

		this.net = net;
		this.place = place;
		this.transition = transition;

		// Get inscription data:
		Element inscriptionElem = XmlHelper.getElement(element, "inscription");
		if (inscriptionElem == null) throw new XMLException("Missing <incription> for Arc " + getId());

		this.inscriptionStr = inscriptionElem.getAttribute("text");
		setPos((Element) inscriptionElem.getElementsByTagName("graphics").item(0));
	}


	/**
	 * Returns the place to which this arc is connected.
	 *
	 * @return place.
	 */
	public Place getPlace() {
		return place;
	}


	/**
	 * Returns the arc's transition.
	 *
	 * @return transition.
	 */
	public Transition getTransition() {
		return transition;
	}


	/**
	 * Returns the inscription text which is attached to this arc.
	 *
	 * @return inscription text.
	 */
	public String getInscriptionStr() {
		return inscriptionStr;
	}


	/**
	 * Sets the inscription text of this arc.
	 *
	 * @param inscription inscription text; null is treated as empty.
	 */
	public void setInscriptionStr(String inscription) {
		if (inscription == null)
			inscriptionStr = "";
		else inscriptionStr = inscription;
	}


	/**
	 * Connects the arc to the transition given.
	 *
	 * @param newTransition new transition.
	 */
	public void connectTo(Transition newTransition) {
		transition = newTransition;
	}


	/**
	 * Connects the arc to the place given.
	 *
	 * @param newPlace new place.
	 */
	public void connectTo(Place newPlace) {
		place = newPlace;
	}


	/**
	 * Nesting is not necessary for arcs.
	 *
	 * @see Place#nest
	 */
	public void nest(Net netparam) {
	}


	public Net getParentNet() {
		return place.getParentNet();
	}


	/**
	 * Returns a new copy of the arc for the given net.
	 *
	 * @param net net the copy belongs to.
	 */
	public abstract Arc getCopy(Net net);


	/**
	 * Creates the XML construct of this Arc in the given XML document.
	 *
	 * @param document document where the element will be created.
	 * @return newly created <code>&lt;arc&gt;</code> XML element.
	 */
	public abstract Element toXML(Document document);


	/**
	 * Generates an XML element from this arc's inscription.
	 *
	 * @param doc document where the element will be created.
	 * @return newly created <code>&lt;inscription&gt;</code> XML element.
	 */
	public Element getInscriptionXML(Document doc) {
		Element inscriptionElem = doc.createElement("inscription");
		inscriptionElem.setAttribute("type", "inscriptionText");
		inscriptionElem.setAttribute("text", getInscription().toString());
		inscriptionElem.setAttribute("id", getId() + ".0");

		inscriptionElem.appendChild(getGraphicsElement(doc));
		return inscriptionElem;
	}


	protected void checkName(List<NetError> errors) {
		// no check
	}


	/**
	 * Tells whether this arc needs to have an inscription attached.
	 *
	 * @return true, if the arc needs an inscription; false if the arc is
	 *         connected to a module pin or a substitution transition.
	 */
	protected boolean needsInscription() {
		return !(getTransition() instanceof ModulePin) && !(getTransition() instanceof SubstitutionTransition);
	}


	/**
	 * Returns this arc's inscription as an AbstractInscription object.
	 *
	 * @return AbstractInscription object representing this arc's inscription.
	 */
	public abstract AbstractInscription getInscription();


	/**
	 * Returns length of the arc. The length is represented simply
	 * by the distance between the end points of the arc. It is
	 * <strong>not</strong> the length of the line which might be
	 * wound.
	 *
	 * @return length of the arc.
	 */
	public double getLength() {
		double xsquare = Math.pow(getPlace().getX() - getTransition().getX(), 2);
		double ysquare = Math.pow(getPlace().getY() - getTransition().getY(), 2);
		return Math.sqrt(xsquare + ysquare);
	}

}
