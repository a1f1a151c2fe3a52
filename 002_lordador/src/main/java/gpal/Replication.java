package gpal;

import gpal.modules.Module;
import gpal.modules.ModulePort;

import java.io.File;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One copy of the subnet of a substitution transition, number n of its owner; its path is
 * "owner[n]". Places the editor cloned from the parent net (same id) are slaves of those places.
 * Made from a module instance, port places are slaves of the ports and the values are those of
 * the instance.
 */
public class Replication extends Net {

	protected SubstitutionTransition owner;
	protected int number;
	/** The module whose implementation this is, or null. */
	protected Module module = null;
	/** Own values (from a module instance), or null to use those of the parent net. */
	protected ParameterValueContainer values = null;

	public Replication(SubstitutionTransition owner, Element netElem, int number) {
		this(owner, number);
		loadXml(netElem);
	}

	/** The replication of a module instance's substitution transition. */
	public Replication(SubstitutionTransition owner, Element netElem, Module module, ParameterValueContainer instanceValues) {
		this(owner, 0);
		this.module = module;
		this.values = instanceValues.getCopy(this);
		loadXml(netElem);
	}

	protected Replication(SubstitutionTransition owner, int number) {
		super();
		this.owner = owner;
		this.number = number;
		nest(owner.getParentNet());
	}

	/** A copy of this replication's entities for another owner. */
	public Replication getCopy(SubstitutionTransition newOwner) {
		Replication copy = new Replication(newOwner, number);
		copy.module = module;
		if (values != null) copy.values = values.getCopy(copy);
		for (Place p : places) copy.addPlace(p.getCopy());
		for (Transition t : transitions) copy.addTransition(t.getCopy(copy));
		for (Arc a : arcs) copy.addArc(a.getCopy(copy));
		for (Definition d : definitions) copy.addDefinition(d.getCopy(copy));
		for (Measure m : measures) copy.addMeasure((Measure) m.getCopy(copy));
		for (Comment c : comments) copy.addComment(new Comment(c));
		return copy;
	}

	/** Appends this replication as a net element to the substitution transition's element. */
	public void addToElement(Element substTransElem) {
		Document doc = substTransElem.getOwnerDocument();
		Element net = doc.createElement(SUBTRANS_REPL_TAGNAME);
		net.setAttribute("id", SCPNet.getNewId()); // the schema requires it, as on the root net
		for (Iterator<Entity> it = iterateChildren(); it.hasNext(); ) {
			Entity e = it.next();
			Element child = null;
			if (e instanceof Place) child = ((Place) e).toXML(doc);
			else if (e instanceof Transition) child = ((Transition) e).toXML(doc);
			else if (e instanceof Arc) child = ((Arc) e).toXML(doc);
			else if (e instanceof Definition) child = ((Definition) e).toXML(doc);
			else if (e instanceof Comment) child = ((Comment) e).toXML(doc);
			if (child != null) net.appendChild(child);
		}
		substTransElem.appendChild(net);
	}

	public SlavePlaceImpl getSlavePlaceByName(String name) {
		Place p = findPlaceByName(name);
		return p instanceof SlavePlaceImpl ? (SlavePlaceImpl) p : null;
	}

	protected void addPlace(Element elem) {
		String id = elem.getAttribute("id");
		Element graphics = Module.getChild(elem, GRAPHICS_TAGNAME);
		ModulePort port = null;
		for (Iterator<ModulePort> it = module == null ? null : module.iteratePorts(); it != null && it.hasNext(); ) {
			ModulePort p = it.next();
			if (p.getId().equals(id)) port = p;
		}
		Place master = getParentNet().findPlaceById(id);
		if (port != null) {
			SlavePlaceImpl slave = new SlavePlaceImpl(port);
			slave.setPos(graphics);
			addPlace(slave);
		} else if (master != null) {
			addPlace(new SlavePlaceImpl(master, graphics));
		} else {
			addPlace(new PlaceImpl(elem));
		}
	}

	public String getPath() {
		return owner.getPath() + "[" + number + "]";
	}

	public Module findModuleById(String id) {
		return getRootNet().findModuleById(id);
	}

	public Module findModuleByName(String name) {
		return getRootNet().findModuleByName(name);
	}

	public RecordTokentype findTokentypeByName(String name) {
		return getRootNet().findTokentypeByName(name);
	}

	public DataType findDataTypeByName(String name) {
		return getRootNet().findDataTypeByName(name);
	}

	public File getXmlFile() {
		return getRootNet().getXmlFile();
	}

	public boolean isRootNet() {
		return false;
	}

	public ParameterValueContainer getValues() {
		return values != null ? values : getParentNet().getValues();
	}

	public ParameterValueContainer getParentValues() {
		return getParentNet().getValues();
	}

	public String getDisplayTitle() {
		return "Replication " + getPath();
	}
}
