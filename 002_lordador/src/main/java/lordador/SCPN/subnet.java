/*
 * Base view for nodes whose element holds subnet child elements: a double click calls the
 * subclass's descend, and only places that are not module ports may connect to it. Subclasses
 * supply the subnet element name, from which the subnet list, the count and the window title are
 * derived.
 */
package lordador.SCPN;

import gpal.Names;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.NodeView;
import peng.view.View;

public abstract class subnet extends NodeView implements Names {
	
	/**
	 * Subnet index appended to the window title when subnets exist; nothing here changes it.
	 */
	protected int currentSubnetIndex = 0;
	
	public subnet(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);		
	}	
	
	public View mouseClicked(MouseEvent e) {
		//Double-Click
		if (e.getClickCount() == 2) {						
			descend();							
		}
		
		return this;
	}	
	
	
	public boolean canConnectTo(Connectable c, String arcType) {
		if(c instanceof place) {
			place p = (place)c;
			return !p.isModulePort();
		}
		return false;
	}
	
	protected abstract void descend();
	
	public void setWindowTitle() {
		Editor editor = getEditor();
		
		String windowTitle = editor.getEditorFrame().getTitle();
		
		// Cuts off the previous suffix: for Net - subnet view "A" the '-' is at 4, so the title
		// becomes Net before the new suffix is added.
		if(windowTitle.indexOf('-') > 0) windowTitle = windowTitle.substring(0, windowTitle.indexOf('-')-1);
		windowTitle += " - subnet view \"" + ((Element) getElement().getElementsByTagName("label").item(0)).getAttribute("text") + "\"";
		
		if(hasSubnets()) {
			windowTitle += " - subnet " + currentSubnetIndex;
		}		
		
		editor.getEditorFrame().setTitle(windowTitle);
	}
	
	public boolean hasSubnets() {
		if(getNumberOfSubnets() > 0) return true;
		return false;
	}
	
	public int getNumberOfSubnets() {
		return getAllSubnets().length;
	}
	
	public abstract String getSubnetElementName();
	
	public Element[] getAllSubnets() {
		NodeList nl = element.getChildNodes();
		ArrayList<Element> list = new ArrayList<Element>();
		
		// Direct children only, in document order, as the subnet indexes count them.
		for(int idx=0; idx < nl.getLength(); idx++)
			if(nl.item(idx).getNodeType() == Node.ELEMENT_NODE)
				if(nl.item(idx).getNodeName().equals(getSubnetElementName()))
					list.add((Element)nl.item(idx));
		
		return list.toArray(new Element[list.size()]);
	}
	
}
