package obrinix.charts;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ListIterator;

/**
 * Diese Klasse liefert eine Liste von Punkten eines Diagramms, welche nicht absolut korrekt
 * sind. Je nach ben√∂tigter Genauigkeit werden Punkte weggelassen, Mittelwerte aus mehreren
 * Punkten gebildet und wenige Pixel selbstberechnete Zwischen- bzw. Kantenpunkte eingetragen.
 * 
 * @see PointList
 * @see OriginalPoints
 */
public class MeanLinePoints extends PointList<Point> {
	private static final long serialVersionUID = 1L;

	/** Der erste X-Wert der urspr√ºnglichen Punktwolke. */
	private double firstX = 0;

	/** Startposition X auf dem Original. */
	private double startX = 0;
	/** Endposision X auf dem Original. */
	private double endX = 0;

	/** Startposition Y auf dem Original. */
	private double startY = 0;
	/** Endposision Y auf dem Original. */
	private double endY = 0;

	/** Breite des Diagramms (auf dem Bildschirm). */
	private int width = 1;

	/** H√∂he des Diagramms (auf dem Bildschirm). */
	private int height = 1;

	/** Skallierungsfaktor in X Richtung. Ermittelt aus Breite des Bildschirms und L√§nge des Blocks. */
	private double scaleX = 1.0;
	/** Skallierungsfaktor in Y Berechnung. Ermittelt aus H√∂he des Bildschirms und L√§nge des Blocks. */
	private double scaleY = 1.0;

	/** Bis jetzt gesammelte Werte, um den Mittelwert darauf zu berechnen. */
	private double currSum = 0.0;

	/** Letzter Wert auf der urspr√ºnglichen Punktwolke. */
	private double lastOriginalX = 0.0;
	/** Letzter Wert auf der urspr√ºnglichen Punktwolke. */
	private double lastOriginalY = 0.0;

	/** Indiziert, ob der erste Punkt schon hinzugef√ºgt wurde. */
	private boolean initFirstPoint = true;

	/** Wert des letzten Punktes auf dem Bildschirm. */
	private Point lastPoint = null;

	public MeanLinePoints() {}

