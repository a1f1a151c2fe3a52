/*
 * Represents a node element as a movable, selectable view that keeps a list of the connector views
 * attached to it. It tells those connectors to re-lay themselves out whenever the node moves or
 * one of its attributes changes. It paints its own components rotated about the node's location
 * and its child views unrotated. A popup menu lets the user rotate the node in 45-degree steps;
 * each step writes the element's orientation attribute inside an undo transaction.
 */
package peng.view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.component.Component;
import peng.xmlmodel.undos.NodeRotationUndo;

public class NodeView extends TranslateableView implements Connectable
{
	
	/**
	 * Connector views attached to this node; addConnectorView keeps out duplicates, and dispose
	 * empties the list.
	 */
	protected List<ConnectorView> connectors;

	public NodeView(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
		connectors = new LinkedList<ConnectorView>();
		createChildViews();
	}

	public void dispose()
	{
		// The loop ends only once the list is empty, and nothing here removes entries, so each
		// connector's dispose must take itself out of this list through removeConnectorView.
		while (connectors.size() > 0)
			connectors.get(0).dispose();
		super.dispose();
	}

	public void attributeChanged(String attribute)
	{
		super.attributeChanged(attribute);
		// Connectors recompute their end points because a changed attribute may alter this node's
		// position or outline.
		notifyConnectors();
	}

	public void translate(int x, int y)
	{
		super.translate(x, y);
		notifyConnectors();
	}

	protected void addConnectorView(ConnectorView cv)
	{
		if (!connectors.contains(cv))
			connectors.add(cv);
	}

	protected void removeConnectorView(ConnectorView cv)
	{
		if (connectors.contains(cv))
			connectors.remove(cv);
	}

	public List<ConnectorView> getConnectorViews()
	{
		return connectors;
	}

	public void paint(Graphics g)
	{
		int x = getLocation().x;
		int y = getLocation().y;
		Graphics2D g2D = (java.awt.Graphics2D) g; // AFFINE TRANSFORMATION!
		// Converts degrees to radians; for example, 45 becomes PI/4, about 0.785.
		double radianAngle = rotationAngle * 2 * Math.PI / 360;
		// Rotating about the node's location makes every component turn around that point.
		g2D.rotate(radianAngle, x, y); // NodeView rotation
		if (components != null) // in case of failure while loading components
		{
			for (Component component : components)
				component.paint(g);
		}
		// Undoes the rotation so that child views are painted upright and the caller gets the
		// Graphics back untransformed.
		g2D.rotate(-radianAngle, x, y); // NodeView rotation
		if (childViewList.size() > 0)
		{
			for (View view : childViewList)
				view.paint(g);
		}
	}

	/**
	 * Returns the point on the outline of the associated rectangle (handling
	 * affine transformations!) intersected by the line between the given one
	 * and the nodes location, moved back along that line by the given distance.
	 */
	public Point getConnectionPoint(Point p, int dist)
	{
		// A null point yields the location itself, and a missing intersection yields the centre of
		// the bounds. Otherwise the intersection q is pulled back toward p: with p=(0,0),
		// q=(30,40) and dist=10, distance is 50, relation is 0.2, and the result is (24,32).
		int x = getLocation().x;
		int y = getLocation().y;
		if (p == null) // No point given
			return new Point(x, y);
		Point q = ViewUtilities.getIntersectionPoint(p, this);
		if (q == null) // No intersection point
			return new Point(x + getBounds().width / 2, y + getBounds().height
					/ 2);
		double dx = q.getX() - p.getX(); // difference in x
		double dy = q.getY() - p.getY(); // difference in y
		double distance = Math.sqrt(dx * dx + dy * dy);
		double relation = dist / distance;
		double qx = p.getX() + (1 - relation) * dx; // new point x coordinate
		double qy = p.getY() + (1 - relation) * dy; // new point y coordinate
		q.setLocation(qx, qy);

		// A result exactly at the origin is treated as a failed computation, and the bounds centre
		// is returned instead.
		if (q.x == 0 && q.y == 0) //sometimes returns empty point
		{
			return new Point(x + getBounds().width / 2, y + getBounds().height
					/ 2);
		} else
		{
			return q;
		}
	}

	/**
	 * Sends out a "moved" message to all connector views that are
	 * connected to this view.
	 */
	private void notifyConnectors()
	{
		Iterator<ConnectorView> it = connectors.iterator();
		while (it.hasNext())
		{
			ConnectorView connector = it.next();
			connector.handleMoved();
		}
	}

	public void connectedTo(Connectable c)
	{
	}

	public void disconnectedFrom(Connectable c)
	{
	}

	public boolean canConnectTo(Connectable c, String arcType)
	{
		return true;
	}

	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		// Refreshes rotationAngle from the first graphics child before acting; a non-numeric
		// orientation leaves the current angle unchanged.
		Element e1 = (Element) getElement().getElementsByTagName("graphics")
				.item(0);
		String orientn = e1.getAttribute("orientation");
		if (orientn == null)
		{
			return;
		} else
		{
			try
			{
				rotationAngle = Integer.parseInt(orientn);
			} catch (NumberFormatException nfe)
			{
			}
		}
		String s = e.getActionCommand();
		if (!"Left".equals(s) && !"Right".equals(s))
			return;
		// The undo entry captures the angle before the attribute is rewritten, so undoing restores
		// the previous orientation.
		getXmlModel().getUndo().startUndoTransaction("Rotate");
		getXmlModel().getUndo().addUndo(
				new NodeRotationUndo(rotationAngle, this));
		// Left subtracts 45 and Right adds 45; for example, 90 becomes 45 or 135. The value is not
		// wrapped into 0–359.
		if (s.equals("Left"))
		{
			((Element) getElement().getElementsByTagName("graphics").item(0))
					.setAttribute("orientation", String.valueOf(rotationAngle
							- 45));
		}
		if (s.equals("Right"))
		{
			((Element) getElement().getElementsByTagName("graphics").item(0))
					.setAttribute("orientation", String.valueOf(rotationAngle
							+ 45));
		}
		getXmlModel().getUndo().endUndoTransaction();
		// This node is laid out first, then its connectors, because their end points depend on its
		// new outline; repainting the frame comes last.
		layout();
		Iterator<ConnectorView> it2 = getConnectorViews().iterator();
		while (it2.hasNext())
		{
			ConnectorView connector = it2.next();
			connector.layout();
		}
		netEditor.getEditorFrame().repaint();
	}

	public void createPopupMenu()
	{
		super.createPopupMenu();
		// The item labels "Left" and "Right" double as the action commands that actionPerformed
		// checks, and this view listens to both items.
		popupMenu.addSeparator();
		JMenu pmenu = new JMenu("Rotate");
		JMenuItem item = new JMenuItem("Left");
		item.addActionListener(this);
		pmenu.add(item);
		item = new JMenuItem("Right");
		item.addActionListener(this);
		pmenu.add(item);
		popupMenu.add(pmenu);
	}
}
