/*
 * Root view of an eDSPN net whose netclass defaults to "eDSPN"; it rebuilds its children by
 * clearing the list and adding one child view for each direct element child of its element.
 */
package lordador.eDSPN;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.editor.Editor;
import peng.view.NetView;
import peng.view.View;

public class net extends NetView {
	static {
		defaults.put("netclass","eDSPN");
	}

	public net(View pv,Element e,Editor editor) {
		super(pv,e, editor);
	}

	@Override
	public String toString() {
		return "net[id: "+getId()+"]";
	}

	protected void createChildViews() {
    
		childViewList.clear();
		Element elem;
		NodeList list = getElement().getChildNodes();

		for(int i=0;i<list.getLength();i++) {
			Node n = list.item(i);
         
			// Only element nodes become views; text and comment nodes between elements are
			// skipped.
			if(n.getNodeType() == Node.ELEMENT_NODE) {
				elem = (Element) n;
				addChildView(elem);
			
			}
		}
	}
}
