/*
 * Contract for drawable view parts: each reports its location, bounds and outline path, paints
 * itself and answers hit tests.
 */
package peng.view.component;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.GeneralPath;

public interface Component {
    public Point getLocation();

    public java.awt.Rectangle getBounds();

    public boolean containsPoint(Point point);

    public GeneralPath getPath();

    public void paint(Graphics g);

}
