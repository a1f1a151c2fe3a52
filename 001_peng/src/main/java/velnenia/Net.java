package velnenia;

import belleMex.ArcType;
import belleMex.DefinitionType;
import belleMex.DeterministicTransitionType;
import belleMex.EDSPNNet;
import belleMex.ExponentialTransitionType;
import belleMex.GeneralTransitionType;
import belleMex.ImmediateTransitionType;
import belleMex.InhibitType;
import belleMex.MeasureType;
import belleMex.PlaceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Abstract superclass for different Petri net types. */
public abstract class Net extends NestedNamedEntity implements Entity {
    /**
     * Every element of the typed lists below is also in children, and every transition is also in
     * transitions. Each add method keeps these lists in step.
     */
    protected List<Place> places = new ArrayList<Place>();
    /** Arcs are all Arc instances. This is only for convenience, referring to the XML-generated InputArc and OutputArc types is impossible */
    protected List<Arc> arcs = new ArrayList<Arc>();
    /** All transitions, without regard to type. */
    protected List<Transition> transitions = new ArrayList<Transition>(); 
    protected List<ExponentialTransition> exponentialTransitions = new ArrayList<ExponentialTransition>(); 
    protected List<ImmediateTransition> immediateTransitions = new ArrayList<ImmediateTransition>();
    protected List<DeterministicTransition> deterministicTransitions = new ArrayList<DeterministicTransition>();
    protected List<GeneralTransition> generalTransitions = new ArrayList<GeneralTransition>();
    protected List<Definition> definitions = new ArrayList<Definition>();
    protected List<Measure> measures = new ArrayList<Measure>();
    /** All members of this net, in the order they occur */
    protected List<Entity> children = new ArrayList<Entity>();

    /** stores the net type */
    protected String netType;

    /** id for automatic id generation */
    protected int nextId = 0;
    
    /**
     * The name is derived from the id, e.g. id "n1" gives name "net_n1". Subclass overrides of
     * loadXmlElement run inside this constructor, before the subclass's own field initializers.
     */
    public Net(EDSPNNet xml) {
    	this(xml.getId(), "net_" + xml.getId());
        loadXml(xml);
    }

    public Net(String id, String name) {
    	super(id, name);
	}
	
	public void setNetType(String nt) {
		netType = nt;
	}
	
	public String getNetType() {
		return this.netType;
	}

	/**
	 * Places and transitions must be loaded before any arc, because arc endpoints are looked up by
	 * id in those lists. The order of these loops is also the order of the children list, which
	 * prepare and findEntityById walk.
	 */
	protected void loadXml(EDSPNNet root) {
		List<?> l=null;
		l=root.getPlace();
		for(int i=0; i<l.size(); i++) {
			loadXmlElement( (PlaceType)l.get(i));
		}
		l=root.getExponentialTransition();
		for(int i=0; i<l.size(); i++) {
			loadXmlElement( (ExponentialTransitionType)l.get(i));
		}
		l=root.getImmediateTransition();
		for(int i=0; i<l.size(); i++) {
			loadXmlElement( (ImmediateTransitionType)l.get(i));
		}
		l=root.getDeterministicTransition();
		for(int i=0; i<l.size(); i++) {
			loadXmlElement( (DeterministicTransitionType)l.get(i));
		}
		l=root.getGeneralTransition();
		for(int i=0; i<l.size(); i++) {
			loadXmlElement( (GeneralTransitionType)l.get(i));
		}
		l=root.getDefinition();
		for(int i=0; i<l.size(); i++) {
			loadXmlElement( (DefinitionType)l.get(i));
		}
		l=root.getMeasure();
		for(int i=0; i<l.size(); i++) {
			loadXmlElement( (MeasureType)l.get(i));
		}
		
		//Now, arcs (requires that the arc sources and destinations have been loaded):
		l=root.getArc();
		for(int i=0; i<l.size(); i++) {
			loadXmlElement( (ArcType)l.get(i));
		}
		// Inhibit arcs resolve their endpoints the same way, so they also have to come after
		// places and transitions.
		l=root.getInhibit();
		for(int i=0; i<l.size(); i++) {
			loadXmlElement( (InhibitType)l.get(i));
		}
	}

