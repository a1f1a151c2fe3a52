/*
 * Represents a top-level net of type "eDSPN" and handles its XML round trip through the JAXB
 * classes of the belleMex package. loadXmlFile unmarshals a file, builds the net through the XML
 * constructor, which prepares its elements, and records the source file. getXMLDocument turns each
 * element back into its XML type, and saveXml marshals that tree with schema validation. The
 * remaining methods look elements up by id or name, gather elements of one kind into lists and
 * count definitions by kind. Each lookup scans the inherited list in order and returns the first
 * match or null.
 */
package velnenia;

import belleMex.ArcType;
import belleMex.ConnectorType;
import belleMex.DefinitionType;
import belleMex.DeterministicTransitionType;
import belleMex.EDSPNNet;
import belleMex.ExponentialTransitionType;
import belleMex.GeneralTransitionType;
import belleMex.ImmediateTransitionType;
import belleMex.InhibitType;
import belleMex.MeasureType;
import belleMex.ObjectFactory;
import belleMex.PlaceType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * A (possibly nested) place-transition net containing EDSPN and DSPN
 * transitions, arcs and places, definitions, and measure declarations.
 * 
 */
public class EDSPNet extends Net {

	
	/**
	 * Set only by loadXmlFile; it stays null for nets built from an id and a name.
	 */
	protected File xmlFile = null; // file this net was loaded from
	
	static public final int MAX_RECURSION_DEPTH = 10;
	
	public EDSPNet(EDSPNNet xml) {
		super(xml);
		this.netType = "eDSPN";
		// prepare runs once super(xml) has finished, over whatever elements the net then holds.
		prepare();
	}

	public EDSPNet(String id, String name) {
		super(id, name);
		// Unlike the XML constructor, this one does not call prepare.
		this.netType = "eDSPN";
	}
	
	public static EDSPNet loadXmlFile(File file) {
		EDSPNNet genNet;
		EDSPNet net;
		try {
			JAXBContext jaxbC;
			Unmarshaller u;
			// A new context is created from the belleMex package on each call.
			jaxbC = JAXBContext.newInstance("belleMex");
			u = jaxbC.createUnmarshaller();
			// The root is expected to wrap an EDSPNNet; any other root makes a cast throw
			// ClassCastException, which the general catch below handles.
			genNet = (EDSPNNet) ((JAXBElement) u.unmarshal(file)).getValue();

			net = new EDSPNet(genNet);
			net.xmlFile = file;
			return net;
		}

		catch (JAXBException je) {
			je.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure in unmarshalling or in building the net is printed and yields null, so
		// callers must check the result.
		return null;
	}

	/**
	 * Each loadXmlElement overload forwards unchanged to Net's method for the same XML type.
	 */
	protected boolean loadXmlElement(PlaceType e) {
		return super.loadXmlElement(e);
	}

	protected boolean loadXmlElement(ExponentialTransitionType e) {
		return super.loadXmlElement(e);
	}

	protected boolean loadXmlElement(ImmediateTransitionType e) {
		return super.loadXmlElement(e);
	}

	protected boolean loadXmlElement(DeterministicTransitionType e) {
		return super.loadXmlElement(e);
	}
	
	protected boolean loadXmlElement(GeneralTransitionType e) {
		return super.loadXmlElement(e);
	}
	
	protected boolean loadXmlElement(DefinitionType e) {
		return super.loadXmlElement(e);
	}
	
	protected boolean loadXmlElement(MeasureType e) {
		return super.loadXmlElement(e);
	}

	protected boolean loadXmlElement(ArcType e) {
		return super.loadXmlElement(e);
	}

	protected boolean loadXmlElement(InhibitType e) {
		return super.loadXmlElement(e);
	}



	/**
	 * Get the place with the given ID.
	 */
	public Place findPlaceById(String id) {
		// Linear scan: if ids repeat, the earliest place in the list wins, and an unknown id gives
		// null.
		Place p;
		for (int idx = 0; idx < places.size(); idx++) {
			p = places.get(idx);
			if (p.getId().equals(id)) {
				return p;
			}
		}
		return null;
	}

	public Place findPlaceByName(String placename) {
		Place p;
		for (int idx = 0; idx < places.size(); idx++) {
			p = places.get(idx);
			if (p.getName().equals(placename)) {
				return p;
			}
		}
		return null;
	}

	public Arc findArc(Place place, Transition trans, boolean input,
			boolean output, boolean inhibit) {
		Arc arc;
		Iterator iterator = arcs.iterator();
		// Loops until an arc joins this very place and transition (compared by reference) and is
		// of a kind whose flag is true. For example, input=false, output=true and inhibit=false
		// accepts only an OutputArc for that pair. With all flags false nothing matches and null
		// is returned.
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			arc = (Arc) iterator.next();
		} while (arc.place != place
				|| arc.transition != trans
				|| (!input || !(arc instanceof InputArc))
				&& (!output || !(arc instanceof OutputArc))
				&& (!inhibit || !(arc instanceof InhibitArc)));
		return arc;
	}

