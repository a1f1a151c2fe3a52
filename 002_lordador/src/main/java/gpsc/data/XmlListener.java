/*
 * Receives openadaptor data objects and appends each one as XML under a single "data" root of a
 * shared document. Each object becomes an element named after its type, with one child element per
 * type attribute that holds the attribute value as text.
 */
package gpsc.data;

import org.openadaptor.adaptor.LocalSink;
import org.openadaptor.dataobjects.DOAttribute;
import org.openadaptor.dataobjects.DOType;
import org.openadaptor.dataobjects.DataObject;
import org.openadaptor.dataobjects.InvalidParameterException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlListener implements LocalSink.DataObjectListener {
	 
	private Document doc;
	private Element root;
	
	public XmlListener(Document doc) {
		this.doc = doc;
		this.root = doc.createElement("data");
		doc.appendChild(root);
	}
	 
	public void process(DataObject[] dobs) {
		for(DataObject dob : dobs) appendObjectXml(dob);
	}
	 
	public void appendObjectXml(DataObject obj) {
		DOType type = obj.getType();
		String typeName = type.getName();
		Element objRoot = doc.createElement(typeName);			
		DOAttribute[] attrs = type.getAttributes();
		for(DOAttribute element : attrs) {
			try {
				Element elem = doc.createElement(element.getName());
				// String.valueOf turns a null value into the text "null".
				String value = String.valueOf(obj.getAttributeValue(element.getName()));
				Node textNode = doc.createTextNode(value);
				elem.appendChild(textNode);
				objRoot.appendChild(elem);
				// Re-appending the same element moves it rather than duplicating it, so it ends up
				// under root once. A type without attributes adds nothing.
				root.appendChild(objRoot);
			} catch(InvalidParameterException ipe) {
				System.out.println("Error while processing dataobject, skipping...");
			}
		}
	}
		
}
