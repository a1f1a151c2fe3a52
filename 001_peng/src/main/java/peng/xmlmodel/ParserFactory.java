package peng.xmlmodel;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.xml.sax.SAXException;

/**
 * Creates the Xerces parsers of the editor; all report through PengParserErrorHandler.
 */
public class ParserFactory {

	protected static final String FEATURES = "http://xml.org/sax/features/";
	protected static final String XERCES_FEATURES = "http://apache.org/xml/features/";
	protected static final String XERCES_PROPERTIES = "http://apache.org/xml/properties/";

	/**
	 * A validating parser for nets: documents naming a schema are checked against it, documents
	 * without a grammar (component descriptions) are read unchecked. The document is built from
	 * PSVI-aware nodes, so the root element gives its schema information.
	 */
	public static DOMParser getDocumentParser() {
		DOMParser parser = new DOMParser();
		try {
			parser.setFeature(FEATURES + "namespaces", true);
			parser.setFeature(FEATURES + "validation", true);
			parser.setFeature(XERCES_FEATURES + "validation/schema", true);
			parser.setFeature(XERCES_FEATURES + "validation/dynamic", true);
			parser.setFeature(XERCES_FEATURES + "dom/defer-node-expansion", false);
			parser.setProperty(XERCES_PROPERTIES + "dom/document-class-name",
					"org.apache.xerces.dom.PSVIDocumentImpl");
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}
		parser.setErrorHandler(new PengParserErrorHandler());
		return parser;
	}

	/**
	 * A namespace-aware parser that does not validate.
	 */
	public static DOMParser getNamespaceParser() {
		DOMParser parser = new DOMParser();
		try {
			parser.setFeature(FEATURES + "namespaces", true);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}
		parser.setErrorHandler(new PengParserErrorHandler());
		return parser;
	}

	/**
	 * A preparser for XML schemas.
	 */
	public static XMLGrammarPreparser getXMLGrammarPreparser() {
		XMLGrammarPreparser preparser = new XMLGrammarPreparser();
		preparser.registerPreparser(XMLGrammarDescription.XML_SCHEMA, null);
		preparser.setFeature(FEATURES + "namespaces", true);
		preparser.setErrorHandler(new PengParserErrorHandler());
		return preparser;
	}
}
