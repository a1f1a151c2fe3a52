/*
 * Node view for a place that can appear several times in a net, as one master and any number of
 * slaves sharing the same id. The constructor looks up a view already found under that id: with
 * none it becomes master and collects every element with that id except its own as slaves,
 * otherwise it registers its element with that master. Attribute and label text edits are routed
 * to the master, which copies them onto each slave element. Only masters can be removed, and
 * canConnectTo rejects duplicate arcs and allows arcs only to the four transition kinds.
 */
package lordador.eDSPN;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;
import peng.util.DomUtils;
import peng.view.Connectable;
import peng.view.NodeView;
import peng.view.View;

public class place extends NodeView {
    protected place master;
    protected List<Element> slaves;
    
    public place(View pv,Element e, Editor editor) {
        super(pv,e, editor);
      
        // A view found for this id is taken as the master; when none is found master stays null
        // and this place acts as master.
        master = (place)getEditor().getTopmostView().findViewByElementId(e.getAttribute("id"));
        if(!hasMaster()) {
            // we are a master place
            slaves = new LinkedList<Element>();
            // Gathers all elements carrying this id under the topmost view's element; the place's
            // own element is removed next so slaves holds only the other copies.
            slaves.addAll(DomUtils.findAllElementsById(getElement().getAttribute("id"),getEditor().getTopmostView().getElement()));
            removeSlave(getElement());
        } else {
            master.addSlave(getElement());
        }
    }

    protected void addSlave(Element e) {
        // Only a master keeps a slave list, and an element already in it is not added twice.
        if(!hasMaster() && !slaves.contains(e)) {
            slaves.add(e);
        }
    }
    protected void removeSlave(Element e) {
        if( master == null && slaves.contains(e)){
            slaves.remove(e);
        }
    }
    
    
    public boolean canRemove() {
        // Slaves return false, so only the master copy of a place can be removed.
        return !hasMaster();
    }

	@Override
	public void attributeChanged(String name) {
        super.attributeChanged(name);
        String value = getElement().getAttribute(name);
        // A master writes the value onto each slave element directly; a slave writes it onto the
        // master's element and reruns the master's handler, which then pushes it to all slaves
        // including this one.
        if(!hasMaster()) {
            // first update all slaves
            Iterator<Element> it = slaves.iterator();
            while(it.hasNext()){
                Element e = it.next();
                e.setAttribute(name, value);
            }
        } else {
            // update the master first
            master.getElement().setAttribute(name, value);
            // now update the rest
            master.attributeChanged(name);
        }
        layout();
        ((PengFrame)netEditor.getFrame()).getCurrentEditorFrame().repaint();
    }

    /**
     * A 10-unit dash and gap pattern for a 2-pixel butt-capped line.
     */
    final static float dash1[] = {10.0f};
    final static BasicStroke dashed =
        new BasicStroke(2.0f,
                        BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_MITER,
                        5.0f,
                        dash1,
                        0.0f);
    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The stroke and colour are set after the base paint, so they only affect later drawing
        // with the same Graphics.
        if(hasMaster()) {
            Graphics2D g2 = (Graphics2D) g;
			g2.setStroke(dashed);
			g2.setColor(Color.white);
        }
    }
	
	public boolean canConnectTo(Connectable to, String metaName) {
		// Same duplicate check as in the transitions: an existing metaName arc from this id to the
		// target's id makes the result false.
		boolean dsc = true;
		List<View> pvcList = parentView.getChildViews();
		Iterator<View> iterator = pvcList.iterator();
		while(iterator.hasNext()) {
			View v = iterator.next();
			if (v.getElement().getLocalName().equals(metaName)){
				Element el = v.getElement();
 				String start = el.getAttribute("fromNode");
 				String end = el.getAttribute("toNode");
 				if(getElement().getAttribute("id").equals(start)) {
 					if(((View)to).getElement().getAttribute("id").equals(end)) {
 						dsc=false;
 					}
				}	
			}
		}
		// With no duplicate, the target must be an immediate, exponential, deterministic or
		// general transition; anything else gives false.
		if (dsc==true) {
			if(!(to instanceof immediateTransition)) {
				if(!(to instanceof exponentialTransition)) {
					if(!(to instanceof deterministicTransition)) {
						if(!(to instanceof generalTransition)) {
						
							dsc=false;
						}
					}
				}
			}
			return dsc;
		} else {
			return dsc;
		}

           
		
	}
	
	public boolean hasMaster() {
        if(master != null) {
           return true;
        }
        return false;
    }
    
	
    @Override
    public String toString() {
        return "place[id: "+getId()+"]";
    }
    public void labelTextChanged(String value) {
        // Label edits always go through the master: it changes its own label and then the first
        // label element inside each slave element.
        if(!hasMaster()) {
            changeLabelText(value);
            for(Element slaveElem : slaves) {
                // item(0) yields null when a slave has no label descendant, and that slave is
                // skipped.
                Element labelElem = (Element) slaveElem.getElementsByTagName("label").item(0);
                if(labelElem != null) {
                    labelElem.setAttribute("text", value);
                }
            }
        } else {
            master.labelTextChanged(value);
        }
    }
    
    protected void changeLabelText(String value) {
        // Only the first label element below this place's element is changed; a missing label is
        // ignored.
        Element labelElem = (Element) getElement().getElementsByTagName("label").item(0);
        if(labelElem != null) {
            labelElem.setAttribute("text", value);
        }
    }
}
