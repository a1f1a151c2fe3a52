/*
 * A filled rectangle of the element's dimension, centered on its location; the outline used for
 * bounds and hit testing is the same rectangle centered on the origin.
 */
package peng.view.component;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;

import org.w3c.dom.Element;

import peng.view.View;
import peng.view.ViewUtilities;

public class Rectangle extends ComponentImpl {

	protected Dimension2D dim;
	
    protected java.awt.Rectangle rect;

    public Rectangle(View parentView, Element element) {
        super(parentView, element);
    }

    void fetchProperties() {
        super.fetchProperties();
        dim = ViewUtilities.fetchDimension(element);
        // Casting truncates toward zero: a 41 by 20 dimension gives x -20, y -10, width 41, height
        // 20.
        rect = new java.awt.Rectangle((int)(0.0-dim.getWidth()/2), (int)(0.0-dim.getHeight()/2), (int) dim.getWidth(), (int) dim.getHeight());
   }

    public void paint(Graphics g) {
        int x = getLocation().x;
        int y = getLocation().y;
        g.setColor(mcolor.getCurrentColor());
        // Uses the same half-size offsets as rect, but relative to the screen location.
        g.fillRect((int)(x-dim.getWidth()/2), (int)(y-dim.getHeight()/2), (int) dim.getWidth(), (int) dim.getHeight());
    }

    public java.awt.Rectangle getBounds() {
        return rect;
    } 
    
    public GeneralPath getPath() {
        return new GeneralPath(rect);
    }
   
}
