package lordador.sSM;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.Peng;
import peng.PengFrame;
import peng.editor.Editor;
import peng.editor.EditorFrame;
import peng.gui.ErrorDialog;
import peng.util.ResourceManager;
import peng.xmlmodel.AttrSchema;
import peng.xmlmodel.ElementSchema;
import peng.xmlmodel.XmlModel;

/**
 * Transforms the state machine of the editor into an eDSPN net and opens it in a new editor frame.
 * States become places (the top-level initial state holds the token), sSM transitions become eDSPN
 * transitions by their stereotypes (TransitionFactory), joined by arcs. Branches leaving a choice
 * are immediate transitions weighted by their PAprob tag. A transition to the border of a composite
 * state puts a token into the initial state of each region, one from its border takes them from
 * the final states of all regions. All transitions leaving a fork, and all entering a join, form one
 * eDSPN transition. Transitions that reach inside a composite state instead of its border only
 * carry the clones of their end into the regions and are left out.
 */
public class TransformAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	protected Editor editor;
	/**
	 * The eDSPN net being built.
	 */
	protected XmlModel xmlModel;

	protected final static Pattern PAPROB = Pattern.compile("PAprob\\s*=\\s*([^},]*)");

	public TransformAction(Editor editor, sSM ssm) {
		ResourceManager resMgr = ResourceManager
				.getManager(TransformAction.class);
		resMgr.configureAction(this);

		this.editor = editor;
	}

	/**
	 * The target eDSPN model.
	 */
	public XmlModel getXmlModel() {
		return xmlModel;
	}

	public void actionPerformed(ActionEvent event) {
		PengFrame pengFrame = (PengFrame) editor.getFrame();
		try {
			transform(editor.getXmlModel().getDocument().getDocumentElement(), schemaFile("eDSPN"));
		} catch (Exception e) {
			ErrorDialog errorDialog = new ErrorDialog(pengFrame, "Could not transform the state machine", e);
			errorDialog.setVisible(true);
			return;
		}
		// opened like a new file
		EditorFrame editorFrame = Peng.getInstance().createEditorFrame(xmlModel, pengFrame);
		if (editorFrame != null) {
			xmlModel.addListener(Peng.getInstance());
			Peng.getInstance().getOpenFiles().add(xmlModel);
			pengFrame.addEditorFrame(editorFrame);
		}
	}

	/**
	 * The schema of a net class in the schema directory of the configuration.
	 */
	protected File schemaFile(String netclass) {
		File base = new File((String) Peng.getInstance().getConfiguration().getValue("schema-location-base-path"));
		// after File > New the key holds the chosen schema file
		if (!base.isDirectory())
			base = base.getParentFile();
		return new File(base, netclass + ".xsd");
	}

	/**
	 * Builds the eDSPN net of the state machine under sSMroot into a new model of the given schema.
	 * @return the new model, also kept as getXmlModel()
	 */
	public XmlModel transform(Element sSMroot, File eDSPNschema) throws Exception {
		xmlModel = new XmlModel();
		xmlModel.newDocument(eDSPNschema);
		ElementSchema rootDecl = xmlModel.getGrammar().getRootDeclaration();
		Element root = xmlModel.getDocument().createElementNS(rootDecl.getNamespaceURI(), rootDecl.getLocalName());
		String targetNamespace = xmlModel.getGrammar().getTargetNamespace();
		root.setAttribute("netclass", targetNamespace.substring(targetNamespace.lastIndexOf("/") + 1));
		root.setAttribute("id", "0");
		setAttributes(xmlModel.getDocument(), root, rootDecl);
		xmlModel.getDocument().appendChild(root);

		LinkedList<sSMeDSPNelement> relation = new LinkedList<sSMeDSPNelement>();
		HashMap<String, Element> states = new HashMap<String, Element>();
		List<Element> transitions = new LinkedList<Element>();
		addPlaces(sSMroot, root, new Point(0, 0), true, relation, states, transitions, new HashMap<String, String>());

		// transitions leaving one fork or entering one join form one group
		LinkedHashMap<String, List<Element>> groups = new LinkedHashMap<String, List<Element>>();
		for (Element t : transitions) {
			if (t.getAttribute("connectsToBorder").equals("false") || t.getAttribute("startsFromBorder").equals("false"))
				continue;
			Element from = states.get(t.getAttribute("fromNode"));
			Element to = states.get(t.getAttribute("toNode"));
			if (from == null || to == null)
				continue;
			String key = t.getAttribute("id");
			if (from.getLocalName().equals("forkState"))
				key = "fork " + from.getAttribute("id");
			else if (to.getLocalName().equals("joinState"))
				key = "join " + to.getAttribute("id");
			if (!groups.containsKey(key))
				groups.put(key, new LinkedList<Element>());
			groups.get(key).add(t);
		}

		TransitionFactory factory = new TransitionFactory(this, root);
		ElementSchema arcSchema = xmlModel.getGrammar().getSubelementByName(root, rootDecl, "arc");
		for (List<Element> group : groups.values()) {
			Set<Element> inputs = new LinkedHashSet<Element>();
			Set<Element> outputs = new LinkedHashSet<Element>();
			for (Element t : group) {
				Element from = states.get(t.getAttribute("fromNode"));
				Element to = states.get(t.getAttribute("toNode"));
				if (from.getLocalName().equals("compositeState"))
					addRegionPlaces(from, "finalState", relation, inputs);
				else
					inputs.add(sSMeDSPNelement.geteDSPNelementTosSM(from, relation));
				if (to.getLocalName().equals("compositeState"))
					addRegionPlaces(to, "initialState", relation, outputs);
				else
					outputs.add(sSMeDSPNelement.geteDSPNelementTosSM(to, relation));
			}
			Element t = group.get(0);
			Point location = middle(inputs, outputs);
			String name = "T" + t.getAttribute("id").replace('.', '_');
			Element trans;
			if (states.get(t.getAttribute("fromNode")).getLocalName().equals("choiceState")) {
				Matcher m = PAPROB.matcher(t.getAttribute("stereotypes"));
				trans = factory.resolve_PAprob(m.find() ? m.group(1).trim() : "", location, name);
			} else
				trans = factory.createTransition(root, t.getAttribute("stereotypes"), location, name);
			xmlModel.getGrammar().insertElement(trans, root, rootDecl);
			for (Element place : inputs)
				addArc(root, arcSchema, place, trans);
			for (Element place : outputs)
				addArc(root, arcSchema, trans, place);
		}
		return xmlModel;
	}

	/**
	 * Creates a place for every state of the net not met before (clones share the id of their
	 * master), collects the transitions, then goes down into the regions of composite states.
	 * Composite states get no place of their own.
	 */
	protected void addPlaces(Element net, Element root, Point offset, boolean top,
			LinkedList<sSMeDSPNelement> relation, HashMap<String, Element> states,
			List<Element> transitions, HashMap<String, String> names) throws Exception {
		ElementSchema rootDecl = xmlModel.getGrammar().getRootDeclaration();
		ElementSchema placeSchema = xmlModel.getGrammar().getSubelementByName(root, rootDecl, "place");
		List<Element> composites = new LinkedList<Element>();
		NodeList nl = net.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (!(nl.item(i) instanceof Element))
				continue;
			Element e = (Element) nl.item(i);
			if (e.getLocalName().equals("transition")) {
				transitions.add(e);
				continue;
			}
			if (!e.getAttribute("type").equals("node") || states.containsKey(e.getAttribute("id")))
				continue;
			states.put(e.getAttribute("id"), e);
			if (e.getLocalName().equals("compositeState")) {
				composites.add(e);
				continue;
			}
			Point location = graphicsLocation(e);
			location.translate(offset.x, offset.y);
			Element place = createElementRecursive(root, placeSchema, location, placeName(e, names));
			if (top && e.getLocalName().equals("initialState"))
				place.setAttribute("initialMarking", "1");
			xmlModel.getGrammar().insertElement(place, root, rootDecl);
			relation.add(new sSMeDSPNelement(e, place));
		}
		for (Element composite : composites) {
			Point location = graphicsLocation(composite);
			int r = 0;
			NodeList children = composite.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i) instanceof Element && children.item(i).getLocalName().equals(net.getLocalName())) {
					Point regionOffset = new Point(offset.x + location.x + 300 * r, offset.y + location.y + 100);
					addPlaces((Element) children.item(i), root, regionOffset, false, relation, states, transitions, names);
					r++;
				}
			}
		}
	}

	/**
	 * Adds the places of the states of the given kind in every region of the composite state.
	 */
	protected void addRegionPlaces(Element composite, String kind, LinkedList<sSMeDSPNelement> relation, Set<Element> places) {
		NodeList children = composite.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (!(children.item(i) instanceof Element) || !children.item(i).getLocalName().equals(composite.getParentNode().getLocalName()))
				continue;
			NodeList states = children.item(i).getChildNodes();
			for (int j = 0; j < states.getLength(); j++) {
				if (states.item(j) instanceof Element && states.item(j).getLocalName().equals(kind)) {
					Element place = sSMeDSPNelement.geteDSPNelementTosSM((Element) states.item(j), relation);
					if (place != null)
						places.add(place);
				}
			}
		}
	}

	/**
	 * The state's label, or kind and id for states without one; made unique and free of blanks and
	 * dots.
	 */
	protected String placeName(Element state, HashMap<String, String> names) {
		String name = state.getLocalName() + "_" + state.getAttribute("id");
		NodeList labels = state.getElementsByTagName("label");
		if (labels.getLength() > 0 && ((Element) labels.item(0)).getAttribute("text").trim().length() > 0)
			name = ((Element) labels.item(0)).getAttribute("text").trim();
		name = name.replaceAll("[^A-Za-z0-9_]", "_");
		if (names.containsKey(name))
			name = name + "_" + state.getAttribute("id").replace('.', '_');
		names.put(name, name);
		return name;
	}

	protected Point graphicsLocation(Element e) {
		Element g = (Element) e.getElementsByTagName("graphics").item(0);
		return new Point(Integer.parseInt(g.getAttribute("x")), Integer.parseInt(g.getAttribute("y")));
	}

	protected Point middle(Set<Element> inputs, Set<Element> outputs) {
		if (inputs.isEmpty() || outputs.isEmpty())
			return new Point(0, 0);
		Point a = graphicsLocation(inputs.iterator().next());
		Point b = graphicsLocation(outputs.iterator().next());
		return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	protected void addArc(Element root, ElementSchema arcSchema, Element from, Element to) throws Exception {
		Element arc = createElementRecursive(root, arcSchema, new Point(0, 0), null);
		arc.setAttribute("fromNode", from.getAttribute("id"));
		arc.setAttribute("toNode", to.getAttribute("id"));
		xmlModel.getGrammar().insertElement(arc, root, xmlModel.getGrammar().getRootDeclaration());
	}

	/**
	 * Creates an element of the eDSPN net, not inserted, with its fixed and default attributes, an
	 * id after the parent's id (as the editor's autoFill does) and its mandatory children: the
	 * first graphics at location, a label's graphics at (-10,-40), later ones at (0,0), and the
	 * label text labelname (unless null).
	 */
	public Element createElementRecursive(Node parent, ElementSchema es, Point location, String labelname) {
		Element element = parent.getOwnerDocument().createElementNS(es.getNamespaceURI(), es.getLocalName());
		setAttributes(parent, element, es);
		Point p = new Point(location);
		Iterator<ElementSchema> it = xmlModel.getGrammar().getInsertableSubelements(element, es).iterator();
		while (it.hasNext()) {
			ElementSchema currentEs = it.next();
			for (int i = 0; i < currentEs.getMinOccurs(); i++) {
				Element child;
				if (currentEs.getLocalName().equals("graphics")) {
					Point g = es.getLocalName().equals("label") ? new Point(-10, -40) : p;
					child = xmlModel.getDocument().createElementNS(currentEs.getNamespaceURI(), currentEs.getLocalName());
					child.setAttribute("x", Integer.toString(g.x));
					child.setAttribute("y", Integer.toString(g.y));
					p = new Point(0, 0);
				} else {
					child = createElementRecursive(element, currentEs, p, null);
					if (currentEs.getLocalName().equals("label") && labelname != null)
						child.setAttribute("text", labelname);
				}
				element.appendChild(child);
			}
		}
		return element;
	}

	/**
	 * Fixed, then default values; a required id follows the parent's id, other required values
	 * come from the net class's element class (lordador.eDSPN.<element>.getDefaultAttributeValue),
	 * else stay empty.
	 */
	protected void setAttributes(Node parent, Element element, ElementSchema es) {
		Iterator<AttrSchema> it = xmlModel.getGrammar().getAttributeList(es.getElementDeclaration()).iterator();
		while (it.hasNext()) {
			AttrSchema as = it.next();
			if (as.isFixedValue())
				element.setAttributeNS(null, as.getLocalName(), as.getFixedValue());
			else if (as.getDefaultValue() != null)
				element.setAttributeNS(null, as.getLocalName(), as.getDefaultValue());
			else if (as.isRequired() && element.getAttributeNode(as.getLocalName()) == null) {
				element.setAttribute(as.getLocalName(), "");
				if (parent instanceof Element)
					autoFill((Element) parent, element.getAttributeNode(as.getLocalName()));
			}
		}
	}

	protected void autoFill(Element parent, Attr attr) {
		if (attr.getName().equals("id")) {
			int j = 0;
			while (hasChildWithId(parent, parent.getAttribute("id") + "." + j))
				j++;
			attr.setValue(parent.getAttribute("id") + "." + j);
			return;
		}
		try {
			String netclass = xmlModel.getDocument().getDocumentElement().getAttribute("netclass");
			Method m = Class.forName("lordador." + netclass + "." + attr.getOwnerElement().getLocalName())
					.getMethod("getDefaultAttributeValue", new Class[] { String.class });
			String value = (String) m.invoke(null, new Object[] { attr.getName() });
			if (value != null)
				attr.setValue(value);
		} catch (Exception e) {
			System.out.println("TransformAction: autoFill: " + e);
		}
	}

	protected boolean hasChildWithId(Element parent, String id) {
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
			if (nl.item(i) instanceof Element && ((Element) nl.item(i)).getAttribute("id").equals(id))
				return true;
		return false;
	}
}
