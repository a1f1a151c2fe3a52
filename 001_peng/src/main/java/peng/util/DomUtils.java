package peng.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers for the DOM of a net.
 */
public class DomUtils {

	/**
	 * prefix:localName, or localName for a null or empty prefix.
	 */
	public static String getQName(String prefix, String localName) {
		if (prefix == null || prefix.length() == 0) {
			return localName;
		}
		return prefix + ":" + localName;
	}

	/**
	 * The root and all its descendants whose id is the given one, in document order.
	 */
	public static List<Element> findAllElementsById(String id, Element root) {
		List<Element> result = new ArrayList<Element>();
		if (root.getAttribute("id").equals(id)) {
			result.add(root);
		}
		NodeList nodes = root.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			if (e.getAttribute("id").equals(id)) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * The direct children of parent whose fromNode or toNode is the given id.
	 */
	public static List<Element> findConnectorsToId(String id, Element parent) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				if (e.getAttribute("fromNode").equals(id) || e.getAttribute("toNode").equals(id)) {
					result.add(e);
				}
			}
		}
		return result;
	}
}
