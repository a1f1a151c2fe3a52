/*
 * Shows a net place and keeps every copy of it in subnets in step. Place elements that share an id
 * form one group. A view that finds an existing view for its id in the topmost view becomes a
 * slave and registers its element there. Otherwise it becomes the master and holds the other
 * elements. Linking a place to a substitution transition or module clones its element into every
 * subnet of the target, and unlinking removes those clones with their arcs. Attribute and label
 * edits made on any copy pass through the master, which writes them to each slave element.
 */
package lordador.SCPN;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;
import peng.util.DomUtils;
import peng.view.Connectable;
import peng.view.ConnectorView;
import peng.view.NodeView;
import peng.view.View;
import peng.view.component.Segment;

public class place extends NodeView {
	
	/**
	 * Null for a master; otherwise the view with the same id that owns the group and receives this
	 * view's edits.
	 */
	protected place master;
	/**
	 * Elements sharing this place's id, excluding its own; created only on a master, so on a slave
	 * it stays null and addSlave and removeSlave skip it.
	 */
	protected List<Element> slaves;
	
	/**
	 * Two-pixel stroke with 10-unit dashes and gaps, used to outline slave copies.
	 */
	final static float dash1[] = {10.0f};
	final static BasicStroke dashed = new BasicStroke(2.0f,
	                                                             BasicStroke.CAP_BUTT,
	                                                             BasicStroke.JOIN_MITER,
	                                                             5.0f, dash1, 0.0f);
	
	static {
		// Default attribute values for places: queue Random and tokentype int.
		defaults.put("queue", "Random");
		defaults.put("tokentype", "int");
	}

	public place(View parentView, Element element, Editor netEditor ) {
		super(parentView, element, netEditor);
		
		// This lookup decides the role: an existing view with the same id makes this one a slave
		// of it.
		master = (place) getEditor().getTopmostView().findViewByElementId(element.getAttribute("id"));
		
		if(!hasMaster()) {
			slaves = new LinkedList<Element>();
			
			// A master gathers every element with its id under the topmost view's element, then
			// drops its own element so that only copies remain.
			slaves.addAll(DomUtils.findAllElementsById(getElement().getAttribute("id"), getEditor().getTopmostView().getElement()));
			removeSlave(getElement());
		} else {			
			master.addSlave(getElement());
		}		
	}	
	
	/**
	 * Ignored on slaves; an element already present is not added a second time.
	 */
	protected void addSlave(Element e) {
		if(!hasMaster())
			if(!slaves.contains(e))
				slaves.add(e);
	}
	
	protected void removeSlave(Element e) {
		if(master == null)
			if(slaves.contains(e))
				slaves.remove(e);
	}
	
	public boolean canRemove() {
		return !hasMaster();
	}
	
	public void attributeChanged(String attribute) {
		// initialMarking is kept out of the superclass handling but is still propagated to the
		// other copies below.
		if(!attribute.equals("initialMarking")) {
			super.attributeChanged(attribute);
		}
		
		// Label text lives on the nested label element, so it is read from there and routed
		// through labelTextChanged rather than the attribute path.
		if(attribute.equals("text")) {
			Element labelElem = (Element) getElement().getElementsByTagName("label").item(0);			
			labelTextChanged(labelElem.getAttribute(attribute));
		} else {			
			String newValue = getElement().getAttribute(attribute);		
			
			// A master pushes the value to each slave element; a slave writes it to the master
			// element and lets the master repeat this, so the change reaches every copy, this one
			// included.
			if(!hasMaster()) {
				Iterator<Element> it = slaves.iterator();
				while(it.hasNext()) {
					it.next().setAttribute(attribute, newValue);
				}
			} else {
				master.getElement().setAttribute(attribute, newValue);				
				master.attributeChanged(attribute);
			}
		}
		
		layout();		
		((PengFrame)netEditor.getFrame()).getCurrentEditorFrame().repaint();
	}
	
	public void  paint(Graphics g) {		
		super.paint(g);
		
		// Slave copies get a white dashed outline over the path of the first component, shifted to
		// the view location; that component must be a Segment.
		if(hasMaster()) {
			Graphics2D g2 = (Graphics2D) g;
			
			g2.setStroke(dashed);
			g2.setColor(Color.white);
			
			GeneralPath gp = ((Segment)components.get(0)).getPath();
			
			Shape s = gp.createTransformedShape(AffineTransform.getTranslateInstance(getLocation().x, getLocation().y));
			
			g2.draw(s);
		}
	}
	
