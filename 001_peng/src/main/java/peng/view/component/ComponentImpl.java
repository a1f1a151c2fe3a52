/*
 * Shared base for view parts that are read from an XML element and placed relative to a parent
 * view. The constructor stores the parent and element, builds the color holder, then calls
 * fetchProperties, which subclasses override to read their own shape data. getLocation and
 * containsPoint then combine that local geometry with the parent's position and rotation.
 */
package peng.view.component;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import org.w3c.dom.Element;

import peng.view.View;
import peng.view.ViewImpl;
import peng.view.ViewUtilities;

public abstract class ComponentImpl implements Component {
    
    protected View parentView;

    protected Element element;

    protected MutableColor mcolor;

    protected Point offset;

    protected java.awt.Rectangle bounds;

    /**
     * parentView and element are assigned before fetchProperties runs, because subclass overrides
     * read both during construction.
     */
    public ComponentImpl(View parentView, Element element) {        
        this.parentView = parentView;
        this.element = element;
        this.mcolor = new MutableColor(parentView, element);
        fetchProperties();
    }

    void fetchProperties() {        
        offset = ViewUtilities.fetchLocation(element);
    }

    public abstract java.awt.Rectangle getBounds();

    public abstract GeneralPath getPath();

    /**
     * Shifts the local bounds to the screen location, rotates them about that location by the
     * parent's angle in degrees (90 becomes π/2 radians), then tests the point; parentView must be
     * a ViewImpl or the cast throws.
     */
    public boolean containsPoint(Point point) {
        int x = getLocation().x;
        int y = getLocation().y;
        java.awt.Rectangle rectangle = new java.awt.Rectangle(getBounds());
        rectangle.translate(getLocation().x, getLocation().y);
        AffineTransform affinetrans = new AffineTransform();
        double radianAngle = (2 * Math.PI * ((ViewImpl) parentView).rotationAngle) / (360.0);
        affinetrans.rotate (radianAngle, x, y);
        GeneralPath path = new GeneralPath();
        path.append(rectangle, false);
        Shape s = path.createTransformedShape(affinetrans);
        return s.contains(point);
    }
    
    public abstract void paint(Graphics g);

    /**
     * Adds the element's offset to the parent's location: parent (100,50) and offset (10,-5) give
     * (110,45).
     */
    public Point getLocation() {
        int x = parentView.getLocation().x + offset.x;
        int y = parentView.getLocation().y + offset.y;
        Point point = new Point(x, y);
        return point;
    }
}
