/*
 * Renders the top-level net element, giving it the default netclass SCPN and creating child views
 * for its element children except parameters and parameter values.
 */
package lordador.SCPN;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.editor.Editor;
import peng.view.NetView;
import peng.view.View;

/**
 * The net element renderer.
 */
public class net extends NetView {

	// Creating of default values
	static {
		// The static block fills the inherited defaults table once, when the class loads.
		defaults.put("netclass", "SCPN");
	}


	/**
	 * Constructor.
	 */
	public net(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}

	public String toString() {
		return "net[id: "+getId()+"]";
	}
	
	
	/**
	 * Instructs this view to create child views. 
	 */	
	protected void createChildViews() {
		childViewList.clear();
		NodeList children = getElement().getChildNodes();
		for(int i=0; i<children.getLength(); i++) {
			Node current = children.item(i);
			if (current.getNodeType() == Node.ELEMENT_NODE) {
				// Parameters and parameter values get no views; text and comment nodes are skipped
				// as well.
				if ( !current.getNodeName().equals("parameterValue") 
					&& !current.getNodeName().equals("parameter")) {
					addChildView((Element)current);
				}
			}
		}
	}

}