	/**
	 * Same first-match scan as findPlaceById, over exponential transitions only.
	 */
	public ExponentialTransition findExponentialTransitionById(String id) {
		ExponentialTransition t;
		for (int idx = 0; idx < exponentialTransitions.size(); idx++) {
			t = exponentialTransitions.get(idx);
			if (t.getId().equals(id)) {
				return t;
			}
		}
		return null;
	}
	public ImmediateTransition findImmediateTransitionById(String id) {
		ImmediateTransition t;
		for (int idx = 0; idx < immediateTransitions.size(); idx++) {
			t = immediateTransitions.get(idx);
			if (t.getId().equals(id)) {
				return t;
			}
		}
		return null;
	}
	
	/**
	 * Names are compared with equals, so they must match exactly, including case.
	 */
	public ExponentialTransition findExponentialTransitionByName(String transname) {
		ExponentialTransition t;
		for (int idx = 0; idx < exponentialTransitions.size(); idx++) {
			t = exponentialTransitions.get(idx);
			if (t.getName().equals(transname)) {
				return t;
			}
		}
		return null;
	}
	
	public List<Error> check() {
		List<Error> errors = super.check();
		return errors;
	}

	public String getDisplayTitle() {
		return "Top-level EDSPN";
	}

	/**
	 * Prepare the net for evaluation.
	 */
	public void prepare() {
		// Elements are prepared by kind in a fixed order: places, transitions, arcs, definitions,
		// then measures.
		Iterator<Place> it = iteratePlaces();
		while (it.hasNext())
			it.next().prepare();
		
		Iterator<Transition> it1 = iterateTransitions();
		while (it1.hasNext())
			it1.next().prepare();

		Iterator<Arc> it2 = iterateArcs();
		while (it2.hasNext())
			it2.next().prepare();
		
		Iterator<Definition> it3 = iterateDefinitions();
		while (it3.hasNext())
			it3.next().prepare();
		
		Iterator<Measure> it4 = iterateMeasures();
		while (it4.hasNext())
			it4.next().prepare();
	}

	public File getXmlFile() {
		return xmlFile;
	}
	
