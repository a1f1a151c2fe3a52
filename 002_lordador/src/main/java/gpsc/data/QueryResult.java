/*
 * Materializes the nodes of an XPath iterator into three parallel arrays with one entry per match:
 * a string form, a standalone document holding a copy of the node, and a ResultNode tree. All
 * three are built eagerly in the constructor, so the iterator is drained once and later calls only
 * read the arrays. getResultMaps runs further XPath expressions against each copied document.
 */
package gpsc.data;

import gpal.util.XmlHelper;

import gpsc.util.Syslog;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class QueryResult {

	private String[] resultStrings;
	private Document[] resultDocuments;
	private CachedXPathAPI xpathAPI;
	private ResultNode[] resultNodes;
	
	public QueryResult(NodeIterator iterator) {
		this.xpathAPI = new CachedXPathAPI();
		prepareResults(iterator);
	}
	
	private void prepareResults(NodeIterator iterator) {
		try {
			ArrayList<String> resultStringList = new ArrayList<String>();
			ArrayList<Document> resultDocList = new ArrayList<Document>();
			ArrayList<ResultNode> resultNodeList = new ArrayList<ResultNode>();
			Node n = null;
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// transformers must set this to prevent xml-declaration produced for all subsequent serializations.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");	
			// If any step throws, the exception is only logged and the arrays stay null, so the
			// getters then return null.
			while ((n = iterator.nextNode()) != null)  {
				StringBuffer sb = new StringBuffer();
				Document doc = null;
				doc = XmlHelper.documentBuilder().newDocument();
				// A text or CDATA match also absorbs the text siblings that follow it, e.g. "ab"
				// followed by CDATA "cd" yields "abcd" and two copies under the text element.
				if(isTextNode(n)) {
					sb.append(n.getNodeValue());	
					// importNode copies the node, so the result document does not share nodes with
					// the source. A document takes no text child, so the copies go into a "text" element.
					Node holder = doc.appendChild(doc.createElement("text"));
					Node tn = doc.importNode(n, true);
					holder.appendChild(tn);					
					Node nn = n.getNextSibling();
					while(isTextNode(nn)) {
						sb.append(nn.getNodeValue());
						tn = doc.importNode(nn, true);		
						holder.appendChild(tn);
						nn = nn.getNextSibling();
					}
				} else if(n.getNodeType() == Node.ATTRIBUTE_NODE) {
					// A document takes no attribute child, so the copy goes onto a "text" element.
					sb.append(n.getNodeValue());
					Element holder = (Element)doc.appendChild(doc.createElement("text"));
					holder.setAttributeNode((Attr)doc.importNode(n, true));
				} else {
					// Other nodes are copied as the new document's root and serialized from the
					// source node without an XML declaration, so an element gives its markup
					// rather than only its text.
					Node tn = doc.importNode(n, true);		
					doc.appendChild(tn);
					// create string representation
					StringWriter sw = new StringWriter();	
					transformer.transform(new DOMSource(n), new StreamResult(sw));
					sb.append(sw.toString());					
				}
				resultStringList.add(sb.toString());
				resultDocList.add(doc);
				ResultNode rn = new ResultNode(n);
				resultNodeList.add(rn);
			}
			String[] data = new String[resultStringList.size()];
			resultStrings = resultStringList.toArray(data);
			Document[] docs = new Document[resultDocList.size()];
			resultDocuments = resultDocList.toArray(docs);
			ResultNode[] results = new ResultNode[resultNodeList.size()];
			resultNodes = resultNodeList.toArray(results);
		} catch(Exception e) {
			Syslog.dump(e);
		}
	}
	
	/**
	 * Treats both plain text and CDATA as text; null counts as not text, so the sibling loop stops
	 * at the end of the list.
	 */
	static boolean isTextNode(Node n) {
		if(n == null) {
			return false;
		}
		short nodeType = n.getNodeType();
		if(nodeType == Node.CDATA_SECTION_NODE || nodeType == Node.TEXT_NODE) {
			return true;
		}
		return false;
	}
	
	
	public String[] getResultStrings() {
		return resultStrings;
	}
	
	public ResultNode[] getResultNodes() {
		return resultNodes;
	}
	
		
	public ArrayList<HashMap<String,String>> getResultMaps(Map<String,String> mappingExpressions) throws TransformerException {
		ArrayList<HashMap<String,String>> resultMaps = new ArrayList<HashMap<String,String>>(resultDocuments.length);
		for(int idx=0;idx<resultDocuments.length;idx++) {
			resultMaps.add(new HashMap<String,String>());
			Set<String> keys = mappingExpressions.keySet();
			Iterator<String> key_iter = keys.iterator();
			while(key_iter.hasNext()) {
				String key = key_iter.next();
				String expr = mappingExpressions.get(key);
				Node res = xpathAPI.selectSingleNode(resultDocuments[idx],expr);
				resultMaps.get(idx).put(key, res == null ? null : res.getNodeValue());
			}
		}
		
		return resultMaps;
	}
	
}
