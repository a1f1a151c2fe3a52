/*
 * Transition view that opens a subnet held inside its element and manages replications of that
 * subnet. Elements inside it named like the editor's current root element are the subnets: number
 * 0 is the original, and 1 to n are replications, n being the replication attribute. descend,
 * nextReplication, createReplication and removeReplication each switch the editor root to one of
 * these subnets, rebuild the main view as a child of this view and update the enabled actions on
 * the SCPN module. descend also pushes the current view and scroll rectangle onto that module's
 * stacks.
 */
package lordador.SCPN;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JViewport;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peng.PengFrame;
import peng.editor.Editor;
import peng.editor.EditorFrameImpl;
import peng.editor.NetEditor;
import peng.view.Connectable;
import peng.view.View;

public class substitutionTransition extends Transition {
	
	/**
	 * Replication count n, parsed from the replication attribute, which must hold an integer;
	 * createReplication and removeReplication write it back to the attribute.
	 */
	protected int numberOfReplications;
	/**
	 * Subnet currently shown, from 0 (the original) to n.
	 */
	protected int replicationcounter = 0;
		
	public substitutionTransition(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
		
		numberOfReplications = Integer.parseInt(getElement().getAttribute("replication"));
	}
	
	public View mouseClicked(MouseEvent e) {
		// Double-Click
		if (e.getClickCount() == 2) {	
			descend();
		}	
		return this;
	}	
	
	/**
	 * Places clone themselves into subnets in their own connectedTo and disconnectedFrom, so this
	 * side does nothing.
	 */
	public void connectedTo(Connectable c) {}
	public void disconnectedFrom(Connectable c) {}	
	
	public boolean canConnectTo(Connectable c, String arcType) {
		if(c instanceof place) return true;
		return false;
	}
	
	// switch the editor to the subnet of the current replication
	protected void descend() {
		// Subnets carry the element name of the root that the editor is showing now.
		String rootElementName = getEditor().getRootElement().getLocalName();

		Element elem = null;

		if (hasReplications()) {
			int nodeIndex = 0;
			NodeList nl = getElement().getElementsByTagName(rootElementName);

			// getElementsByTagName also returns deeper descendants, so only direct children are
			// counted when picking the replicationcounter-th subnet.
			for (int i = 0; i < nl.getLength(); ++i) {
				if (((Element) nl.item(i).getParentNode()).equals(getElement())) {
					if (nodeIndex == replicationcounter) {
						elem = (Element) nl.item(i);
						break;
					}
					++nodeIndex;
				}
			}
		} else {
			elem = (Element) getElement().getElementsByTagName(rootElementName).item(0);
		}
		// No state has been changed yet when the subnet is missing.
		if (elem == null) {
			System.out.println("Subnet not found. Cannot descend. ");
			return;
		}

		SCPN g = (SCPN) getEditor().getNetclassModule();
		
		// reset the flashed transition
		if (getEditor().getTokenGame() != null) {
			getEditor().getTokenGame().resetFlashedTransitions();
		}
		
		//Stores Stack for Subnetview		
		g.subnetViewStack.push(getEditor().getMainView());
		
		// The parent's scroll rectangle is saved for the way back; a rectangle on viewportStackup
		// is restored if there is one, otherwise the view scrolls to the origin.
		JViewport vp = ((EditorFrameImpl)getEditor().getEditorFrame()).getScrollPane().getViewport();
		
		SCPN scpn = (SCPN) getEditor().getNetclassModule();
		
		Rectangle current = new Rectangle(vp.getViewRect());
		scpn.viewportStackdown.push(current);
		
		if (scpn.viewportStackup.empty()){
			vp.setViewPosition(new Point(0, 0));
		} else {
			Rectangle r = scpn.viewportStackup.pop();
			vp.setViewPosition(new Point(r.x, r.y));
			vp.setViewPosition(new Point(r.x, r.y));
		}

		// The rebuilt main view is added to this view's children so the next switch can remove it
		// again.
		getEditor().setRootElement(elem);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());

		g.getActionByName("ascend").setEnabled(true);
		
