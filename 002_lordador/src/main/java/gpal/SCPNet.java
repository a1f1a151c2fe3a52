package gpal;

import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.modules.Module;
import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;
import gpal.util.XmlHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** A top-level SCP-net.
 * It holds the top-level net together with its tokentypes, modules,
 * library imports and parameters.
 */
public class SCPNet extends Net implements Parameterizable {
	
	/** A list of known tokentypes. 
	 * A list (instead of a set) is used to keep the declaration order of the tokentypes.
	 */
	protected List<RecordTokentype> tokentypes = new ArrayList<RecordTokentype>();
	/**
	 * Filled by iterateAllBaseTypes, which clears it on every call, so it only holds the result of
	 * the most recent call.
	 */
	protected List<String> basetypes = new ArrayList<String>();
	/** A list of all known modules. */
	protected List<Module> modules = new ArrayList<Module>();
	/** A list of all libraries imported by this net. */
	protected List<LibImport> libImports = new ArrayList<LibImport>();
	/** The XML file this net is loaded from. */
	protected File xmlFile=null;
	/** The parameter definitions for this net. */
	protected ParameterContainer parameters;
	/** Counter used to hand out unique ids. */
	private static long nextId=0;
	/** The parameter values used by this net. */
	private ParameterValueContainer parameterValues;
	/** The XML originating element. */
	private Element element = null;
	/** Maximum depth followed through library imports when collecting tokentypes and modules. */
	public final static int MAX_RECURSION_DEPTH = 10;


	/**
	 * The parameter containers are created before loading because parsing a "parameter" element
	 * adds to them. prepare() runs only after the whole file has been parsed.
	 */
	public SCPNet(File xmlFile) {
		this.xmlFile = xmlFile;
		parameters = new ParameterContainer(this);
		parameterValues = new ParameterValueContainer(this,this);
		loadXmlFile(xmlFile);
		prepare();
	}

	/**
	 * Keeps the given element so that updateXmlElement can rewrite its parameter children later.
	 */
	public SCPNet(Element xml, File xmlFile) {
		this.xmlFile = xmlFile;
		element = xml;
		parameters = new ParameterContainer(this);
		parameterValues = new ParameterValueContainer(this,this);
		loadXml(xml);
		prepare();
	}

	/**
	 * With loadAtCreation false nothing is parsed or prepared, and element stays null, so
	 * updateXmlElement throws until something sets it.
	 */
	public SCPNet(File xmlFile, boolean loadAtCreation) {
		this.xmlFile=xmlFile;
		parameters = new ParameterContainer(this);
		parameterValues = new ParameterValueContainer(this,this);
		if (loadAtCreation) {
			loadXmlFile(xmlFile);
			prepare();
		}
	}

	/**
	 * Uses a placeholder file name and leaves element null; the net starts empty.
	 */
	public SCPNet() {
		xmlFile = new File("dummyfilename.xml");
		parameters = new ParameterContainer(this);
		parameterValues = new ParameterValueContainer(this,this);
	}
	
	/**
	 * Failures leave as unchecked exceptions. An SCPNException raised while loading passes through
	 * unchanged. SAX parse errors become XMLException, and I/O errors become SCPNException with
	 * the cause kept.
	 */
	private void loadXmlFile(File file) {
		try {
			Document doc = XmlHelper.documentBuilder().parse(file);
			element = doc.getDocumentElement();
			loadXml(element);
		} catch (SCPNException ex) {
			// if it was our exception, pass it through
			throw (ex);
		} catch (SAXException ex) {
			// wrap the cryptic exception, so the user gets more of a clue
			throw (new XMLException(ex));
		} catch (IOException ex) {
			throw new SCPNException("Error loading net file: "+ex.getMessage(),ex);
		}
			
	}

	
	/** Parses a single XML tag, if it pertains to this net.
	 *  If this method can successfully parse the given element, it returns true, otherwise
	 *   false.
	 * @param e The element to parse.
	 * @return <code>true</code>, if the given element could be parsed successfully, <code>false</code> otherwise.
	 */
	protected boolean loadXmlElement(Element e) {
		// The superclass gets the first chance at every element. Only names it rejects are tried
		// here, and unknown names give false.
		if (!super.loadXmlElement(e)) {
			// only reached if super.loadXmlElement()==false
			String nodeName = e.getNodeName();
			if (nodeName.equals("recordTokentype")) {
				RecordTokentype rtt = new RecordTokentype(e);
				addTokentype(rtt);
			} else if (nodeName.equals("libImport")) {
				LibImport li = new LibImport(e);
				addLibImport(li);
				// A library import is prepared as soon as it is parsed, before the rest of the
				// file. prepare() prepares it once more.
				li.prepare();
			} else if (nodeName.equals("module")) {
				Module mod = new Module(e);
				addModule(mod);
			} else if (nodeName.equals("parameter")) {
				addParameter(new Parameter(this, e));
			} else {
				return false;
			}
		}
		return true;
	}
	
