package obrinix.charts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import obrinix.Repaintable;

/**
 * Class ChartFrame
 * This class represents a window with a chart in it.
 *
 * Chart: One chart contains multiple lines (one line has no curve affect like one
 *        would image it when connecting all points for a given point list (x,y)).
 *        Or the chart displays a bar histogram.
 *           Lines:      Each line has got a point list with n points with XY-coordinates.
 *                       These points are convert to point list with corresponding drawing
 *                       coordinates (it depends on the frame size).
 *                       Optional the mean line, the gliding mean lines or a rectangle line.
 *                       If this options are set, the number of displayed lines is set to 1.
 *           Histogram:  Each histogram has got a list with k bars. Only one can displayed.
 */

public class ChartFrame extends JInternalFrame implements Repaintable {
	private static final long serialVersionUID	= 1L;

	// constants
	private static final int BORDER				= 5;		// minimal border space for the axis ticks on the outside
	private static final int MARK_LENGTH		= 5;		// length of the ticks on the axis
	private static final int H_TEXT_SPACE		= 10;
															// horizontal space needed for the descriptions of y axis
	private static final int V_TEXT_SPACE		= 5;		// vertical space needed for the descriptions of x axis

	// variables describing the size and position of different areas
	private Rectangle		drawingArea			= new Rectangle();
															// client area
	private Rectangle		chartArea			= new Rectangle();
															// client area - axis descriptions = area to draw the chart

	// points stored as original values
	private OriginalPoints[]			originalPoints;		// Point and value objects
	private String[]					lineNames;			// names of the lines
	private LinkedList<Integer>			displayedLines		= new LinkedList<Integer>();
															// indices of the displayed lines

	// points converted to screen (and visible drawing area) coordinates
	private LinkedList<LinePoints>		linePoints			= new LinkedList<LinePoints>();
																// at the moment displayed lines
	private MeanLinePoints				meanLinePoints		= new MeanLinePoints();
	private RectLinePoints				rectLinePoints		= new RectLinePoints();
	private GlidingMeanLinePoints		glidingMeanLineAPoints	= new GlidingMeanLinePoints();
	private GlidingMeanLinePoints		glidingMeanLineBPoints	= new GlidingMeanLinePoints();
	private Bars[]						bars;				// bars for the histogram

	// refreshing state of the chart window
	private boolean			refreshNextTime			= false;
															// refresh the window
	private boolean			justRepainting			= false;
															// lock flag

	// tick formatting
	private TickFormatter	tickFormatX;				// formatter for the x axis
	private TickFormatter	tickFormatY;				// formatter for the y axis

	/**
	 * This is only a starting value. Each paint measures the labels and overwrites it before the
	 * areas are computed.
	 */
	private int				axisXDescriptionSpace	= 40;
															// space on the x axis for the tick descriptions
	private int				axisYDescriptionSpace	= 40;
															// space on the y axis for the tick descriptions

	private static final int		FONT_SIZE		= 12;	// size of the fonts
	private static final String		FONT_NAME		= "Monospaced";
	private static final Color		COLOR_AXIS		= Color.black;
	private static final Color		COLOR_TICKS		= Color.lightGray;
	private static final Color		COLOR_GRID		= Color.lightGray;
	/**
	 * Colours repeat by modulo, so the eighth displayed line is black again.
	 */
	private static final Color[]	COLOR_LINE		= {
		new Color(   0,   0,   0),
		new Color( 160,   0,   0),	// red
		new Color(   0, 160,   0),	// green
		new Color(   0,   0, 160),	// blue
		new Color( 160, 160,   0),	// yellow
		new Color(   0, 160, 160),	// turquoise
		new Color( 160,   0, 160),	// violet
	};
	private static final Color		COLOR_MEAN		= new Color(  0, 200,   0);
															// green
	private static final Color		COLOR_GLIDING_A	= new Color(160,   0,   0);
															// dark red
	private static final Color		COLOR_GLIDING_B	= new Color(255,   0,   0);
															// red
	private static final Color		COLOR_RECTANGLE	= new Color(0,0,255);

	// attributes set by the user
	private boolean isSetLineChart	 = true;				// line chart or bar histogram
	private boolean isSetLine		 = true;				// draw the lines

	private boolean isSetMeanLine	 = false;				// draw a mean line
	private boolean isSetGlidingMeanLineA = false;			// draw a gliding mean line
	private boolean isSetGlidingMeanLineB = false;			// draw a gliding mean line
	private boolean isSetRectLine	 = false;
	private boolean isSetShowPoints	 = false;				// show the data points
	private boolean isSetGridX		 = true;				// show the grid on the x axis
	private boolean isSetGridY		 = true;				// show the grid on the y axis
	private boolean isSetLegend		 = false;				// show the legend
	private boolean isSetCustomRangeX= false;				// custom range for the x axis
	private boolean isSetCustomRangeY= false;				// custom range for the y axis
	private boolean	isSetFullChartMode = true;				// true for the full chart mode (x axis all time from start to end)
															// false for the normal mode (x axis
															// minimal and maximal value of the data points)
	private double	glidingMeanLineIntervalA = 3000;		// interval length of a gliding mean line
	private double	glidingMeanLineIntervalB = 20000;		// interval length of a gliding mean line

