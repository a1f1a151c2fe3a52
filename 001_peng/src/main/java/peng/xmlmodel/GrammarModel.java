/*
 * Wraps a compiled XML Schema model and answers the editor's schema questions: which declaration
 * matches a view's element, which children may still be added, where a new child belongs among its
 * siblings, whether an element may be removed and whether an attribute value fits its numeric
 * type. The model is either passed in or built by preparsing a schema file with Xerces. Child
 * declarations come from getSubelementsList, which flattens sequence content in schema order, and
 * lookup, insertability and placement all build on that order and on elementEqualsDeclaration.
 */
package peng.xmlmodel;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.XMLConstants;

import org.apache.xerces.impl.xs.XSAttributeUseImpl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import peng.view.View;

/**
 * Schema information about elements and attributes.
 */
public class GrammarModel {

	protected XSModel xsm;

	/**
	 * Set only by the file constructor; when the model was passed in directly it stays null and
	 * getTargetNamespace returns null.
	 */
	protected File file;

	/**
	 * Returned as is by getTargetNamespace when not null; otherwise that method reads the
	 * namespace from the schema file on each call.
	 */
	protected String targetNamespace;

	public GrammarModel(XSModel model) {
		if (model == null)
			throw new RuntimeException(
					"[GrammarModel]: Empty XSModel passed to constructor");
		xsm = model;
	}

	public GrammarModel(File file) throws Exception {
		if (file == null)
			throw new RuntimeException(
					"[GrammarModel]: Empty filename passed to constructor");
		// Preparsing happens before the file is recorded; a schema that fails to preparse surfaces
		// as a RuntimeException from parseSchema.
		xsm = parseSchema(file.getAbsolutePath());
		this.file = file;
	}

	public XSModel getXSModel() {
		return xsm;
	}

	public String getTargetNamespace() {
		if (targetNamespace != null) {
			return targetNamespace;
		}
		if (file == null) {
			return null;
		}

		Document doc = null;
		// The schema file is parsed again as a namespace-aware DOM just to read one root
		// attribute; any parse or I/O failure becomes a RuntimeException.
		try {
			DOMParser parser = ParserFactory.getNamespaceParser();
			FileInputStream fis = new FileInputStream(file);
			parser.parse(new InputSource(fis));
			doc = parser.getDocument();
		} catch (Exception e) {
			throw new RuntimeException(
					"[GrammarModel]: Error while determining target namespace of grammar");
		}
		// DOM getAttribute gives an empty string, not null, when the schema root has no
		// targetNamespace attribute.
		return doc.getDocumentElement().getAttribute("targetNamespace");
	}

	public ElementSchema getRootDeclaration() {
		XSNamedMap xsnm = getXSModel().getComponents(XSConstants.ELEMENT_DECLARATION);
		// Only a grammar with a single global element declaration is accepted; for example, a
		// schema with two top-level elements throws with the count 2 in the message.
		if (xsnm.getLength() > 1){
			throw new RuntimeException("[GrammarModel]: More than one ("+xsnm.getLength() +") root element declarations found in grammar");
		}
		XSElementDeclaration xed = (XSElementDeclaration) xsnm.item(0);
		return new ElementSchema(xed, this);
	}
	

	public ElementSchema getElementSchema(View view) {
		View parent = view.getParentView();
		// A view without a parent is the document root and maps to the global declaration.
		if (parent == null) {
			return getRootDeclaration();
		}
		XSElementDeclaration xed = parent.getSchemaInformation().getElementDeclaration();
		Element element = view.getElement();
		// Candidates are the parent's declared children in flattened sequence order, and the first
		// whose name and namespace match is returned; a parent whose content is a choice or all
		// group has no candidates, so the lookup throws.
		List<ElementSchema> subelements = getSubelementsList(xed);
		Iterator<ElementSchema> it = subelements.iterator();
		while (it.hasNext()) {
			ElementSchema es = it.next();
			xed = es.getElementDeclaration();
			if (elementEqualsDeclaration(element, xed)) {
				return es;
			}
		}
		throw new RuntimeException("[GrammarModel]: Parent view's SchemaInformation has no entry for " +element);
	}
	
