/*
 * Captures a DOM node as a detached tree. Its name, attributes, directly contained text, non-text
 * children and serialized markup are all read once in the constructor, which recurses into every
 * non-text child. For an element a with x="1" holding "hi", an empty b and "there", the result has
 * name a, attribute x=1, value "hithere" and one child b.
 */
package gpsc.data;

import gpsc.util.Syslog;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResultNode {

	private String plainText;
	private Map<String, String> attributes = new HashMap<String, String>();
	private String name;
	private String value;
	private ResultNode[] children;
	
	public ResultNode(Node n) {
		extractNodeData(n);
	}
	
	private void extractNodeData(Node n) {
		name = n.getNodeName();
		// first extract all attributes (only elements have them)
		NamedNodeMap nnm = n.getAttributes();
		// Only element nodes return an attribute map; for other node types the map stays empty.
		if(nnm != null) {
			for(int idx=0; idx < nnm.getLength(); idx++) {
				Node attr = nnm.item(idx);
				attributes.put(attr.getNodeName(), attr.getNodeValue());
			}
		}
		// now handle nodes content
    	StringBuffer valueBuffer = new StringBuffer();
    	ArrayList<ResultNode> realChildrenList = new ArrayList<ResultNode>(); 
    	NodeList childList = n.getChildNodes();
    	for(int adx = 0; adx < childList.getLength(); adx++) {
    		Node currentChild = childList.item(adx);
    		if(isTextNode(currentChild)) {
    			valueBuffer.append(currentChild.getNodeValue());
    		} else {
    			// Every non-text child, including comments, becomes a nested ResultNode built the
    			// same way.
    			realChildrenList.add(new ResultNode(currentChild));
    		}
    	}
    	
    	// No text children, or only empty ones, gives null rather than an empty string.
    	if(valueBuffer.length() == 0) {
    		value = null;
    	} else {
    		value = valueBuffer.toString();
    	}
    	children = realChildrenList.toArray(new ResultNode[realChildrenList.size()]);
    	// prepare plain text version of this node
    	try {
    		// Each nested node serializes its own subtree, so a node's markup appears in its own
    		// plain text and in every ancestor's.
    		plainText = transform(n);
    	} catch(Exception e) {
    		// A failed serialization is logged and leaves the plain text null; the other fields
    		// are already set by this point.
    		Syslog.dump("Plaintext value of node could be created!", e);
    		plainText = null;
    	}
	}
	
	private String transform(Node n) throws TransformerException, TransformerConfigurationException {
		Transformer serializer = TransformerFactory.newInstance().newTransformer();
		// transformer must set this to prevent xml-declaration produced for all subsequent serializations.
		serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter sw = new StringWriter();
		serializer.transform(new DOMSource(n),new StreamResult(sw));
		return sw.toString();
	}
	
	public String getAsString() {
		return plainText;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getAttribute(String attr) {
		return attributes.get(attr);
	}
	
	public ResultNode[] getChildren() {
		// Callers get an empty array instead of null.
		if(children == null) {
			return new ResultNode[0];
		} else {
			return children;
		}
	}
	
	public static boolean isTextNode(Node n) {
		if(n == null) {
			return false;
		}
		short nodeType = n.getNodeType();
		if(nodeType == Node.CDATA_SECTION_NODE || nodeType == Node.TEXT_NODE) {
			return true;
		}
		return false;
	}
	
}
