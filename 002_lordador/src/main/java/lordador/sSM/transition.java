/*
 * An arc between states whose own location is placed at the middle of its path and which is moved
 * by dragging its bend handles. Its two border flags control clones of states in composite
 * regions. Setting connectsToBorder to "false" on a state→composite arc clones the start state
 * into every region of the composite. Setting startsFromBorder to "false" on a composite→state arc
 * clones the end state. Setting a flag back to "true" removes those clones unless another
 * transition still needs them. Clearing a flag also blanks the arc's condition, event and
 * stereotype values and hides the stereotype table panel. inserted applies the same logic to
 * fork→composite and composite→join arcs.
 */
package lordador.sSM;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.PengFrame;
import peng.editor.Editor;
import peng.util.DomUtils;
import peng.view.ConnectorView;
import peng.view.HandleView;
import peng.view.NetView;
import peng.view.NodeView;
import peng.view.Translateable;
import peng.view.View;

/**
 * This class describes transitions of sSM.
 * It implements Translateable and have also the functionality of ConnectorView.
 */
public class transition extends ConnectorView implements Translateable {

    public transition(View parentView, Element element, Editor nE) {
        super(parentView, element, nE);
    }

    /**
     * This method defines the layout of a transition. The transition is placed in the middle between
     * its start and end, or between its middle handles.
     */
    public void layout() {
        // The base layout runs first so that the start, end and handles have current locations.
        super.layout();
        try {
            // Midpoint computed as half the difference plus the end point, with integer division
            // truncating toward zero: start x 10 and end x 3 give 7/2 = 3, so x is 6.
            Point pos = new Point((getStart().getLocation().x - getEnd().getLocation().x) / 2 + getEnd().getLocation().x,
                    (getStart().getLocation().y - getEnd().getLocation().y) / 2 + getEnd().getLocation().y);
            // With four handles position is 2, so handles 1 and 2 are averaged. With three handles
            // it is 1, so handles 0 and 1 are used. Without handles the midpoint of start and end
            // is kept.
            int position = getHandles().size() / 2;
            //states => circle in the middle between both states
            if (getHandles().size() == 1) { //one handle => take this
                HandleView h1 = getHandles().get(0);
                pos = h1.getLocation();
            }
            if (getHandles().size() > 1) { //more then one handle => choose the one in the middle
                HandleView h1 = getHandles().get(position - 1);
                HandleView h2 = getHandles().get(position);
                pos = new Point((h1.getLocation().x - h2.getLocation().x) / 2 + h2.getLocation().x,
                        (h1.getLocation().y - h2.getLocation().y) / 2 + h2.getLocation().y);
            }

            // Child views are laid out only after the new location is stored.
            location = pos;
            Iterator<View> it = childViewList.iterator();
            while (it.hasNext()) {
                (it.next()).layout();

            }
        }
        catch (Exception e){
            System.out.println(e);
        }
    }

    /**
     * Only the handles move, and the transition's own location follows from them at the next
     * layout.
     */
    public void translate(int x, int y) {
        Iterator handleIt = getHandles().iterator();
        while (handleIt.hasNext()) {
            HandleView handleView = (HandleView) handleIt.next();
            handleView.translate(x, y);
        }
    }