	/** Finds the place with the given id in this net, if it exists. */
	public Place findPlaceById(String id) {
		// Linear search, returning the first match; null if no place has this id.
		for (int idx=0; idx<places.size(); idx++) {
			Place p = places.get(idx);
			if (p.getId().equals(id)) return p;
		}
		return null;
	}

	/** Finds the transition with the given id in this net, if it exists. */
	public Transition findTransitionById(String id) {
		for (int idx=0; idx<transitions.size(); idx++) {
			Transition t = transitions.get(idx);
			if (t.getId().equals(id)) return t;
		}
		return null;
	}
	
	/**
	 * Finds the module with the given id, considering only modules whose parent net is this net;
	 * null if none.
	 */
	public Module findModuleById(String id) {
		for (int idx=0; idx<modules.size(); idx++) {
			Module m = modules.get(idx);
			if (m.getParentNet()==this && m.getId().equals(id)) return m;
		}
		return null;
	}

	/** Finds the module with the given name in this net or its imported libraries. */
	public Module findModuleByName(String modname) {
		// Own modules are searched first, so a local module hides an imported one of the same
		// name. Libraries are then searched in import order, and imports whose net is null are
		// skipped.
		Module mod;
		for (int idx=0; idx<modules.size(); idx++) {
			mod = modules.get(idx);
			if (mod.getName().equals(modname)) return mod;
		}
		for (Iterator<LibImport> it=iterateLibImports(); it.hasNext(); ) {
			LibImport li = it.next();
			if (li.getImportedNet()!=null) {
				mod = li.getImportedNet().findModuleByName(modname);
				if (mod!=null) return mod;
			}
		}
		return null;
	}
	
	/** Finds the recordtokentype with the given name in this net or its imported libraries. */
	public RecordTokentype findTokentypeByName(String toktypename) {
		// Same lookup order as findModuleByName: local tokentypes first, then imported nets in
		// import order.
		for (int idx=0; idx<tokentypes.size(); idx++) {
			RecordTokentype rt = tokentypes.get(idx);
			if (rt.getName().equals(toktypename)) return rt;
		}
		for (Iterator<LibImport> it=iterateLibImports(); it.hasNext(); ) {
			LibImport li = it.next();
			if (li.getImportedNet()!=null) {
				RecordTokentype rt = li.getImportedNet().findTokentypeByName(toktypename);
				if (rt!=null) return rt;
			}
		}
		return null;
	}

	/** Find tokentypes through their real name: BaseType or RecordTokentype */
	public DataType findDataTypeByName(String datatypename) {
		// A base type wins over a record tokentype with the same name.
		DataType dt = CppBaseType.getBaseTypeByName(datatypename);
		if (dt!=null) return dt;
		else return findTokentypeByName(datatypename);
	}

	/** Returns an iterator that iterates over all modules in this net. */
	public Iterator<Module> iterateModules() {
		return modules.iterator();
	}

	/** Returns an iterator that iterates over all tokentypes used in this net. */
	public Iterator<RecordTokentype> iterateTokentypes() {
		return tokentypes.iterator();
	}

	/** Returns an iterator that iterates over all libraries imported by this net. */
	public Iterator<LibImport> iterateLibImports() {
		return libImports.iterator();
	}

	/** Checks this net and its contents and returns any errors found as a list. */
	public List<NetError> check() {
		// Parameter and parameter-value errors are appended to the list built by the superclass.
		List<NetError> errors = super.check();
		parameters.check(errors);
		parameterValues.check(errors);
		return errors;
	}
	