	/**
	 * A null element is skipped and reported as false; the other loaders follow the same rule.
	 */
	protected boolean loadXmlElement(PlaceType e) {
		if (e != null) { addPlace(new PlaceImpl(e)); return true; }
		return false;
	}
	
	protected boolean loadXmlElement(ExponentialTransitionType e) {
		if (e != null) { addExponentialTransition(new ExponentialTransition(e)); return true; }
		return false;
	}
	
	protected boolean loadXmlElement(ImmediateTransitionType e) {
		if (e != null) { addImmediateTransition(new ImmediateTransition(e)); return true; }
		return false;
	}
	
	protected boolean loadXmlElement(DeterministicTransitionType e) {
		if (e != null) { addDeterministicTransition(new DeterministicTransition(e)); return true; }
		return false;
	}
	
	protected boolean loadXmlElement(GeneralTransitionType e) {
		if (e != null) { addGeneralTransition(new GeneralTransition(e)); return true; }
		return false;
	}
	
	protected boolean loadXmlElement(DefinitionType e) {
		if (e != null) { addDefinition(new Definition(e)); return true; }
		return false;
	}

	protected boolean loadXmlElement(MeasureType e) {
		if (e != null) { addMeasure(new Measure(e)); return true; }
		return false;
	}
	
	protected boolean loadXmlElement(ArcType e) {
		if (e != null) { addArc(e); return true; }
		return false;
	}

	protected boolean loadXmlElement(InhibitType e) {
		if (e != null) { addInhibitArc(e); return true; }
		return false;
	}

	/** Find a definition by case-sensitive name comparison.
	 * @return The Definition with the given name, or null if no matching definition was found.
	 */
	public Definition findDefinitionByName(String defname) {
	    // The first match wins when names repeat. A null defname never matches.
	    for(int idx=0; idx<definitions.size(); idx++) {
	        Definition def = definitions.get(idx);	
	        if (def.getName().equals(defname)) return def;
	    }
	    return null;
	}
	
	/** @see velnenia.Entity#findEntityById */
	@Override
	public Entity findEntityById(String id) 
	{
		// A net with a null id never matches itself. Children are searched depth-first in
		// insertion order, and the first hit wins.
		if (getId() != null && getId().equals(id)) {
			return this;
		}
		for (int idx=0; idx<children.size(); idx++) {
		    Entity e = children.get(idx);	
		    Entity child = e.findEntityById(id);
		    if (child != null) { return child; }
		}
		return null;
	}

	/** Find a exponential transition by case-sensitive id comparison.
	 * Only topmost elements are searched, this function will not recurse.
	 * @return The transition with the given id, or null if no matching one could be found.
	 */
	public ExponentialTransition findExponentialTransitionById(String id) {
	    for(int idx=0; idx<exponentialTransitions.size(); idx++) {
	        ExponentialTransition t = exponentialTransitions.get(idx);	
	        // The first match wins when ids repeat; findTransitionById, findTransitionByName and
	        // findPlaceById behave the same way.
	        if (t.getId().equals(id)) return t;
	    }
	    return null;
	}
	
	/** Find an immediate transition by case-sensitive id comparison.
	 * Only topmost elements are searched, this function will not recurse.
	 * @return The transition with the given id, or null if no matching one could be found.
	 */
	public ImmediateTransition findImmediateTransitionById(String id) {
	    for(int idx=0; idx<immediateTransitions.size(); idx++) {
	        ImmediateTransition t = immediateTransitions.get(idx);	
	        if (t.getId().equals(id)) return t;
	    }
	    return null;
	}
	
