package obrinix.charts;

import java.awt.geom.Point2D;

/**
 * Diese Klasse stellt eine Liste von Punkten dar, welche ein Diagramm ausmachen.
 * Zudem enthält sie noch die maximalen und minimalen X- und Y- Werte dieser Liste.
 * Sie liefert zudem die Möglichkeit die dargestellten Punkte zu optimieren.
 * 
 * @see PointList
 * @see RectLinePoints
 */
public class OriginalPoints extends PointList<Point2D.Double> {
	private static final long serialVersionUID = 1L;

	/** Standardmäßig wird das Debug-Mode ausgeschaltet sein! */
	private static final boolean DEBUG = false;

	/**
	 * Differenz, die aktiviert werden muss damit die optimierung stattfindet.
	 * 
	 * @see #optimize(Point2D.Double)
	 */
	private static final double DELTA = 0.00000005;

	/** Es werden standardmäßig keine Punkten elemminiert. */
	private boolean issetOptimization = false;

	/** Der vorletzte Punkt: Bei optimize anzuwenden. */
	private Point2D.Double prevprevPoint = null;

	/** Der letzte Punkt: Bei optimize anzuwenden. */
	private Point2D.Double prevPoint = null;

	/** Maximalwert in X Achse. */
	private double maxValueX = Double.NEGATIVE_INFINITY;

	/** Maximalwert in Y Achse. */
	private double maxValueY = Double.NEGATIVE_INFINITY;
	/** Minimalwert in X Achse. */
	private double minValueX = Double.POSITIVE_INFINITY;
	/** Minimalwert in Y Achse. */
	private double minValueY = Double.POSITIVE_INFINITY;

	/**
	 * Löscht alle Punkte samt Grenzwerten und Optimierungsfenster.
	 */
	public synchronized void clear() {
		super.clear();
		prevprevPoint = prevPoint = null;
		maxValueX = maxValueY = Double.NEGATIVE_INFINITY;
		minValueX = minValueY = Double.POSITIVE_INFINITY;
	}

	public synchronized boolean addPoint(final double x, final double y) {
		return addPoint(new Point2D.Double(x, y));
	}

	public synchronized boolean addPoint(final Point2D.Double currPoint) {
		// Max und Min setzten
		maxValueX = Math.max(maxValueX, currPoint.x);
		minValueX = Math.min(minValueX, currPoint.x);
		maxValueY = Math.max(maxValueY, currPoint.y);
		minValueY = Math.min(minValueY, currPoint.y);

		// optimize runs before add, so the point it may remove is still the previous one, and the
		// new point is then appended after it.
		if (issetOptimization) {
			// Falls der Punkt identisch ist mit einem anderen!
			if (prevPoint != null && currPoint.x == prevPoint.x && currPoint.y == prevPoint.y) {
				// An exact repeat of the previous point is dropped only while optimization is on,
				// and the call still reports success.
				return true;
			}

			// Beseitigt unnötige Punkte
			optimize(currPoint);
		}

		// Füge einfach nur den Punkt hinzu.
		return add(currPoint);
	}

	/**
	 * Gibt den größten in dieser Liste enthaltenen X Wert zurück.
	 * 
	 * @return Maximaler X-Wert
	 */
	public double getMaxX() {
		return maxValueX;
	}

	/**
	 * Gibt den kleinsten in dieser Liste enthaltenen X Wert zurück.
	 * 
	 * @return Kleinster X-Wert
	 */
	public double getMinX() {
		return minValueX;
	}

	/**
	 * Gibt den größten in dieser Liste enthaltenen Y Wert zurück.
	 * 
	 * @return Maximaler Y-Wert
	 */
	public double getMaxY() {
		return maxValueY;
	}

	/**
	 * Gibt den kleinsten in dieser Liste enthaltenen Y Wert zurück.
	 * 
	 * @return Kleinster Y-Wert
	 */
	public double getMinY() {
		return minValueY;
	}

	/**
	 * Gibt an ob die Optimization ausgeschaltet ist oder nicht.
	 * 
	 * @return Optimierung eingeschaltet
	 * 
	 * @see #optimize(Point2D.Double)
	 */
	public boolean issetOptimization() {
		return issetOptimization;
	}

	/**
	 * Schaltet die Optimierung aus, oder an.
	 * 
	 * @see #optimize(Point2D.Double)
	 */
	public synchronized void setOptimization(final boolean state) {
		issetOptimization = state;
	}

	/**
	 * Diese Methode überprüft jeden hinzugefügten Punkt darauf ob es in dem Fall notwendig
	 * ist ihn beizubehalten. Um die Überprüfung zu starten muss zuerst einstellen, dass
	 * die Optimierung eingeschaltet ist! Die Methode sortiert Punkte wie z.B.:
	 * <ul>
	 * <li> Punkte, die exakt auf einer Linie mit den Vorgängern liegen </li>
	 * <li> Punkte, die oberhalb oder unterhalb eines Linienstücks liegen </li>
	 * </ul>
	 * aus.
	 * 
	 * @param currPoint Zu überpüfender Punkt
	 * 
	 * @see #setOptimization(boolean)
	 */
	private void optimize(final Point2D.Double currPoint) {
		// The first two points are always kept; they seed the comparison window.
		if (prevPoint == null) {
			// Der erste Punkt:
			// Übernehmen
			prevPoint = currPoint;
			return;
		}

		if (prevprevPoint == null) {
			// Der zweite Punkt:
			// Übernehmen
		    prevprevPoint = prevPoint;
			prevPoint = currPoint;
			return;
		}

		// Three points on one vertical line. The middle one stays if it is a peak or a dip, and
		// then the window does not move. Otherwise it lies between the others and is removed,
		// while prevprevPoint stays the anchor.
		if (prevprevPoint.x == currPoint.x && prevprevPoint.x == prevPoint.x) {
			// Funktion: x = 1
			// Zwei Punkte führen zu schnell vom Strahl ab
			if (prevPoint.y > currPoint.y && prevPoint.y > prevprevPoint.y) {
				return;
			}
			if (prevPoint.y < currPoint.y && prevPoint.y < prevprevPoint.y) {
				return;
			}
			// Der vorherige Punkt wird nicht gebraucht!
			remove(prevPoint);
			prevPoint = currPoint;
			return;
		}

		// Collinear test on the slopes from the anchor: (0,0),(1,2),(2,4) gives 2 and 2, so (1,2)
		// is removed. DELTA bounds the absolute slope difference. Because the anchor stays, a run
		// of nearly collinear points is measured from its start.
		if ((Math.abs((((prevPoint.y - prevprevPoint.y) / (prevPoint.x - prevprevPoint.x)) -
						    ((currPoint.y - prevprevPoint.y) / (currPoint.x - prevprevPoint.x)))
			       ) < DELTA)) {
			// Funktion: y = kx + d
			// Der vorherige Punkt wird nicht gebraucht!

			final double delta = (((prevPoint.y - prevprevPoint.y) / (prevPoint.x - prevprevPoint.x)) -
                                        ((currPoint.y - prevprevPoint.y) / (currPoint.x - prevprevPoint.x)));

			remove(prevPoint);
			prevPoint = currPoint;
			return;
		}

		// Erzeuge neue Punkte, die zuvor miteinbeziehen:
		prevprevPoint = prevPoint;
		prevPoint = currPoint;
	}
}
