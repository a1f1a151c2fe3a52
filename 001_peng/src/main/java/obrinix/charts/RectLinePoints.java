package obrinix.charts;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ListIterator;

/**
 * Diese Klasse bekommt Originalpunkte und liefert eine Liste von Punkten zur weiteren
 * Verarbeitung. Sie versucht dabei eine möglichst optimale Darstellung auf dem Bildschirm zu
 * erreichen, wobei lange und detail-lose Linien verhindert werden sollen.
 * Darum wir unter Anderem für jede X Pixel maximal 4 Punkte gespeichert: Ein kleinster Y-Wert, ein
 * größter Y-Wert, der erste Y-Wert und der letzte Y-Wert.
 * 
 * @see PointList
 * @see OriginalPoints
 */
public class RectLinePoints extends PointList<Point> {
	private static final long serialVersionUID = 1L;

	/** Startposition X auf dem Original. */
	private double startX = 0.0;
	/** Endposision X auf dem Original. */
	private double endX = 1.0;

	/** Startposition Y auf dem Original. */
	private double startY = 0.0;
	/** Endposision Y auf dem Original. */
	private double endY = 1.0;

	/** Breite des Diagramms (auf dem Bildschirm). */
	private int width = 1;

	/** Höhe des Diagramms (auf dem Bildschirm). */
	private int height = 1;

	/** Die Pixelzeile der vorangehenden Bildschirmwerte, um zu wissen wann die Linie zu Ende ist. */
	private int currXPixel = Integer.MIN_VALUE;

	/** Der größte Y Wert für die aktuelle X-Pixel. */
	private Point currMax = null;
	/** Der kleinste Y Wert für die aktuelle X-Pixel. */
	private Point currMin = null;
	/** Der erste Y Wert für die aktuelle X-Pixel. */
	private Point currFirst = null;
	/** Der letzte Y Wert für die aktuelle X-Pixel. */
	private Point currLast = null;

	/** Skallierungsfaktor in X Richtung. Ermittelt aus Breite des Bildschirms und Länge des Blocks. */
	private double scaleX = 1.0;
	/** Skallierungsfaktor in Y Berechnung. Ermittelt aus Höhe des Bildschirms und Länge des Blocks. */
	private double scaleY = 1.0;

	/** Wert des letzten Punktes auf dem Bildschirm. */
	private Point lastAddedPoint = null;

	public RectLinePoints() {}

	public RectLinePoints(final OriginalPoints originalPoints, final int width, final int height) {
		this.width = width;
		this.height = height;
		// With no points the defaults stay: range 0..1, scale 1, and an empty list.
		if(originalPoints.isEmpty()) {
			return;
		}
		// Max und Min setzten
		this.startX = originalPoints.getMinX();
		this.endX = originalPoints.getMaxX();
		this.startY = originalPoints.getMinY();
		this.endY = originalPoints.getMaxY();

		// Skallierunsfaktoren berechnen.
		scaleX = this.width / (endX - startX);
		// Example: a width of 400 over x 10..30 gives scaleX 20. A range of zero makes the double
		// division give infinity or NaN.
		scaleY = this.height / (endY - startY);

		setPoints(originalPoints);
	}

	/**
	 * Aktualisiert alle Punkte mit den vorangehenden Parametern.
	 * Bei dieser Methode werden die früheren Werte entfernt!
	 * 
	 * @param originalPoints Ausgangspunkte
	 * @param force Verlangt eine erzwungene Berechnung
	 * @param newWidth Neue Bildschirmbreite
	 * @param newHeight Neue Bildschirmhöhte
	 * @param newStartX Neue Startpunkt X auf dem Original
	 * @param newEndX Neuer Endpunkt X auf dem Original
	 * @param newStartY Neuer Startpunkt Y auf dem Original
	 * @param newEndY Neuer Endpunkt Y auf dem Original
	 * 
	 * @see #getOriginalValue(char, int)
	 */
	public synchronized void updatePoints(final OriginalPoints originalPoints, final boolean force, final int newWidth, final int newHeight,
										  final double newStartX, final double newEndX, final double newStartY, final double newEndY) {

		// Recomputes only when force is set or the size or window differs; otherwise the list is
		// kept.
		if (force || height != newHeight || width != newWidth ||
			startX != newStartX || endX != newEndX || startY != newStartY || endY != newEndY) {


			this.width = newWidth;
			this.height = newHeight;

			this.startX = newStartX;
			this.endX = newEndX;
			this.startY = newStartY;
			this.endY = newEndY;

			// Skallierunsfaktoren berechnen.
			scaleX = width / (endX - startX);
			scaleY = height / (endY - startY);

			// Neu auswerten
			lastAddedPoint = null;
			// lastAddedPoint is cleared so the first point of the pass takes the first-point path
			// and resets the column trackers.
			setPoints(originalPoints);
		}
	}