	// range for the axis
	private double axisMinX = 0;			// minimum value on x axis
	private double axisMaxX = 1;			// maximum value on x axis
	private double axisMinY = 0;			// minimum value on y axis
	private double axisMaxY = 1;			// maximum value on y axis
	private double timeStartX = 0;			// save full chart mode x axis min value
	private double timeEndX = 1;			// save full chart mode x axis max value

	// legend
	private int legendX = 0;
	private int legendY = 0;


	/**
	 * Constructor for a chart; the title is split at commas into the line names.
	 * @param title				the window title of the chart
	 * @param fullchart			use the fullchart mode (if true)
	 * @param startX			start of the full chart mode x axis presentation
	 * @param endX				end of the full chart mode x axis presentation
	 * @param xFormatter		the x axis formatter
	 * @param yFormatter		the y axis formatter
	 */
	public ChartFrame(String title, boolean fullchart, double startX, double endX, TickFormatter xFormatter,TickFormatter yFormatter)
	{
		// The flags make the frame resizable, closable, maximizable and iconifiable.
		super(title, true, true, true, true);
		init();

		tickFormatX = xFormatter;
		tickFormatY = yFormatter;

		// On a bad time range the frame is disposed and the constructor returns before line names
		// and point containers are created.
		if (startX >= endX) { // fatal error
			dispose();
			System.out.println("Fatal Error! The simulation start time (" + xFormatter.format(startX) + ") is greater than the end time (" + xFormatter.format(endX) + ")!");
			System.out.println("Can't open new window '" + title + "'");
			return;
		} else {
			timeStartX = startX;
			timeEndX = endX;
		}
		isSetFullChartMode = fullchart; // save the full chart mode
		// Each comma-separated part of the title becomes one line. A title made only of commas
		// yields no parts, so a single line named "value" is used instead.
		lineNames = title.split(",");
		if (lineNames.length == 0)
			lineNames = new String[] { "value" };
		originalPoints = new OriginalPoints[lineNames.length];
		bars = new Bars[lineNames.length];
		for (int i = 0; i < originalPoints.length; i++) {
			originalPoints[i] = new OriginalPoints();
			bars[i] = new Bars();
			displayedLines.add(new Integer(i));
		}
		// The areas must be computed before the LinePoints are built, because they are sized from
		// drawingArea.
		computeAreaBounds();
		updatePointObjects();
		if (isSetLineChart)
			setLineChart();
		else
			setBarChart();
	}


	/**
	 * initialize the chart window
	 */
	private void init() {
		// general setup
		setSize(200,300);
		setMinimumSize(new Dimension(200,100));
		setOpaque(true);
		setBackground(Color.white);
		setDoubleBuffered(true);

		// The close button has no effect unless a listener handles it.
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);

		// Makes the first repaintMe call paint the new window.
		refreshNextTime = true;

