package peng.view;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import peng.Disposable;
import peng.editor.Editor;
import peng.xmlmodel.ElementSchema;
import peng.xmlmodel.XmlModel;

/**
 * This interfaces represents views in the netEditor.
 * 
 * @see peng.view.ViewImpl
 *  
 */

public interface View extends Disposable
{
	/**
	 * Paints the view in netEditor.
	 */
	public void paint(Graphics g);

	/**
	 * Computes the actual location and bounding rectangle of this view.
	 */
	public void layout();

	/**
	 * Removes all child views from the initial list and creates them
	 * again.
	 */
	public void rebuild();

	public View findHandlingView(MouseEvent mouseEvent);

	/**
	 * Performs actions on mouse button pressing.
	 */
	public View mousePressed(MouseEvent mouseEvent);

	/**
	 * Performs actions on mouse button clicking.
	 */
	public View mouseClicked(MouseEvent mouseEvent);

	/**
	 * Handles the changing of attributes of this view.
	 */
	public void attributeChanged(String attribute);

	/**
	 * Returns the view this view is attached to or null in case of the
	 * <i>document </i> view.
	 */
	public View getParentView();

	/**
	 * Returns the DOM element belonging to this view.
	 */
	public Element getElement();

	/**
	 * Returns the editor displaying this view.
	 */
	public Editor getEditor();

	/**
	 * Returns a list of the child views of this view.
	 */
	public List<View> getChildViews();

	/**
	 * Removes a child view.
	 */
	public void removeChildView(View childView);

	/**
	 * Checks whether a child view can be removed.
	 */
	public boolean canRemove();

	/**
	 * Returns the root of the xml file that has been loaded in the netEditor
	 * that this view belongs to.
	 */
	public XmlModel getXmlModel();

	/**
	 * Returns whether this view is visible or not.
	 */
	public boolean isVisible();

	/**
	 * Returns a schema information class containing information on the node's
	 * child model class.
	 */
	public ElementSchema getSchemaInformation();

	/**
	 * Returns the very first view with refers to the same element.
	 */
	public View findViewByElementId(String elementId);

	/**
	 * Returns the view having an element id at top in the view hierarchy.
	 */
	public View findTopMostViewByElementId(String elementID);

	/**
	 * Returns a list of all views with refer to the same element.
	 */
	public List<View> findAllViewsByElementId(String elementId);

	/**
	 * Returns the first view of the given tag name.
	 */
	public View findViewByElementName(String elementName);

	/**
	 * Returns the very first view which refers to the given element.
	 */
	public View findViewByElement(Node elementNode);

	/**
	 * Marks a view and all child views as removed.
	 */
	public void dispose();

	/**
	 * NodeView rotates around this point and adds half the bounds size to it to get its centre.
	 */
	public Point getLocation();

	/**
	 * NodeView uses this rectangle's width and height for the centre fallback of connection
	 * points.
	 */
	public Rectangle getBounds();

	public boolean intersects(Rectangle rect);

	public Rectangle getAllBounds();

	public JPopupMenu getPopupMenu();
	
	public boolean isMaster();
}
