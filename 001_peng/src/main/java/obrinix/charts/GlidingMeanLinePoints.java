package obrinix.charts;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ListIterator;

/**
 * Turns value points into pixel points for a gliding mean line. Each y is replaced by the average
 * over an x window of intervalSize. The result is then clipped to the visible rectangle and kept
 * to at most first, min, max and last per pixel column.
 */
public class GlidingMeanLinePoints extends PointList<Point> {
  private static final long serialVersionUID = 1L;
  private double startX = 0; // lower x boundary (in value)
  private double endX = 1; // upper x boundary (in value)
  private double startY = 0; // lower y boundary (in value)
  private double endY = 1; // upper y boundary (in value)
  private int width = 1; // width of drawing area (in pixels)
  private int height = 1; // height of drawing area (in pixels)
  private double scaleX = 1; // scale in x direction (to scale value on pixels)
  private double scaleY = 1; // scale in y direction (to scale value on pixels)
  private int currXPixel = Integer.MIN_VALUE; // current x pixel
  private Point currMax = null; // current maximal y point
  private Point currMin = null; // current minimal y point
  private Point currFirst = null; // a first of the point with same x
  private Point currLast = null; // a last of the point with same x
  private FIFOBuffer buffer = new FIFOBuffer(1); // the FIFO buffer for the averaging
  private Point lastPoint = null; // the last added point

  public GlidingMeanLinePoints() {
    super();
  }

