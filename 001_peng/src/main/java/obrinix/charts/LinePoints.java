package obrinix.charts;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ListIterator;

/**
 * Maps value points to pixel points for a plain line. Points are clipped at the visible rectangle
 * and kept to at most first, min, max and last per pixel column.
 */
public class LinePoints extends PointList<Point> {
  private static final long serialVersionUID = 1L;
  private double startX = 0; // lower x boundary (in value)
  private double endX = 1; // upper x boundary (in value)
  private double startY = 0; // lower y boundary (in value)
  private double endY = 1; // upper y boundary (in value)

  private int width = 1; // width of drawing area (in pixels)
  private int height = 1; // height of drawing area (in pixels)
  private int currXPixel = Integer.MIN_VALUE; // current x pixel
  private Point currMax = null; // current maximal y point
  private Point currMin = null; // current minimal y point
  private Point currFirst = null; // a first of the point with same x
  private Point currLast = null; // a last of the point with same x
  private double scaleX = 1; // scale in x direction (to scale value on pixels)
  private double scaleY = 1; // scale in y direction (to scale value on pixels)
  private Point lastPoint = null; // the last added point

  public LinePoints() {
    super();
  }

  public LinePoints(OriginalPoints originalPoints, int width, int height) {
    this.width = width;
    this.height = height;

    // With no points the bounds keep their 0..1 defaults and no scale is computed.
    if (originalPoints.isEmpty()) {
      return;
    }

    // Bounds come from the data, so every point starts inside the rectangle.
    startX = originalPoints.getMinX();
    endX = originalPoints.getMaxX();
    startY = originalPoints.getMinY();
    endY = originalPoints.getMaxY();

    // E.g. width 200 over x from 10 to 60 gives scaleX 4 pixels per unit.
    scaleX = this.width / (endX - startX);
    scaleY = this.height / (endY - startY);
    setPoints(originalPoints);
  }

  public synchronized void updatePoints(OriginalPoints originalPoints, boolean force, int newWidth, int newHeight, double newStartX, double newEndX, double newStartY,
      double newEndY) {
    // Recomputes only when forced or when a size or bound differs.
    if (force || ((height != newHeight) || (width != newWidth) || (startX != newStartX) || (endX != newEndX) || (startY != newStartY) || (endY != newEndY))) {
      this.width = newWidth;
      this.height = newHeight;
      this.startX = newStartX;
      this.endX = newEndX;
      this.startY = newStartY;
      this.endY = newEndY;

      scaleX = width / (endX - startX);
      scaleY = height / (endY - startY);
      lastPoint = null;

      setPoints(originalPoints);
    }
  }

  /**
   * Inverts the value-to-pixel scaling; any axis other than 'X', including 'x', is treated as Y.
   * The Y pixel counts up from startY, i.e. height minus the y drawn by addPoint. E.g. startX 10,
   * scaleX 4 and pixel 20 give 15.
   */
  public double getOriginalValue(char axis, int pixel) {
    if (axis == 'X')
      return startX + pixel / scaleX;
    else
      return startY + pixel / scaleY;
  }

  private void setPoints(OriginalPoints points) {
    // An empty input leaves the list empty.
    clear();
    if (points.isEmpty()) {
      // if empty, we have nothing to do
      return;
    }
    // Resetting lastPoint makes the first point take the first-point path instead of crossing
    // against a point from the old range.
    lastPoint = null;
    ListIterator<Point2D.Double> pointsIterator = points.listIterator();
    Point2D.Double currPoint = null;

    while (pointsIterator.hasNext()) {
      currPoint = pointsIterator.next();
      // Points are passed unfiltered; addPoint clips them itself.
      addPoint(currPoint.x, currPoint.y);
    }
    // A last point outside the rectangle has already flushed its column on the way out.
    if (lastPoint == currLast)
      flushColumn();
  }

  private void flushColumn() {
    // The column is flushed as min, max, last. Identity checks skip a point already added in
    // another role.
    if (currMin != currFirst)
      add(currMin);
    if ((currMax != currMin) && (currMax != currFirst))
      add(currMax);
    if ((currLast != currMax) && (currLast != currMin) && (currLast != currFirst))
      add(currLast);
    currFirst = currMin = currMax = currLast;
  }

