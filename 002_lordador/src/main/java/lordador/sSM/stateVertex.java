/*
 * A state node in the diagram editor whose DOM element can appear more than once under the same
 * id, once in its own net and as clones inside the regions of composite states. At construction,
 * if a topmost view with the same id already exists and is a stateVertex, that view becomes this
 * view's master. Otherwise this view is a master and keeps a list of the other elements that carry
 * its id. Connecting a state to a composite state clones it into each region, and disconnecting
 * removes those clones once no transition links the two. Attribute edits are copied to every
 * element sharing the id, canConnectTo limits which arcs slaves may take, and slaves get an extra
 * dashed outline.
 */
package lordador.sSM;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.PengFrame;
import peng.editor.Editor;
import peng.util.DomUtils;
import peng.view.Connectable;
import peng.view.NetView;
import peng.view.NodeView;
import peng.view.View;
import peng.view.ViewImpl;
import peng.view.component.Component;

public class stateVertex extends NodeView {
    /**
     * Null for a master view; otherwise the view this slave reports to and forwards slave removals
     * to.
     */
    protected stateVertex master;
    /**
     * Set by setSlaveStatus when a transition from this clone to its enclosing composite has
     * connectsToBorder "false"; it allows this slave to start arcs in canConnectTo.
     */
    protected boolean inputslave = false;
    protected boolean outputslave = false;
    /**
     * Only filled on a master, and it never holds the master's own element.
     */
    protected List<Element> slaves = new LinkedList<Element>();

