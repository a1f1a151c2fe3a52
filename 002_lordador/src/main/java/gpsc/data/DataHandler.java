/*
 * Runs XPath queries against one DOM document that can be swapped in later. evaluate turns the
 * selected node iterator into a QueryResult. The two string methods read its result strings and
 * wrap any failure in GPSCDataException, while count asks XPath for a number instead of a node
 * set.
 */
package gpsc.data;

import de.sytato.util.StringFun;

import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.traversal.NodeIterator;

public class DataHandler {
		
	private Document doc;
	private CachedXPathAPI xpathAPI;
	
	public DataHandler(Document doc) {
		xpathAPI = new CachedXPathAPI();
		this.doc = doc;
	}

	/**
	 * Replaces the queried document; the same cached XPath object keeps serving queries, now
	 * against the new document.
	 */
	public void initDocument(Document newDoc) {
		this.doc = newDoc;
	}
		
	public String evaluateToString(String expression) throws GPSCDataException {
		try {
			QueryResult qr = evaluate(expression);
			String[] results = qr.getResultStrings();
			// Results are joined by newlines, so matches "a" and "b" give "a\nb".
			return StringFun.join("\n", results);
		} catch(Exception e) {
			throw new GPSCDataException("Error while trying to perform XPath request.", e);
		}
	}
	
	public String[] evaluateToStringArray(String expression) throws GPSCDataException {
		try {
			QueryResult qr = evaluate(expression);
			String[] results = qr.getResultStrings();
			return results;
		} catch(Exception e) {
			throw new GPSCDataException("Error while trying to perform XPath request.", e);
		}
	}
	
	
	public QueryResult evaluate(String expression) throws TransformerException {
		NodeIterator nl = xpathAPI.selectNodeIterator(doc, expression);
		QueryResult qr = new QueryResult(nl);
		return qr;
	}
	
	public int count(String expression) throws GPSCDataException {
		// The expression is wrapped as an XPath count, e.g. "//item" becomes "count(//item)", and
		// a result of 3.0 is cast to 3.
		String countExpression = new StringBuilder("count(").append(expression).append(")").toString();
	    try {	
		    XObject result = xpathAPI.eval(doc, countExpression);
	    	return (int)result.num();
	    } catch(TransformerException te) {
	    	throw new GPSCDataException(new StringBuilder("Count with expression '").append(countExpression).append("' failed.").toString(), te);
	    }
	}
	
}
