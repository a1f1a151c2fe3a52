/*
 * Builds an open polyline from the element's child elements, each giving a vertex relative to the
 * origin plus its own line width and color. fetchProperties fills a vertex list starting at (0,0)
 * and a matching GeneralPath; paint walks the list pairwise, while getBounds, getPath and
 * containsPoint use the path.
 */
package peng.view.component;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.view.View;
import peng.view.ViewUtilities;

public class Polygon extends ComponentImpl {

    LinkedList<PolygonPoint> points;
    
    GeneralPath path;
    
    public Polygon(View parentView, Element element) {
        super(parentView, element);
    }

    void fetchProperties() {
        super.fetchProperties();
        points = new LinkedList<PolygonPoint>();
        Point2D point = new Point2D.Double(0.0, 0.0);
        Stroke stroke = new BasicStroke();
        // The origin vertex carries no stroke or color; it is only ever the start of the first
        // segment, never the end vertex that paint takes styling from.
        points.add(new PolygonPoint(point, null, null));
        NodeList lines = element.getChildNodes();

        path = new GeneralPath();
        path.moveTo(0, 0);
        for (int k = 0; k < lines.getLength(); k++) {
            // Text and comment nodes between child elements are skipped; only element children
            // become vertices.
            if (lines.item(k).getNodeType() == Node.ELEMENT_NODE) {
                Element lineTo = (Element) lines.item(k);
                point = ViewUtilities.fetchLocation(lineTo);
                
                stroke = new BasicStroke(ViewUtilities.fetchLineWidth(lineTo));
                MutableColor pColor = new MutableColor(parentView, lineTo);
                points.add(new PolygonPoint(point, stroke, pColor));
                path.lineTo((float)point.getX(), (float)point.getY());
            }
        }
    }
    
    public java.awt.Rectangle getBounds() {
        return path.getBounds();
    }
    
    public GeneralPath getPath() {
        return path;
    }
    /**
     * Tests against the path in the polygon's own coordinates, without adding the location.
     */
    public boolean containsPoint(Point point) {
        return path.contains(point.getX(), point.getY());
    }
    
    /**
     * Offsets come from the parent view's location only, so the element's own offset does not move
     * the drawing.
     */
    public void paint(Graphics g) {
        int x = (int) parentView.getLocation().getX();
        int y = (int) parentView.getLocation().getY();
        Graphics2D g2 = (Graphics2D) g;
        ListIterator<PolygonPoint> it = points.listIterator();
        PolygonPoint point1 = it.next();
        while (it.hasNext()) {
            PolygonPoint point2 = it.next();

            // Each segment uses the stroke and current color of its end vertex: with vertices A,
            // B, C, segment A–B is styled by B and B–C by C.
            g2.setStroke(point2.getStroke());
            g2.setColor(point2.getMutableColor().getCurrentColor());
            int x1 = (int) point1.getPoint().getX() + x;
            int y1 = (int) point1.getPoint().getY() + y;
            int x2 = (int) point2.getPoint().getX() + x;
            int y2 = (int) point2.getPoint().getY() + y;
            try {
            g2.drawLine(x1, y1, x2, y2);
            } catch (RuntimeException e) {
            }
            point1 = point2;
        }
    }

    class PolygonPoint {
        Point2D point;

        Stroke ptstroke;

        MutableColor mutcolor;

        public PolygonPoint (Point2D point, Stroke stroke, MutableColor mcolor) {
            this.point = point;
            this.ptstroke = stroke;
            this.mutcolor = mcolor;
        }

        public Point2D getPoint () {
            return point;
        }

        public Stroke getStroke () {
            return ptstroke;
        }

        public MutableColor getMutableColor () {
            return mutcolor;
        }
    }
}
