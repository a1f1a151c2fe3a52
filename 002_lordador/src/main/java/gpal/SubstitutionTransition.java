package gpal;

import gpal.errors.NetError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains a subnet (which may contain subtransitions).
 */
public class SubstitutionTransition extends AbstractTransition {

	/**
	 * Replications in XML document order. Index n is the replication with number n, as assigned in
	 * the XML constructor.
	 */
	protected List<Replication> replications = new ArrayList<Replication>();
	protected ParameterContainer parameters;

	/**
	 * Only direct child elements named "net" become replications. They are numbered 0, 1, 2… in
	 * the order they appear, and other children are ignored. With no "net" child the list stays
	 * empty.
	 */
	public SubstitutionTransition(Net parentNet, Element element) {
		super(element);
		nest(parentNet);
		parameters = new ParameterContainer(this);

		NodeList nl = element.getChildNodes();
		int replCount = 0;
		for (int idx=0; idx < nl.getLength(); idx++) {
			Node node = nl.item(idx);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("net")) {
				// replCount rises only for "net" elements, so each replication's number equals its
				// index in the list.
				addReplication(new Replication(this, (Element)node, replCount++));
			}
		}
	}
	
	public SubstitutionTransition(Net parentNet, String name) {
		super(SCPNet.getNewId(), name);
		nest(parentNet);
		parameters = new ParameterContainer(this);
	}

	protected SubstitutionTransition(SubstitutionTransition other, Net newParentNet) {
		super(other);
		nest(newParentNet);
		// The copy gets its own parameter container, and its replications are copied with this
		// transition as their new owner.
		parameters = new ParameterContainer(this);
		
		Iterator<Replication> it = other.iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			addReplication(repl.getCopy(this));
		}
	}
	
	public void addReplication(Replication repl) {
		replications.add(repl);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when there are no replications.
	 */
	public Replication getFirstReplication() {
		return replications.get(0);
	}
	
	public Replication getReplication(int n) {
		return replications.get(n);
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("SubstitutionTransition[")
			.append("name: ").append(name).append("; ")
			.append("id: ").append(getId()).append("; ")
			.append("replications: ").append(getNumberOfReplications()).append("]");
		return buf.toString();
	}
	
	public Iterator<Replication> iterateReplications() {
		return replications.iterator();
	}

	public String getDisplayTitle() {
		return new StringBuilder()
			.append("Substitution Transition \"")
			.append(name)
			.append("\"")
			.toString();
	}

	public List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>();

		checkName(errors);
		// Entscheidende Pruefungen kommen in die jeweilige Replication rein.
		Iterator<Replication> it = iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			// Errors are collected in a fixed order: name first, then each replication in list
			// order, then parameters.
			errors.addAll(repl.check());
		}
		parameters.check(errors);
		return errors;
	}

	public Element toXML(Document doc) {
		Element trans = doc.createElement("substitutionTransition");
		setEntityAttributes(trans);
		setTransitionAttributes(trans, doc);
		// Records the number of copies besides the original, as the editor does, e.g. "1" for two
		// replications. The replications follow as children in list order.
		trans.setAttribute("replication", String.valueOf(getNumberOfReplications() - 1));
		
		Iterator<Replication> it = iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			repl.addToElement(trans);
		}
		return trans;
	}

	public void prepare() {
		super.prepare();

		// call prepare recursively
		Iterator<Replication> it = iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			repl.prepare();
		}
	}
	
	public Transition getCopy(Net newParentNet) {
		return new SubstitutionTransition(this, newParentNet);
	}
	
	/** Makes sure that no entity ids exist more than once. */
	public void fixEntityIds() {
		Iterator<Replication> it = iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			repl.fixEntityIds();
		}
	}

	/** Expand all replications of this substitution transition at their place in the net. */
	public void inline() {
		Iterator<Replication> it = iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			repl.inline();
		}
	}
	
	/**
	 * Checks this transition's own id first, then each replication in order; the first match wins.
	 * A null own id never matches.
	 */
	public Entity findEntityById(String id) {
		if (getId() != null && getId().equals(id)) {
			return this;
		}
		for (int idx=0; idx < replications.size(); idx++) {
			Replication repl = replications.get(idx);
			Entity child = repl.findEntityById(id);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	public int getNumberOfReplications() {
		return replications.size();
	}
}