	public List<AttrSchema> getAttributeList(XSElementDeclaration xed) {
		List<AttrSchema> attList = new LinkedList<AttrSchema>();
		XSTypeDefinition td = xed.getTypeDefinition();
		// Only complex types carry attribute uses; an element of simple type yields an empty list.
		if (td.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE) {
			return attList;
		}
		XSComplexTypeDecl ctd = (XSComplexTypeDecl) td;

		// Attributes are collected only for element-only or empty content; complex types with
		// mixed or simple content also give an empty list.
		if ((ctd.getContentType() != ctd.CONTENTTYPE_ELEMENT) &&
			(ctd.getContentType() != ctd.CONTENTTYPE_EMPTY)){
			return attList;
		}
		XSObjectList ol = ctd.getAttributeUses();
		for (int i = 0; i < ol.getLength(); ++i) {
			XSAttributeUseImpl au = (XSAttributeUseImpl) ol.item(i);
			// Each use becomes an AttrSchema, which in turn asks this model for its enumeration
			// values.
			attList.add(new AttrSchema(au, this));
		}

		return attList;
	}
	
	List<String> getPossibleAttributeValues(XSAttributeDeclaration ad) {
		List<String> list = new LinkedList<String>();
		XSSimpleTypeDefinition sd = ad.getTypeDefinition();

		// Enumeration facet values are copied in schema order; with no enumeration the returned
		// list is empty, never null.
		StringList sl = sd.getLexicalEnumeration();
		if (sl != null) {
			for (int j = 0; j < sl.getLength(); ++j) {
				list.add(sl.item(j));
			}
			return list;
		}

		return list;
	}
	
	public void insertBeforeElement(Element newElement, View into) throws Exception {
		// hasChildNodes counts text and comment nodes too, so only an element with no nodes at all
		// takes this shortcut.
		if (!into.getElement().hasChildNodes()) {
			into.getElement().appendChild(newElement);
			return;
		}
		// Insertable declarations are the parent's sequence children not yet at their maximum; the
		// loop below discards them up to and including the one matching the new element, leaving
		// only declarations that come after it.
		List<ElementSchema> subList = getInsertableSubelements(into.getElement(),into.getSchemaInformation());
					
		while (subList.size() >0){
			if (elementEqualsDeclaration(newElement, subList.get(0)
					.getElementDeclaration())){
				subList.remove(0);
				break;
			}
			subList.remove(0);
		}
		// Nothing declared follows the new element, or its declaration was not in the list at all,
		// so it goes at the end.
		if (subList.size() == 0) {
			into.getElement().appendChild(newElement);
			return;				
		}

		// For each later declaration in schema order, the first existing child matching it becomes
		// the anchor. Example: sequence a, b, c with children a and c; inserting b leaves [c]
		// after discarding, the existing c matches, and b lands before it, giving a, b, c.
		NodeList nl = into.getElement().getChildNodes();
		for (int i = 0; i < subList.size(); i++) {
			for (int j = 0; j < nl.getLength(); j++) {
				Node node = nl.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elt = (Element) node;
											
					if (elementEqualsDeclaration(elt, subList.get(i).getElementDeclaration())){
						into.getElement().insertBefore(newElement,node);
						return;
					}
				}
			}
		}