	/**
	 * Berechnet innerhalb der originalen Punktmenge den Wert, welcher dem übergebenen x Pixelwert entspricht.
	 * 
	 * @param axis Welche Achse (X/Y)
	 * @param pixel Der Pixelwert auf der Achse
	 * 
	 * @return Der dazu gehörende Wert auf der originalen Punktwolke
	 * 
	 * @see #updatePoints(OriginalPoints, boolean, int, int, double, double, double, double)
	 */
	public double getOriginalValue(final char axis, final int pixel) {
		if (axis == 'X') {
			// Inverse of the x mapping: startX 10, scaleX 20 and pixel 100 give 15. Any axis other
			// than 'X', lowercase included, maps to y.
			return  startX + (pixel / scaleX);
		}
		// There is no height flip here, so this pixel counts up from the bottom edge.
		return startY + (pixel / scaleY);
	}

	/**
	 * Rechnet die Punkte nacheinander in diese um. Fehlende Randpunkte und mehrere aufeinander liegende Punkte
	 * werden gefiltert.
	 * 
	 * @param points Ausgangspunkte
	 */
	private void setPoints(final OriginalPoints points) {
		// Empty source: the earlier points are cleared and the list stays empty.
		clear();
		if (points.isEmpty()) {
			return;
		}

		final ListIterator<Point2D.Double> pointsIterator = points.listIterator();
		while (pointsIterator.hasNext()) {
			final Point2D.Double currPoint = pointsIterator.next();
			addPoint(currPoint.x, currPoint.y);
		}

		// Die Werte der letzten Pixelzeile noch hinzufügen.
		if (lastAddedPoint != null && lastAddedPoint == currLast) {
			flushColumn();
		}
	}

	/**
	 * Adds min, max and last of the current column. Reference checks skip a point already added
	 * in another role; afterwards all roles point at the last one, so nothing is added twice.
	 */
	private void flushColumn() {
		if (currMin != currFirst) {
			add(currMin);
		}
		if (currMax != currMin && currMax != currFirst) {
			add(currMax);
		}
		if (currLast != currMax && currLast != currMin && currLast != currFirst) {
			add(currLast);
		}
		currFirst = currMin = currMax = currLast;
	}