		// make this frame visible
		setVisible(true);
	}

	/**
	 * Rebuilds one LinePoints per displayed line, in the same order as displayedLines. Position i
	 * in linePoints must stay the line at position i in displayedLines, because paintLineChart and
	 * addPoints walk both lists side by side. Mean, gliding mean and rectangle lines are kept only
	 * while exactly one line is displayed. With any other count they are switched off and the
	 * chart is forced back to line mode.
	 */
	private void updatePointObjects()
	{
		linePoints.clear();
		for (Integer index : displayedLines)
			linePoints.add(new LinePoints(originalPoints[index], drawingArea.width, drawingArea.height));

		if (displayedLines.size() == 1) {
			OriginalPoints op = originalPoints[displayedLines.getFirst()];
			if (isSetMeanLine)
				meanLinePoints.updatePoints(op, true, chartArea.width, chartArea.height, axisMinX, axisMaxX, axisMinY, axisMaxY);
			if (isSetGlidingMeanLineA)
				glidingMeanLineAPoints.updatePoints(op, true, glidingMeanLineIntervalA, chartArea.width, chartArea.height, axisMinX, axisMaxX, axisMinY, axisMaxY);
			if (isSetGlidingMeanLineB)
				glidingMeanLineBPoints.updatePoints(op, true, glidingMeanLineIntervalB, chartArea.width, chartArea.height, axisMinX, axisMaxX, axisMinY, axisMaxY);
			if (isSetRectLine)
				rectLinePoints.updatePoints(op, true, chartArea.width, chartArea.height, axisMinX, axisMaxX, axisMinY, axisMaxY);
		} else {
			isSetLineChart = true;
			setMeanLine(false);
			setGlidingMeanLine('A', false);
			setGlidingMeanLine('B', false);
			setRectLine(false);
		}
	}


	/**
	 * calculate the size and position of different chart areas
	 */
	private void computeAreaBounds() {
		// compute the total drawingArea
		drawingArea = getContentPane().getBounds();
		// get the position in the window
		drawingArea.x = getInsets().left;
		drawingArea.y = getHeight() - drawingArea.height - getInsets().bottom;
		// compute the chart draw area
		chartArea.x = drawingArea.x + BORDER + MARK_LENGTH + axisYDescriptionSpace;
		chartArea.y = drawingArea.y + BORDER;
		chartArea.width =  drawingArea.width  - axisYDescriptionSpace - H_TEXT_SPACE - BORDER;
		chartArea.height = drawingArea.height - H_TEXT_SPACE - MARK_LENGTH - axisXDescriptionSpace;
	}

	/**
	 * The x range comes from a custom range, the saved full chart start and end, or the data, in
	 * that order. The y range comes from a custom range or the data. Data ranges cover all lines,
	 * not only the displayed ones.
	 */
	private void updateRanges() {
		// setup axes value range
		// x axis: only when no custom range for the x axis is set by user
		if (!isSetCustomRangeX) {
			if (!isSetFullChartMode) {
				// update x axis minimal and maximal value
				axisMinX = Double.MAX_VALUE;
				axisMaxX = -Double.MAX_VALUE;
				for (OriginalPoints op : originalPoints) {
					axisMinX = Math.min(axisMinX, op.getMinX());
					axisMaxX = Math.max(axisMaxX, op.getMaxX());
				}
			} else {
				axisMinX = timeStartX;
				axisMaxX = timeEndX;
			}
		}
		// y axis: only when no custom range for the y axis is set by user
		if (!isSetCustomRangeY) {
			// update y axis minimal and maximal value
			axisMinY = Double.MAX_VALUE;
			axisMaxY = -Double.MAX_VALUE;
			for (OriginalPoints op : originalPoints) {
				axisMinY = Math.min(axisMinY, op.getMinY());
				axisMaxY = Math.max(axisMaxY, op.getMaxY());
			}
			// make the maximal value 25% greater, this gives space
			// for the legend box drawn in the paintLineChart() method
			axisMaxY += Math.abs(axisMaxY) * 0.25;
		}
	}


	/**
	 * function is called when the chart window can be repainted
	 */
	public void repaintMe() {
		if (justRepainting)
			return; // lock flag for repainting

		justRepainting = true;
		if (refreshNextTime) {
			repaint();
			refreshNextTime = false;
		}
		justRepainting = false;
	}

	@Override
	public void paint (Graphics g) {
		super.paint(g);
		paintChart(g);
	}

	public void paintChart(Graphics g)
	{
		g.setFont(new Font(FONT_NAME, Font.PLAIN, FONT_SIZE));
		if (isSetLineChart)
			paintLineChart(g);
		else
			paintBarChart(g);
	}


	/**
	 * Synchronized like addPoints, so a paint never sees a point that is only partly added. The
	 * description spaces are measured before computeAreaBounds because the chart area is derived
	 * from them. Ranges are recomputed on every paint.
	 */
	private synchronized void paintLineChart(Graphics g)  {

		// update width of the y axis descriptions
		axisYDescriptionSpace = tickFormatY.getWidth(g, axisMaxY) + V_TEXT_SPACE;
		axisXDescriptionSpace = tickFormatX.getHeight(g);
		computeAreaBounds();
		updateRanges();
		for (int i=0; i<displayedLines.size(); i++)
			linePoints.get(i).updatePoints(originalPoints[displayedLines.get(i)], false, chartArea.width, chartArea.height, axisMinX, axisMaxX, axisMinY, axisMaxY);

		// draw ticks and grid lines
		drawLineChartTicks(g);

		// draw linechart to screen

		for (int i=0; i<displayedLines.size(); i++) {
			// The colour follows the position in the displayed list, matching the legend colours.
			if (isSetLine)
				drawLine(g, COLOR_LINE[i%COLOR_LINE.length], linePoints.get(i));
		}
		// The extra lines are computed from the points of the displayed line.
		if (isSetRectLine) {
			rectLinePoints.updatePoints(originalPoints[displayedLines.getFirst()], false, chartArea.width, chartArea.height, axisMinX, axisMaxX, axisMinY, axisMaxY);
			drawLine(g, COLOR_RECTANGLE, rectLinePoints);
		}

		if (isSetGlidingMeanLineA) {
			glidingMeanLineAPoints.updatePoints(originalPoints[displayedLines.getFirst()], false, glidingMeanLineIntervalA, chartArea.width, chartArea.height, axisMinX, axisMaxX, axisMinY, axisMaxY);
			drawLine(g, COLOR_GLIDING_A, glidingMeanLineAPoints);
		}
		if (isSetGlidingMeanLineB) {
			glidingMeanLineBPoints.updatePoints(originalPoints[displayedLines.getFirst()], false, glidingMeanLineIntervalB, chartArea.width, chartArea.height, axisMinX, axisMaxX, axisMinY, axisMaxY);
			drawLine(g, COLOR_GLIDING_B, glidingMeanLineBPoints);
		}
		if (isSetMeanLine) {
			meanLinePoints.updatePoints(originalPoints[displayedLines.getFirst()], false, chartArea.width, chartArea.height, axisMinX, axisMaxX, axisMinY, axisMaxY);
			drawLine(g, COLOR_MEAN, meanLinePoints);
		}

		drawAxes(g);

		if (isSetLegend)
			drawLegend(g, legendX, legendY);
	}


	private synchronized void drawAxes(Graphics g) {
		// draw y axis
		g.setColor(COLOR_AXIS);
		g.drawLine(chartArea.x, chartArea.y + chartArea.height, chartArea.x,
				chartArea.y);

		// draw x axis
		g.drawLine(chartArea.x, chartArea.y + chartArea.height, chartArea.x
				+ chartArea.width, chartArea.y + chartArea.height);
	}


	/**
	 * Points are relative to the chart area origin. Each dot is a 4x4 oval shifted by 2 px so it
	 * is centred on the point.
	 */
	private synchronized void drawLine(Graphics g, Color color, PointList<Point> points) {
		ListIterator<Point> pointsIterator = points.listIterator();
		if (!pointsIterator.hasNext())
			return;
		Point prevPoint = pointsIterator.next();

		// set line color
		g.setColor(color);

		if (isSetShowPoints)
			g.fillOval(chartArea.x + prevPoint.x - 2, chartArea.y + prevPoint.y - 2, 4, 4);

		while (pointsIterator.hasNext()) {
			Point currPoint = pointsIterator.next();
			if (isSetShowPoints)
				g.fillOval(chartArea.x + currPoint.x - 2, chartArea.y + currPoint.y - 2, 4, 4);
			g.drawLine(chartArea.x + prevPoint.x, chartArea.y + prevPoint.y, chartArea.x + currPoint.x, chartArea.y + currPoint.y);
			prevPoint = currPoint;
		}
	}


	/**
	 * Pixel offsets are mapped back to values through the first converted line. Without any line
	 * no ticks are drawn. Tick spacing is the label width of the x maximum plus 20 px.
	 */
	private synchronized void drawLineChartTicks(Graphics g) {
		if (linePoints.size() == 0)
			return;

		// ticks for the x axis

		int spaceX = tickFormatX.getWidth(g, axisMaxX) + 20;
		int spaceY = tickFormatY.getHeight(g) + 5;
		double value;
		int x,y;

		for (int currX = 0; currX < chartArea.width; currX += spaceX) {
			value = linePoints.get(0).getOriginalValue('X', currX);
			x = chartArea.x + currX;
			y = chartArea.y + chartArea.height;
			if (isSetGridX) {
				// draw grid line
				g.setColor(COLOR_GRID);
				g.drawLine(x, chartArea.y, x, chartArea.y + chartArea.height);
			}
			// draw tick and description on x axis
			g.setColor(COLOR_AXIS);
			g.drawLine(x, y, x, y + MARK_LENGTH);
			x -= tickFormatX.getWidth(g, value) / 2;
			y += tickFormatX.getAscent(g) + MARK_LENGTH;
			tickFormatX.drawString(g, x, y, value);
		}

		// ticks for the y axis

		for (int currY = 0; currY < chartArea.height; currY += spaceY) {
			value = linePoints.getFirst().getOriginalValue('Y', currY);
			// currY counts upward from the x axis, so it is subtracted from the bottom of the
			// chart area.
			y = chartArea.y + chartArea.height - currY;
			x = chartArea.x - tickFormatY.getWidth(g, value);
			if (isSetGridY) {
			// draw grid line
			g.setColor(COLOR_GRID);
			g.drawLine(chartArea.x, y, chartArea.x + chartArea.width, y);
			}
			// draw tick and description on y axis
			g.setColor(COLOR_AXIS);
			g.drawLine(chartArea.x - MARK_LENGTH, y, chartArea.x, y);
			x -= H_TEXT_SPACE;
			tickFormatY.drawString(g, x, y, value);
		}
	}


	private synchronized void paintBarChart(Graphics g) {
		// Bars are only drawn for exactly one displayed line with a greatest bar above 0.
		if (displayedLines.size() != 1)
			return;	// bar histograms can only show one line
		Bars b = bars[displayedLines.getFirst()];
		if (b.getGreatestBarSize() <= 0)
			return;

		// displays the bar histogram on the draw area

		// setup size for y axis description (new call of computeAreaBounds() needed, too)
		// an own tick formatter for the bar counts
		TickFormatter currTickFormatY = new TickFormatter(TickFormatter.NUMBER_FORMAT);
		currTickFormatY.setDigits(0);
		// Bar positions on the x axis are line values (bars receive the y values in addPoints), so
		// they are labelled with the y axis formatter.
		TickFormatter currTickFormatX = tickFormatY;
		axisYDescriptionSpace = currTickFormatY.getWidth(g,b.getGreatestBarSize()) + H_TEXT_SPACE;
		axisXDescriptionSpace = currTickFormatX.getHeight(g);
		computeAreaBounds();
		updateRanges();

		drawBars(g, b);
		drawBarYAxisTicks(g, b);
		drawAxes(g);
	}

	private synchronized void drawBars(Graphics g, Bars b) {
		if (b.getPointCount() <= 0)
			return;

		// show only the bars that are used (values <> 0)
		int firstIndex = b.getFirstUsedIndex();
		int lastIndex = b.getLastUsedIndex();

		// Only the used range from the first to the last non-zero bar is shown. Integer division
		// leaves the remainder empty on the right: a 135 px width with 10 bars gives 13 px bars
		// and 5 px unused.
		int barWidth = chartArea.width / (lastIndex - firstIndex + 1);

		int currTickX = chartArea.x + barWidth/2;

		// draw the bars
		int x, y, barHeight, middlex;
		double value;

		int oldDigits = tickFormatY.getDigits();
		// The shared y formatter is switched to 0 digits only for the bar labels and restored at
		// the end. Without the restore, later line chart ticks would lose their digits.
		tickFormatY.setDigits(0);

		float scaleFactor = chartArea.height / (float) b.getGreatestBarSize();
		int baseLine = chartArea.y + chartArea.height;
		int barNumber=0;
		for (int index = firstIndex; index <= lastIndex; index++) {
			// bar rectangle
			x = chartArea.x + barNumber * barWidth;
			middlex = x + barWidth/2;
			barHeight = Math.round(scaleFactor * b.getBar(index));

			// draw bar
			if (index%2==0)
				g.setColor(Bars.COLOR_A);
			else
				g.setColor(Bars.COLOR_B);
			g.fillRect(x, baseLine - barHeight, barWidth, barHeight);

			if (isSetGridX) {
				// draw x axis grid line
				g.setColor(COLOR_GRID);
				g.drawLine(x, chartArea.y, x, baseLine);
			}

			// draw tick in the middle of the bar
			g.setColor(COLOR_TICKS);
			g.drawLine(middlex, baseLine, middlex, baseLine + MARK_LENGTH);
			// label only if it does not overlap the previous one
			value = b.getOriginalValue(index);
			// The first bar is always labelled. A later bar is labelled only when the left edge of
			// its label lies more than H_TEXT_SPACE right of the previous label's right edge.
			if (middlex == chartArea.x + barWidth/2 ||
				middlex - tickFormatY.getWidth(g,value)/2 > currTickX + H_TEXT_SPACE) {
				currTickX = middlex + tickFormatY.getWidth(g,value)/2;
				// draw tick
				g.setColor(COLOR_AXIS);
				g.drawLine(middlex, baseLine, middlex, baseLine + MARK_LENGTH);
				// draw description label on the x axis
				tickFormatY.drawString(g, middlex - tickFormatY.getWidth(g,value)/2,
												   baseLine + tickFormatY.getAscent(g) + MARK_LENGTH, value);
			}
			barNumber++;
		}
		tickFormatY.setDigits(oldDigits);

	}

	private synchronized void drawBarYAxisTicks(Graphics g, Bars b) {
		// an own tick formatter for the bar counts
		TickFormatter currTickFormatY = new TickFormatter(TickFormatter.NUMBER_FORMAT);
		currTickFormatY.setDigits(0);

		int lastValue = b.getGreatestBarSize();

		// draw y axis descriptions
		int x,y;
		int lastTickY = 0;

		// Pixels per count, for example a 220 px height with a greatest bar of 11 gives 20 px per
		// count.
		float pixelPerValue = chartArea.height / (float) b.getGreatestBarSize();
		for (int value = 0; value < lastValue; value += 1) {
			// y-coordinate for the current value
			y = chartArea.y + chartArea.height - Math.round(value * pixelPerValue);
			// skip values whose label would overlap the previous one
			if (value == 0 || lastTickY - currTickFormatY.getHeight(g) > y) {

				x = chartArea.x - currTickFormatY.getWidth(g,value) - H_TEXT_SPACE;

				if (isSetGridY) {
				// draw grid line
				g.setColor(COLOR_GRID);
				g.drawLine(chartArea.x, y, chartArea.x + chartArea.width, y);
				}

				// draw tick and description on y axis
				g.setColor(COLOR_AXIS);
				g.drawLine(chartArea.x - MARK_LENGTH, y, chartArea.x, y);

				currTickFormatY.drawString(g, x, y, value);

				lastTickY = y;
			}
		}
	}


	/**
	 * A location of (0, 0) means the default spot, BORDER pixels inside the top left corner of the
	 * chart area.
	 */
	private void drawLegend(Graphics g, int x, int y) {
		final int colorWide = 20; // (hint: wide set to 0 gives no visible colored lines!)

		if (x == 0 && y == 0) {
			x = chartArea.x + BORDER;
			y = chartArea.y + BORDER;
		}

		int lines = 0;
		if (isSetLine)
			lines += displayedLines.size();
		if (isSetMeanLine)
			lines++;
		if (isSetGlidingMeanLineA)
			lines++;
		if (isSetGlidingMeanLineB)
			lines++;
		if (isSetRectLine)
			lines++;
		if (lines == 0)
			return;


		//TODO: Legend: Replace the constants by values based on the longest description text
		int width = colorWide + 15 + Math.max(g.getFontMetrics().stringWidth("Gliding mean line B"), g.getFontMetrics().stringWidth("Line (999999 points)"));
		final int lineHeight = g.getFontMetrics().getAscent();

		// clear area for the legend
		g.setColor(Color.white);
		g.fillRect(x, y, width, lines * lineHeight + BORDER+BORDER);

		// draw the border of the area
		g.setColor(Color.black);
		g.drawRect(x, y, width, lines * lineHeight + BORDER+BORDER);

		// draw the line names
		y += BORDER + lineHeight;
		if (isSetLine) {
			for (int lineNumber = 0; lineNumber < displayedLines.size(); lineNumber++) {
				g.setColor(COLOR_LINE[lineNumber%COLOR_LINE.length]);
				g.drawLine(x + BORDER, y - lineHeight/2, x + BORDER + colorWide, y - lineHeight/2);
				g.setColor(COLOR_AXIS);
				final int index = displayedLines.get(lineNumber);
				g.drawString(lineNames[index] + " (" + bars[index].getPointCount() + " points)", x + BORDER + colorWide + BORDER, y);
				y += lineHeight;
			}
		}
		if (isSetMeanLine) {
			g.setColor(COLOR_MEAN);
			g.drawLine(x + BORDER, y - lineHeight/2, x + BORDER + colorWide, y - lineHeight/2);
			g.setColor(COLOR_AXIS);
			g.drawString("Mean line", x + BORDER + colorWide + BORDER, y);
			y += lineHeight;
		}
		if (isSetGlidingMeanLineA) {
			g.setColor(COLOR_GLIDING_A);
			g.drawLine(x + BORDER, y - lineHeight/2, x + BORDER + colorWide, y - lineHeight/2);
			g.setColor(COLOR_AXIS);
			g.drawString("Gliding mean line A", x + BORDER + colorWide + BORDER, y);
			y += lineHeight;
		}
		if (isSetGlidingMeanLineB) {
			g.setColor(COLOR_GLIDING_B);
			g.drawLine(x + BORDER, y - lineHeight/2, x + BORDER + colorWide, y - lineHeight/2);
			g.setColor(COLOR_AXIS);
			g.drawString("Gliding mean line B", x + BORDER + colorWide + BORDER, y);
			y += lineHeight;
		}
		if (isSetRectLine) {
			g.setColor(COLOR_RECTANGLE);
			g.drawLine(x + BORDER, y - lineHeight/2, x + BORDER + colorWide, y - lineHeight/2);
			g.setColor(COLOR_AXIS);
			g.drawString("Rectangle line", x + BORDER + colorWide + BORDER, y);
			y += lineHeight;
		}
	}

	/**
	 * Keeps the first displayed line, or line 0 when none is displayed. Returns false only when
	 * the chart has no lines at all. It goes through setDisplayedLines so the converted points are
	 * rebuilt.
	 */
	private boolean setSingleDisplayedLine() {
		Integer index;
		if (displayedLines.isEmpty()) {
			if (originalPoints.length == 0)
				return false;
			index = new Integer(0);
		} else {
			index = displayedLines.getFirst();
		}
		LinkedList<Integer> list = new LinkedList<Integer>();
		list.add(index);
		setDisplayedLines(list);
		return true;
	}

	// add one point to the chart (for one-line-charts)
	public synchronized void addPoint(Point2D.Double point) {
		addPoint(point.getX(), point.getY());
	}
	/**
	 * Only valid for charts with exactly one line, otherwise a RuntimeException is thrown.
	 */
	public synchronized void addPoint(double x, double y) {
		if (originalPoints.length != 1)
			throw new RuntimeException("addPoint call in multiline chart");
		double[] ys = new double[] { y };
		addPoints(x, ys);
	}
	// add multiple points to the chart
	public synchronized void addPoints(double x, double[] ys) {
		if (ys.length != originalPoints.length)
			throw new RuntimeException("unexpected number of points");

		// add new points to point containers
		for (int i=0; i<originalPoints.length; i++) {
			originalPoints[i].addPoint(x,ys[i]);
			bars[i].addPoint(ys[i]);
		}

		if (isSetLineChart) {
			// update the point containers for the displayed lines drawing
			Iterator<LinePoints> lpit = linePoints.iterator();
			// Walks linePoints and displayedLines together, which relies on both lists having the
			// same length and order.
			Iterator<Integer> indexit = displayedLines.iterator();
			while (indexit.hasNext())
				lpit.next().addPoint(x, ys[indexit.next()]);
		}

		if (displayedLines.size() == 1) {
			int index = displayedLines.getFirst();
			double y = ys[index];
			if (isSetMeanLine)
				meanLinePoints.addPoint(x, y);
			if (isSetGlidingMeanLineA)
				glidingMeanLineAPoints.addPoint(x, y);
			if (isSetGlidingMeanLineB)
				glidingMeanLineBPoints.addPoint(x, y);
			if (isSetRectLine)
				rectLinePoints.addPoint(x, y);
		}

		refreshNextTime = true;
	}


	/**
	 * Return the flag describing if the chart is a bar histogram or a line chart.
	 * @return	current view mode
	 */
	public boolean isSetLineChart() {
		return isSetLineChart;
	}

	/**
	 * Sets the chart in the linechart mode.
	 */
	public synchronized void setLineChart() {
		isSetLineChart = true;
		updatePointObjects();
	}

	/**
	 * Sets the chart in the barchart mode.
	 */
	public synchronized void setBarChart() {
		// The chart is reduced to one line before leaving line mode, because paintBarChart draws
		// nothing unless exactly one line is displayed. The cleared converted points are only
		// rebuilt by setLineChart.
		setSingleDisplayedLine();
		isSetLineChart = false;
		linePoints.clear();
		meanLinePoints.clear();
		glidingMeanLineAPoints.clear();
		glidingMeanLineBPoints.clear();
		rectLinePoints.clear();
		refreshNextTime = true;
	}

	/**
	 * Returns the datapoints of the chart
	 * @return list with chart points
	 */
	public OriginalPoints[] getPoints() {
		return originalPoints;
	}

	/**
	 * Returns the status of the line setting
	 * @return <code>true</code> if it is set
	 */
	public boolean isSetLine() {
		return isSetLine;
	}
	/**
	 * Set if lines should be drawn
	 * @param state <code>true</code> to set
	 */
	public void setLine(boolean state) {
		isSetLine = state;
		refreshNextTime = true;
	}

	/**
	 * Returns the status of the mean line setting
	 * @return <code>true</code> if it is set
	 */
	public boolean isSetMeanLine() {
		return isSetMeanLine;
	}

	/**
	 * Set if there should be a mean line displayed
	 * @param state <code>true</code> to set
	 */
	public void setMeanLine(boolean state) {
		// The flag is set before setSingleDisplayedLine because that call ends in
		// updatePointObjects, which fills the mean line points only when the flag is already true.
		// Switching off clears the points instead.
		isSetMeanLine = state;
		if (!state) {
			meanLinePoints.clear();
			refreshNextTime = true;
		} else {
			setSingleDisplayedLine();
		}
	}

	/**
	 * Returns the status of the gliding mean line setting
	 * @param line		Name of the line ("A" or "B")
	 * @return <code>true</code> if it is set
	 */
	public boolean isSetGlidingMeanLine(char line) {
		// Any character other than 'A' selects line B.
		if (line == 'A')
			return isSetGlidingMeanLineA;
		else
			return isSetGlidingMeanLineB;
	}
	/**
	 * Set if there should be a gliding mean line displayed
	 * @param line		Name of the line ("A" or "B")
	 * @param state		<code>true</code> to set
	 */
	public void setGlidingMeanLine(char line, boolean state) {
		if (line == 'A') {
			isSetGlidingMeanLineA = state;
			if (!state) {
				glidingMeanLineAPoints.clear();
				refreshNextTime = true;
			} else {
				setSingleDisplayedLine();
			}
		} else {
			isSetGlidingMeanLineB = state;
			if (!state) {
				glidingMeanLineBPoints.clear();
				refreshNextTime = true;
			} else {
				setSingleDisplayedLine();
			}
		}
	}

	/**
	 * Returns the interval (the domain range) of the gliding mean line.
	 * @param line		Name of the line ("A" or "B")
	 * @return the interval size
	 */
	public double getGlidingMeanLineIntervalSize(char line) {
		if (line == 'A')
			return glidingMeanLineIntervalA;
		else
			return glidingMeanLineIntervalB;
	}
	/**
	 * Set the interval (in domain) size for one of the gliding mean lines.
	 * @param line				Name of the line ("A" or "B")
	 * @param intervalSize		new interval size
	 */
	public void setGlidingMeanLineIntervalSize(char line, double intervalSize) {
		// Non-positive interval sizes are ignored.
		if (intervalSize <= 0)
			return;
		if (line == 'A')
			glidingMeanLineIntervalA = intervalSize;
		else
			glidingMeanLineIntervalB = intervalSize;
		refreshNextTime = true;
	}

	/**
	 * Returns the status of the rectangle line setting
	 * @return <code>true</code> if it is set
	 */
	public boolean isSetRectLine() {
		return isSetRectLine;
	}
	/**
	 * Set if there should be a rectangle line displayed
	 * @param state <code>true</code> to set
	 */
	public void setRectLine(boolean state) {
		isSetRectLine = state;
		if (!state) {
			rectLinePoints.clear();
			refreshNextTime = true;
		} else {
			setSingleDisplayedLine();
		}
	}

	/**
	 * Returns the info if for every value point is drawn a dot on the position
	 * @return <code>true</code> if it is set, <code>false</code> if not
	 */
	public boolean isSetShowPoints() {
		return isSetShowPoints;
	}

	/**
	 * Set the state for showing the dots on every point position (<code>true</code>)
	 * @param state desired state
	 */
	public void setShowPoints(boolean state) {
		isSetShowPoints = state;
		refreshNextTime = true;
	}


	/**
	 * Returns the status of the legend setting
	 * @return <code>true</code> if it is set
	 */
	public boolean isSetLegend() {
		return isSetLegend;
	}

	/**
	 * Set if there should be a legend displayed (by default on the top left of the chart)
	 * @param state <code>true</code> to set
	 */
	public void setLegend(boolean state) {
		// The hint dialog is modal and is shown each time the legend is switched on.
		if (state)
			JOptionPane.showMessageDialog(this, "Hold down the CTRL-button and click into the\nchart to move the location of the legend!");
		isSetLegend = state;
		refreshNextTime = true;
	}

	/**
	 * Set the position of the legend
	 * @param x new x location (0 for the default position)
	 * @param y new y location (0 for the default position)
	 */
	public void setLegendLocation(int x, int y) {
		legendX = x;
		legendY = y;
		refreshNextTime = true;
	}


	/**
	 * Reads and sets the option on line 0 only.
	 */
	public boolean isSetOptimization() {
		return originalPoints[0].issetOptimization();
	}

	public void setOptimization(boolean state) {
		originalPoints[0].setOptimization(state);
		refreshNextTime = true;
	}


	/**
	 * Returns the grid setting for one of the axis
	 * @param axis The axis: X or Y
	 * @return <code>true</code> if the grid is currently set
	 */
	public boolean isSetGrid(char axis) {
		if (axis == 'X')
			return isSetGridX;
		else
			return isSetGridY;
	}

	/**
	 * Set the state of the grid setting for one of the axis
	 * @param axis		The axis: X or Y
	 * @param state		<code>true</code> for grid display
	 */
	public void setGrid(char axis, boolean state) {
		if (axis == 'X')
			isSetGridX = state;
		else
			isSetGridY = state;
		refreshNextTime = true;
	}


	/**
	 * Return the minimal value of the axis
	 * @param axis The axis: X or Y
	 * @return minimal value of the axis
	 */
	public double getAxisMin(char axis) {
		if (axis == 'X')
			return axisMinX;
		else
			return axisMinY;
	}

	/**
	 * Return the maximal value of the axis
	 * @param axis The axis: X or Y
	 * @return maximal value of the axis
	 */
	public double getAxisMax(char axis) {
		if (axis == 'X')
			return axisMaxX;
		else
			return axisMaxY;
	}

	/**
	 * Return if the chart is in its full chart time mode.
	 * @return <code>true</code> if it is set
	 */
	public boolean isSetFullChartMode() {
		return isSetFullChartMode;
	}

	/**
	 * Sets the chart in its full chart time mode.
	 */
	public void setFullChartMode(boolean state) {
		isSetFullChartMode = state;
		// Leaving full chart mode collapses the x range. The next paint recomputes it from the
		// data unless a custom x range is set.
		if (!state)
			axisMaxX = axisMinX;
		refreshNextTime = true;
	}

	/**
	 * Resets the full chart display to be the current data range.
	 */
	public void resetInitialRange() {
		// Takes the full chart range from line 0 only. No refresh is requested.
		timeStartX = originalPoints[0].getMinX();
		timeEndX = originalPoints[0].getMaxX();
	}

	/**
	 * Return if the range of the given axis is set by the user
	 * @param axis The axis: X or Y
	 * @return <code>true</code> if the range is currently set
	 */
	public boolean isSetCustomRange(char axis) {
		if (axis == 'X')
			return isSetCustomRangeX;
		else
			return isSetCustomRangeY;
	}
	/**
	 * Set the state of the range setting
	 * @param axis	The axis: X or Y
	 * @param state	state of the range setting for this axis
	 */
	public void setCustomRange(char axis, boolean state) {
		// Changing the y setting, on or off, resets the y range to 0 to 1. The x range is kept as
		// it is.
		if (axis == 'X')
			isSetCustomRangeX = state;
		else {
			isSetCustomRangeY = state;
			axisMinY = 0;
			axisMaxY = 1;
		}
		refreshNextTime = true;
	}

	/**
	 * Swapped bounds are reordered, for example ('X', 10, 2) sets the range 2 to 10. Setting a
	 * range also marks that axis as custom, so updateRanges leaves it alone.
	 */
	public void setAxisRange(char axis, double begin, double end) {
		if (begin > end) {
			setAxisRange(axis, end, begin);
			return;
		}
		if (axis == 'X') {
			axisMinX = begin;
			axisMaxX = end;
			isSetCustomRangeX = true;
		} else {
			axisMinY = begin;
			axisMaxY = end;
			isSetCustomRangeY = true;
		}
		refreshNextTime = true;
	}


	/**
	 * The arguments are pixel positions. x is shifted by the chart origin. y is flipped because
	 * pixel rows grow downward while values grow upward. setAxisRange reorders swapped bounds, so
	 * dragging in any direction works. Zooming turns on custom ranges for both axes.
	 */
	public void zoomAxisRange(int beginX, int endX, int beginY, int endY) {
		if (!isSetLineChart || linePoints.isEmpty())
			return;

		// compute the original coordinates out of the screen coordinates
		LinePoints lp = linePoints.getFirst();
		double orgBeginX = lp.getOriginalValue('X', beginX - chartArea.x);
		double orgEndX = lp.getOriginalValue('X', endX - chartArea.x);
		double orgBeginY = lp.getOriginalValue('Y', chartArea.height - beginY);
		double orgEndY = lp.getOriginalValue('Y', chartArea.height - endY);
		setAxisRange('X', orgBeginX, orgEndX);
		setAxisRange('Y', orgBeginY, orgEndY);
	}

	/**
	 * Returns the format of the axis values
	 * @param axis The axis: X or Y
	 * @return int value describing the used format for the axis values (TickFormatter.FORMAT_...)
	 */
	public int getAxisFormat(char axis) {
		if (axis == 'X')
			return tickFormatX.getFormatType();
		else
			return tickFormatY.getFormatType();
	}
	/**
	 * Set the new format of the axis values
	 * @param axis The axis: X or Y
	 * @param axisFormat int value describing the used format for the axis values (TickFormatter.FORMAT_...)
	 */
	public void setAxisFormat(char axis, int axisFormat) {
		if (axis == 'X')
			tickFormatX.setFormatType(axisFormat);
		else
			tickFormatY.setFormatType(axisFormat);
		refreshNextTime = true;
	}

	/**
	 * Returns the formatter used on the axis values
	 * @param axis The axis: X or Y
	 * @return current formatter for the axis value
	 */
	public TickFormatter getFormatter(char axis) {
		if (axis == 'X')
			return tickFormatX;
		else
			return tickFormatY;
	}


	/**
	 * Returns a string with information about the current mouse position.
	 * @param x		x coordinate of the window
	 * @param y		y coordinate of the window
	 * @return current position in the coordinate system of the chart
	 */
	public String getPosition(int x, int y) {
		String position = "";
		if (linePoints.size() > 0) {
			// x axis
			position += "x: (" + tickFormatX.format(linePoints.getFirst().getOriginalValue('X', x - chartArea.x + getInsets().left)) + ")";
			// y axis
			position += "    y: (" + tickFormatY.format(linePoints.getFirst().getOriginalValue('Y', chartArea.height + getInsets().top - y)) + ")";
		}
		return position;
	}

	/**
	 * Axis descriptions are not supported; this method does nothing.
	 * @param axis		The axis: X or Y
	 * @param description	description of the axis (ignored)
	 */
	public void setAxisDescription(char axis, String description) {
	}



	/**
	 * Returns the live list. Changing it directly does not rebuild the converted points, so
	 * setDisplayedLines is needed for that.
	 */
	public LinkedList<Integer> getDisplayedLines()
	{
		return displayedLines;
	}
	public synchronized void setDisplayedLines(LinkedList<Integer> list)
	{
		// The given list is stored as it is. Its indices must lie within the line names.
		displayedLines = list;
		updatePointObjects();
		refreshNextTime = true;
	}
	public String[] getLineNames()
	{
		return lineNames;
	}


}
