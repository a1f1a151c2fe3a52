package obrinix.charts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Stellt die Zahlenwerte übersichtlich in einer Tabelle dar.
 * Bei dieser Tabelle werden als below-Datum (Hintergrund) die Farben <br>
 * <i>rot</i> für den Maximalenwert in dieser Linie, bzw. <br>
 * <i>grün</i> für den Minimalenwert verwendet.
 */
public class TableFrame extends JFrame implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	/** Die vorgegebene Breite des Fensters */
	private static final int TWIDTH = 350;

	/** Für ausgewählte Zellen */
	private static final Color LIGHT_BLUE = new Color(160, 160, 255);
	private static final Color DARK_BLUE = new Color(64, 64, 128);

	/** Die Liste von Punkten, deren Werte in der Tabelle zugeordnet werden. */
	private OriginalPoints[] points;

	/** Standardformatierung der Ausgabe f√ºr X-Werte. */
	private TickFormatter formatterX;

	/** Standardformatierung der Ausgabe f√ºr Y-Werte. */
	private TickFormatter formatterY;

	/**
	 * Erzeugt die Tabelle mit einem frei w√§hlbaren Namen f√ºr diese.
	 * 
	 * @param title Titel des Fensters
	 * @param points Die Liste von Punkten, deren Werte in der Tabelle zugeordnet werden.
	 * @param pointNames Namen der Points-Eintr√§ge
	 * @param formatterX Formatierung der X-Werte
	 * @param formatterY Formatierung der Y-Werte
	 */
	public TableFrame(final String title, final OriginalPoints[] points,
					  final String[] pointNames, final TickFormatter formatterX, final TickFormatter formatterY) {
		setTitle(title);
		this.getContentPane().setLayout(new BorderLayout());

		// Tätigen der variablen Initialisierung
		this.points = points;
		this.formatterX = formatterX;
		this.formatterY = formatterY;

		// Position im Array, welches die meisten Elemente hat
		int numrows = 0;
		// Strict < keeps the first of equally long series. The Nr. and X columns come only from
		// that series, and the other series are matched to it row by row by position, not by x.
		int longestcolumn = 1;

		for (int i = 0; i < points.length; i++) {
			if (numrows < points[i].size()) {
				numrows = points[i].size();
				longestcolumn = i;
			}
		}

		// There must be at least as many names as series, since column 2+i is looked up for every
		// series below.
		final String[] colNames = new String[2 + pointNames.length];
		colNames[0] = "Nr.";
		colNames[1] = "X-value";

		for (int i = 0; i < pointNames.length; i++) {
			colNames[2 + i] = pointNames[i];
		}

		// Shorter series leave their trailing cells null.
		final String[][] values = new String[numrows][2 + points.length];

		// Alle Daten nacheinander von Iteratoren Abholen
		for (int column = 0; column < points.length; column++) {

			// Reihenzaehler fuer numrows
			int row = 0;

			// Auslesen der Daten in das values-array
			final ListIterator<Point2D.Double> iterator = points[column].listIterator(0);
			while (iterator.hasNext()) {
				final Point2D.Double currPoint = iterator.next();
				// Zugweise aus Functionen
				values[row][2 + column] = this.formatterY.format(currPoint.getY());

				if (column == longestcolumn) {
					values[row][0] = row + ".";
					values[row][1] = this.formatterX.format(currPoint.getX());
				}

				row++;
			}
		}

		// This frame renders every cell; see getTableCellRendererComponent.
		final JTable table = new JTable(values, colNames);

		// Factorie fuer die Farben auf das Objekt setzen:
		table.setDefaultRenderer(Object.class, this);

		// Setzten der einzelnen Spaltengroeﬂen
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(150);
		for (int i = 0; i < points.length; i++) {
			table.getColumnModel().getColumn(2 + i).setPreferredWidth(150);
		}

		getContentPane().add(new JScrollPane(table), "Center");

		final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The window has a fixed width of 350 pixels and is the screen height minus 100 tall,
		// centered on screen.
		setSize(TWIDTH, d.height - 100);

		setLocation((d.width) / 2 - getWidth() / 2,
				(d.height) / 2 - getHeight() / 2);
		table.doLayout();
	}

	/**{@inheritDoc}*/
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// Erzeuge den Labelcomponent, den wir dann mit Farbe, Rahmen u.s.w. "anmalen"
		final JLabel label = new JLabel((String) value);
		// A new label is made per cell, and it is opaque so its background colour shows.
		label.setOpaque(true);
		final Border b = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		label.setBorder(b);
		label.setFont(table.getFont());
		label.setForeground(table.getForeground());
		label.setBackground(table.getBackground());
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		// Farbgebung der Zelle
		if (hasFocus) {
			// Focus takes precedence over selection, and selection over the min/max colouring.
			label.setBackground(DARK_BLUE);
			label.setForeground(Color.white);
		}
		else if (isSelected) {
			label.setBackground(LIGHT_BLUE);
		}
		else {
			// Damit die rette/grüne Zelle nur in der Wertspalte zutrifft
			final int modelColumn = table.convertColumnIndexToModel(column);
			if (modelColumn >= 2 && value != null) {
				// Hier muss zuerst der Wert geparsed werden:
				final double currValue = formatterY.parseValue((String) value);

				// The cell text is parsed back and compared with the series bounds, formatted and parsed
				// the same way, using >= and <= rather than equality. Max is tested first, so a constant
				// series shows red. Model columns 0 and 1 hold Nr. and X, hence modelColumn - 2.
				if (currValue >= formatterY.parseValue(formatterY.format(points[modelColumn - 2].getMaxY()))) {
					label.setBackground(Color.RED);
				}
				else if (currValue <= formatterY.parseValue(formatterY.format(points[modelColumn - 2].getMinY()))) {
					label.setBackground(Color.GREEN);
				}
			}
		}
		return label;
	}
}