	/**
	 * Builds a fresh XML tree on each call; netclass is fixed to "eDSPN", and each element kind
	 * goes into its own list in the order the net iterates it.
	 */
	public JAXBElement<EDSPNNet> getXMLDocument() {
		ObjectFactory factory = new ObjectFactory();
		EDSPNNet net = factory.createEDSPNNet();
		net.setNetclass("eDSPN");
		net.setId(getId());
		
		Iterator<Place> iter = iteratePlaces();
		while(iter.hasNext()){
			net.getPlace().add(iter.next().toXML());				
		}
		Iterator<ExponentialTransition> iter1 = iterateExponentialTransitions();
		while(iter1.hasNext()){
			net.getExponentialTransition().add(iter1.next().toXML());				
		}
		
		Iterator<ImmediateTransition> iter2 = iterateImmediateTransitions();
		while(iter2.hasNext()){
			net.getImmediateTransition().add(iter2.next().toXML());				
		}
		
		Iterator<DeterministicTransition> iter3 = iterateDeterministicTransitions();
		while(iter3.hasNext()){
				net.getDeterministicTransition().add(iter3.next().toXML());				
		}
		
		Iterator<GeneralTransition> iter4 = iterateGeneralTransitions();
		while(iter4.hasNext()){
				net.getGeneralTransition().add(iter4.next().toXML());				
		}
		
		Iterator<Arc> iter5 = iterateArcs();
		while(iter5.hasNext()){
			ConnectorType conn = iter5.next().toXML();				
			// Arcs serialise to a ConnectorType. Normal arcs go into the arc list and inhibitor
			// arcs into the inhibit list, and any other subtype aborts with RuntimeException.
			if (conn instanceof ArcType) {
				net.getArc().add((ArcType) conn);
			}
			else if (conn instanceof InhibitType) {
				net.getInhibit().add((InhibitType) conn);
			}
			else {
				throw new RuntimeException("unexpected connector");
			}
		}
		
		Iterator<Definition> iter6 = iterateDefinitions();
		while(iter6.hasNext()){
				net.getDefinition().add(iter6.next().toXML());				
		}
		
		Iterator<Measure> iter7 = iterateMeasures();
		while(iter7.hasNext()){
				net.getMeasure().add(iter7.next().toXML());				
		}
		JAXBElement<EDSPNNet> netelem = factory.createNet(net);		
		return netelem;
	}

	public Iterator<Transition> iterateAllTransitions() {
		// The iterator walks a new list, so later changes to the net do not show in it, and its
		// remove affects only that list.
		List<Transition> list = new ArrayList<Transition>(100);
		collectAllTransitions(this, list);
		return list.iterator();
	}

	/**
	 * Only the given net's own iterateTransitions result is gathered; nothing here descends into
	 * nested nets.
	 */
	private void collectAllTransitions(Net net, List<Transition> list) {
		Iterator<Transition> it = net.iterateTransitions();
		while (it.hasNext()) {
			list.add(it.next());
		}
	}
	
	public Iterator<ExponentialTransition> iterateAllExponentialTransitions() {
		List<ExponentialTransition> list = new ArrayList<ExponentialTransition>(100);
		collectAllExponentialTransitions(this, list);
		return list.iterator();
	}

	private void collectAllExponentialTransitions(Net net, List<ExponentialTransition> list) {
		Iterator<ExponentialTransition> it = net.iterateExponentialTransitions();
		while (it.hasNext()) {
			list.add(it.next());
		}
	}

	public Iterator<ImmediateTransition> iterateAllImmediateTransitions() {
		List<ImmediateTransition> list = new ArrayList<ImmediateTransition>(100);
		collectAllImmediateTransitions(this, list);
		return list.iterator();
	}

	private void collectAllImmediateTransitions(Net net, List<ImmediateTransition> list) {
		Iterator<ImmediateTransition> it = net.iterateImmediateTransitions();
		while (it.hasNext()) {
			list.add(it.next());
		}
	}

	public Iterator<DeterministicTransition> iterateAllDeterministicTransitions() {
		List<DeterministicTransition> list = new ArrayList<DeterministicTransition>(100);
		collectAllDeterministicTransitions(this, list);
		return list.iterator();
	}

	private void collectAllDeterministicTransitions(Net net, List<DeterministicTransition> list) {
		Iterator<DeterministicTransition> it = net.iterateDeterministicTransitions();
		while (it.hasNext()) {
			list.add(it.next());
		}
	}

	public Iterator<GeneralTransition> iterateAllGeneralTransitions() {
		List<GeneralTransition> list = new ArrayList<GeneralTransition>(100);
		collectAllGeneralTransitions(this, list);
		return list.iterator();
	}

	private void collectAllGeneralTransitions(Net net, List<GeneralTransition> list) {
		Iterator<GeneralTransition> it = net.iterateGeneralTransitions();
		while (it.hasNext()) {
			list.add(it.next());
		}
	}
	
