package gpal.modules;

import gpal.DataType;
import gpal.Net;
import gpal.ParameterValueContainer;
import gpal.Parameterized;
import gpal.PlaceImpl;
import gpal.RecordTokentype;

import java.io.File;

import org.w3c.dom.Element;

/**
 * One implementation net of a module. Its name is the text of its first label, "default" without
 * one. Parameters resolve against the module with this implementation's own values.
 */
public class ModuleImplementation extends Net implements Parameterized {

	protected Module module;
	protected Element element;
	protected ParameterValueContainer values;

	public ModuleImplementation(Module module, Element netElem) {
		super();
		this.module = module;
		this.element = netElem;
		Element label = Module.getChild(netElem, LABEL_TAGNAME);
		setName(label != null ? label.getAttribute(LABEL_TEXT) : "default");
		setId(netElem.getAttribute("id"));
		values = new ParameterValueContainer(module, this);
		loadXml(netElem);
	}

	public Module getModule() {
		return module;
	}

	public Element getElement() {
		return element;
	}

	/** Entities of an implementation are named after the module, e.g. "M1.p". */
	public String getPath() {
		return module.getPath();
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

	protected void addPlace(Element element) {
		addPlace(new PlaceImpl(element));
	}

	public boolean isRootNet() {
		return false;
	}

	public ParameterValueContainer getValues() {
		return values;
	}

	public ParameterValueContainer getParentValues() {
		return getParentNet().getValues();
	}
}