  public GlidingMeanLinePoints(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public synchronized void updatePoints(OriginalPoints originalPoints, boolean force, double intervalSize, int newWidth, int newHeight, double newStartX,
      double newEndX, double newStartY, double newEndY) {
    // Rebuilds only when forced or when the interval, a size or a bound differs; otherwise the
    // current points and buffer are kept.
    if (force || ((buffer.getIntervalSize() != intervalSize) || (height != newHeight) || (width != newWidth) || (startX != newStartX) || (endX != newEndX) || (startY != newStartY) || (endY != newEndY))) {
      // The buffer is emptied so that averaging restarts from the first point of the new range.
      this.buffer.clear();
      this.buffer.setIntervalSize(intervalSize);

      this.width = newWidth;
      this.height = newHeight;
      this.startX = newStartX;
      this.endX = newEndX;
      this.startY = newStartY;
      this.endY = newEndY;
      this.lastPoint = null;

      // Pixels per value unit, e.g. width 400 over x from 0 to 100 gives scaleX 4.
      scaleX = width / (endX - startX);
      scaleY = height / (endY - startY);

      setPoints(originalPoints);
    }
  }

  private void setPoints(OriginalPoints points) {
    // An empty input leaves the list empty.
    clear();
    if (points.isEmpty()) {
      // if empty, we have nothing to do
      return;
    }

    ListIterator<Point2D.Double> pointsIterator = points.listIterator();
    Point2D.Double currPoint = null;

    while (pointsIterator.hasNext()) {
      currPoint = pointsIterator.next();
      // Only points inside the x range reach addPoint and the averaging buffer. The
      // clipping in addPoint then reacts only to the averaged y leaving the y range.
      if ((currPoint.x >= startX) && (currPoint.x <= endX)) {
        addPoint(currPoint.x, currPoint.y);
      }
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
   * Adds at most one border point where segment p1-p2 crosses the pixel rectangle
   * (0,0)-(xend,yend). Edges are tried as y=yend, x=xend, y=0, x=0, and the first hit wins. The xz
   * range checks hold only when p1.x <= p2.x. Returns true when nothing is added.
   */
  private boolean addIntersectionPoint(Point p1, Point p2) {

    int xend = (int) Math.round((endX - startX) * scaleX);
    int yend = (int) Math.round((endY - startY) * scaleY);

    int xz = 0;
    int yz = 0;

    /*
     * we will check for intersection of line(p1,p2) with the enclosing rectangle. The rectangle vertices has coordinates: (0,0) - (xend,0) - (0,endy) -
     * (xend,yend)
     */

    // no intersection
    if ((p1.x == p2.x) && (p1.y == p2.y)) {
      return true;
    }

    // Horizontal segments are handled here because the crossings below divide by p2.y - p1.y.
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

    // x where the line reaches y = yend, e.g. p1 (0,0), p2 (10,20) and yend 10 give xz 5.
    xz = (int) Math.round((double) (p2.x - p1.x) / (p2.y - p1.y) * (yend - p1.y) + p1.x);
    if ((xz >= p1.x) && (xz <= p2.x) && (xz >= 0) && (xz <= xend)) {
      return add(new Point(xz, yend));
    }
    yz = (int) Math.round((double) (p2.y - p1.y) / (p2.x - p1.x) * (xend - p1.x) + p1.y);
    if ((yz >= 0) && (yz <= yend) && ((p1.y > p2.y && yz >= p2.y && yz <= p1.y) || (p1.y < p2.y && yz >= p1.y && yz <= p2.y))) {
      return add(new Point(xend, yz));
    }

    xz = (int) Math.round((double) (p2.x - p1.x) / (p2.y - p1.y) * (0 - p1.y) + p1.x);
    if ((xz >= p1.x) && (xz <= p2.x) && (xz >= 0) && (xz <= xend)) {
      return add(new Point(xz, 0));
    }
    yz = (int) Math.round((double) (p2.y - p1.y) / (p2.x - p1.x) * (0 - p1.x) + p1.y);
    if ((yz >= 0) && (yz <= yend) && ((p1.y > p2.y && yz >= p2.y && yz <= p1.y) || (p1.y < p2.y && yz >= p1.y && yz <= p2.y))) {
      return add(new Point(0, yz));
    }

    // otherwise there are no intersection at all
    return true;
  }

  /**
   * Pixel y is flipped, so startY lands at pixel height and endY at 0. The return value is add's
   * result or true.
   */
  public synchronized boolean addPoint(double x, double y) {

    // put the actual point into the buffer
    buffer.add(new Point2D.Double(x, y));
    // get the average only of the buffer
    double yaver = buffer.getAverage();

    Point currPoint = new Point((int) Math.round(scaleX * (x - startX)), height - (int) Math.round(scaleY * (yaver - startY)));
    int xend = (int) Math.round((endX - startX) * scaleX);
    int yend = (int) Math.round((endY - startY) * scaleY);

    // point lies outside the visible rectangle
    if ((startX > x) || (startY > yaver) || (endX < x) || (endY < yaver)) {

      // lastPoint is tested in pixel coordinates, while the current point was tested in value
      // coordinates above.
      if ((lastPoint != null) && (lastPoint.x >= 0) && (lastPoint.y >= 0) && (xend >= lastPoint.x) && (yend >= lastPoint.y)) {
        // the last point was visible, so we compute the intersection
        // of the line between last point and this one with the border
        flushColumn();
        addIntersectionPoint(lastPoint, currPoint);
        lastPoint = currPoint;
        return true;

      }
      // An invisible point is still kept so that the next visible one can add its entry crossing.
      lastPoint = currPoint;
      return true;

    }

    // if we have previous point outside the visible rectangle, we will
    // check if we have an intersection
    if ((lastPoint != null) && ((lastPoint.x < 0) || (lastPoint.y < 0) || (xend < lastPoint.x) || (yend < lastPoint.y))) {
      addIntersectionPoint(lastPoint, currPoint);
      // be prepared for next situation, i.e., we will repeat the
      // same after exiting the area of interest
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

    // if this point has different pixel, we will create new point
    // and
    // check the maximal and minimal values from last point to the
    // first
    // point
    if (currXPixel != currPoint.x) {

      // add all current point of new line segment
      flushColumn();

      // reset the current data to compute next line segment
      currXPixel = currPoint.x;
      currFirst = currLast = currMax = currMin = currPoint;
      return add(currFirst);
    }

    // at last, we have the same pixel (x) as the last one so we will
    // check the min and max for ycoord
    if (currMax.y > currPoint.y) {
      // currMin keeps the smallest pixel y of the column and currMax the largest; since pixel y
      // grows downward, currMin is the highest value.
      if (currMin.y < currPoint.y) // neither min neither max
        currLast = currPoint;
      else
        // only min
        currLast = currMin = currPoint;
    } else {
      // only max
      currLast = currMax = currPoint;
    }
    return true;
  }

  @Override
  public String toString() {
    String info = "\n+++++++++++++++++++++++++++++++++++++++++++++++++";
    info += "\nPoint count: " + size();
    info += "\nSize: " + height + " x " + width;
    info += "\nScale: " + scaleX + " / " + scaleY;
    info += "\nStart: " + startX + " / " + startY;
    info += "\nEnd: " + endX + " / " + endY;
    info += "\ncurrXPixel: " + currXPixel;
    info += "\n+++++++++++++++++++++++++++++++++++++++++++++++++";
    return info;
  }

  /**
   * Doubly linked queue whose x span is held to at most interval.
   */
  private class FIFOBuffer {

    private class FIFOElement {
      protected Point2D.Double point;
      protected FIFOElement prev; // previous element
      protected FIFOElement next; // next element

      public FIFOElement() {
        point = null;
        prev = next = null;
      }

      public FIFOElement(double x, double y) {
        // init the point
        point = new Point2D.Double(x, y);
        prev = next = null;
      }

    }

    private FIFOElement first = null; // the pointer to the first element in
    // the FIFOBuffer
    private FIFOElement last = null; // pointer to the last element in the
    // FIFOBuffer
    private double interval = 1; // interval highest-lowest x
    private int count = 0; // number of points

    public FIFOBuffer(double intervalSize) {
      super();
      interval = intervalSize;
    }

    public Point2D.Double getFirst() {
      return first.point;
    }

    public Point2D.Double getLast() {
      return last.point;
    }

    public double getIntervalSize() {
      return interval;
    }

    public void setIntervalSize(double intervalSize) {
      interval = intervalSize;
    }

    // ------------------------
    // return the average value for the current buffer
    // ------------------------
    public double getAverage() {
      // An empty buffer returns 0; a buffer with no x span returns the last y.
      if (first == null)
        return 0;
      if (last.point.x == first.point.x)
        return last.point.y;
      FIFOElement curr;
      FIFOElement prev = first;
      double sum = 0;
      curr = prev.next;

      while (curr != null) {
        // add the rectangle area
        sum += prev.point.y * (curr.point.x - prev.point.x);
        prev = curr;
        curr = prev.next;
      }
      return sum / (last.point.x - first.point.x);
    }

    // ------------------------
    // add a new point to the buffer
    // ------------------------
    public void add(Point2D.Double point) {
      FIFOElement newElement = new FIFOElement();
      // The caller's object is stored, and the trimming below may rewrite its x.
      newElement.point = point;
      // IF WE HAVE GOT AN EMPTY QUEUE
      if (last == null) {
        last = newElement;
        first = last;
      } else {
        // the new element will be the last
        // element
        newElement.prev = last;
        last.next = newElement;
        last = newElement;
      }

      count++;

      // trim the buffer to the interval size
      while (last.point.x - first.point.x > interval) {
        if (last.point.x - first.next.point.x <= interval) {
          // The oldest point is cut to the window start instead of removed when the next one is
          // already inside. With interval 5 and x 0, 3, 7, x 0 becomes 2, so the window spans
          // exactly 2..7.
          first.point.x = last.point.x - interval;
        } else
          removeFirst();
      }
    }

    // -------------------------
    // remove the first point
    // ------------------------
    public void removeFirst() {
      // Requires a non-null first; with one element left, last becomes null together with first.
      if (last == first)
        last = first.next;
      first = first.next;
      if (first != null) {
        first.prev = null;
      }
    }

    public int getPointCount() {
      return count;
    }

    public void clear() {
      while (first != null) {
        removeFirst();
      }
      last = null;
    }

    public String toString() {
      String info = "";
      return info;
    }
  }

}