	/** Find a transition by case-sensitive id comparison.
	 * Only topmost elements are searched, this function will not recurse.
	 * @return The transition with the given id, or null if no matching one could be found.
	 */
	public Transition findTransitionById(String id) {
	    for(int idx=0; idx<transitions.size(); idx++) {
	        Transition t = transitions.get(idx);	
	        if (t.getId().equals(id)) return t;
	    }
	    return null;
	}
	/** Find a transition by case-sensitive name comparison.
	 * Only topmost elements are searched, this function will not recurse.
	 * @return The transition with the given name, or null if no matching one could be found.
	 */
	public Transition findTransitionByName(String name) {
	    for(int idx=0; idx<transitions.size(); idx++) {
	        Transition t = transitions.get(idx);	
	        if (t.getName().equals(name)) return t;
	    }
	    return null;
	}

	public Iterator<Entity> iterateChildren() {
		return children.iterator();
	}

	public void addPlace(PlaceImpl place) {
		places.add(place);
		children.add(place);
		place.nest(this);
	}

	/**
	 * Only the places and children lists change. Arcs attached to the place stay in arcs and
	 * children, and stay recorded on their transitions.
	 */
	public void removePlace(Place place) {
		places.remove(place);
		children.remove(place);
	}

	public void addExponentialTransition(ExponentialTransition trans) {
		exponentialTransitions.add(trans);
		transitions.add(trans);
		children.add(trans);
		trans.nest(this);
	}

	public void addImmediateTransition(ImmediateTransition trans) {
		immediateTransitions.add(trans);
		transitions.add(trans);
		children.add(trans);
		trans.nest(this);
	}

	public void addDeterministicTransition(DeterministicTransition trans) {
		deterministicTransitions.add(trans);
		transitions.add(trans);
		children.add(trans);
		trans.nest(this);
	}

	public void addGeneralTransition(GeneralTransition trans) {
		generalTransitions.add(trans);
		transitions.add(trans);
		children.add(trans);
		trans.nest(this);
	}

	/** Allows the caller to pass a arbitrary AbstractTransition subclass. */
	public void addTransition(AbstractTransition trans) {
		if (trans instanceof ExponentialTransition) {
			addExponentialTransition((ExponentialTransition)trans);
		} else if (trans instanceof ImmediateTransition) {
			addImmediateTransition((ImmediateTransition)trans);
		} else if (trans instanceof DeterministicTransition) {
			addDeterministicTransition((DeterministicTransition)trans);
		} else if (trans instanceof GeneralTransition) {
			addGeneralTransition((GeneralTransition)trans);
		} else {
			throw new RuntimeException("invalid transition type");
		}
	}

	/**
	 * This only records the arc. Wiring it to its place and transition is left to the caller, as
	 * addArc(ArcType) does, and unlike the other add methods it does not call nest.
	 */
	public void addArc(Arc arc) {
		arcs.add(arc);
		children.add(arc);
	}

	public void addDefinition(Definition definition) {
		definitions.add(definition);
		children.add(definition);
		definition.nest(this);
	}

	public void addMeasure(Measure measure) {
		measures.add(measure);
		children.add(measure);
		measure.nest(this);
	}

	/** @see velnenia.Entity#prepare */
	@Override
	public void prepare() {
		Iterator<Entity> it = iterateChildren();
		while (it.hasNext()) {
			it.next().prepare();
		}
	}

	/**
	 * These iterators run over the live lists. Removing through one changes only that list, not
	 * children or the other lists.
	 */
	public Iterator<Place> iteratePlaces() {
		return places.iterator();
	}
	public Iterator<Transition> iterateTransitions() {
		return transitions.iterator();
	}
	public Iterator<ExponentialTransition> iterateExponentialTransitions() {
		return exponentialTransitions.iterator();
	}
	public Iterator<ImmediateTransition> iterateImmediateTransitions() {
		return immediateTransitions.iterator();
	}
	public Iterator<DeterministicTransition> iterateDeterministicTransitions() {
		return deterministicTransitions.iterator();
	}
	public Iterator<GeneralTransition> iterateGeneralTransitions() {
		return generalTransitions.iterator();
	}
	public int getPlaceCount() {
		return places.size();
	}
	public int getTransitionCount() {
		return transitions.size();
	}
	public int getExponentialTransitionCount() {
		return exponentialTransitions.size();
	}
	public int getImmediateTransitionCount() {
		return immediateTransitions.size();
	}
	public int getDeterministicTransitionCount() {
		return deterministicTransitions.size();
	}
	public int getGeneralTransitionCount() {
		return generalTransitions.size();
	}
	public int getDefinitionCount() {
		return definitions.size();
	}
	public int getMeasureCount() {
		return measures.size();
	}

