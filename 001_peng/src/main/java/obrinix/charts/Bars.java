package obrinix.charts;

import java.awt.Color;

/** Histogram data */
public class Bars {

	/** the graph lines always get colored with these values */
	public static final Color COLOR_A = new Color(0, 0, 255),
			COLOR_B = new Color(0, 100, 255);

	/** how many bars to use for the histogramm */
	private static final int MAX_BAR_COUNT = 100;

	/** index that represents value 0 */
	private static final int ZERO_OFFSET = MAX_BAR_COUNT / 2;

	/** when reducing the bars, all bars are joined into bars of double of this value */
	private long intervalSize = 1;

	/** the bars for each interval */
	private int[] bars = new int[MAX_BAR_COUNT];
	/** the index of the leftmost used bar */
	private int firstUsedIndex = MAX_BAR_COUNT - 1;
	/** the index of the rightmost used bar */
	private int lastUsedIndex = 0;
	/** the number of data items in the greatest bar */
	private int greatestBarSize = 0;
	/** total number of points in the histogram */
	private int count = 0;

	/** returns the bar at position index, or 0 */
	public int getBar(int index) {
		// Callers use indexes relative to zero, so -50..49 map to the array and anything outside
		// reads as an empty bar.
		index += ZERO_OFFSET;
		if (index < 0 || index >= bars.length) {
			return 0;
		} else {
			return bars[index];
		}
	}

	/**
	 * returns one point of the original values, rounded to the bar
	 * intervall
	 */
	public long getOriginalValue(int bar) {
		// Takes a zero-relative bar index, like getBar; bar 3 at interval size 4 gives 12.
		return bar * intervalSize;
	}

	/**
	 * returns the number of data items in the greatest bar (used to scale the graph)
	 */
	public int getGreatestBarSize() {
		return greatestBarSize;
	}

	/**
	 * returns the index of the leftmost used bar
	 */
	public int getFirstUsedIndex() {
		// With no points yet this returns 49 while getLastUsedIndex returns -50, so first > last
		// means empty.
		return firstUsedIndex - ZERO_OFFSET;
	}

	/**
	 * returns the index of the rightmost used bar
	 */
	public int getLastUsedIndex() {
		return lastUsedIndex - ZERO_OFFSET;
	}

	/**
	 * returns the total number of points in the histogram
	 */
	public int getPointCount() {
		return count;
	}

	/**
	 * adds a data value to the histogram
	 */
	public synchronized void addPoint(double value) {
		count++;
		// the bar where the points is placed
		int index = ZERO_OFFSET + (int) Math.round(value / intervalSize);

		// Each reduceBars doubles the interval, halving the distance from zero. With interval 1,
		// value 120 lands at 170, then 110, then 80 at interval 4, which fits.
		while (index >= bars.length || index < 0) {
			reduceBars();
			index = ZERO_OFFSET + (int) Math.round(value / intervalSize);
		}
		// add one data to the bar
		bars[index]++;
		// Only grows; it is never lowered here.
		greatestBarSize = Math.max(greatestBarSize, bars[index]);
		firstUsedIndex = Math.min(firstUsedIndex, index);
		lastUsedIndex = Math.max(lastUsedIndex, index);
	}

	/**
	 * reduces used bars to free space for the new intervals
	 */
	private synchronized void reduceBars() {
		// joins bars
		intervalSize *= 2;
		// Reset so the loop can rebuild both bounds from the bars that are still non-empty after
		// joining.
		firstUsedIndex = MAX_BAR_COUNT;
		lastUsedIndex = 0;

		for (int i = 0; i < MAX_BAR_COUNT / 4; i++) {

			// move positive bars
			int positiveSum = bars[ZERO_OFFSET + 2 * i]
					+ bars[ZERO_OFFSET + 2 * i + 1];
			bars[ZERO_OFFSET + 2 * i] = 0;
			bars[ZERO_OFFSET + 2 * i + 1] = 0;
			bars[ZERO_OFFSET + i] = positiveSum;
			if (bars[ZERO_OFFSET + i] > 0) {
				// i rises, so the last non-empty positive bar wins.
				lastUsedIndex = ZERO_OFFSET + i;
				firstUsedIndex = Math.min(firstUsedIndex, ZERO_OFFSET + i);
			}
			greatestBarSize = Math.max(greatestBarSize, bars[ZERO_OFFSET + i]);

			// move negative bars
			int negativeSum = bars[ZERO_OFFSET - 2 * i - 1]
					+ bars[ZERO_OFFSET - 2 * i - 2];
			bars[ZERO_OFFSET - 2 * i - 1] = 0;
			bars[ZERO_OFFSET - 2 * i - 2] = 0;
			bars[ZERO_OFFSET - i - 1] = negativeSum;
			if (bars[ZERO_OFFSET - i - 1] > 0) {
				// The index falls as i rises, so the leftmost non-empty negative bar wins.
				firstUsedIndex = ZERO_OFFSET - i - 1;
			}
			greatestBarSize = Math.max(greatestBarSize, bars[ZERO_OFFSET - i - 1]);
		}
	}

	/** returns a string representing this object */
	public String toString() {
		String info = "";
		info += "\n"  + "point count: " + count;
		info += "\n"  + "interval size: " + intervalSize;
		info += "\n"  + "greatestBarSize: " + greatestBarSize;
		info += "\n"  + "lastUsedIndex: " + lastUsedIndex;
		info += "\n"  + "firstUsedIndex: " + firstUsedIndex;
		return info;
	}

}