	public MeanLinePoints(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Recomputes only when force is set or the size or the visible range differs from the stored
	 * values; otherwise the existing points are kept.
	 */
	public synchronized void updatePoints(final OriginalPoints originalPoints, final boolean force, final int newWidth, final int newHeight,
										  final double newStartX, final double newEndX, final double newStartY, final double newEndY) {
		if (force || height != newHeight || width != newWidth ||
			startX != newStartX || endX != newEndX || startY != newStartY || endY != newEndY) {

			this.width = newWidth;
			this.height = newHeight;

			this.startX = newStartX;
			this.endX = newEndX;
			this.startY = newStartY;
			this.endY = newEndY;

			// Neuen ersten X Wert setzen.
			firstX = originalPoints.getMinX();

			// Skallierunsfaktoren berechnen.
			scaleX = width / (endX - startX);
			// Pixels per data unit on each axis. For example, a width of 200 over the x range
			// 10..60 gives scaleX 4.
			scaleY = height / (endY - startY);

			// Neu auswerten
			lastPoint = null;
			// setPoints rebuilds the points, and lastPoint is cleared so no crossing is drawn from
			// the previous layout.
			setPoints(originalPoints);
		}
	}

	/**
	 * Rechnet die Punkte nacheinander in diese um. Fehlende Randpunkte und mehrere aufeinander liegende Punkte
	 * werden gefiltert.
	 *
	 * @param points Ausgangspunkte
	 */
	private void setPoints(final OriginalPoints points) {
		// With no source points the previously computed points are cleared and the list stays empty.
		clear();
		if (points.isEmpty()) {
			return;
		}
		// The next in-range point restarts the running mean, so firstX becomes that point's x
		// rather than the minimum set by updatePoints.
		initFirstPoint = true;
		lastPoint = null;

		final ListIterator<Point2D.Double> pointsIterator = points.listIterator();
		while (pointsIterator.hasNext()) {
			final Point2D.Double currPoint = pointsIterator.next();
			// Bounds are inclusive, and only points inside the x range reach addPoint.
			if (currPoint.x >= startX && currPoint.x <= endX) {
				addPoint(currPoint.x, currPoint.y);
			}
		}
	}

	/**
	 * F¸gt einen Intersectionspunkt hinzu.
	 */
	private boolean addIntersectionPoint(final Point p1, final Point p2) {
		// Grˆﬂe des Bildes
		final int xend = (int) Math.round(scaleX * (endX - startX));
		// Pixel extent of the drawing area. Edges are tested in the order y=yend, x=xend, y=0,
		// x=0, and only the first hit is added. Returns true when nothing is added.
		final int yend = (int) Math.round(scaleY * (endY - startY));

		// Zwei Punkte liegen genau buf einander
		if (p1.x == p2.x && p1.y == p2.y) {
			// Coinciding points have no direction, so no crossing is added.
			return true;
		}

		// Parallelen, parallel zur x-Achse
		if (p1.y == p2.y) {
			// oben und unten
			if (p1.x <= 0) {
				// Horizontal segment: clamp to the left edge if p1 is at or left of it, otherwise
				// to the right edge if p2 reaches it.
				return add(new Point(0, p1.y));
			}
			if (p2.x >= xend) {
				return add(new Point(xend, p1.y));
			}
			return true;
		}

		// Intersection: || y=yend
		final int xz = (int) Math.round((((double) (p2.x - p1.x) / (p2.y - p1.y)) * (yend - p1.y)) + p1.x);
		// The hit is accepted only between p1.x and p2.x and inside the area, so p1 is taken as
		// the left point.
		if (xz >= p1.x && xz <= p2.x && xz >= 0 && xz <= xend) {
			return add(new Point(xz, yend));
		}
		// Intersection: || x=xend
		final int yz = (int) Math.round((((double) (p2.y - p1.y) / (p2.x - p1.x)) * (xend - p1.x)) + p1.y);
		if (yz >= 0 && yz <= yend &&
			((p1.y > p2.y && yz >= p2.y && yz <= p1.y) ||
			 (p1.y < p2.y && yz >= p1.y && yz <= p2.y))) {

			return add(new Point(xend, yz));
		}

		// Intersection: || y=0
		final int x0 = (int) Math.round((((double) (p2.x - p1.x) / (p2.y - p1.y)) * (0 - p1.y)) + p1.x);
		if (x0 >= p1.x && x0 <= p2.x && x0 >= 0 && x0 <= xend) {
			return add(new Point(x0, 0));
		}
		// Intersection: || x=0
		final int y0 = (int) Math.round((((double) (p2.y - p1.y) / (p2.x - p1.x)) * (0 - p1.x)) + p1.y);
		if (y0 >= 0 && y0 <= yend &&
			((p1.y > p2.y && y0 >= p2.y && y0 <= p1.y) ||
			 (p1.y < p2.y && y0 >= p1.y && y0 <= p2.y))) {

			return add(new Point(0, y0));
		}

		return true;
	}

	/**
	 * F√ºgt einen Punkt zur Liste hinzu. Punkte, die nicht innerhalb der vorgegebenen Grenzen liegen,
	 * werden ignoriert. F√ºr jede X Pixel wird nur ein Y Wert hinzugef√ºgt.
	 * Liegt der folgende Punkt innerhalb der Grenzen, oder der vorherige Punkt au√üerhalb, wird ein
	 * eingangs berechneter Grenzpunkt hinzugef√ºgt. Schon vorhandene Punkte, die ¸ber eine der Grenzen
	 * hinausgehen, werden f¸r jedes X-Pixel nur einmal hinzugefÂgt.
	 *
	 * @param x Der hinzuzuf√ºgende X-Wert des Punktes
	 * @param y Der hinzuzuf√ºgende Y-Wert des Punktes
	 */
	public synchronized boolean addPoint(final double x, final double y) {
		// Erster Punkt!
		if (initFirstPoint) {
			// The first call fixes the origin of the mean. Because lastOriginalX equals x, this
			// call adds no area, and since both pixel columns are equal it emits no point and
			// never divides by zero.
			firstX = x;
			currSum = 0;
			lastOriginalX = x;
			lastOriginalY = y;
			initFirstPoint = false;
		}

		// Summe bereitstellen
		currSum += (lastOriginalY * (x - lastOriginalX));

		// currSum is now the area under the step curve, where each y holds until the next x.
		// Example: (0,2),(1,4),(3,1) gives 2 at x=1 and 2+4*2=10 at x=3, a mean of 10/3. The last
		// y only counts from the next call on.
		final int lastPixelX = (int) Math.round(scaleX * (lastOriginalX - startX));
		final int currPixelX = (int) Math.round(scaleX * (x - startX));

		// Overwrite only after both pixel columns are computed, since lastPixelX needs the
		// previous x.
		lastOriginalX = x;
		lastOriginalY = y;

		// A point is emitted only when x moves to a later pixel column; samples within one column
		// only add to the sum. Equal or backward x never emits a point.
		if (lastPixelX < currPixelX) {
			// Neue Raster-Stelle

			// Summe berechnen
			final double ysum = currSum / (x - firstX);

			// Punkt bilden
			final Point currPoint = new Point(currPixelX, height - (int) Math.round(scaleY * (ysum - startY)));

			// Grˆﬂe des Bildes
			final int xend = (int) Math.round(scaleX * (endX - startX));
			// Screen y grows downward, so currPoint used height minus the scaled mean: height 100,
			// scaleY 2, startY 0 and a mean of 10 give y 80.
			final int yend = (int) Math.round(scaleY * (endY - startY));

			// Aktuelle Position liegt auﬂerhalb des sichtbaren Bereichs
			if (startX > x || startY > ysum || endX < x || endY < ysum) {
				// Der letzte Punkt liegt innerhalb des sichtbaren Bereichs
				if (lastPoint != null && lastPoint.x >= 0 && lastPoint.y >= 0 && xend >= lastPoint.x && yend >= lastPoint.y) {
					// Previous point on screen, current one off: only the border crossing between
					// them is added, not the current point.
					addIntersectionPoint(lastPoint, currPoint);
					lastPoint = currPoint;
					return true;
				}
				else {
					// Both points are off screen, so nothing is drawn, but the point is kept so
					// the next visible point can connect from it.
					lastPoint = currPoint;
					return true; // Keine auﬂerhalb-zu-auﬂerhalb Punkte Linien!
				}
			}

			// Aktuelle Position liegt innerhalb des sichtbaren Bereichs

			// Der letzte Punkt liegt au√üerhalb des sichtbaren Bereichs
			// -> Intersection eventuell dazwischen aufnehmen
			if (lastPoint != null && (lastPoint.x < 0 || lastPoint.y < 0 || xend < lastPoint.x || yend < lastPoint.y)) {
				// Coming back into view: the crossing is added before the current point, so the
				// line starts at the border.
				addIntersectionPoint(lastPoint, currPoint);
			}

			lastPoint = currPoint; // Punkt merken
			return add(currPoint); // Und hinzuf¸gen
		}
		return true;
	}

	/**{@inheritDoc}*/
	public String toString() {
		String info = "\n+++++++++++++++++++++++++++++++++++++++++++++++++";
		info = info + "\nPoint count: " + size();
		info = info + "\nSize: " + height + " x " + width;
		info = info + "\nScale: " + scaleX + " / " + scaleY;
		info = info + "\nFirst x: " + firstX;
		info = info + "\nStart y: " + startY;
		info = info + "\nEnd: " + endX + " / " + endY;
		info = info + "\nLast: " + lastOriginalX + " / " + lastOriginalY;
		info = info + "\nCurrSum: " + currSum;
		info = info + "\n+++++++++++++++++++++++++++++++++++++++++++++++++";
		return info;
	}
}