  /**
   * Adds at most one point where segment p1-p2 crosses the pixel border, trying y=yend, x=xend,
   * y=0, x=0 in that order. Returns true when nothing is added.
   */
  private boolean addIntersectionPoint(Point p1, Point p2) {

    int xend = (int) Math.round((endX - startX) * scaleX);
    int yend = (int) Math.round((endY - startY) * scaleY);

    int xz = 0;
    int yz = 0;

    /*
     * we will check for intersection of line(p1,p2) with the enclosing rectangle.
     * The rectangle vertices has coordinates:
     * (0,0) - (xend,0) - (0,endy) - (xend,yend)
     */

    // no intersection
    if ((p1.x == p2.x) && (p1.y == p2.y))
      return true;

    if (p1.y == p2.y) {
      if (p1.x <= 0) { // point 1 is to the left hand side
        return add(new Point(0, p1.y));
      }
      if (p2.x >= xend) { // point 2 is to the right hand side
        return add(new Point(xend, p1.y));
      }
      // otherwise there is no intersection with vertical lines
      return true;
    }

    // E.g. p1 (0,0), p2 (10,20) and yend 10 give xz 5.
    xz = (int) Math.round((double) (p2.x - p1.x) / (p2.y - p1.y) * (yend - p1.y) + p1.x);
    if ((xz >= p1.x) && (xz <= p2.x) && (xz >= 0) && (xz <= xend))
      return add(new Point(xz, yend));

    yz = (int) Math.round((double) (p2.y - p1.y) / (p2.x - p1.x) * (xend - p1.x) + p1.y);
    if ((yz >= 0) && (yz <= yend) && ((p1.y > p2.y && yz >= p2.y && yz <= p1.y) || (p1.y < p2.y && yz >= p1.y && yz <= p2.y)))
      return add(new Point(xend, yz));

    xz = (int) Math.round((double) (p2.x - p1.x) / (p2.y - p1.y) * (0 - p1.y) + p1.x);
    if ((xz >= p1.x) && (xz <= p2.x) && (xz >= 0) && (xz <= xend))
      return add(new Point(xz, 0));

    yz = (int) Math.round((double) (p2.y - p1.y) / (p2.x - p1.x) * (0 - p1.x) + p1.y);
    if ((yz >= 0) && (yz <= yend) && ((p1.y > p2.y && yz >= p2.y && yz <= p1.y) || (p1.y < p2.y && yz >= p1.y && yz <= p2.y)))
      return add(new Point(0, yz));

    // otherwise there are no intersection at all
    return true;
  }

  public synchronized boolean addPoint(double x, double y) {
    // Pixel y is flipped: startY maps to pixel height and endY to about 0.
    Point currPoint = new Point((int) Math.round(scaleX * (x - startX)), height - (int) Math.round(scaleY * (y - startY)));
    int xend = (int) Math.round((endX - startX) * scaleX);
    int yend = (int) Math.round((endY - startY) * scaleY);

    // point lies outside the visible rectangle
    if ((startX > x) || (startY > y) || (endX < x) || (endY < y)) {

      // we will check if we have an intersection
      if ((lastPoint != null) && (lastPoint.x >= 0) && (lastPoint.y >= 0) && (xend >= lastPoint.x) && (yend >= lastPoint.y)) {
        // so we compute the intersection line between last point in
        // the visible rectangle and this one
        flushColumn();
        addIntersectionPoint(lastPoint, currPoint);
      }
      // be prepared for next point in visible rectangle we will
      // always have an intersection
      lastPoint = currPoint;
      // An invisible point is kept as lastPoint so the next visible one adds its entry crossing.
      return true;
    }

    // if we have previous point outside the rectangle, we will check if we have an intersection
    if ((lastPoint != null) && ((lastPoint.x < 0) || (lastPoint.y < 0) || (xend < lastPoint.x) || (yend < lastPoint.y))) {
      addIntersectionPoint(lastPoint, currPoint);
      // be prepared for next situation, i.e., we will repeat the same
      // after exiting area of interest
      currFirst = currMin = currMax = currLast = lastPoint = currPoint;
      return add(currPoint);
    }

    // if this is the first point we just add it
    if (lastPoint == null) {
      currFirst = currMin = currMax = currLast = lastPoint = currPoint;
      return add(currPoint);
    }

    // OK, now we have inner point after an inner point
    lastPoint = currPoint;

    // if this point has different pixel, we will create new point and
    // check the maximal and minimal values from last point to the first point
    if (currXPixel != currPoint.x) {
      // add all current point of new line segment
      flushColumn();

      // reset the current data to compute next line segment
      currFirst = currLast = currMax = currMin = currPoint;
      currXPixel = currPoint.x;
      return add(currFirst);
    }

    // at last we have the same pixel (x) as the last one so we will check the min and max for ycoord
    if (currMax.y > currPoint.y) {
      // currMin keeps the smallest pixel y of the column and currMax the largest, so currMin is
      // the highest value.
      if (currMin.y < currPoint.y)
        // neither min neither max
        currLast = currPoint;
      else
        // only min
        currLast = currMin = currPoint;
    } else
      currLast = currMax = currPoint; // only max

    return true;
  }

  public String toString() {
    String info = "===========================================";
    info += "\nPoint count: " + size();
    info += "\nHeight: " + height;
    info += "\nWidth: " + width;
    info += "\nScaleX: " + scaleX;
    info += "\nScaleY: " + scaleY;
    info += "\nStartX: " + startX;
    info += "\nStartY: " + startY;
    info += "\nCurrMin: " + currMin;
    info += "\nCurrMax: " + currMax;
    info += "\nCurrFirst: " + currFirst;
    info += "\nCurrLast: " + currLast;
    info += "\nEndX: " + endX;
    info += "\nEndY: " + endY;
    info += "\n===========================================";
    return info;
  }
}