	/** Returns a descriptive title for this net. */
	public String getDisplayTitle() {
		return "Top-level SCPN";
	}

	/* Modules: */

	public void addModule(Module mod) {
		// A module is tracked both in modules and in the generic children list, and nest makes
		// this net its parent.
		modules.add(mod);
		children.add(mod);
		mod.nest(this);
	}
	
	/**
	 * Takes the module out of both lists that addModule put it in.
	 */
	public void removeModule(Module mod) {
		modules.remove(mod);
		children.remove(mod);
	}


	/* Tokentypes: */
	
	public void addTokentype(RecordTokentype type) {
		// Like addModule: kept in tokentypes and children, and nested under this net.
		tokentypes.add(type);
		children.add(type);
		type.nest(this);
	}
	
	/**
	 * Like addModule: kept in libImports and children, and nested under this net.
	 */
	public void addLibImport(LibImport imp) {
		libImports.add(imp);
		children.add(imp);
		imp.nest(this);
	}

	/** Prepares this net for
	  ordinary use after all elements of this net have been parsed. */
	public void prepare() {
		// Preparation runs in a fixed order: tokentypes and parameters come before places,
		// transitions and arcs, and measures come last.
		for (Iterator<RecordTokentype> it=iterateTokentypes(); it.hasNext(); ) it.next().prepare();
		for (Iterator<Parameter> it=iterateParameters(); it.hasNext(); ) it.next().prepare();
		for (Iterator<Place> it=iteratePlaces(); it.hasNext(); ) it.next().prepare();
		for (Iterator<Transition> it=iterateTransitions(); it.hasNext(); ) it.next().prepare();
		for (Iterator<Arc> it=iterateArcs(); it.hasNext(); ) it.next().prepare();
		for (Iterator<LibImport> it=iterateLibImports(); it.hasNext(); ) it.next().prepare();
		for (Iterator<Module> it=iterateModules(); it.hasNext(); ) it.next().prepare();
		for (Iterator<ModuleInstance> it=iterateModuleInstances(); it.hasNext(); ) it.next().prepare();
		for (Iterator<ModulePin> it=iterateModulePins(); it.hasNext(); ) it.next().prepare();
		for (Iterator<Definition> it=iterateDefinitions(); it.hasNext(); ) it.next().prepare();
		for (Iterator<Measure> it=iterateMeasures(); it.hasNext(); ) it.next().prepare();				
	}

	/** Returns the XML file associated with this net (which was used to load this net);
	 * a net created without a file gets a placeholder file name. */
	public File getXmlFile() {
		return xmlFile;
	}
		
	/**
	 * Builds a fresh document rather than reusing the loaded element. Each call gets a new root id
	 * from the global counter.
	 */
	public Document getXMLDocument() {
		Document doc = XmlHelper.documentBuilder().newDocument();
		// Root node
		Element net = doc.createElement("net");
		net.setAttribute("xsi:schemaLocation", "http://pdv.cs.tu-berlin.de/TimeNET/schema/SCPN etc/schemas/SCPN.xsd");
		net.setAttribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
		net.setAttribute("xmlns","http://pdv.cs.tu-berlin.de/TimeNET/schema/SCPN");
		net.setAttribute("netclass","SCPN");
		net.setAttribute("id", getNewId());
		
		// Places
		Iterator<Place> iter = iteratePlaces();
		while (iter.hasNext()) {
			Place place = iter.next();
			net.appendChild(place.toXML(doc));
		}

		// TimedTransitions
		Iterator<Transition> iter1 = iterateTransitions();
		while(iter1.hasNext()){
			Transition trans = iter1.next();
			if (trans instanceof gpal.TimedTransition){
				net.appendChild(trans.toXML(doc));
			}
		}
		
		// ImmediateTransitions
		Iterator<Transition> iter2 = iterateTransitions();
		while(iter2.hasNext()) {
			Transition trans = iter2.next();
			if (trans instanceof gpal.ImmediateTransition) {
				net.appendChild(trans.toXML(doc));
			}
		}

		// SubstitutionTransitions
		Iterator<Transition> iter3 = iterateTransitions();
		while(iter3.hasNext()) {
			Transition trans = iter3.next();
			if (trans instanceof gpal.SubstitutionTransition) {
				net.appendChild(trans.toXML(doc));
			}
		}

		// Arcs
		Iterator<Arc> iter4 = iterateArcs();
		while (iter4.hasNext()) {
			Arc arc = iter4.next();
			net.appendChild(arc.toXML(doc));
		}
		
		// Measures
		Iterator<Measure> iter5 = iterateMeasures();
		while (iter5.hasNext()) {
			Measure m = iter5.next();
			net.appendChild(m.toXML(doc));
		}

		// Definitions
		Iterator<Definition> iter6 = iterateDefinitions();
		while (iter6.hasNext()) {
			Definition def = iter6.next();
			net.appendChild(def.toXML(doc));
		}
		
		// Comments
		Iterator<Comment> iter7 = iterateComments();
		while (iter7.hasNext()) {
			Comment c = iter7.next();
			net.appendChild(c.toXML(doc));
		}
		
		// RecordTokentypes
		Iterator<RecordTokentype> iter8 = iterateAllRecordTokentypes();
		while (iter8.hasNext()) {
			RecordTokentype type = iter8.next();
			net.appendChild(type.toXML(doc));
		}
				
		// The root is attached only after all its children have been built.
		doc.appendChild(net);
		return doc;
	}

