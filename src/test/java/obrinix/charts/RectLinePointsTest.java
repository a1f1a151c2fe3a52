package obrinix.charts;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.util.ListIterator;

import org.junit.Test;

/**
 * The rectangle line of a chart, as ChartFrame updates it with the axis range.
 */
public class RectLinePointsTest {

	/** A series that stays at 0 gives the range 0..0: a flat line along the bottom, no zigzag. */
	@Test
	public void flatSeriesStaysOnOneLine() {
		OriginalPoints series = new OriginalPoints();
		for (int x = 0; x < 10; x++) {
			series.addPoint(x, 0);
		}
		RectLinePoints rect = new RectLinePoints();
		rect.updatePoints(series, true, 100, 50, 0, 9, 0, 0);
		for (ListIterator<Point> it = rect.listIterator(); it.hasNext();) {
			assertEquals(50, it.next().y);
		}
	}
}
