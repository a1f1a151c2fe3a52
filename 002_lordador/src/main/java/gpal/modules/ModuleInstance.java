package gpal.modules;

import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.ParameterValueContainer;
import gpal.Parameterized;
import gpal.Replication;
import gpal.SubstitutionTransition;
import gpal.errors.NetError;
import gpal.errors.UndefinedSubnetError;
import gpal.parsers.expr.ParameterValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An instance of a module in a net: names the module and the implementation to use, sets values
 * for the module's parameters and is connected through module pins. Inlining turns it into a
 * substitution transition with one replication made from the implementation.
 */
public class ModuleInstance extends NestedNamedEntity implements Parameterized {

	protected Element element;
	protected String moduleName;
	protected String implementationName;
	/** Values as written in the file, until the module is known. */
	protected Map<String, String> rawValues = new LinkedHashMap<String, String>();
	protected ParameterValueContainer values = null;
	protected List<ModulePin> inputPins = new ArrayList<ModulePin>();
	protected List<ModulePin> outputPins = new ArrayList<ModulePin>();

	public ModuleInstance(Element element) {
		super(element.getAttribute("id"), "");
		this.element = element;
		moduleName = element.getAttribute(MODULEINSTANCE_MODULE);
		implementationName = element.getAttribute(MODULEINSTANCE_IMPLEMENTATION);
		Element label = Module.getChild(element, LABEL_TAGNAME);
		if (label != null) {
			setName(label.getAttribute(LABEL_TEXT));
			setLabelPos(Module.getChild(label, GRAPHICS_TAGNAME));
		}
		setPos(Module.getChild(element, GRAPHICS_TAGNAME));
		NodeList nl = element.getChildNodes();
		for (int idx = 0; idx < nl.getLength(); idx++) {
			Node n = nl.item(idx);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(PARAMETERVALUE_TAGNAME)) {
				Element e = (Element) n;
				rawValues.put(e.getAttribute(PARAMETERVALUE_NAME), e.getAttribute(PARAMETERVALUE_VALUE));
			}
		}
	}

	/** The module this instance refers to, null if the net has none of that name. */
	public Module getModule() {
		return getParentNet().findModuleByName(moduleName);
	}

	/** The implementation chosen by the instance (the module's first if the name is unknown). */
	public ModuleImplementation getImplementation() {
		Module module = getModule();
		return module == null ? null : module.getImplementation(implementationName);
	}

	public void addInputPin(ModulePin pin) {
		inputPins.add(pin);
	}

	public void addOutputPin(ModulePin pin) {
		outputPins.add(pin);
	}

	public Iterator<ModulePin> iterateInputPins() {
		return inputPins.iterator();
	}

	public Iterator<ModulePin> iterateOutputPins() {
		return outputPins.iterator();
	}

	/** Values for the module's parameters; built on first use, once the module is known. */
	public ParameterValueContainer getValues() {
		if (values == null) {
			values = new ParameterValueContainer(getModule(), this);
			for (Map.Entry<String, String> e : rawValues.entrySet()) {
				values.set(e.getKey(), new ParameterValue(this, e.getValue()));
			}
		}
		return values;
	}

	public ParameterValueContainer getParentValues() {
		return getParentNet().getValues();
	}

	/** Rewrites the parameterValue children of the instance's element. */
	public void updateXmlElement() {
		NodeList nl = element.getChildNodes();
		for (int idx = nl.getLength() - 1; idx >= 0; idx--) {
			Node node = nl.item(idx);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(PARAMETERVALUE_TAGNAME)) {
				element.removeChild(node);
			}
		}
		Document doc = element.getOwnerDocument();
		for (Iterator<gpal.Parameter> it = getModule().iterateParameters(); it.hasNext(); ) {
			gpal.Parameter param = it.next();
			ParameterValue value = getValues().get(param);
			if (value == null) continue;
			Element valueElem = doc.createElement(PARAMETERVALUE_TAGNAME);
			valueElem.setAttribute(PARAMETERVALUE_NAME, param.getName());
			valueElem.setAttribute(PARAMETERVALUE_VALUE, value.getRawValue());
			element.appendChild(valueElem);
		}
	}

	public void prepare() {
		if (getModule() != null) getValues().prepare();
	}

	/** A module or implementation that cannot be found is an undefined subnet. */
	public List<NetError> check() {
		List<NetError> errors = super.check();
		if (getModule() == null) {
			errors.add(new UndefinedSubnetError(this, moduleName));
		} else {
			if (getModule().getImplementation(implementationName) == null) {
				errors.add(new UndefinedSubnetError(this, moduleName + "." + implementationName));
			}
			getValues().check(errors);
		}
		return errors;
	}

	/**
	 * A substitution transition of the same name and position holding one replication made from
	 * the implementation's net, its port places slaves named after the ports, its parameter values
	 * those of this instance; the replication is inlined at once.
	 */
	public SubstitutionTransition toSubstitutionTransition() {
		Net parent = getParentNet();
		SubstitutionTransition st = new SubstitutionTransition(parent, getName());
		st.setPos(getX(), getY());
		st.setLabelPos(getLabelX(), getLabelY());
		Replication repl = new Replication(st, getImplementation().getElement(), getModule(), getValues());
		st.addReplication(repl);
		repl.prepare();
		repl.inline();
		return st;
	}

	public String getDisplayTitle() {
		return "Module Instance \"" + name + "\"";
	}
}