    /**
     * This method handles the logic behind attributeChanged. It takes the attribute name as parameter.
     *
     * @param attribute attribute label
     */
    public void attributeChanged(String attribute) {
        // The base handling runs first, then the border flags are acted on.
        super.attributeChanged(attribute);
        if (attribute.equals("connectsToBorder")) {
            Element transele = this.getElement();
            // When the arc no longer connects to the composite's border, its precondition, event,
            // postcondition and stereotypes are emptied. The eventStereotypes of every inscription
            // child is emptied as well. The start state is then cloned into the composite's
            // regions and the stereotype panel is hidden.
            if (transele.getAttribute("connectsToBorder").equals("false")) {
                transele.setAttribute("precondition", "");
                transele.setAttribute("event", "");
                transele.setAttribute("postcondition", "");
                transele.setAttribute("stereotypes", "");
                NodeList traneleChilds = transele.getChildNodes();
                for (int i = 0; i < traneleChilds.getLength(); i++) {
                    Node currentchild = traneleChilds.item(i);
                    if (currentchild.getLocalName() != null) {
                        if (currentchild.getLocalName().equals("inscription")) {
                            currentchild.getAttributes().getNamedItem("eventStereotypes").setNodeValue("");
                        }
                    }
                }
                this.addslavesToComp();
                sSM ssm = (sSM) this.getEditor().getNetclassModule();
                ssm.getStereotypeTable().getStereotypeTablePanel().setVisible(false);
            } else {
                this.removeslavesToComp();
                if (transele.getAttribute("startsFromBorder").equals("true")) {
                    sSM ssm = (sSM) this.getEditor().getNetclassModule();
                    ssm.getStereotypeTable().getStereotypeTablePanel().setVisible(true);
                }
            }
        }
        if (attribute.equals("startsFromBorder")) {
            Element transele = this.getElement();
            // Mirror of the connectsToBorder case, but the end state is cloned from the start
            // composite.
            if (transele.getAttribute("startsFromBorder").equals("false")) {
                transele.setAttribute("precondition", "");
                transele.setAttribute("event", "");
                transele.setAttribute("postcondition", "");
                transele.setAttribute("stereotypes", "");
                NodeList traneleChilds = transele.getChildNodes();
                for (int i = 0; i < traneleChilds.getLength(); i++) {
                    Node currentchild = traneleChilds.item(i);
                    if (currentchild.getLocalName() != null) {
                        if (currentchild.getLocalName().equals("inscription")) {
                            currentchild.getAttributes().getNamedItem("eventStereotypes").setNodeValue("");
                        }
                    }
                }
                this.addslavesFromComp();
                sSM ssm = (sSM) this.getEditor().getNetclassModule();
                ssm.getStereotypeTable().getStereotypeTablePanel().setVisible(false);
            } else {
                this.removeslavesFromComp();
                if (transele.getAttribute("connectsToBorder").equals("true")) {
                    sSM ssm = (sSM) this.getEditor().getNetclassModule();
                    ssm.getStereotypeTable().getStereotypeTablePanel().setVisible(true);
                }
            }
        }
        // The attribute table is renewed last so that it shows the values blanked above.
        layout(); //update view
        ((PengFrame) netEditor.getFrame()).getCurrentEditorFrame().repaint(); //update view


        ((PengFrame) netEditor.getFrame()).getAttributeEditor().getAttrTableModel().renew();

    }