	public boolean canConnectTo(Connectable c, String arcType) {
		// A module port takes no further arcs, and a module only accepts a place with no arcs yet,
		// so from its own side a place linked to a module keeps that single arc.
		if(isModulePort()) return false;
		if(c instanceof immediateTransition) return true;
		if(c instanceof timedTransition) return true;
		if(c instanceof substitutionTransition) return true;
		if(c instanceof modulePin) return true;
		if(c instanceof module && connectors.size() == 0) return true;
		return false;
	}	
	
	
	public void connectedTo(Connectable c) {				
		if(c instanceof substitutionTransition) {
			substitutionTransition trans = (substitutionTransition)c;			
			for (Element element : trans.getAllSubnets()) {
				// The deep clone keeps the same id attribute, which is how a view built later for
				// the clone finds this place as its master.
				Element cloneElem = (Element)getElement().cloneNode(true);
							
				try {					
					getXmlModel().getGrammar().insertElement(cloneElem, element, getEditor().getXmlModel().getGrammar().getRootDeclaration());					
				} catch (Exception e) {
					System.out.println("Editor: insertCloneNode: " + e);
				}			
					
				// The clone is recorded as a slave even when insertion fails, since the failure is
				// only printed.
				addSlave(cloneElem);
			}
		}
		if(c instanceof module) {
			module mod = (module)c;
			
			for (Element element : mod.getAllSubnets()) {
				Element cloneElem = (Element)getElement().cloneNode(true);
							
				try {					
					getXmlModel().getGrammar().insertElement(cloneElem, element, getEditor().getXmlModel().getGrammar().getRootDeclaration());
				} catch (Exception e) {
					System.out.println("Editor: insertCloneNode: " + e);
				}			
					
				addSlave(cloneElem);
			}			
		}		
	}


	public void disconnectedFrom(Connectable c) {				
		if(c instanceof substitutionTransition) {
			substitutionTransition trans = (substitutionTransition)c;
			for (Element element : trans.getAllSubnets()) {						
				// Arcs that refer to this id inside the subnet go first, then the place copy
				// itself; the element that removeNode returns is dropped from the slaves.
				List<Element> connectorsToRemove = DomUtils.findConnectorsToId(getElement().getAttribute("id"), element);
				for (Element e : connectorsToRemove) {
					getEditor().removeNode(e.getAttribute("id"), element);
				}
				Element slave = getEditor().removeNode(getElement().getAttribute("id"), element);
				removeSlave(slave);				
			}
		}
		if(c instanceof module) {
			module mod = (module)c;
			for (Element element : mod.getAllSubnets()) {						
				List<Element> connectorsToRemove = DomUtils.findConnectorsToId(getElement().getAttribute("id"), element);
				for (Element e : connectorsToRemove) {
					getEditor().removeNode(e.getAttribute("id"), element);
				}
				Element slave = getEditor().removeNode(getElement().getAttribute("id"), element);
				removeSlave(slave);				
			}			
		}	
	}	
	
	public boolean hasMaster() {
		if(master != null) return true;
		return false;		
	}
	
	public boolean isModulePort() {
		// Only the first connector is checked.
		if(connectors.size() > 0) {
			ConnectorView con = connectors.get(0);
			if(con.getStart() instanceof module || con.getEnd() instanceof module) {
				return true;
			}
		}		
		return false;
	}
	
	public String toString() {		
		return "place[id: " + getId() + "]";
	}
	
	public void labelTextChanged(String newValue) {
		// A master relabels itself and every slave that has a label element; a slave hands the
		// edit to its master.
		if(!hasMaster()) {
			changeLabelText(newValue);
			for (Element slaveElem : slaves) {										
				Element labelElem = (Element) slaveElem.getElementsByTagName("label").item(0);
				if(labelElem != null) labelElem.setAttribute("text", newValue);				
			}
		} else {
			master.labelTextChanged(newValue);
		}
	}
	protected void changeLabelText(String newValue) {
		Element labelElem = (Element) getElement().getElementsByTagName("label").item(0);
		if(labelElem != null) labelElem.setAttribute("text", newValue);
	} 
	
}
