/*
 * Converts Petri nets between XML form and EDSPNet objects. readFromResource parses a file into a
 * DOM tree held in domDocument. getEDSPNet then walks that tree recursively through handleNode,
 * which passes place, transition, arc and TimeNet toolspecific elements to handlers that build
 * places, transitions, arcs, measures and definitions on a fresh net. saveAsXml writes that net
 * out through EDSPNet.saveXml, so it needs a prior read. saveAsPNML works on its own: it loads a
 * net from a given XML file, builds a PNML document with makeGraphicsEl and makeArcElement, and
 * writes it beside the input with a .pnml extension.
 */
package peng.xmlmodel;

import belleMex.PreemptionPolicyType;
import belleMex.ServerTypeType;

import velnenia.Arc;
import velnenia.Definition;
import velnenia.DeterministicTransition;
import velnenia.EDSPNet;
import velnenia.ExponentialTransition;
import velnenia.GeneralTransition;
import velnenia.ImmediateTransition;
import velnenia.InhibitArc;
import velnenia.InputArc;
import velnenia.Measure;
import velnenia.OutputArc;
import velnenia.Place;
import velnenia.PlaceImpl;
import velnenia.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PnmlModel {

	/**
	 * Set by readFromResource and read by getEDSPNet, so it stays null until a parse succeeds.
	 */
	protected Document domDocument; // hold the dom doc
	/**
	 * Encoding reported by the InputSource given to readFromResource, stored as given.
	 */
	protected String encoding;
	
	private enum GrMode
	{POS, OFFSET};
	
	/**
	 * IN is a place-to-transition arc, OUT a transition-to-place arc, and INHIBIT a
	 * place-to-transition inhibitor; handleArc chooses the mode and makeArcElement uses it to pick
	 * the tag.
	 */
	private enum ArcMode
	{IN,OUT,INHIBIT};
	
	protected File file; // saves the path to the opened file
	
	/**
	 * The file and encoding are recorded before parsing, so they are set even when parse throws;
	 * domDocument is replaced only after parsing succeeds.
	 */
	public void readFromResource(InputSource inputSource, File resfile) throws IOException, SAXException  {
	
		// the following class is part of Apache Xerces, for namespace-
		// aware XML parsing
		
		this.file = resfile;
		this.encoding= inputSource.getEncoding();
		
		DOMParser parser = ParserFactory.getNamespaceParser();
		parser.parse(inputSource);
		this.domDocument= parser.getDocument();	
	}
	
	public void readFromResource(File resfile) throws SAXException, IOException {
		
		FileInputStream fis = new FileInputStream(resfile);
		// The stream is closed in finally whatever the parse does, and close failures are
		// swallowed so they cannot replace a parse exception.
		try{
			readFromResource(new InputSource(fis), resfile);
		} finally {
			try { fis.close(); } catch (Exception ex) {}
		}
	}
	
	/**
	 *  Convert EDSPN net in peng model to EDSPN xml format file .
	 *  <p>
	 * @param xmlout OutputStream of the file to be saved.
	 * 
	 */
	public void saveAsXml(FileOutputStream xmlout) throws Exception{
		// Builds the net from domDocument, so readFromResource must have been called first.
		EDSPNet net = getEDSPNet();		
		net.saveXml(xmlout);
	}
	
	/**
	 * Convert EDSPN net in XML file to PNML file.
	 * <p>
	 * @param file representing XML file of that contains a EDSPN
	 */
	public void saveAsPNML(File file) throws Exception{
		
		// Create a Document with PNML structured data
		Document pnmldoc = new DocumentImpl(true);
		// The output has one pnml root holding one net element, and every place, transition, arc
		// and toolspecific element is appended to that net element.
		Element root = pnmldoc.createElement("pnml");
		Element net_element = pnmldoc.createElement("net");
		pnmldoc.appendChild(root);
		root.appendChild(net_element);
		
		// The net comes from the given file, not from domDocument, so this method does not depend
		// on an earlier read.
		EDSPNet net = EDSPNet.loadXmlFile(file);
		
		net_element.setAttribute("id",net.getId());
		net_element.setAttribute("type", net.getNetType());
		// All iterators are taken up front; the transition loop uses up this one, so it is fetched
		// again before the arcs are written.
		Iterator<Place> placeI = net.iterateAllPlaces();
		Iterator<Transition> transI = net.iterateAllTransitions();
		Iterator<ExponentialTransition> exponentialTransI = net.iterateAllExponentialTransitions();
		Iterator<ImmediateTransition> immTransI = net.iterateAllImmediateTransitions();
		Iterator<DeterministicTransition> detTransI = net.iterateAllDeterministicTransitions();
		Iterator<GeneralTransition> genTransI = net.iterateAllGeneralTransitions();
		net.iterateArcs();
		Iterator<Measure> measI = net.iterateAllMeasures();
		Iterator<Definition> defI = net.iterateAllDefinitions();
		
		// Places
		while (placeI.hasNext()) {
			Place place = placeI.next();
			Element place_element = pnmldoc.createElement("place");
			
			place_element.setAttribute("id",place.getId());
			Element IM_element = pnmldoc.createElement("initialMarking");
			// The marking label gets a fixed 0,0 offset; only the place itself and its name carry
			// coordinates from the model.
			Element IM_graphics_element = makeGraphicsEl(pnmldoc, 0, 0, "offset");
			Element IM_value_element = pnmldoc.createElement("value");
			IM_value_element.setTextContent(place.getInitialMarking());
			Element place_graphics_element = makeGraphicsEl(pnmldoc, place.getX(), place.getY(), "position");
			Element place_name_element = pnmldoc.createElement("name");
			Element name_graphics_element = makeGraphicsEl(pnmldoc, place.getLabelX(), place.getLabelY(), "offset");
			Element name_value_element = pnmldoc.createElement("value");
			name_value_element.setTextContent(place.getName());
			
			net_element.appendChild(place_element);
			place_element.appendChild(IM_element);
			IM_element.appendChild(IM_graphics_element);
			IM_element.appendChild(IM_value_element);
			place_element.appendChild(place_graphics_element);	
			place_element.appendChild(place_name_element);
			place_name_element.appendChild(name_graphics_element);
			place_name_element.appendChild(name_value_element);
		}
		
		//Transitions
		while (transI.hasNext()) {
			Transition trans = transI.next();
			Element trans_element = pnmldoc.createElement("transition");
			trans_element.setAttribute("id",trans.getId());
			// Registering id as an ID attribute lets the type loops below find this element with
			// getElementById; without it those lookups would return null.
			trans_element.setIdAttribute("id", true);
			trans_element.appendChild(makeGraphicsEl(pnmldoc, trans.getX(), trans.getY(), "position"));
			Element name_element = pnmldoc.createElement("name");
			name_element.appendChild(makeGraphicsEl(pnmldoc, trans.getLabelX(), trans.getLabelY(), "offset"));
			Element value_element = pnmldoc.createElement("value");
			value_element.setTextContent(trans.getName());
			name_element.appendChild(value_element);
			trans_element.appendChild(name_element);
			net_element.appendChild(trans_element);
		}
		
		//Arcs
		transI = net.iterateAllTransitions();
		while (transI.hasNext()) {
			// Arcs are written per transition: inhibit arcs first, then input arcs, then output
			// arcs.
			Transition trans = transI.next();
			Arc[] inhibit_arcs = trans.getInhibitArcs();
			for (int i=0; i < inhibit_arcs.length; i++){
				net_element.appendChild(makeArcElement(pnmldoc, inhibit_arcs[i], ArcMode.INHIBIT));
			}
			Arc[] input_arcs = trans.getInputArcs();
			for (int i=0; i < input_arcs.length; i++){
				net_element.appendChild(makeArcElement(pnmldoc, input_arcs[i], ArcMode.IN));
			}
			Arc[] output_arcs = trans.getOutputArcs();
			for (int i=0; i < output_arcs.length; i++){
				net_element.appendChild(makeArcElement(pnmldoc, output_arcs[i], ArcMode.OUT));
			}
		}
		
		//DTSPNGen extensions
		while (immTransI.hasNext()) {
			ImmediateTransition iTrans = immTransI.next();
			Element type_element = pnmldoc.createElement("EDSPNTransType");
			// Each type loop appends an EDSPNTransType child to a transition element written
			// above, so these loops must run after the transition loop has added and registered
			// those elements.
			Element iTrans_element = pnmldoc.getElementById(iTrans.getId());
			Element imm_element = pnmldoc.createElement("immediate");
			imm_element.setAttribute("enablingFunction", iTrans.getEnablingFunction());
			imm_element.setAttribute("priority", iTrans.getPriority());
			imm_element.setAttribute("weight", iTrans.getWeight());
			type_element.appendChild(imm_element);
			iTrans_element.appendChild(type_element);
		}
		
		while (exponentialTransI.hasNext()) {
			ExponentialTransition eTrans = exponentialTransI.next();
			Element type_element = pnmldoc.createElement("EDSPNTransType");
			Element eTrans_element = pnmldoc.getElementById(eTrans.getId());
			Element exp_element = pnmldoc.createElement("exponential");
			exp_element.setAttribute("DTSPNpriority", eTrans.getDTSPNPriority());
			exp_element.setAttribute("delay", eTrans.getDelay());
			// The preemption policy and server type are written as their enum value strings, the
			// form handleTransition reads back with fromValue.
			exp_element.setAttribute("preemptionPolicy", eTrans.getPreemptionPolicy().value());
			exp_element.setAttribute("serverType", eTrans.getServerType().value());
			type_element.appendChild(exp_element);
			eTrans_element.appendChild(type_element);
		}
		
		while (detTransI.hasNext()) {
			DeterministicTransition dTrans = detTransI.next();
			Element type_element = pnmldoc.createElement("EDSPNTransType");
			Element dTrans_element = pnmldoc.getElementById(dTrans.getId());
			Element det_element = pnmldoc.createElement("deterministic");
			det_element.setAttribute("DTSPNpriority", dTrans.getDTSPNPriority());
			det_element.setAttribute("delay", dTrans.getDelay());
			det_element.setAttribute("preemptionPolicy", dTrans.getPreemptionPolicy().value());
			type_element.appendChild(det_element);
			dTrans_element.appendChild(type_element);
		}
		
		while (genTransI.hasNext()) {
			GeneralTransition gTrans = genTransI.next();
			Element type_element = pnmldoc.createElement("EDSPNTransType");
			// General transitions carry only delay and preemptionPolicy, which matches the
			// attributes handleTransition reads for the general type.
			Element gTrans_element = pnmldoc.getElementById(gTrans.getId());
			Element gen_element = pnmldoc.createElement("general");
			gen_element.setAttribute("delay", gTrans.getDelay());
			gen_element.setAttribute("preemptionPolicy", gTrans.getPreemptionPolicy().value());
			type_element.appendChild(gen_element);
			gTrans_element.appendChild(type_element);
		}
		
		//Measures
		while (measI.hasNext()) {
			Measure measure = measI.next();
			// Each measure gets its own TimeNet toolspecific wrapper, which is what
			// handleToolSpecific looks for when reading.
			Element ts_element = pnmldoc.createElement("toolspecific");
			ts_element.setAttribute("tool", "TimeNet");
			Element meas_element = pnmldoc.createElement("measure");
			meas_element.appendChild(makeGraphicsEl(pnmldoc, measure.getX(), measure.getY(), "position"));
			meas_element.setAttribute("type", "text");
			meas_element.setAttribute("name", measure.getName());
			meas_element.setAttribute("expression", measure.getExpression());
			meas_element.setAttribute("id", measure.getId());
			meas_element.setIdAttribute("id", true);
			ts_element.appendChild(meas_element);
			net_element.appendChild(ts_element);
		}
		
		//Definitions
		while (defI.hasNext()) {
			Definition def = defI.next();
			Element ts_element = pnmldoc.createElement("toolspecific");
			ts_element.setAttribute("tool", "TimeNet");
			Element def_element = pnmldoc.createElement("definition");
			def_element.setAttribute("type", "text");
			def_element.setAttribute("name", def.getName());
			def_element.setAttribute("id", def.getId());
			def_element.setIdAttribute("id", true);
			def_element.setAttribute("expression", def.getExpression());
			// defType carries getDelayOrMarking, and handleDefinition passes it back to the
			// Definition constructor in the same position.
			def_element.setAttribute("defType", def.getDelayOrMarking());
			def_element.appendChild(makeGraphicsEl(pnmldoc, def.getX(), def.getY(), "position"));
			ts_element.appendChild(def_element);
			net_element.appendChild(ts_element);
		}
		
		// print the pnmldoc to an xml file
		File pnmlfile = new File(file.getPath().substring(0,file.getPath().length()-4) + ".pnml");
		// The output path drops the last four characters of the input path and appends .pnml:
		// net.xml (7 characters) becomes net, then net.pnml, in the same directory.
		FileOutputStream pnmlout = new FileOutputStream(pnmlfile);
		try {
			// Output is ISO-8859-1 with a two-space indent and the platform line separator, and
			// the stream is closed even if serialization fails.
			OutputFormat pnmlFormat = new OutputFormat(pnmldoc,"ISO-8859-1", true);
			pnmlFormat.setIndent(2);
			pnmlFormat.setLineSeparator(System.getProperty("line.separator"));
			XMLSerializer pnmlSerializer = new XMLSerializer(pnmlout, pnmlFormat);
			pnmlSerializer.serialize(pnmldoc);	
		} finally {
			pnmlout.close();
		}
	}
	
	/**
	 * Each call builds a new, separate net with id 0 from the whole tree, so domDocument must
	 * already be set.
	 */
	public EDSPNet getEDSPNet() {
		EDSPNet net = new EDSPNet("0", "net");
		Element root = domDocument.getDocumentElement();
		handleNode (net,root);
		
		return net;
	}
	
	/**
	 * Wraps one coordinate element, named by mode (position or offset), in a graphics element,
	 * with page always 1. For example x=40, y=60 with mode offset gives graphics containing offset
	 * page=1 x=40 y=60.
	 */
	private Element makeGraphicsEl(Document pnmldoc, int x, int y, String mode){
		Element graphics_element = pnmldoc.createElement("graphics");
		Element position_element = pnmldoc.createElement(mode);
		position_element.setAttribute("page", "1");
		position_element.setAttribute("x", Integer.toString(x));
		position_element.setAttribute("y", Integer.toString(y));
		
		graphics_element.appendChild(position_element);
		return graphics_element;
	}
	
	/**
	 * For INHIBIT the element is tagged inhibit and wrapped in a TimeNet toolspecific, which is
	 * where handleToolSpecific looks for inhibit arcs when reading; other modes give a plain arc
	 * element.
	 */
	private Element makeArcElement(Document pnmldoc, Arc arc, ArcMode mode){
		
		Element arc_element; 
		if (mode == ArcMode.INHIBIT) {
            arc_element = pnmldoc.createElement("inhibit");
		}
		else {
			arc_element = pnmldoc.createElement("arc");
		}
		arc_element.setAttribute("id", arc.getId());
		// Source and target come from the arc's own XML form, so the two ends do not depend on the
		// mode passed in.
		arc_element.setAttribute("source",arc.toXML().getFromNode());
		arc_element.setAttribute("target",arc.toXML().getToNode());
		Element insc_element = pnmldoc.createElement("inscription");
		insc_element.appendChild(makeGraphicsEl(pnmldoc, arc.getInscriptionX(), arc.getInscriptionY(), "offset"));
		Element value_element = pnmldoc.createElement("value");
		value_element.setTextContent(arc.getInscriptionStr());
		insc_element.appendChild(value_element);
		arc_element.appendChild(insc_element);

		// handle positions are stored as consecutive x/y pairs
		for (int i = 0; i < ((arc.getHandleCount())*2); i = i+2) {
			// Handles are a flat array of x,y pairs, so the loop steps by two: with 2 handles it
			// runs at i=0 and i=2, reading handles[0..1] and handles[2..3], and writes one
			// position graphics element for each.
			int[] handles = arc.getHandlesPos();
			arc_element.appendChild(makeGraphicsEl(pnmldoc, handles[i], handles[i+1], "position"));
				
		}
		
		if (mode == ArcMode.INHIBIT){
		Element ts_element = pnmldoc.createElement("toolspecific");
		ts_element.setAttribute("tool", "TimeNet");
		ts_element.appendChild(arc_element);
		return ts_element;
		}
		return arc_element;
	}
	
	/**
	 * Walks the tree depth-first in document order, passing each matching element to its handler
	 * and then still descending into its children. Arcs look up their places and transitions when
	 * they are visited, so those must come earlier in the document. Inhibit elements are not
	 * matched here and reach handleArc only through handleToolSpecific, so each is added once.
	 */
	private void handleNode (EDSPNet net, Node node) {		
		
		if (node.getNodeName().equals("place")) {
			handlePlace(net, node);
		} 
		else if (node.getNodeName().equals("transition")) {
			handleTransition(net, node);
		}
		else if (node.getNodeName().equals("arc")) {
			handleArc(net, node);
		}
		else if (node.getNodeName().equals("toolspecific")) {
			handleToolSpecific(net, node);
		} 
		
		NodeList children = node.getChildNodes();
		// A node with no children ends the recursion here.
		if (children.getLength() == 0) return;
		for(int i=0;i<children.getLength(); i++) {
			handleNode(net,children.item(i));
		}
	}

	/**
	 * Builds a PlaceImpl from a place element. Children that are absent leave the defaults shown,
	 * and when several children share a name the last one wins. Names and markings are read from a
	 * text element if there is one, otherwise from value, so both text-based input and the value
	 * elements written by saveAsPNML are accepted.
	 */
	private void handlePlace (EDSPNet net, Node node) {
		int xpos = 0;
		int ypos = 0;
		String name = "";
		String id = "";
		String initialmarking = "1"; // peng default
		int labelxpos = 113; // peng default
		int labelypos = 103; // peng default

		Element place_element = (Element) node;
		NamedNodeMap place_attributes = node.getAttributes();	
		
		// set id
		id = place_attributes.getNamedItem("id").getNodeValue();
		
		// handle children
		NodeList children = node.getChildNodes();

		for (int i = 0; i < children.getLength(); i ++) {
			
			// set coordinates
			if (children.item(i).getNodeName().equals("graphics")) {
				
				Element graphics_element = (Element) children.item(i);
				// Only the first position element below graphics is used, and its x and y must
				// parse as integers.
				Element position = (Element) graphics_element.getElementsByTagName("position").item(0);
				xpos = Integer.parseInt(position.getAttributes().getNamedItem("x").getNodeValue());
				ypos = Integer.parseInt(position.getAttributes().getNamedItem("y").getNodeValue());
			}
			
			// set name and label position
			else if (children.item(i).getNodeName().equals("name")) {
				
				Element name_element = (Element) children.item(i);
				Element text_element = (Element) name_element.getElementsByTagName("text").item(0);
				
				if (text_element == null){
					text_element = (Element) name_element.getElementsByTagName("value").item(0);
				}

				
				name = text_element.getTextContent();
				
				Element graphics_element = (Element) name_element.getElementsByTagName("graphics").item(0);
				Element offset_element = (Element) graphics_element.getElementsByTagName("offset").item(0);
				labelxpos = Integer.parseInt(offset_element.getAttributes().getNamedItem("x").getNodeValue());
				labelypos = Integer.parseInt(offset_element.getAttributes().getNamedItem("y").getNodeValue());
			}
			
			// No action for now
			else if (children.item(i).getNodeName().equals("marking")) {
			}
		
			// set inital marking
			else if (children.item(i).getNodeName().equals("initialMarking")) {
				
				Element initialMarking_element = (Element) children.item(i);
				Element text_element = (Element) initialMarking_element.getElementsByTagName("text").item(0);

				if (text_element == null){
					text_element = (Element) initialMarking_element.getElementsByTagName("value").item(0);	
				}
				
				// The marking stays at its default of 1 unless an initialMarking child supplies
				// one.
				initialmarking = text_element.getTextContent();
			}
			
		}

		// add place to the model
		PlaceImpl place = new PlaceImpl(name, initialmarking, id);
		place.setPos(xpos, ypos);
		place.setLabelX(labelxpos);
		place.setLabelY(labelypos);
		net.addPlace(place);
	}

	/**
	 * Builds a transition from a transition element. Position and label are read as for places but
	 * default to 0. The type comes from the first element child of an EDSPNTransType child:
	 * exponential, deterministic, immediate and general build the matching class, while an unknown
	 * type or no EDSPNTransType at all gives an exponential transition with delay 1, priority 1,
	 * PRD preemption and an exclusive server.
	 */
	private void handleTransition (EDSPNet net, Node node) {
		String name  ="";
		String id = "";
		String delay= "";
		int xpos= 0;
		int ypos = 0;
		int labelxpos= 0;
		int labelypos = 0;
		
		Element transition_element = (Element) node;
		Node type_node = null;
		
		NamedNodeMap transition_attributes = node.getAttributes();
		
		// set id
		id = transition_attributes.getNamedItem("id").getNodeValue();
		
		// handle children
		NodeList children = node.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i ++) {
			
			// set coordinates
			if (children.item(i).getNodeName().equals("graphics")) {
				Element graphics_element = (Element) children.item(i);
				Element position = (Element) graphics_element.getElementsByTagName("position").item(0);
				xpos = Integer.parseInt(position.getAttributes().getNamedItem("x").getNodeValue());
				ypos = Integer.parseInt(position.getAttributes().getNamedItem("y").getNodeValue());
			}
			
			// set name and label position
			else if (children.item(i).getNodeName().equals("name")) {
				Element name_element = (Element) children.item(i);
				Element text_element = (Element) name_element.getElementsByTagName("text").item(0);
				if (text_element == null) text_element = (Element) name_element.getElementsByTagName("value").item(0);
				name = text_element.getTextContent();
				Element graphics_element = (Element) name_element.getElementsByTagName("graphics").item(0);
				Element offset_element = (Element) graphics_element.getElementsByTagName("offset").item(0);
				labelxpos = Integer.parseInt(offset_element.getAttributes().getNamedItem("x").getNodeValue());
				labelypos = Integer.parseInt(offset_element.getAttributes().getNamedItem("y").getNodeValue());
			}
			
			// read transition-type info (TimeNet extension)
			else if (children.item(i).getNodeName().equals("EDSPNTransType")) {
				NodeList c2 = children.item(i).getChildNodes();
				// Takes the first element child, skipping any whitespace text before the type
				// element in indented input.
				for (int j = 0; j < c2.getLength(); j++) {
					if (c2.item(j).getNodeType() == Node.ELEMENT_NODE) {
						type_node = c2.item(j);
						break;
					}
				}
			}
			
		}
		
		// create transition based on handled information and add to model
		if (type_node != null) {
			NamedNodeMap attr = type_node.getAttributes();
			
			// Every attribute named in a branch must be present on the type element, because
			// getNamedItem returns null for a missing one and reading its value then throws.
			if (type_node.getNodeName().equals("exponential")){
				ExponentialTransition trans = new ExponentialTransition (
						name, 
						attr.getNamedItem("delay").getNodeValue(),
						attr.getNamedItem("DTSPNpriority").getNodeValue(),
						PreemptionPolicyType.fromValue(attr.getNamedItem("preemptionPolicy").getNodeValue()),
						ServerTypeType.fromValue(attr.getNamedItem("serverType").getNodeValue()),
						id);
				trans.setPos(xpos, ypos);
				trans.setLabelX(labelxpos);
				trans.setLabelY(labelypos);
				net.addExponentialTransition(trans);
			} 
			else if (type_node.getNodeName().equals("deterministic")) {
				DeterministicTransition trans = new DeterministicTransition (
						name, 
						attr.getNamedItem("delay").getNodeValue(),
						attr.getNamedItem("DTSPNpriority").getNodeValue(),
						PreemptionPolicyType.fromValue(attr.getNamedItem("preemptionPolicy").getNodeValue()),
						ServerTypeType.fromValue("ExclusiveServer"),
						id);
				trans.setPos(xpos, ypos);
				trans.setLabelX(labelxpos);
				trans.setLabelY(labelypos);
				net.addDeterministicTransition(trans);
			}
			else if (type_node.getNodeName().equals("immediate")) {
				// The arguments here are priority, weight and enabling function, unlike the
				// delay-first order used for the timed kinds.
				ImmediateTransition trans = new ImmediateTransition (
						name, 
						attr.getNamedItem("priority").getNodeValue(),
						attr.getNamedItem("weight").getNodeValue(),
						attr.getNamedItem("enablingFunction").getNodeValue(),
						ServerTypeType.fromValue("ExclusiveServer"),
						id);
				trans.setPos(xpos, ypos);
				trans.setLabelX(labelxpos);
				trans.setLabelY(labelypos);
				net.addImmediateTransition(trans);
			}
			else if (type_node.getNodeName().equals("general")) {
				GeneralTransition trans = new GeneralTransition (
						name, 
						attr.getNamedItem("delay").getNodeValue(),
						PreemptionPolicyType.fromValue(attr.getNamedItem("preemptionPolicy").getNodeValue()),
						ServerTypeType.fromValue("ExclusiveServer"),
						id);
				trans.setPos(xpos, ypos);
				trans.setLabelX(labelxpos);
				trans.setLabelY(labelypos);
				net.addGeneralTransition(trans);
			}
			else {
				ExponentialTransition trans = new ExponentialTransition (
						name, 
						"1",
						"1",
						PreemptionPolicyType.fromValue("PRD"),
						ServerTypeType.fromValue("ExclusiveServer"),
						id);
				trans.setPos(xpos, ypos);
				trans.setLabelX(labelxpos);
				trans.setLabelY(labelypos);
				net.addExponentialTransition(trans);
			}
		}
		else
		{
			ExponentialTransition trans = null;
				trans = new ExponentialTransition (
						name, 
						"1",
						"1",
						PreemptionPolicyType.fromValue("PRD"),
						ServerTypeType.fromValue("ExclusiveServer"),
						id);
				trans.setPos(xpos, ypos);
				trans.setLabelX(labelxpos);
				trans.setLabelY(labelypos);
				net.addExponentialTransition(trans);				
		}

	}

	
	/**
	 * Creates an arc from an arc or inhibit element. If the source id names a known place the arc
	 * is IN; otherwise the target is taken as the place and the arc is OUT. An inhibit element
	 * then overrides either to INHIBIT. For example, source p1 (a place) and target t1 give an
	 * InputArc from p1 to t1.
	 */
	private void handleArc (EDSPNet net, Node node) {
		
		NamedNodeMap arc_attributes = node.getAttributes();
		
		// Multiplicity stays empty; the weight is carried by the inscription string, which is set
		// after the children are read.
		String multiplicity = "";
		String source_id = arc_attributes.getNamedItem("source").getNodeValue();
		String target_id = arc_attributes.getNamedItem("target").getNodeValue();
		String id = arc_attributes.getNamedItem("id").getNodeValue();
		String inscriptionstr = "1";
		// Nothing below changes xpos or ypos, so setPos always receives 0,0.
		int xpos = 0;
		int ypos = 0;
		ArcMode mode = ArcMode.IN;
		
		Arc arc;
		
		// check direction of arc
		PlaceImpl place = (PlaceImpl) net.findPlaceById(source_id);
		Transition trans;
		if (place == null) {
			place = (PlaceImpl) net.findPlaceById(target_id);  
			mode = ArcMode.OUT;
			trans = net.findTransitionById(source_id);
		}
		else {
			trans = net.findTransitionById(target_id);
		}
		
		if (node.getNodeName().equals("inhibit")) {
			mode = ArcMode.INHIBIT;
		}
		
		// place-transition arc
		if (mode == ArcMode.IN) {
			arc = new InputArc(net, place, trans, multiplicity, id);
		}
		// transition-place arc
		else if (mode == ArcMode.OUT) {
			arc = new OutputArc(net, trans, place, multiplicity, id);
		}
		// place-transition inhibit arc
		else {
			// Inhibit arcs take a fresh id from net.getNewId instead of the element's id
			// attribute.
			arc = new InhibitArc(net, place, trans, multiplicity, net.getNewId());
		}
		
		// handle children
		NodeList children = node.getChildNodes();
		for (int i=0; i < children.getLength(); i++){
			
			if (children.item(i).getNodeName().equals("inscription")) {	
				
				Element inscription_element = (Element) children.item(i);
				Element value_element = (Element) inscription_element.getElementsByTagName("text").item(0);
				if (value_element == null) value_element = (Element) inscription_element.getElementsByTagName("value").item(0);
				inscriptionstr = value_element.getTextContent();
			}
			
			// each graphics child adds one handle to the arc
			else if (children.item(i).getNodeName().equals("graphics")) {
				Element graphics_element = (Element) children.item(i);
				Element pos_element = (Element) graphics_element.getElementsByTagName("position").item(0);
				arc.addHandle(Integer.parseInt(pos_element.getAttributes().getNamedItem("x").getNodeValue()), Integer.parseInt(pos_element.getAttributes().getNamedItem("y").getNodeValue()), false);
			}
			
		}
		
		// The inscription stays 1 when there is no inscription child.
		arc.setInscriptionStr(inscriptionstr);
		arc.setPos(xpos, ypos);
		net.addArc(arc);
		
	}
	
	/**
	 * Only toolspecific elements whose tool is TimeNet are read; handleNode still descends into
	 * all of them afterwards.
	 */
	private void handleToolSpecific (EDSPNet net, Node node) {
		NamedNodeMap attr = node.getAttributes();
		if (attr.getNamedItem("tool").getNodeValue().equals("TimeNet")) {
			// handle children
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++){
				// handles measures, definitions and inhibit arcs
				if (children.item(i).getNodeName().equals("measure")) {
					handleMeasure(net, children.item(i));
				}		
				else if (children.item(i).getNodeName().equals("definition")) {
					handleDefinition(net, children.item(i));
				}	
				else if (children.item(i).getNodeName().equals("inhibit")) {
					handleArc(net, children.item(i));
				}	
			}
		} 
	}

	/**
	 * Reads the id, name and expression attributes and the first position element anywhere under
	 * the measure, which saveAsPNML writes inside graphics.
	 */
	private void handleMeasure (EDSPNet net, Node node) {
		Element meas_element = (Element) node;
		Element pos_element = (Element) meas_element.getElementsByTagName("position").item(0);
		
		String id = meas_element.getAttributes().getNamedItem("id").getNodeValue();
		String name = meas_element.getAttributes().getNamedItem("name").getNodeValue();
		String expr = meas_element.getAttributes().getNamedItem("expression").getNodeValue();
		
		int xpos = Integer.parseInt(pos_element.getAttributes().getNamedItem("x").getNodeValue());
		int ypos = Integer.parseInt(pos_element.getAttributes().getNamedItem("y").getNodeValue());
		
		Measure measure = new Measure(name, expr, id);
		measure.setPos(xpos, ypos);
		net.addMeasure(measure);
	}
	
	/**
	 * Same layout as handleMeasure with one more attribute, defType, which becomes the Definition
	 * constructor's third argument to match what saveAsPNML writes from getDelayOrMarking.
	 */
	private void handleDefinition(EDSPNet net, Node node) {
		Element def_element = (Element) node;
		Element pos_element = (Element) def_element.getElementsByTagName("position").item(0);
		
		String id = def_element.getAttributes().getNamedItem("id").getNodeValue();
		String name = def_element.getAttributes().getNamedItem("name").getNodeValue();
		String expressionStr = def_element.getAttributes().getNamedItem("expression").getNodeValue();
		String def_type = def_element.getAttributes().getNamedItem("defType").getNodeValue();

		
		int xpos = Integer.parseInt(pos_element.getAttributes().getNamedItem("x").getNodeValue());
		int ypos = Integer.parseInt(pos_element.getAttributes().getNamedItem("y").getNodeValue());
		
		Definition def = new Definition(name, expressionStr, def_type, id);
		def.setPos(xpos, ypos);
		net.addDefinition(def);
		
	}
	
}