		if(((PengFrame)getEditor().getFrame()).getCurrentEditorFrame().getNetEditor().getNetEditorMode() == NetEditor.MODE_NORMAL) {			
			(g.getActionByName("createReplication")).setEnabled(true);

			// Subnet 0 is the original and cannot be removed, so removal is offered only while a
			// replication is shown.
			if (hasReplications() && replicationcounter > 0) {
				(g.getActionByName("removeReplication")).setEnabled(true);
			}
		}

		NextReplicationAction na = (NextReplicationAction) g.getActionByName("nextReplication");
		na.setSubTrans(this, true);

		setWindowTitle();
		getEditor().revalidate();
	}
	
	protected void nextReplication() {
		// Cycles through 0..n: with n = 2 the counter goes 0, 1, 2, 0.
		replicationcounter = (++replicationcounter)
				% (numberOfReplications + 1);
		// The old main view is detached before the new one is built.
		getChildViews().remove(getEditor().getMainView());

		Element elem = findReplicationElement(replicationcounter);
		if (elem == null) {
			System.out.println("No following replication found ! ");
			return;
		}

		SCPN g = (SCPN) getEditor().getNetclassModule();

		getEditor().setRootElement(elem);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());

		// Removal is offered only in normal mode and while a replication, not the original, is
		// shown.
		if(((PengFrame)getEditor().getFrame()).getCurrentEditorFrame().getNetEditor().getNetEditorMode() == NetEditor.MODE_NORMAL
				&& hasReplications() && replicationcounter > 0) {
			(g.getActionByName("removeReplication")).setEnabled(true);
		} else {
			(g.getActionByName("removeReplication")).setEnabled(false);
		}

		setWindowTitle();
		getEditor().revalidate();
	}

	protected void createReplication() {
		++this.numberOfReplications;
		getElement().setAttribute("replication",
				String.valueOf(numberOfReplications));

		SCPN g = (SCPN) getEditor().getNetclassModule();

		(g.getActionByName("removeReplication")).setEnabled(true);
		(g.getActionByName("nextReplication")).setEnabled(true);

		// The new id suffix is one above the largest numeric suffix after the last '.' among
		// subnets 0..n-1, and at least n+1: going from 1 to 2 replications with an existing suffix
		// 5 gives maxid 5 and suffix 6; with no larger suffix the suffix is 3.
		int maxid = numberOfReplications;
		int id;
		for (int i = 0; i < numberOfReplications; i++) {

			Element elem = findReplicationElement(i);
			if (elem == null) {
			} else {
				String idstr = elem.getAttribute("id");
				int index = idstr.lastIndexOf('.');
				if (index != -1) {
					idstr = idstr.substring(index + 1);
					try {
						id = Integer.parseInt(idstr);
						if (id > maxid) {
							maxid = id;
						}
					} catch (NumberFormatException nfe) {
					}
				}
			}
		}

		String rootElementName = getEditor().getRootElement().getLocalName();
		// The clone is taken from the first matching element, which is the original subnet, and is
		// appended as the last child.
		Element elem = (Element) getElement().getElementsByTagName(
				rootElementName).item(0);
		Element newElement = (Element) elem.cloneNode(true);
		newElement.setAttribute("id", getElement().getAttribute("id") + "."
				+ (maxid + 1));
		getElement().appendChild(newElement);

		// The new replication becomes the one shown.
		replicationcounter = numberOfReplications;

		getChildViews().remove(getEditor().getMainView());

		getEditor().setRootElement(newElement);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());
		setWindowTitle();
		getEditor().getXmlModel().markModified();
		getEditor().revalidate();
	}	
	
	protected void removeReplication() {
		// Nothing is removed when there are no replications or while the original is shown.
		if (numberOfReplications == 0) {
			return;
		}
		if (replicationcounter == 0) {
			return;
		}

		SCPN g = (SCPN) getEditor().getNetclassModule();

		getChildViews().remove(getEditor().getMainView());

		Element elem = findReplicationElement(replicationcounter);
		if (elem == null) {
			System.out.println("Replication not found. Cannot be removed. ");
			return;
		}
		getElement().removeChild(elem);

		--numberOfReplications;
		getElement().setAttribute("replication",
				String.valueOf(numberOfReplications));

		// The counter wraps into the smaller range: removing 2 of 2 gives 2 % 2 = 0, the original;
		// removing 1 of 2 keeps 1, which is now the former replication 2.
		replicationcounter = replicationcounter
				% (numberOfReplications + 1);

		elem = findReplicationElement(replicationcounter);
		if (elem == null) {
			System.out.println("No following replication found ! ");
			return;
		}

		getEditor().setRootElement(elem);
		getEditor().rebuildMainView(this);
		getChildViews().add(getEditor().getMainView());

		if (numberOfReplications == 0) {
			(g.getActionByName("nextReplication")).setEnabled(false);
		}

		if (hasReplications() && replicationcounter > 0) {
			(g.getActionByName("removeReplication")).setEnabled(true);
		} else {
			(g.getActionByName("removeReplication")).setEnabled(false);
		}

		setWindowTitle();
		getEditor().getXmlModel().markModified();
		getEditor().revalidate();
	}	
	
	public Element[] getAllSubnets() {
		ArrayList<Element> list = new ArrayList<Element>();
		// Includes the original (0) and each replication up to n, skipping any that are not found;
		// a place uses this list to copy itself into each subnet.
		for (int i = 0; i <= numberOfReplications; i++) {
			Element elem = findReplicationElement(i);
			if (elem == null) {
			} else {
				list.add(elem);
			}
		}
		return list.toArray(new Element[list.size()]);
	}
	
	private Element findReplicationElement(int replicationnumber) {
		String rootElementName = getEditor().getRootElement().getLocalName();
		NodeList subnets = getElement().getElementsByTagName(rootElementName);
		Element elem = null;

		// Number 0 is the first matching element. For higher numbers, the later matches whose id
		// has its last '.' at the same position as the first one's are counted, and the n-th is
		// returned, or null if there are fewer.
		if (replicationnumber != 0) {
			int counter = 0;
			for (int i = 1; i < subnets.getLength(); i++) {
				if (((Element) subnets.item(i)).getAttribute("id").lastIndexOf(
						'.') == ((Element) subnets.item(0))
						.getAttribute("id").lastIndexOf('.')) {
					++counter;
				}
				if (counter == replicationnumber) {

					elem = (Element) subnets.item(i);
					return elem;
				}
			}
			return elem;
		}

		elem = (Element) subnets.item(0);
		return elem;
	}

	public void setWindowTitle() {
		String windowTitle = getEditor().getEditorFrame().getTitle();

		if (windowTitle.indexOf('-') > 0)
			{	
			windowTitle = windowTitle.substring(0, windowTitle.indexOf('-') - 1);
			}
		windowTitle += " - subnet view \""
				+ ((Element) getElement().getElementsByTagName("label").item(0))
						.getAttribute("text") + "\"";

		// The title names the shown replication only when replications exist; the old suffix is
		// cut at the first '-' as in subnet.
		if (numberOfReplications > 0) {
			windowTitle += " - replication " + replicationcounter;
		}

		getEditor().getEditorFrame().setTitle(windowTitle);
	}	
	public int getReplicationCounter() {
		return replicationcounter;
	}

	public boolean hasReplications() {
		if (numberOfReplications > 0)
			{
			return true;
			}
		return false;
	}
	public void onSelect() {
		super.onSelect();		
		// The descend action is given this transition only when exactly one view is selected;
		// unselecting always clears it.
		if(getEditor().getSelectedViews(false).size() == 1) {
			SCPN g = (SCPN) getEditor().getNetclassModule();
			DescendAction da = (DescendAction) g.getActionByName("descend");
			da.setSubTrans(this);
		}
	}
	
	public void onUnselect() {
		super.onUnselect();
		SCPN g = (SCPN) getEditor().getNetclassModule();
		DescendAction da = (DescendAction) g.getActionByName("descend");
		da.setSubTrans(null);
	}	
}