	/**
	 * An arc between a place and a module in this net is not kept as an arc. The place becomes an
	 * input or output port of the module and is removed from this net. Arcs between two places or
	 * two modules fall through and return false.
	 */
	protected boolean addArc(Element elem) {
		if (super.addArc(elem)) return true;
		
		String fromNode = elem.getAttribute("fromNode");
		String toNode = elem.getAttribute("toNode");
		
		Place  fromPlace = findPlaceById(fromNode);
		Place  toPlace = findPlaceById(toNode);
		Module fromModule = findModuleById(fromNode);
		Module toModule = findModuleById(toNode);
		if (fromPlace!=null && toModule!=null){
			toModule.addInputPort(fromPlace);
			this.removePlace(fromPlace);
			return true;
		} else if (fromModule!=null && toPlace!=null){
			fromModule.addOutputPort(toPlace);
			this.removePlace(toPlace);
			return true;
		}
		
		return false;
	}
	protected void addPlace(Element elem) {
		addPlace(new PlaceImpl(elem));
	}
	/** Does a inline operation.
	 * Inlines this net via the superclass, then removes all modules
	 * and fixes the entity ids.
	 */
	public void inline() {
		// Modules are removed only after the superclass has inlined the net, and entity ids are
		// fixed last.
		super.inline();
		removeAllModules();
		fixEntityIds();
	}
	
	public void removeAllModules() {
		// Walks backwards because removeModule shrinks the list; indices below the removed one
		// stay valid.
		for (int idx=modules.size()-1; idx>=0; idx--) {
			removeModule(modules.get(idx));
		}
	}

	/** Returns a new id from a global counter. */
	public static String getNewId() {
		return String.valueOf((nextId++));
	}
		
	/** Adds a parameter. */
	public void addParameter(Parameter param) {
		parameters.addParameter(param);
	}

	public void removeParameter(int n) {
		parameters.removeParameter(n);
	}
	
	/** Returns an iterator that iterates over all parameters defined for this net. */
	public Iterator<Parameter> iterateParameters() {
		return parameters.iterateParameters();
	}
	
	/** Returns an array over all parameters defined for this net. */
	public Parameter[] getParameters() {
		return parameters.getParameters();
	}

	/** Returns the specified parameter. */
	public Parameter getParameter(String param) {
		return parameters.getParameter(param);
	}

	public ParameterValueContainer getValues() {
		return parameterValues;
	}
	
	public ParameterValueContainer getParentValues() {
		// The top-level net has no parent, so its own values serve as the parent values.
		return getValues();
	}