	public Iterator<Definition> iterateAllDefinitions() {
		List<Definition> list = new ArrayList<Definition>(100);
		collectAllDefinitions(this, list);
		return list.iterator();
	}
	
	
	public Iterator<Measure> iterateAllMeasures() {
		List<Measure> list = new ArrayList<Measure>(100);
		collectAllMeasures(this, list);
		return list.iterator();
	}

	private void collectAllMeasures(Net net, List<Measure> list) {
		Iterator<Measure> it = net.iterateMeasures();
		while (it.hasNext()) {
			list.add(it.next());
		}
	}

	
	/**
	 * Return an array of all the definitions present in the net.
	 */
	public Definition[] getAllDefinitions() {
		List<Definition> list = new ArrayList<Definition>(100);
		collectAllDefinitions(this, list);
		// The array is sized to the list, so toArray fills and returns that array directly.
		return list.toArray(new Definition[list.size()]);
	}

	private void collectAllDefinitions(Net net, List<Definition> list) {
		Iterator<Definition> it = net.iterateDefinitions();
		while (it.hasNext()) {
			list.add(it.next());
		}
	}

	/**
	 * Return an iterator over all places in this net.
	 */
	public Iterator<Place> iterateAllPlaces() {
		List<Place> list = new ArrayList<Place>(100);
		collectAllPlaces(this, list);
		return list.iterator();
	}

	public Place[] getAllPlaces() {
		List<Place> list = new ArrayList<Place>(100);
		collectAllPlaces(this, list);
		return list.toArray(new Place[list.size()]);
	}

	private void collectAllPlaces(Net net, List<Place> list) {
		Iterator<Place> it = net.iteratePlaces();
		while (it.hasNext()) {
			list.add(it.next());
		}
	}

	/**
	 * Counts definitions whose kind is exactly "delay". For example, two delay definitions and one
	 * marking definition give 2 here and 1 from getMarkingCount.
	 */
	public int getDelayCount() {
		int count = 0;
		Iterator<Definition> definitionI = this.iterateAllDefinitions();
		while (definitionI.hasNext()) {
			if (definitionI.next().getDelayOrMarking().equals("delay")) {
				count = count + 1;
			}
		}
		return count;
	}
	
	public int getMarkingCount() {
		int count = 0;
		Iterator<Definition> definitionI = this.iterateAllDefinitions();
		while (definitionI.hasNext()) {
			if (definitionI.next().getDelayOrMarking().equals("marking")) {
				count = count + 1;
			}
		}
		return count;
	}
	
	public void saveXmlFile(File file) {
		FileOutputStream fos = null;
		try {
			// Only FileNotFoundException is caught here; a failure inside saveXml escapes as
			// RuntimeException after finally has closed the stream.
			fos = new FileOutputStream(file);
			this.saveXml(fos);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Output is formatted, carries a schema-location hint, and is validated against the schema
	 * while marshalling. Failures are thrown as RuntimeException.
	 */
	public void saveXml(OutputStream os) {
			    		    
	    // The XML tree is built before the JAXB context, so an unexpected connector fails before
	    // any output is written.
	    JAXBElement<EDSPNNet> netelem = this.getXMLDocument();
		
		try {
			JAXBContext jaxbcontext;
			Marshaller marshaller;

			jaxbcontext = JAXBContext.newInstance("belleMex");
		    marshaller = jaxbcontext.createMarshaller();
		    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
		                           Boolean.TRUE);

		    // The schemaLocation hint is only written into the root element; validation uses the
		    // schema set below.
		    marshaller.setProperty("jaxb.schemaLocation",
		                           "http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN etc/schemas/eDSPN.xsd");
		    
		    SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		    // The schema file is resolved against the process working directory; if it cannot be
		    // read, newSchema throws SAXException, which is rethrown as RuntimeException.
		    Schema schema = sf.newSchema(new File("etc/schemas/eDSPN.xsd"));
		    marshaller.setSchema(schema);
	        
		    // With a schema set, an element that breaks the schema makes marshal throw
		    // JAXBException, which is wrapped below.
		    marshaller.marshal(netelem, os);
		    
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}
	}
	
}