		// No existing child matches any later declaration, so the new element is appended.
		into.getElement().appendChild(newElement);

	}		
		
	/**
	 * Applies the same placement as insertBeforeElement to a parent element and its ElementSchema
	 * given directly instead of through a View.
	 */
	public void insertElement(Element newElement, Element parent,ElementSchema es) throws Exception {
		if (!parent.hasChildNodes()) {
			parent.appendChild(newElement);
			return;
		}
		List<ElementSchema> subList = getInsertableSubelements(parent,es);
		
		while (subList.size() >0){
			if (elementEqualsDeclaration(newElement, subList.get(0)
					.getElementDeclaration())){
				subList.remove(0);
				break;
			}
			subList.remove(0);
		}
		if (subList.size() == 0) {
			parent.appendChild(newElement);
			return;				
		}

		NodeList nl = parent.getChildNodes();
		// Anchors are tried declaration by declaration, so the earliest later declaration with any
		// existing child wins, even if a child of a further declaration appears before it in the
		// document.
		for (int i = 0; i < subList.size(); i++) {
			for (int j = 0; j < nl.getLength(); j++) {
				Node node = nl.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elt = (Element) node;
											
					if (elementEqualsDeclaration(elt, subList.get(i).getElementDeclaration())){
						parent.insertBefore(newElement,node);
						return;
					}
				}
			}
		}

		parent.appendChild(newElement);
	}
	
	/**
	 * Returns the parent's declared children, in schema order, that may still be added.
	 */
	public List<ElementSchema> getInsertableSubelements(Element element, ElementSchema es) {
		
		XSElementDeclaration xsd = es.getElementDeclaration();
		List<ElementSchema> allSubelements = getSubelementsList(xsd);
		
		List<ElementSchema> validSubelements = new LinkedList<ElementSchema>();
		Iterator<ElementSchema> it = allSubelements.iterator();
		ElementSchema currentEs;
		while (it.hasNext()) {
			currentEs = it.next();
			// Unbounded declarations stay insertable whatever the current count.
			if (currentEs.isMaxOccursUnbounded()) {
				validSubelements.add(currentEs);
				continue;
			}
			int occurrence = 0;
			NodeList nl = element.getChildNodes();
			for (int i = 0; i < nl.getLength(); ++i) {
				// Text and other nodes without a local name are skipped; counting compares local
				// names only, so namespaces are ignored here.
				if (nl.item(i).getLocalName() == null) {
					continue;
				}
				if (nl.item(i).getLocalName().equals(
						currentEs
								.getLocalName())) {
					++occurrence;
				}
			}
			// A child stays insertable while its count is below maxOccurs: with maxOccurs 2, one
			// existing child keeps it, two drop it.
			if (occurrence < currentEs.getMaxOccurs()) {
				validSubelements.add(currentEs);
			}
		}
		return validSubelements;
	}

	/**
	 * Returns the first insertable child declaration with the given local name, or null when none
	 * matches or that child is already at its maximum.
	 */
	public ElementSchema getSubelementByName(Element element, ElementSchema es, String name) {
		Iterator<ElementSchema> it = getInsertableSubelements(element,es).iterator();
		ElementSchema currEs;
		while (it.hasNext()) {
			currEs = it.next();
			if (currEs.getLocalName().equals(name)) {
				return currEs;
			}
		}
		return null;
	}

	public boolean isRemoveable(Element element, ElementSchema es) {
		if (es.getMinOccurs() == 0) {
			return true;
		}
		int occurrence = 0;
		// Counts element siblings sharing the local name, the element itself included.
		NodeList nl = element.getParentNode().getChildNodes();
		for (int i = 0; i < nl.getLength(); ++i) {
			if ((nl.item(i).getNodeType() == Node.ELEMENT_NODE)
					&& (nl.item(i).getLocalName() // namespace-aware method
											// may return 'null'
							.equals(element.getLocalName()))) {
				++occurrence;
			}
		}
		// Removal must leave at least minOccurs: with minOccurs 1, two siblings give true and one
		// gives false.
		if (occurrence > es.getMinOccurs()) {
			return true;
		}

		return false;
	}
	
	public boolean isAttributeValid(String value, AttrSchema as) {
		XSSimpleTypeDefinition sd = as.getTypeDefinition();
        // List and union types are not handled and throw instead of returning a result.
        if(sd.getVariety()!=XSSimpleTypeDefinition.VARIETY_ATOMIC){
        	throw new RuntimeException("[ERROR] GrammarModel: variety types other than VARIETY_ATOMIC not implemented yet");
        }
        // Checks depend on the primitive type: decimal and float get parsing and range checks, and
        // any other type, numeric or not, is accepted unchecked.
        XSSimpleTypeDefinition prim = sd.getPrimitiveType();
        if(sd.getNumeric()){
        	if(prim.getName().equals("decimal")){
        		try {
        			// A value that fails to parse is invalid; for example "1.5" passes for
        			// xs:decimal but fails the BigInteger step for xs:int.
        			new BigDecimal(value);
        			// Types derived from xs:integer, such as xs:int, take no fraction.
        			if (sd.derivedFrom(XMLConstants.W3C_XML_SCHEMA_NS_URI, "integer", XSConstants.DERIVATION_RESTRICTION))
        				new BigInteger(value);
        		} catch (NumberFormatException nfe) {
        			return false;
        		}
        		// Facets are compared numerically, not as text: with minExclusive 0, "0" fails and
        		// "0.5" passes, and "1.0" equals "1" because compareTo ignores scale.
        		if(sd.isDefinedFacet(XSSimpleTypeDefinition.FACET_MINEXCLUSIVE)){
        			String minval = sd.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MINEXCLUSIVE);
        			BigDecimal val = new BigDecimal(value);
        			BigDecimal min = new BigDecimal(minval);
        			if(val.compareTo(min)<=0) return false;
        		}
        		if(sd.isDefinedFacet(XSSimpleTypeDefinition.FACET_MININCLUSIVE)){
        			String minval = sd.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MININCLUSIVE);
        			BigDecimal val = new BigDecimal(value);
        			BigDecimal min = new BigDecimal(minval);
        			if(val.compareTo(min)<0) return false;
        		}
        		if(sd.isDefinedFacet(XSSimpleTypeDefinition.FACET_MAXEXCLUSIVE)){
        			String maxval = sd.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MAXEXCLUSIVE);
        			BigDecimal val = new BigDecimal(value);
        			BigDecimal max = new BigDecimal(maxval);
        			if(val.compareTo(max)>=0) return false;
        		}
        		if(sd.isDefinedFacet(XSSimpleTypeDefinition.FACET_MAXINCLUSIVE)){
        			String maxval = sd.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MAXINCLUSIVE);
        			BigDecimal val = new BigDecimal(value);
        			BigDecimal max = new BigDecimal(maxval);
        			if(val.compareTo(max)>0) return false;
        		}
        	}
        	// Float values go through the same four facet checks, parsing both the value and each
        	// facet as Float.
        	if(prim.getName().equals("float")){
        		try {
        			new Float(value);
        		} catch (NumberFormatException nfe) {
        			return false;
        		}
        		if(sd.isDefinedFacet(XSSimpleTypeDefinition.FACET_MINEXCLUSIVE)){
        			String minval = sd.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MINEXCLUSIVE);
        			Float val = new Float(value);
        			Float min = new Float(minval);
        			if(val.compareTo(min)<=0) return false;
        		}
        		if(sd.isDefinedFacet(XSSimpleTypeDefinition.FACET_MININCLUSIVE)){
        			String minval = sd.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MININCLUSIVE);
        			Float val = new Float(value);
        			Float min = new Float(minval);
        			if(val.compareTo(min)<0) return false;
        		}
        		if(sd.isDefinedFacet(XSSimpleTypeDefinition.FACET_MAXEXCLUSIVE)){
        			String maxval = sd.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MAXEXCLUSIVE);
        			Float val = new Float(value);
        			Float max = new Float(maxval);
        			if(val.compareTo(max)>=0) return false;
        		}
        		if(sd.isDefinedFacet(XSSimpleTypeDefinition.FACET_MAXINCLUSIVE)){
        			String maxval = sd.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MAXINCLUSIVE);
        			Float val = new Float(value);
        			Float max = new Float(maxval);
        			if(val.compareTo(max)>0) return false;
        		}
        	}
        }
        // FIXME: check patterns
        		
		return true;
	}

	/**
	 * Preparses the file as a W3C XML Schema with the preparser from ParserFactory and converts
	 * the grammar to an XSModel; any preparse failure becomes a RuntimeException.
	 */
	protected XSModel parseSchema(String filename) throws Exception {
		Grammar g = null;
		try {
			g = ParserFactory.getXMLGrammarPreparser().preparseGrammar(
					XMLConstants.W3C_XML_SCHEMA_NS_URI, stringToXIS(filename));
		} catch (Exception e) {
			throw new RuntimeException("[GrammarModel]: Error parsing grammar ");
		}
		XSGrammar xsg = (XSGrammar) g;
		return xsg.toXSModel();
	}

	protected XMLInputSource stringToXIS(String uri) {
		// Only the system identifier is set; the public identifier and base system identifier are
		// null.
		return new XMLInputSource(null, uri, null);
	}
	
	/**
	 * Unlike getAttributeList, mixed content counts here and empty content does not; simple types
	 * and other content types give an empty list.
	 */
	protected List<ElementSchema> getSubelementsList(XSElementDeclaration xed) {
		List<ElementSchema> subList = new LinkedList<ElementSchema>();
		XSTypeDefinition td = xed.getTypeDefinition();
		if (td.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE) {
			return subList;
		}
		XSComplexTypeDecl ctd = (XSComplexTypeDecl) td;
		if ((ctd.getContentType() != ctd.CONTENTTYPE_ELEMENT)
				&& (ctd.getContentType() != ctd.CONTENTTYPE_MIXED)) {
			return subList;
		}
		XSParticle xsp = ctd.getParticle();
		return getSubelementsList(xsp);
	}
	
	/**
	 * Flattens nested sequences into one list in schema order, and a bare element particle yields
	 * itself. Choice and all compositors give an empty list. Wildcards give an empty
	 * list.
	 */
	protected List<ElementSchema> getSubelementsList(XSParticle xsp) {
		// Bounds of a sequence particle itself are not applied; each element keeps only its own
		// particle's minOccurs and maxOccurs.
		List<ElementSchema> subList =new LinkedList<ElementSchema>();
		XSTerm xst = xsp.getTerm();

		if (xst instanceof XSModelGroup) {
			XSModelGroup xsmg = (XSModelGroup) xst;
			if (xsmg.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE) {
				return subList;
			}
			if (xsmg.getCompositor() == XSModelGroup.COMPOSITOR_ALL) {
				return subList;
			}
			if (xsmg.getCompositor() == XSModelGroup.COMPOSITOR_SEQUENCE) {
				XSObjectList ol = xsmg.getParticles();
				for (int i = 0; i < ol.getLength(); ++i) {
					XSParticle part = (XSParticle) ol.item(i);
					// A choice or all group nested in a sequence contributes nothing, while its
					// sibling element particles are still listed.
					List<ElementSchema> elist = getSubelementsList(part);
					if (elist.size() > 0) {
						subList.addAll(elist);
					}
				}
			}
		}

		if (xst instanceof XSElementDeclaration) {
			// The particle, not just the declaration, is passed so ElementSchema can read this
			// occurrence's bounds.
			subList.add(new ElementSchema(xsp,this));
		}
		return subList;
	}
	
	/**
	 * Matches on exact local name, then on namespace, where null on one side and an empty
	 * namespace on the other count as equal; a null argument never matches.
	 */
	protected boolean elementEqualsDeclaration (Element element, XSElementDeclaration xed){
		if (xed == null)
			return false;
		if (element == null)
			return false;
		if (!xed.getName().equals(element.getLocalName()))
			return false;
		if (element.getNamespaceURI() == null ? xed.getNamespace() == null : element.getNamespaceURI().equals(xed.getNamespace()))
			return true;
		if (element.getNamespaceURI() == null	&& "".equals(xed.getNamespace()))
			return true;
		if ("".equals(element.getNamespaceURI()) && xed.getNamespace() == null)
			return true;
		return false;
	}
}