	/** Rewrites the parameter elements of the SCPN's XML representation after it has been changed. */
	public void updateXmlElement() {
		// Only usable when the net was built from XML or loaded at creation.
		if (element==null) throw new IllegalStateException("SCPNet.updateXmlElement while element==null. Do not do that!");
		NodeList nl = element.getChildNodes();
		// Backwards over a live NodeList, since each removal shifts the later nodes down.
		for (int idx=nl.getLength()-1; idx>=0; idx--) {
			Node node = nl.item(idx);
			if (node.getNodeType()==Node.ELEMENT_NODE && node.getNodeName().equals("parameter")) {
				element.removeChild(node);
			}
		}
		Document doc = element.getOwnerDocument();
		for (Iterator<Parameter> it=iterateParameters(); it.hasNext(); ) {
			Parameter param = it.next();
			Element paramElem = doc.createElement("parameter");
			paramElem.setAttribute("name", param.getName());
			paramElem.setAttribute("dataType", param.getType().getName());
			paramElem.setAttribute("description", param.getDescription());
			paramElem.setAttribute("defaultValue", param.getDefaultValueStr());
			// New parameter elements go to the end of the element, not to where the old ones were.
			element.appendChild(paramElem);
		}
	}
	

	/** Returns the nesting path, which is "" for the top-level net. */
	public String getPath() { return ""; }

	/** Returns the topmost parent net, which is this net. */
	public Net getRootNet() { return this; }

	/** Returns true if this net is a root net (i.e., a top-level net), false otherwise. */
	public boolean isRootNet() { return true; }
	
	
	/** Returns an iterator over all transitions, descending into the replications of
	 * substitution transitions instead of listing those themselves. */
	public Iterator<Transition> iterateAllTransitions() {
		List<Transition> list = new ArrayList<Transition>(100);
		collectAllTransitions(this, list);
		return list.iterator();
	}

	/** Recursive part of iterateAllTransitions. */
	private void collectAllTransitions(Net net, List<Transition> list) {
		// Substitution transitions themselves are never listed. Their replications are searched
		// recursively instead, so the list holds only non-substitution transitions at any depth.
		for (Iterator<Transition> it=net.iterateTransitions(); it.hasNext(); ) {
			Transition trans = it.next();
			if (trans instanceof SubstitutionTransition) {
				SubstitutionTransition subTrans = (SubstitutionTransition)trans;
				for (Iterator<Replication> innerIt=subTrans.iterateReplications(); innerIt.hasNext(); ) {
					Replication repl = innerIt.next();
					collectAllTransitions(repl, list);
				}
			} else {
				list.add(trans);
			}
		}
	}

	public Iterator<Definition> iterateAllDefinitions() {
		// The capacity of 100 is only an initial size; the list grows as needed.
		List<Definition> list = new ArrayList<Definition>(100);
		collectAllDefinitions(this, list);
		return list.iterator();
	}
	public Iterator<Measure> iterateAllMeasures() {
		List<Measure> list = new ArrayList<Measure>(100);
		collectAllMeasures(this, list);
		return list.iterator();
	}
	public Definition[] getAllDefinitions() {
		List<Definition> list = new ArrayList<Definition>(100);
		collectAllDefinitions(this, list);
		return list.toArray(new Definition[list.size()]);
	}
	public Measure[] getAllMeasures() {
		List<Measure> list = new ArrayList<Measure>(100);
		collectAllMeasures(this, list);
		return list.toArray(new Measure[list.size()]);
	}

	/** Recursive part of iterateAllDefinitions. */
	private void collectAllDefinitions(Net net, List<Definition> list) {
		// Own definitions come before those of nested replications.
		for (Iterator<Definition> it=net.iterateDefinitions(); it.hasNext(); ) {
			Definition m = it.next();
			list.add(m);
		}
		for (Iterator<Transition> it=net.iterateTransitions(); it.hasNext(); ) {
			Transition trans = it.next();
			if (trans instanceof SubstitutionTransition) {
				SubstitutionTransition subTrans = (SubstitutionTransition)trans;
				for (Iterator<Replication> innerIt=subTrans.iterateReplications(); innerIt.hasNext(); ) {
					Replication repl = innerIt.next();
					collectAllDefinitions(repl, list);
				}
			}
		}
	}
	/** Recursive part of iterateAllMeasures. */
	private void collectAllMeasures(Net net, List<Measure> list) {
		for (Iterator<Measure> it=net.iterateMeasures(); it.hasNext(); ) {
			Measure m = it.next();
			list.add(m);
		}
		for (Iterator<Transition> it=net.iterateTransitions(); it.hasNext(); ) {
			Transition trans = it.next();
			if (trans instanceof SubstitutionTransition) {
				SubstitutionTransition subTrans = (SubstitutionTransition)trans;
				for (Iterator<Replication> innerIt=subTrans.iterateReplications(); innerIt.hasNext(); ) {
					Replication repl = innerIt.next();
					collectAllMeasures(repl, list);
				}
			}
		}
	}
	