	public Iterator<Arc> iterateArcs() {
		return arcs.iterator();
	}
	/**
	 * The array is a fresh copy, so changing it leaves the net untouched.
	 */
	public Arc[] getArcs() {
		return arcs.toArray(new Arc[arcs.size()]);
	}

	public Iterator<Definition> iterateDefinitions() {
		return definitions.iterator();
	}

	public Iterator<Measure> iterateMeasures() {
		return measures.iterator();
	}

	/** @return An iterator over all places and transitions of this net. */
	public Iterator<Nestable> iteratePlaceableEntities() {
		// Places come before transitions. The list is a snapshot taken at call time.
		List<Nestable> interestingElems = new ArrayList<Nestable>(places.size() + transitions.size());
		interestingElems.addAll(places);
		interestingElems.addAll(transitions);
		return interestingElems.iterator();
	}
	/** @return All places and transitions of this net. */
	public Entity[] getPlaceableEntities() {
		List<Nestable> list = new ArrayList<Nestable>(places.size() + transitions.size());
		list.addAll(places);
		list.addAll(transitions);
		return list.toArray(new Entity[list.size()]);
	}



	/** @see velnenia.Entity#getXmlFile */
	public abstract File getXmlFile();

	/**
	 * A place-to-transition pair becomes an InputArc and a transition-to-place pair becomes an
	 * OutputArc. Any other pair, or an id found nowhere, adds nothing and returns false. If an id
	 * matches both a place and a transition, the place-to-transition branch is tried first.
	 */
	protected boolean addArc(ArcType element) {
		//now convert element into InputArc and OutputArc instances:
		String fromNode = element.getFromNode();
		String toNode = element.getToNode();
		Place fromPlace = findPlaceById(fromNode);
		Place toPlace = findPlaceById(toNode);
		Transition fromTransition = findTransitionById(fromNode);
		Transition toTransition = findTransitionById(toNode);
		if (fromPlace!=null && toTransition!=null) {
			InputArc ia = new InputArc(this, fromPlace, toTransition, element);
			addArc(ia);
			fromPlace.addOutputArc(ia);
			toTransition.addInputArc(ia);
			return true;
		}
		else if (fromTransition!=null && toPlace!=null) {
			OutputArc oa = new OutputArc(this, fromTransition, toPlace, element);
			addArc(oa);
			fromTransition.addOutputArc(oa);
			toPlace.addInputArc(oa);
			return true;
		}
		return false;
	}

	/**
	 * Only the place-to-transition direction is accepted; a reversed or unresolved pair adds
	 * nothing and returns false.
	 */
	protected boolean addInhibitArc(InhibitType element) {
		//now convert element into an InhibitArc instance:
		String fromNode = element.getFromNode();
		String toNode = element.getToNode();
		Place fromPlace = findPlaceById(fromNode);
		Transition toTransition = findTransitionById(toNode);
		if (fromPlace!=null && toTransition!=null) {
			InhibitArc ia = new InhibitArc(this, fromPlace, toTransition, element);
			addArc(ia);
			fromPlace.addInhibitArc(ia);
			toTransition.addInhibitArc(ia);
			return true;
		}
		else {
			return false;
		}
	}


	/** Find a place by case-sensitive id comparison.
	 * Only topmost elements are searched, this function will not recurse.
	 * @return The place with the given id, or null if no matching one could be found.
	 */
	public Place findPlaceById(String id) {
	    for(int idx=0; idx<places.size(); idx++) {
	        Place p = places.get(idx);	
	        if (p.getId().equals(id)) return p;
	    }
	    return null;
	}

	/**
	 * For id "n1" this yields "n1.0", then "n1.1", and so on. The counter is never reset and is
	 * not checked against ids already in use.
	 */
	public String getNewId() {
		return getId() + "." + (nextId++);
	}
}
