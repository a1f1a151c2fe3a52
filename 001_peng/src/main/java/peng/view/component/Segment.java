/*
 * A filled circular or elliptical sector read from an element's dimension and angles, where the
 * angles' width is the start and its height the extent in degrees. fetchProperties builds an
 * origin-centered arc path for bounds and hit tests, and paint draws the matching fillArc at the
 * location.
 */
package peng.view.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

import org.w3c.dom.Element;

import peng.view.View;
import peng.view.ViewUtilities;

public class Segment extends ComponentImpl {

	private Dimension dim;
	
    private Dimension angles;
    
    private GeneralPath path;

    public Segment(View parentView, Element element) {
        super(parentView, element);
    }

    void fetchProperties() {
        super.fetchProperties();
        this.dim = ViewUtilities.fetchDimension(element);
        this.angles = ViewUtilities.fetchAngles(element);
        // PIE closes the arc with lines to the centre, matching the wedge drawn by fillArc. A full
        // circle keeps CHORD, since PIE would add a line from the edge to the centre.
        int type = Math.abs(angles.getHeight()) >= 360 ? Arc2D.CHORD : Arc2D.PIE;
        path = new GeneralPath(new Arc2D.Double(0.0-dim.getWidth()/2, 0.0-dim.getHeight()/2, dim.getWidth(), dim.getHeight(), angles.getWidth(), angles.getHeight(), type));
        bounds = path.getBounds();        
   }

    public java.awt.Rectangle getBounds() {
        return path.getBounds();
    } 
   
    /**
     * Moves the point into the path's origin-centered frame by subtracting the location; unlike
     * the base test, no parent rotation is applied.
     */
    public boolean containsPoint(Point point) {
        return path.contains(point.getX()-getLocation().x, point.getY()-getLocation().y);
    }
    
    public void paint(Graphics g) {  
        int x = getLocation().x;
        int y = getLocation().y;
        g.setColor(mcolor.getCurrentColor());
        // A 30 by 30 segment at (100,100) fills the box starting at (85,85).
        g.fillArc((int)(x-dim.getWidth()/2), (int)(y-dim.getHeight()/2), (int) dim.getWidth(), (int) dim.getHeight(), (int) angles.getWidth(), (int) angles.getHeight());           
    }
    
    public GeneralPath getPath() {
        return path;
    }
}