	/** Returns an iterator over all places in this net, also iterating over those 
	 * that are nested inside substitution transitions. */
	public Iterator<Place> iterateAllPlaces() {
		List<Place> list = new ArrayList<Place>(100);
		collectAllPlaces(this, list);
		return list.iterator();
	}

	/** Returns an iterator over all recordtokentypes in this net, also iterating over those
	 * of imported library nets. */
	public Iterator<RecordTokentype> iterateAllRecordTokentypes() {
		// A set drops duplicates when two libraries import the same net.
		Set<RecordTokentype> set = new HashSet<RecordTokentype>(100);
		collectAllRecordTokentypes(set,MAX_RECURSION_DEPTH);
		return set.iterator();
	}
	/** Recursive part of iterateAllRecordTokentypes. */
	private void collectAllRecordTokentypes(Set<RecordTokentype> set, int depth) {
		// The depth bounds how far library imports are followed. This net is read at depth 10 and
		// direct imports at 9, so nets 9 import levels down are still read (depth 1) and anything
		// deeper is not.
		if (depth<=0) {
			return;
		}
		for (Iterator<RecordTokentype> it=iterateTokentypes(); it.hasNext(); ) {
			set.add(it.next());
		}
		for (Iterator<LibImport> it=iterateLibImports(); it.hasNext(); ) {
			LibImport li = it.next();
			if (li.getImportedNet()!=null) {
				li.getImportedNet().collectAllRecordTokentypes(set,depth-1);
			}
		}
	}

	/** Returns an iterator over all modules in this net, also iterating over those
	 * of imported library nets. */
	public Iterator<Module> iterateAllModules() {
		Set<Module> set = new HashSet<Module>(100);
		collectAllModules(set,MAX_RECURSION_DEPTH);
		return set.iterator();
	}
	/** Recursive part of iterateAllModules. */
	private void collectAllModules(Set<Module> set, int depth) {
		// Same depth bound as collectAllRecordTokentypes.
		if (depth<=0) return;
		for (Iterator<Module> it=iterateModules(); it.hasNext(); ) {
			set.add(it.next());
		}
		for (Iterator<LibImport> it=iterateLibImports(); it.hasNext(); ) {
			LibImport li = it.next();
			if (li.getImportedNet()!=null) {
				li.getImportedNet().collectAllModules(set,depth-1);
			}
		}
	}

	/** Recursive part of iterateAllPlaces. */
	private void collectAllPlaces(Net net, List<Place> list) {
		for (Iterator<Place> it=net.iteratePlaces(); it.hasNext(); ) {
			Place p = it.next();
			list.add(p);
		}
		for (Iterator<Transition> it=net.iterateTransitions(); it.hasNext(); ) {
			Transition trans = it.next();
			if (trans instanceof SubstitutionTransition) {
				SubstitutionTransition subTrans = (SubstitutionTransition)trans;
				for (Iterator<Replication> innerIt=subTrans.iterateReplications(); innerIt.hasNext(); ) {
					Replication repl = innerIt.next();
					collectAllPlaces(repl, list);
				}
			}
		}
	}

	
	/** Returns an iterator over the names of all base types used by places of the top-level net,
	 * also iterating over places nested inside substitution transitions.
	 * A basetype appears only once.
	 */
	public Iterator<String> iterateAllBaseTypes() {
		// Names keep the order in which places first use them. Only base type names count; record
		// tokentypes are ignored.
		basetypes.clear();
		Iterator<Place> it = iterateAllPlaces();
		while (it.hasNext()) {
			Place p = it.next();
			String typeName = p.getTokentype().getName();
			if (CppBaseType.isBaseType(typeName)) {
				if (!basetypes.contains(typeName)) basetypes.add(typeName);
			}
		}
		return basetypes.iterator();
	}


}
