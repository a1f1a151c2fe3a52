/*
 * Models a module read from a DOM element: the constructor gathers parameter and implementation
 * children, while callers add ports later through addInputPort and addOutputPort. Nesting,
 * prepare, check and id lookup fan out from the module to its parameters, ports and
 * implementations. updateXmlElement writes the current parameters back into the same element the
 * module was read from.
 */
package gpal.modules;

import gpal.Entity;
import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.Parameter;
import gpal.ParameterContainer;
import gpal.Parameterizable;
import gpal.Place;
import gpal.errors.NetError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A module: parameters, ports (places connected to the module in its net) and one or more
 * implementation nets. Module instances refer to a module by name and to an implementation.
 */
public class Module extends NestedNamedEntity implements Parameterizable {

	/**
	 * The source element; updateXmlElement edits its parameter children in place.
	 */
	protected Element element;
	protected ParameterContainer parameters;
	protected List<ModulePort> ports = new ArrayList<ModulePort>();
	/**
	 * Holds one entry per implementation child, in document order; index 0 is getImplementation's
	 * fallback.
	 */
	protected List<ModuleImplementation> implementations = new ArrayList<ModuleImplementation>();

	/**
	 * Reads id, the name (label text), position, the parameters and the implementation nets.
	 */
	public Module(Element element) {
		// The name stays empty when the element has no label child.
		super(element.getAttribute("id"), "");
		this.element = element;
		parameters = new ParameterContainer(this);
		Element label = getChild(element, LABEL_TAGNAME);
		if (label != null) setName(label.getAttribute(LABEL_TEXT));
		setPos(getChild(element, GRAPHICS_TAGNAME));
		NodeList nl = element.getChildNodes();
		// Only direct element children are scanned; other tag names are ignored, and document
		// order is kept.
		for (int idx = 0; idx < nl.getLength(); idx++) {
			Node n = nl.item(idx);
			if (n.getNodeType() != Node.ELEMENT_NODE) continue;
			if (n.getNodeName().equals(PARAMETER_TAGNAME)) {
				addParameter(new Parameter(this, (Element) n));
			} else if (n.getNodeName().equals(MODULEIMPLEMENTATION_TAGNAME)) {
				implementations.add(new ModuleImplementation(this, (Element) n));
			}
		}
	}

	/** The first direct child element with the given tag name, or null. */
	public static Element getChild(Element e, String tagname) {
		// Walks direct children only, so same-named elements deeper in the tree never match.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tagname)) return (Element) n;
		}
		return null;
	}

	/** The implementations live in the module's net. */
	public void nest(Net net) {
		super.nest(net);
		// Implementations are nested into the same net as the module, after the module itself.
		for (ModuleImplementation impl : implementations) impl.nest(net);
	}

	public void addInputPort(Place place) {
		addPort(new ExternalInputPort(this, place));
	}

	public void addOutputPort(Place place) {
		addPort(new ExternalOutputPort(this, place));
	}

	private void addPort(ModulePort port) {
		ports.add(port);
		// Nests the port into whatever getParentNet returns at this call, so ports should be added
		// after the module is nested.
		port.nest(getParentNet());
	}

	public Iterator<ModulePort> iteratePorts() {
		return ports.iterator();
	}

	public ModulePort getPortByName(String name) {
		for (ModulePort port : ports) {
			if (port.getName().equals(name)) return port;
		}
		return null;
	}

	/** The implementation of the given name; the first one if none has it; null without any. */
	public ModuleImplementation getImplementation(String name) {
		// Example: with implementations "fast" and "default", asking for "slow" yields "fast";
		// duplicate names resolve to the first match.
		for (ModuleImplementation impl : implementations) {
			if (impl.getName().equals(name)) return impl;
		}
		return implementations.isEmpty() ? null : implementations.get(0);
	}

	/** A definition is public when an implementation of the module holds it. */
	public boolean hasDefinition(String name) {
		for (ModuleImplementation impl : implementations) {
			if (impl.findDefinitionByName(name) != null) return true;
		}
		return false;
	}

	public void addParameter(Parameter param) {
		parameters.addParameter(param);
	}

	public void removeParameter(int index) {
		parameters.removeParameter(index);
	}

	public Iterator<Parameter> iterateParameters() {
		return parameters.iterateParameters();
	}

	public Parameter[] getParameters() {
		return parameters.getParameters();
	}

	public Parameter getParameter(String name) {
		return parameters.getParameter(name);
	}

	/** Rewrites the parameter children of the module's element. */
	public void updateXmlElement() {
		NodeList nl = element.getChildNodes();
		// Runs backwards because the NodeList is live: each removal shifts later children down,
		// which a forward loop would skip.
		for (int idx = nl.getLength() - 1; idx >= 0; idx--) {
			Node node = nl.item(idx);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(PARAMETER_TAGNAME)) {
				element.removeChild(node);
			}
		}
		Document doc = element.getOwnerDocument();
		for (Iterator<Parameter> it = iterateParameters(); it.hasNext(); ) {
			Parameter param = it.next();
			Element paramElem = doc.createElement(PARAMETER_TAGNAME);
			paramElem.setAttribute(PARAMETER_NAME, param.getName());
			paramElem.setAttribute(PARAMETER_DATATYPE, param.getType().getName());
			paramElem.setAttribute(PARAMETER_DESCRIPTION, param.getDescription());
			paramElem.setAttribute(PARAMETER_DEFAULTVALUE, param.getDefaultValueStr());
			// Each new element is appended at the end, so parameter elements end up after all
			// other children of the element.
			element.appendChild(paramElem);
		}
	}

	public void prepare() {
		for (Iterator<Parameter> it = iterateParameters(); it.hasNext(); ) it.next().prepare();
		for (ModulePort port : ports) port.prepare();
		for (ModuleImplementation impl : implementations) impl.prepare();
	}

	public List<NetError> check() {
		// Inherited errors come first; parameters.check appends directly into the list, while
		// ports and implementations return lists that are added.
		List<NetError> errors = super.check();
		parameters.check(errors);
		for (ModulePort port : ports) errors.addAll(port.check());
		for (ModuleImplementation impl : implementations) errors.addAll(impl.check());
		return errors;
	}

	public Entity findEntityById(String id) {
		Entity e = super.findEntityById(id);
		// Searches the module's own subtree first, then each implementation in order until one
		// returns non-null; the result is null if none holds the id.
		for (int idx = 0; e == null && idx < implementations.size(); idx++) {
			e = implementations.get(idx).findEntityById(id);
		}
		return e;
	}

	public String getDisplayTitle() {
		return "Module \"" + name + "\"";
	}
}
