/*
 * Shared DOM helpers. The builder and transformer factories are created once in a static block,
 * and a new builder or transformer is handed out on each call. Configuration errors raised while
 * creating one are printed and rethrown as XMLException. The other methods find the first matching
 * descendant element or its text, build "graphics" elements with x/y coordinates, and serialize a
 * document through a transformer to a writer.
 */
package gpal.util;

import gpal.exceptions.XMLException;

import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlHelper {

	/**
	 * Only the factories are shared; each documentBuilder() or transformer() call returns a new
	 * instance, so callers never share builder or transformer state.
	 */
	private static DocumentBuilderFactory documentBuilderFactory;
	private static TransformerFactory transformerFactory;
	
	static {
		try {
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			transformerFactory = TransformerFactory.newInstance();
		} catch (FactoryConfigurationError ex) {
			ex.printStackTrace();
		}
	}
	
	public static DocumentBuilder documentBuilder() {
		try {
			return documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
			throw new XMLException(ex);
		}
	}
	
	public static Transformer transformer() {
		try {
			Transformer t = transformerFactory.newTransformer();
			// Every transformer handed out indents its output and declares standalone="yes".
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.STANDALONE, "yes");
			return t;
		} catch (TransformerConfigurationException ex) {
			ex.printStackTrace();
			throw new XMLException(ex);
		}
	}
	
	/**
	 * Returns the text of the first element with matching tagname.
	 * 
	 * @param e
	 * @param tagname
	 * @return null if no such element or no text child is present
	 */
	public static String getText(Element e, String tagname) {
		// getElementsByTagName searches all descendants in document order, not just direct
		// children, so a nested match earlier in the tree wins.
		NodeList nl = e.getElementsByTagName(tagname);
		if (nl.getLength() > 0) {
			return getText(nl.item(0));
		}
		return null;
	}
	
	/**
	 * Returns the text child of the given node e.
	 * 
	 * @param e
	 * @return null if no text child is present
	 */
	public static String getText(Node e) {
		if (e == null)
			return null;

		if (e.getFirstChild() == null)
			return null;
		
		// Only the first child is read: if that child is an element, getNodeValue returns null,
		// and text split over several nodes yields just the first piece.
		String v = e.getFirstChild().getNodeValue();
		return v;
	}
	
	public static Element getElement(Element e, String tagname) {
		NodeList nl = e.getElementsByTagName(tagname);
		if (nl.getLength() > 0) {
			Node n = nl.item(0);
			// Nodes returned by getElementsByTagName are elements, so this check only guards the
			// cast.
			if (n instanceof Element)
				return (Element) n;
		}
		return null;
	}
	
	public static Element getGraphicsElement(Document doc) {
		return getGraphicsElement(doc, 0, 0);
	}
	
	public static Element getGraphicsElement(Document doc, int x, int y) {
		Element graphics = doc.createElement("graphics");
		// Coordinates are stored as decimal strings, e.g. (10, -5) gives x="10" y="-5"; the
		// two-argument overload passes 0, 0.
		graphics.setAttribute("x", String.valueOf(x));
		graphics.setAttribute("y", String.valueOf(y));
		return graphics;
	}
	
	public static Element getGraphicsElement(Document doc, int x, int y, int orientation) {
		Element graphics = doc.createElement("graphics");
		graphics.setAttribute("x", String.valueOf(x));
		graphics.setAttribute("y", String.valueOf(y));
		// An orientation of 0 is omitted, so the result matches what the three-argument overload
		// produces for the same coordinates.
		if (orientation != 0)
			graphics.setAttribute("orientation", String.valueOf(orientation));
		return graphics;
	}
	
    public static void dumpDocument(Document doc, OutputStreamWriter out) throws TransformerException {
    	Transformer transformer = transformer();
    	// INDENT is already set by transformer(), so repeating it here changes nothing.
    	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    	// The declaration names the writer's encoding, so the bytes read back as written.
    	transformer.setOutputProperty(OutputKeys.ENCODING, Charset.forName(out.getEncoding()).name());
    	// Only the root element is serialized, so nodes that sit outside it, such as comments
    	// before the root, are not written; the writer is left open for the caller.
    	transformer.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(out));
    }
}