    /**
     * A one-element dash array gives equal 5-unit dashes and gaps, drawn 2 units wide.
     */
    static final float dash1[] = {5.0f};
    static final BasicStroke dashed = new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 5.0f, dash1, 0.0f);

    public stateVertex(View parentView, Element element, Editor nE) {
        super(parentView, element, nE);
        // The lookup goes through the topmost view, so a copy found anywhere in the diagram can
        // become the master, not just one in the same net.
        if (getEditor().getTopmostView().findTopMostViewByElementId(element.getAttribute("id")) instanceof stateVertex)
            master = (stateVertex) getEditor().getTopmostView().findTopMostViewByElementId(element.getAttribute("id"));
        if (!hasMaster()) {
            // A new master collects every element with its id in the whole topmost tree, then
            // drops its own element so that only clones remain.
            slaves.addAll(DomUtils.findAllElementsById(getElement().getAttribute("id"), getEditor().getTopmostView().getElement()));
            removeSlave(getElement());
        } else {
            // A slave registers its element with the master and then works out from the
            // composite's transitions which directions it may connect in.
            master.addSlave(getElement());
            setSlaveStatus();
        }
    }

    /**
     * The element's parent is the region net and its grandparent is the composite state, so
     * connectors to the composite are looked up in the net that contains the composite. For
     * example, a composite C with a transition C→S whose startsFromBorder is "false" makes the
     * clone of S an output slave. A transition S→C with connectsToBorder "false" makes it an input
     * slave. Both flags can end up true, and neither is ever reset to false here.
     */
    private void setSlaveStatus() {
        Node compstate = getElement().getParentNode().getParentNode();
        String compID = compstate.getAttributes().getNamedItem("id").getNodeValue();
        String thisID = getElement().getAttribute("id");

        //for each transition
        List<Element> connectors = DomUtils.findConnectorsToId(compID, (Element) compstate.getParentNode());
        int i = 0;
        while (i < connectors.size()) {
            Element currentConnector = connectors.get(i);
            if (currentConnector.getAttribute("fromNode").equals(compID) && currentConnector.getAttribute("toNode").equals(thisID) &&
                    currentConnector.getAttribute("startsFromBorder").equals("false")) {
                setOutputslave(true);
            }
            if (currentConnector.getAttribute("fromNode").equals(thisID) && currentConnector.getAttribute("toNode").equals(compID) &&
                    currentConnector.getAttribute("connectsToBorder").equals("false")) {
                setInputslave(true);
            }
            i++;
        }
    }

    /**
     * hasMaster and isMaster always return opposite values.
     */
    public boolean hasMaster() {
        if (master != null)
            return true;
        else
            return false;
    }

    public boolean isMaster() {
        if (master == null)
            return true;
        else
            return false;
    }

    /**
     * This method add a slave to this state+
     *
     * @param e Element representing state to insert
     */
    protected void addSlave(Element e) {
        // Only a master records slaves, and adding an element already in the list has no effect.
        if (!hasMaster()) {
            //this node is master
            if (!slaves.contains(e)) {
                //node is not already child => add
                slaves.add(e);
            }
        }

    }

    /**
     * This method removes a slave from this state+
     *
     * @param e element representing state to delete
     */
    protected void removeSlave(Element e) {
        // On a slave the removal is forwarded to the master, so the list kept by the master stays
        // the only one.
        if (master == null) {
            //this node is master
            if (slaves.contains(e))
                //node is  already child => remove
                slaves.remove(e);
        }
        if (master != null)
            //this node is slave
            master.removeSlave(e);
    }

    /**
     * Only masters may be deleted directly; clones go away through disconnection.
     */
    public boolean canRemove() {
        return !hasMaster();
    }

    public void paint(Graphics g) {
        super.paint(g);

        // After the normal drawing, a slave also gets a white dashed outline of its first
        // component, moved to the view's location and rotated. The rotation converts rotationAngle
        // from degrees to radians, so 90 becomes π/2.
        if (hasMaster()) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setStroke(dashed);
            g2.setColor(Color.white);
            GeneralPath gp = components.get(0).getPath();
            int x = getLocation().x;
            int y = getLocation().y;
            AffineTransform affinetrans = AffineTransform.getTranslateInstance(x, y);
            double radianAngle = rotationAngle*2*Math.PI/360;
            affinetrans.rotate(radianAngle);
            Shape s = gp.createTransformedShape(affinetrans);
            g2.draw(s);

            // Simple states also outline components 1 to 11, so they need at least twelve
            // components.
            if (this instanceof simpleState) {
                for (int i = 1; i < 12; i++) {
                    GeneralPath gps = components.get(i).getPath();
                    AffineTransform affinetransSS = AffineTransform.getTranslateInstance(x, y);
                    affinetransSS.rotate(radianAngle);
                    Shape ss = gps.createTransformedShape(affinetransSS);
                    g2.draw(ss);
                }
            }
        }
    }

    public void connectedTo(Connectable c) {
        // Composite states never clone themselves into the composite they connect to.
        if (this instanceof compositeState)   //only on bottom-up connect
            return;
        if ((c instanceof compositeState)) {
            List<Element> allregions = ((compositeState) c).getNetElements();
            int i = 0;
            while (i < allregions.size()) {
                Element currentregion = allregions.get(i);
                NodeList regionchilds = currentregion.getChildNodes();

                int j = 0;
                while (j < regionchilds.getLength()) {
                    Node currentRegionchild = regionchilds.item(j);
                    // Only element nodes have attributes, so text and whitespace children are
                    // skipped here.
                    if (currentRegionchild.getAttributes() != null) {
                        String id = currentRegionchild.getAttributes().getNamedItem("id").getNodeValue();
                        // The return ends the whole method, so once any region already holds a
                        // node with this id, no region later in the list receives a clone either.
                        if (getElement().getAttribute("id").equals(id))
                            //slave already exists => stop
                            return;
                    }
                    j++;
                }
                //child is not a slave yet, insert new slave
                getEditor().insertCloneNode(this, new NetView((compositeState) c, currentregion, getEditor()));
                i++;
            }
        }
    }

    public void disconnectedFrom(Connectable c) {
        if ((c instanceof compositeState)) {
            // Transitions are searched among the siblings in this state's own net, in both
            // directions, because any remaining link to the composite still needs the clones.
            NodeList netchilds = getElement().getParentNode().getChildNodes();
            String thisId = getElement().getAttribute("id");
            String compId = ((compositeState) c).getElement().getAttribute("id");
            int k = 0;

            while (k < netchilds.getLength()) {
                Node currentchild = netchilds.item(k);
                if (currentchild.getLocalName() != null && currentchild.getLocalName().equals("transition")) {
                    String startId = currentchild.getAttributes().getNamedItem("fromNode").getNodeValue();
                    String endId = currentchild.getAttributes().getNamedItem("toNode").getNodeValue();

                    if ((thisId.equals(startId) && compId.equals(endId)) || (thisId.equals(endId) && compId.equals(startId))) {
                        //still connected => do NOT delete
                        return;
                    }
                }
                k++;
            }
            //go on if not connected
            NodeList allregions = ((compositeState) c).getElement().getElementsByTagName("net");

            int i = 0;
            while (i < allregions.getLength()) {
                Element currentregion = (Element) allregions.item(i);
                // Connectors to the clone are removed before the clone itself in each region. The
                // element that removeNode returns is then taken off the master's slave list.
                List<Element> connectorsToRemove = DomUtils.findConnectorsToId(getElement().getAttribute("id"), currentregion);
                Iterator<Element> it = connectorsToRemove.iterator();
                while (it.hasNext()) {
                    getEditor().removeNode((it.next()).getAttribute("id"), currentregion);
                }
                Element slave = getEditor().removeNode(getElement().getAttribute("id"), currentregion);
                this.removeSlave(slave);

                i++;
            }
        }
    }

    public void attributeChanged(String attribute) {
        super.attributeChanged(attribute);
        //here slave logic
        String newValue = getElement().getAttribute(attribute);
        // Any attribute except text is copied onto every element in the diagram with the same id,
        // which keeps the master and all its clones in step.
        if (!attribute.equals("text")) {
            getElement().setAttribute(attribute, newValue);
            List<Element> allElementsToID = DomUtils.findAllElementsById(getElement().getAttribute("id"), getEditor().getTopmostView().getElement());
            int i = 0;
            while (i < allElementsToID.size()) {
                Element current = allElementsToID.get(i);
                current.setAttribute(attribute, newValue);
                i++;
            }
        } else {
            // For text, the value lives in the first label child, and the change is passed on to
            // the first child view.
            Element labelchild = (Element) getElement().getElementsByTagName("label").item(0);
            newValue = labelchild.getAttribute("text");
            ((ViewImpl) getChildViews().get(0)).attributeChanged(attribute);
        }
        // Layout runs before the repaint so that the frame draws the new geometry.
        layout(); //update view
        ((PengFrame) netEditor.getFrame()).getCurrentEditorFrame().repaint();
    }

    public void labelTextChanged(String newValue) {
        // Only the first label descendant is updated, and nothing happens if there is none.
        Element labelElem = (Element) getElement().getElementsByTagName("label").item(0);
        if (labelElem != null)
            labelElem.setAttribute("text", newValue);
    }

    public void DoCaseChanged(String newValue) {
        Element labelElem = (Element) getElement().getElementsByTagName("doCase").item(0);
        if (labelElem != null)
            labelElem.setAttribute("text", newValue);
    }

    public boolean canConnectTo(Connectable c, String arcType) {
        // A slave may start an arc only when it is an input slave.
        if (hasMaster() && !isInputslave()) {
            //here check for connecting slave TODO
            return false;
        }

        // A slave target must be an output slave, and two slaves can never be joined.
        if (c instanceof stateVertex) {
            stateVertex sv = (stateVertex) c;
            if (sv.hasMaster())
                if (!sv.isOutputslave())
                   return false;
            if (hasMaster() && sv.hasMaster()){
                return false;
            }
        }
        // A final state is reachable only from a master.
        if (c instanceof finalState) {
            if (!isMaster())
                return false;
        }
        if (c instanceof forkState) {
            forkState fs = (forkState) c;
            if (fs.hasMaster())
                return false;
        }

        // For fork and choice targets, any sibling arc of the requested type that already ends at
        // the target blocks a second one, whatever its start node.
        if ((c instanceof forkState) || (c instanceof choiceState)) {
            //checks if already valid arc exists
            List<View> views = parentView.getChildViews();
            int i = 0;
            while (i < views.size()) {
                if (views.get(i).getElement().getLocalName().equals(arcType)) {   //is from arcType
                    Element connector = views.get(i).getElement();
                    String endID = connector.getAttribute("toNode");
                    if (((View) c).getElement().getAttribute("id").equals(endID))  //connection between this exists => 2nd cannot be inserted
                        return false;
                }
                i++;
            }
        }
        // A join with a master accepts arcs from composite or simple states, and one without a
        // master accepts them only from composite states. In both cases only one arc of the
        // requested type may already end at the join.
        if (c instanceof joinState) {
            joinState js = (joinState) c;
            if (js.hasMaster()) {//only one connection allowed
                if ((this instanceof compositeState) || (this instanceof simpleState)) {
                    //checks if already valid arc exists
                    List<View> views = parentView.getChildViews();
                    int i = 0;
                    while (i < views.size()) {
                        if (views.get(i).getElement().getLocalName().equals(arcType)) {   //is from arcType
                            Element connector = views.get(i).getElement();
                            String endID = connector.getAttribute("toNode");
                            if (((joinState) c).getElement().getAttribute("id").equals(endID))  //connection between this exists => 2nd cannot be inserted
                                return false;
                        }
                        i++;
                    }
                } else
                    return false;
            } else { //no master => normal pseudo state
                if (this instanceof compositeState) {
                    //checks if already valid arc exists
                    List<View> views = parentView.getChildViews();
                    int i = 0;
                    while (i < views.size()) {
                        if (views.get(i).getElement().getLocalName().equals(arcType)) {   //is from arcType
                            Element connector = views.get(i).getElement();
                            String endID = connector.getAttribute("toNode");
                            if (((joinState) c).getElement().getAttribute("id").equals(endID))  //connection between this exists => 2nd cannot be inserted
                                return false;
                        }
                        i++;
                    }
                } else
                    return false;
            }
        }
        // The checks above come first, and the type checks below then give the final answer:
        // initial states and transitions are rejected, and every other target is accepted.
        if (c instanceof initialState)
            return false;
        if (c instanceof finalState)
            return true;
        if (c instanceof simpleState)
            return true;
        if (c instanceof compositeState)
            return true;
        if (c instanceof transition)
            return false;
        return true;
    }

    public stateVertex getMaster() {
        return master;
    }

    public boolean isInputslave() {
        return inputslave;
    }

    /**
     * Set by setSlaveStatus; nothing in this class resets it.
     */
    public void setInputslave(boolean inputslave) {
        this.inputslave = inputslave;
    }

    public boolean isOutputslave() {
        return outputslave;
    }

    public void setOutputslave(boolean outputslave) {
        this.outputslave = outputslave;
    }

}