	/**
	 * F¸gt einen Intersectionspunkt hinzu.
	 */
	private boolean addIntersectionPoint(final Point p1, final Point p2) {
		// Grˆﬂe des Bildes
		final int xend = (int) Math.round(scaleX * (endX - startX));
		// Same edge order as in MeanLinePoints: y=yend, x=xend, y=0, x=0, first hit only.
		final int yend = (int) Math.round(scaleY * (endY - startY));

		// Zwei Punkte liegen genau buf einander
		if (p1.x == p2.x && p1.y == p2.y) {
			return true;
		}

		// Parallelen, parallel zur x-Achse
		if (p1.y == p2.y) {
			// oben und unten
			if (p1.x <= 0) {
				return add(new Point(0, p1.y));
			}
			if (p2.x >= xend) {
				return add(new Point(xend, p1.y));
			}
			return true;
		}
		
		// Intersection: || y=yend
		final int xz = (int) Math.round((((double) (p2.x - p1.x) / (p2.y - p1.y)) * (yend - p1.y)) + p1.x);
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
	 * F¸gt einen Punkt zur Liste hinzu. Punkte, die nicht innerhalb der vorgegebenen Grenzen liegen,
	 * werden ignoriert. F¸r jede X Pixel wird nur ein Y Wert hinzugef¸gt, wobei das Maximum, Minimum,
	 * der erste Y und der letzte Y Wert beachtet werden.
	 * Liegt der folgende Punkt innerhalb der Grenzen, oder der vorherige Punkt au√üerhalb, wird ein
	 * eingangs berechneter Grenzpunkt hinzugef√ºgt. Schon vorhandene Punkte, die ¸ber eine der Grenzen
	 * hinausgehen, werden f¸r jedes X-Pixel nur einmal hinzugefÂgt.
	 * 
	 * @param x Der hinzuzuf√ºgende X-Wert des Punktes
	 * @param y Der hinzuzuf√ºgende Y-Wert des Punktes
	 */
	public synchronized boolean addPoint(final double x, final double y) {
		// Punkkt bestimmen
		final Point currPoint = new Point((int) Math.round(scaleX * (x - startX)),
										  height - (int) Math.round(scaleY * (y - startY)));

		// Grˆﬂe des Bildes
		final int xend = (int) Math.round(scaleX * (endX - startX));
		// Pixel extent of the area, the height also for a flat range that gives no finite scale.
		// Screen y is flipped, so a value above endY gives a negative y and a value below startY
		// gives a y past yend.
		final int yend = height;

		// Überprüfe ob sich der Punkt innerhalb des Sichtbaren Bereichs befindet:
		if (startX > x || startY > y || endX < x || endY < y) {

			// Value outside the window with the previous point on screen. Two crossings are added,
			// first towards the current x at the column's last y, then towards the actual point,
			// giving a step.
			if (lastAddedPoint != null && lastAddedPoint.x >= 0 && lastAddedPoint.y >= 0 && xend >= lastAddedPoint.x && yend >= lastAddedPoint.y) {
				// der letzte befand sich noch innerhalb des sichtbaren Rahmens:
				flushColumn();
    			addIntersectionPoint(lastAddedPoint, new Point(currPoint.x, currLast.y));
                addIntersectionPoint(lastAddedPoint, currPoint);
				// The off-screen point is remembered but never added.
				lastAddedPoint = currPoint;
				return true;
			}
			else {
				// Beide auﬂerhalb:
				lastAddedPoint = currPoint;
				return true; // Keine auﬂerhalb-zu-auﬂerhalb Punkte Linien!
			}
		}

		// Hier ist sichergestellt dass sich der Punkt innerhalb des sichtbaren Bereichs befindet:
		
		// Der vorherige Punkt lag außerhalb des Bereichs, somit habe ich keine eigenen Maximalwerte:
		if (lastAddedPoint != null && (lastAddedPoint.x < 0 || lastAddedPoint.y < 0 || xend < lastAddedPoint.x || yend < lastAddedPoint.y)) {
			// Hier muss der Übergangs-Punkt vorhanden sein
			// Hier muss gespringen werden!
			// Die Beste methode hier wÃ¤re eigentlich einem folgende Intersection drauf:
            if (lastAddedPoint.x < 0) {
                // Entering from the left: the line runs along the previous y to the left edge,
                // then to the current x. A previous point past the right edge gets no extra point.
                add(new Point(0, lastAddedPoint.y));
                add(new Point(currPoint.x, lastAddedPoint.y));
            }
            else if (lastAddedPoint.y < 0) {
                // The previous value was above endY, so the line starts at the top edge (y 0) in
                // the current column.
                add(new Point(currPoint.x, 0));
            }
            else if (yend < lastAddedPoint.y) {
                // The previous value was below startY, so the line starts at the bottom edge.
                add(new Point(currPoint.x, yend));
            }

    		// Erzeuge neue Maximalwerte:
	        currFirst = currPoint;
		    // The current point opens a new column aggregate and is added as that column's first
		    // point.
		    currLast = currPoint;
		    currMax = currPoint;
		    currMin = currPoint;

            lastAddedPoint = currPoint; // Punkt merken
            return add(currPoint); // Und hinzuf¸gen
		}

		// Hier kommen wir wenn es den ersten Punkt betrifft:
		if (lastAddedPoint == null) {
			// Erzeuge neue Maximalwerte:
	        currFirst = currPoint;
		    // First point after a reset, handled like re-entry. currXPixel is assigned only when a
		    // column is flushed below.
		    currLast = currPoint;
		    currMax = currPoint;
		    currMin = currPoint;

			lastAddedPoint = currPoint; // Punkt merken
			return add(currPoint); // Und hinzuf¸gen
		}

		// Ab jetzt sind die Maximalwerte bereits vorhanden, die Punkte ausschlieﬂliche innerhalb des Sichtbaren Bereiches.
		lastAddedPoint = currPoint; // Punkt merken

		// Neue Pixelzeile?
		if (currXPixel != currPoint.x) {
			// Der neue Wert ist weiter gerückt
			// Der letzte jetzt neu zu setzende und noch zu ersetzende Punkt wird in die linke Liste geschoben.
			// Allerdings NUR dannn, wenn der Punkt überhaupt existiert
			// Existenz gilt den drei Punkte bekannt?

			// Hinzuf¸gen:
			// The column changed, so min, max and last of the old column are flushed; first
			// was added when the column opened.
			flushColumn();

			// Und letzter Punkt noch suboptimal zufügen, 
			// um damit das Sichtbare Problem der statischen Linie nach dem Abfall zu beheben.
			add(new Point(currPoint.x, currLast.y));

			// Erzeuge neue Maximalwerte:
			currXPixel = currPoint.x;
	        // Before this, a point at the new x and the old column's last y was added, so the line
	        // runs flat and then jumps vertically.
	        currFirst = currPoint;
		    currLast = currPoint;
		    currMax = currPoint;
		    currMin = currPoint;
			return add(currPoint); // Und hinzuf¸gen
		}

		// Der neue Punkt ist nur ein Kandidat für Maximiun, Minimum und Last.
		currLast = currPoint;

		// These compare screen y, so currMin holds the largest value and currMax the smallest.
		// Points inside a column are not added here.
		if (currMin.y > currPoint.y) {
			// Neuer Minimalwert
			currMin = currPoint;
		}
		if (currMax.y < currPoint.y) {
			// Neuer Maximalwert
			currMax = currPoint;
		}

		// Punkt wird nicht hinzugefügt!
		return true;
	}

	/**{@inheritDoc}*/
	public String toString() {
		String info = "===========================================";
		info = info + "\nPoint count: " + size();
		info = info + "\nHeight: " + height;
		info = info + "\nWidth: " + width;
		info = info + "\nScaleX: " + scaleX;
		info = info + "\nScaleY: " + scaleY;
		info = info + "\nStartX: " + startX;
		info = info + "\nStartY: " + startY;
		info = info + "\nCurrMin: " + currMin;
		info = info + "\nCurrMax: " + currMax;
		info = info + "\nCurrFirst: " + currFirst;
		info = info + "\nCurrLast: " + currLast;
		info = info + "\nEndX: " + endX;
		info = info + "\nEndY: " + endY;
		info = info + "\n===========================================";
		return info;
	}
}