    /**
     * Runs only for a state→composite arc. One sibling transition in either direction between the
     * same pair is enough to keep the clones. That is a state→composite one with connectsToBorder
     * "false" or a composite→state one with startsFromBorder "false". For example, two arcs from A
     * to C, one of them still "false", leave A's clones in place.
     */
    private void removeslavesToComp() {
        boolean doRemovel = true;
        NodeView fromView = this.getStart();
        NodeView toView = this.getEnd();
        if (fromView instanceof stateVertex) {
            stateVertex sv = (stateVertex) fromView;
            if (toView instanceof compositeState) {
                NodeList netchilds = sv.getElement().getParentNode().getChildNodes();
                String svId = sv.getElement().getAttribute("id");
                String compId = ((compositeState) toView).getElement().getAttribute("id");
                int k = 0;
                int counter = 0;
                while (k < netchilds.getLength()) {
                    Node currentchild = netchilds.item(k);
                    if (currentchild.getLocalName() != null) {
                        if (currentchild.getLocalName().equals("transition")) {
                            String startId = currentchild.getAttributes().getNamedItem("fromNode").getNodeValue();
                            String endId = currentchild.getAttributes().getNamedItem("toNode").getNodeValue();
                            if (svId.equals(startId) && compId.equals(endId)) {
                                counter++;
                                String ctb = currentchild.getAttributes().getNamedItem("connectsToBorder").getNodeValue();
                                if (ctb.equals("false"))
                                    doRemovel = false;
                            }
                            if (svId.equals(endId) && compId.equals(startId)) {
                                String sfb = currentchild.getAttributes().getNamedItem("startsFromBorder").getNodeValue();
                                if (sfb.equals("false"))
                                    doRemovel = false;
                            }
                        }
                    }
                    k++;
                }
                if (doRemovel) {
                    // Every descendant net is cleared, first of the connectors to the state's id
                    // and then of the clone itself, and the removed clone is taken off the
                    // master's slave list.
                    NodeList allregions = ((compositeState) toView).getElement().getElementsByTagName("net");

                    int i = 0;
                    while (i < allregions.getLength()) {
                        Element currentregion = (Element) allregions.item(i);
                        List<Element> connectorsToRemove = DomUtils.findConnectorsToId(sv.getElement().getAttribute("id"), currentregion);
                        Iterator<Element> it = connectorsToRemove.iterator();
                        while (it.hasNext()) {
                            sv.getEditor().removeNode((it.next()).getAttribute("id"), currentregion);
                        }
                        Element slave = sv.getEditor().removeNode(sv.getElement().getAttribute("id"), currentregion);
                        sv.removeSlave(slave);
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Mirror of removeslavesToComp for a composite→state arc, where the end state is the one whose
     * clones are removed. It uses the same rule for keeping clones when another transition still
     * needs them.
     */
    private void removeslavesFromComp() {
        boolean doRemovel = true;
        NodeView fromView = this.getStart();
        NodeView toView = this.getEnd();
        if (toView instanceof stateVertex) {
            stateVertex sv = (stateVertex) toView;
            if (fromView instanceof compositeState) {
                NodeList netchilds = sv.getElement().getParentNode().getChildNodes();
                String svId = sv.getElement().getAttribute("id");
                String compId = ((compositeState) fromView).getElement().getAttribute("id");
                int k = 0;
                while (k < netchilds.getLength()) {
                    Node currentchild = netchilds.item(k);
                    if (currentchild.getLocalName() != null) {
                        if (currentchild.getLocalName().equals("transition")) {
                            String startId = currentchild.getAttributes().getNamedItem("fromNode").getNodeValue();
                            String endId = currentchild.getAttributes().getNamedItem("toNode").getNodeValue();
                            if (svId.equals(startId) && compId.equals(endId)) {
                                String ctb = currentchild.getAttributes().getNamedItem("connectsToBorder").getNodeValue();
                                if (ctb.equals("false"))
                                    doRemovel = false;
                            }
                            if (svId.equals(endId) && compId.equals(startId)) {
                                String sfb = currentchild.getAttributes().getNamedItem("startsFromBorder").getNodeValue();
                                if (sfb.equals("false"))
                                    doRemovel = false;
                            }
                        }
                    }
                    k++;
                }
                if (doRemovel) {
                    NodeList allregions = ((compositeState) fromView).getElement().getElementsByTagName("net");

                    int i = 0;
                    while (i < allregions.getLength()) {
                        Element currentregion = (Element) allregions.item(i);
                        List<Element> connectorsToRemove = DomUtils.findConnectorsToId(sv.getElement().getAttribute("id"), currentregion);
                        Iterator<Element> it = connectorsToRemove.iterator();
                        while (it.hasNext()) {
                            sv.getEditor().removeNode((it.next()).getAttribute("id"), currentregion);
                        }
                        Element slave = sv.getEditor().removeNode(sv.getElement().getAttribute("id"), currentregion);
                        sv.removeSlave(slave);
                        i++;
                    }
                }
            }
        }
    }

    public void addslavesToComp() {
        NodeView fromView = this.getStart();
        NodeView toView = this.getEnd();
        if (fromView instanceof stateVertex) {
            stateVertex sv = (stateVertex) fromView;
            // A slave start state is replaced by its master, so clones are always made from the
            // master's element.
            if (sv.hasMaster())
                sv = sv.getMaster();
            if (toView instanceof compositeState) {

                List<Element> allregions = ((compositeState) toView).getNetElements();
                int i = 0;
                while (i < allregions.size()) {
                    Element currentregion = allregions.get(i);
                    NodeList regionchilds = currentregion.getChildNodes();

                    int j = 0;
                    // The flag is reset for each region, so a region that already holds a node
                    // with this id is skipped while the other regions still get a clone.
                    boolean exists = false;
                    while (j < regionchilds.getLength()) {
                        Node currentRegionchild = regionchilds.item(j);
                        if (currentRegionchild.getAttributes() != null) {
                            String id = currentRegionchild.getAttributes().getNamedItem("id").getNodeValue();
                            // An existing clone only skips its own region; later regions are
                            // still checked.
                            if (sv.getElement().getAttribute("id").equals(id))
                                //slave already exists => skip this region
                                exists = true;
                        }
                        j++;
                    }
                    //child is not a slave yet, insert new slave
                    if (!exists)
                        getEditor().insertCloneNode(sv, new NetView(toView, currentregion, getEditor()));
                    i++;
                }
            }
        }
    }

    public void addslavesFromComp() {
        NodeView fromView = this.getStart();
        NodeView toView = this.getEnd();
        if (toView instanceof stateVertex) {
            stateVertex sv = (stateVertex) toView;
            // As in addslavesToComp, a slave end state is replaced by its master before cloning.
            if (sv.hasMaster())
                sv = sv.getMaster();
            if (fromView instanceof compositeState) {

                List<Element> allregions = ((compositeState) fromView).getNetElements();
                int i = 0;
                while (i < allregions.size()) {
                    Element currentregion = allregions.get(i);
                    NodeList regionchilds = currentregion.getChildNodes();

                    int j = 0;
                    boolean exists = false;
                    while (j < regionchilds.getLength()) {
                        Node currentRegionchild = regionchilds.item(j);
                        if (currentRegionchild.getAttributes() != null) {
                            String id = currentRegionchild.getAttributes().getNamedItem("id").getNodeValue();
                            // An existing clone only skips its own region; later regions are
                            // still checked.
                            if (sv.getElement().getAttribute("id").equals(id))
                                //slave already exists => skip this region
                                exists = true;
                        }
                        j++;
                    }
                    //child is not a slave yet, insert new slave
                    if (!exists)
                        getEditor().insertCloneNode(sv, new NetView(fromView, currentregion, getEditor()));
                    i++;
                }
            }
        }
    }

    public Point getLocation() {
        // location is stored relative to the parent view, so the absolute point adds the parent's
        // location. Without a parent the stored value is returned as is.
        if (parentView == null) {
            return location;
        }
        int x = parentView.getLocation().x + location.x;
        int y = parentView.getLocation().y + location.y;
        return new Point(x, y);
    }

    public void inserted(NodeView start, NodeView end) {
        // The flag is set to "false" only when the fork has no master. attributeChanged runs in
        // any case, so arcs from a slave fork act on whatever value the element already holds.
        if (start instanceof forkState && end instanceof compositeState) {
            forkState fs = (forkState) start;
            if (!fs.hasMaster())
                getElement().setAttribute("connectsToBorder", "false");
            this.attributeChanged("connectsToBorder");
        }
        // Same as the fork case for composite→join arcs, using startsFromBorder and the join's
        // master status.
        if (start instanceof compositeState && end instanceof joinState) {
            joinState js = (joinState) end;
            if (!js.hasMaster())
                getElement().setAttribute("startsFromBorder", "false");
            this.attributeChanged("startsFromBorder");
        }
    }

}
