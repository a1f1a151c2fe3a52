/*
 * Builds the application's menu bar and the chart context menu, and turns menu picks and mouse
 * gestures into calls on the selected chart frame or on the desktop. Each top-level menu is
 * rebuilt whenever it opens, so its enabled and checked states mirror the current desktop and the
 * selected ChartFrame; the popup menu is rebuilt the same way on each popup trigger. Every item
 * carries its integer id as its action command, and actionPerformed parses that id back and
 * dispatches it through two switch statements. The second switch is reached only when a chart is
 * selected or the id is a window command. Mouse handlers share the drag start point between press
 * and release to zoom, place the legend on a Ctrl-press, and restore automatic ranges on a double
 * click. Value export writes the selected chart's series as semicolon-separated text, and image
 * export renders the chart to SVG through Batik.
 */
package obrinix.charts;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.ListIterator;
import java.util.Locale;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

import obrinix.DataParser;
import obrinix.ObriNix;
import obrinix.mdi.MDIDesktopPane;
import obrinix.mdi.SortInternalFrames;

/**
 * This class is responsible for the menus and contextmenu.
 */
public class ControlCenter extends JMenuBar 
		implements MouseListener, ActionListener, 
				InternalFrameListener, MenuListener, MouseMotionListener 
{

	// Default serialVersionUID 
	private static final long serialVersionUID = 1L;
	
	
	// menu ids
	private static final int MENU_OPEN 				= 2 ;
	/**
	 * Ids are grouped in tens by menu: file, display, line options, X axis, Y axis and window.
	 * Each id is stored as its decimal string in the item's action command and parsed back in
	 * actionPerformed, so every id must be unique.
	 */
	private static final int MENU_CLOSE 			= 3 ;
	private static final int MENU_CLOSE_ALL 		= 4 ;
	private static final int MENU_EXIT 				= 8 ;
	
	private static final int MENU_PROPERTIES  		= 10;
	private static final int MENU_LINE_CHART  		= 11;
	private static final int MENU_BAR_CHART	  		= 12;
	private static final int MENU_SELECT_LINES  	= 13;
	
	private static final int MENU_LINE 				= 20;
	private static final int MENU_POINTS 			= 21;
	private static final int MENU_MEAN_LINE 		= 22;
	private static final int MENU_GLIDING_MEAN_LINE_A  = 23;
	private static final int MENU_GLIDING_MEAN_LINE_B  = 24;
	private static final int MENU_RECTANGLE_LINE = 25;
	private static final int MENU_LEGEND 		= 26;
	private static final int MENU_FULLCHART      = 28;
	
	private static final int MENU_DATA_VALUES 	= 29;
	
	private static final int MENU_GRID_X	 		= 30;
	private static final int MENU_AXIS_FORMAT_X 	= 31;
	private static final int MENU_RANGE_X			= 32;
	private static final int MENU_AUTOVIEW_X 		= 33;
	
	private static final int MENU_GRID_Y	 		= 40;
	private static final int MENU_AXIS_FORMAT_Y     = 41;
	private static final int MENU_RANGE_Y	     	= 42;
	private static final int MENU_AUTOVIEW_Y 		= 43;
	
	/**
	 * The window commands 50 to 53 form the one contiguous range that actionPerformed lets through
	 * without a selected chart, so a new window command must stay inside this range.
	 */
	private static final int MENU_AUTO_TILE_WINDOWS = 50 ;
	private static final int MENU_TILE_WINDOWS	= 51 ;
	private static final int MENU_LIST_WINDOWS		= 52 ;
	private static final int MENU_CASCADE_WINDOWS = 53 ;
	
	/**
	 * Both export ids lie outside the window range, so they run only when a ChartFrame is
	 * selected.
	 */
	private static final int MENU_EXPORT			= 54;
	private static final int MENU_IMAGEEXPORT		= 55;
	
	/**
	 * Source of the selected frame that every menu rebuild reads, and the target of all
	 * window-arranging commands.
	 */
	private MDIDesktopPane desktop;
	private JFrame parent;
	
	private JMenu fileMenu   = new JMenu("File");
	private JMenu displayMenu   = new JMenu("Display");
	private JMenu windowMenu = new JMenu("Window");
	
	private JMenu xAxisMenu  = new JMenu("X-Axis");
	private JMenu yAxisMenu  = new JMenu("Y-Axis");
	
	/**
	 * One popup instance is reused; checkPopupMenu refills it before each showing.
	 */
	private JPopupMenu contextMenu = new JPopupMenu("");
	
	/**
	 * Static, so it is shared by every instance; the constructor sets its fraction digits.
	 */
	private static final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
	
	
	/**
	 * Constructor.
	 */
	public ControlCenter(MDIDesktopPane desktop, ObriNix obriNix) 
	{
		super();
		this.obriNix = obriNix;
		this.desktop = desktop;
		
		// The ObriNix doubles as the parent frame for dialogs and is cast back for
		// status-label calls.
		parent = obriNix;
		
		// Each construction rewrites this shared setting, so 2.36 formats as "2.4".
		numberFormat.setMaximumFractionDigits(1);

		// FILE MENU
		fileMenu.addMenuListener(this);
		fileMenu.setMnemonic('F');
		// Builds the initial items; menuSelected rebuilds each menu again every time it opens.
		makeFileMenu(fileMenu);
		add(fileMenu);
		
		// DISPLAY MENU 
		displayMenu.addMenuListener(this);
		displayMenu.setMnemonic('D');
		makeDisplayMenu(displayMenu);
		add(displayMenu);
		
		
		// X-AXIS MENU
		xAxisMenu.addMenuListener(this);
		xAxisMenu.setMnemonic('X');
		makeAxisMenu(xAxisMenu, 'X');
		add(xAxisMenu);
		
		// Y-AXIS MENU
		yAxisMenu.addMenuListener(this);
		yAxisMenu.setMnemonic('Y');
		makeAxisMenu(yAxisMenu, 'Y');
		add(yAxisMenu);
		
		// WINDOW MENU
		windowMenu.addMenuListener(this);
		windowMenu.setMnemonic('W');
		makeWindowMenu(windowMenu);
		add(windowMenu);
	}
	
	
	/**
	 * Set contextmenu items
	 */
	private void makeContextMenu(JPopupMenu makeMenu)
	{
		// Clearing first keeps repeated popups from stacking items; the three submenus are new
		// objects built from the chart selected at this moment.
		makeMenu.removeAll();
		
		// DISPLAY SUBMENU
		JMenu tempMenu = new JMenu("Display");
		makeDisplayMenu(tempMenu);
		makeMenu.add(tempMenu);
		
		// X-AXIS SUBMENU
		JMenu temp2Menu = new JMenu("X-Axis");
		makeAxisMenu(temp2Menu, 'X');
		makeMenu.add(temp2Menu);
		
		// Y-AXIS SUBMENU
		JMenu temp3Menu = new JMenu("Y-Axis");
		makeAxisMenu(temp3Menu, 'Y');
		makeMenu.add(temp3Menu);
	}
	
	/**
	 * Set menu items
	 */
	private void makeFileMenu(JMenu makeMenu) 
	{
		// enable close-menuitem only if there is an opened window
		final boolean framesAvailable = (desktop.getAllFrames().length > 0);
		
		makeMenu.removeAll();
		// Only Open, Close and Exit get Ctrl shortcuts (O, C and X). Close, Close all and both
		// exports are enabled only when the desktop holds at least one frame, counted before the
		// rebuild.
		makeMenu.add(initMenuItem(new JMenuItem(), "Open",  'O', true,  MENU_OPEN, this, true, false));
		makeMenu.add(initMenuItem(new JMenuItem(), "Close", 'C', true, MENU_CLOSE, this, framesAvailable, false));
		makeMenu.add(initMenuItem(new JMenuItem(), "Close all", 'A', false, MENU_CLOSE_ALL, this, framesAvailable, false));
		makeMenu.addSeparator();
		makeMenu.add(initMenuItem(new JMenuItem(), "Export values", 'E', false, MENU_EXPORT, this, framesAvailable, false));
		makeMenu.add(initMenuItem(new JMenuItem(), "Export SVG Image", 'I', false, MENU_IMAGEEXPORT, this, framesAvailable, false));
		makeMenu.addSeparator();
		makeMenu.add(initMenuItem(new JMenuItem(), "Exit", 'X', true, MENU_EXIT, this, true, false));
	}
	
	
	/**
	 * Set menu items
	 */
	private void makeDisplayMenu(JMenu makeMenu)
	{
		// With no selection, or a selected frame that is not a ChartFrame, chart stays null and
		// every chart-dependent item below is built disabled and unchecked.
		JInternalFrame activeFrame = desktop.getSelectedFrame();
		ChartFrame chart = null;
		if(activeFrame instanceof ChartFrame) 
		{
			chart = (ChartFrame)activeFrame;
		}
		
		makeMenu.removeAll();
		// Properties and Select Lines stay enabled even without a chart; a click then stops at the
		// chart guard in actionPerformed and does nothing.
		makeMenu.add(initMenuItem(new JMenuItem(), "Properties", 'R', false, MENU_PROPERTIES, this, true, false));
		
		makeMenu.addSeparator();
		
		//Chart Types
		JMenu graphTypeMenu = new JMenu("Chart type");
		graphTypeMenu.setMnemonic('T');
		// The two radio items are not in a ButtonGroup; they look exclusive because each rebuild
		// selects Line chart when isSetLineChart is true and Bar chart otherwise.
		graphTypeMenu.add(initMenuItem(new JRadioButtonMenuItem(), "Line chart", 'L', false, MENU_LINE_CHART, this, (chart != null), (chart != null) ? chart.isSetLineChart() : false));
		graphTypeMenu.add(initMenuItem(new JRadioButtonMenuItem(), "Bar chart", 'B', false, MENU_BAR_CHART, this, (chart != null), (chart != null) ? (!chart.isSetLineChart()) : false));
		makeMenu.add(graphTypeMenu);		
		
		makeMenu.add(initMenuItem(new JMenuItem(), "Select Lines...", 'S', false, MENU_SELECT_LINES, this, true, false));
		makeMenu.addSeparator();
		
		// These line-drawing options are enabled only for line charts; in bar mode they stay
		// disabled but still show the chart's stored flags.
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Line",    'L', false, MENU_LINE,  this, (chart != null) && chart.isSetLineChart(), (chart != null) ? chart.isSetLine() : false));
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Points",  'P', false, MENU_POINTS,  this, (chart != null) && chart.isSetLineChart(), (chart != null) ? chart.isSetShowPoints() : false));
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Mean line", 'M', false, MENU_MEAN_LINE,  this, (chart != null) && chart.isSetLineChart(), (chart != null) ? chart.isSetMeanLine() : false));
		// Gliding mean lines A and B read separate flags on the chart, keyed by the letter.
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Gliding mean line A", 'M', false, MENU_GLIDING_MEAN_LINE_A,  this, (chart != null) && chart.isSetLineChart(), (chart != null) ? chart.isSetGlidingMeanLine('A') : false));
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Gliding mean line B", 'M', false, MENU_GLIDING_MEAN_LINE_B,  this, (chart != null) && chart.isSetLineChart(), (chart != null) ? chart.isSetGlidingMeanLine('B') : false));
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Rectangle line", 'R', false, MENU_RECTANGLE_LINE,  this, (chart != null) && chart.isSetLineChart(), (chart != null) ? chart.isSetRectLine() : false));
		
		makeMenu.addSeparator();
		
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Legend",	   'L', false, MENU_LEGEND,  this, (chart != null) && chart.isSetLineChart(), (chart != null) ? chart.isSetLegend() : false));
		
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Show full chart", 'F', false, MENU_FULLCHART,  this, (chart != null) && chart.isSetLineChart(), (chart != null) ? chart.isSetFullChartMode() : false));

		// Data values is enabled for either chart type whenever a chart is selected.
		makeMenu.add(initMenuItem(new JMenuItem(), "Data values",'V',    false, MENU_DATA_VALUES, this, (chart != null), false));
	}
	
	
	/**
	 * Set menu items
	 */
	private void makeAxisMenu(JMenu makeMenu, char axis)
	{
		JInternalFrame activeFrame = desktop.getSelectedFrame();
		ChartFrame chart = null;
		if(activeFrame instanceof ChartFrame) 
		{
			chart = (ChartFrame)activeFrame;
		}
		
		makeMenu.removeAll();
		// The axis letter picks between the X and Y ids, so one builder serves both menus; Grid is
		// available for either chart type.
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Grid", 'G', false, axis=='X'?MENU_GRID_X:MENU_GRID_Y, this, (chart != null), (chart != null) ? chart.isSetGrid(axis) : false));
		// Axis format is enabled for X whenever a chart is selected, but for Y only when the chart
		// is a line chart.
		makeMenu.add(initMenuItem(new JMenuItem(), "Axis format", 'F', false, axis=='X'?MENU_AXIS_FORMAT_X:MENU_AXIS_FORMAT_Y, this, (chart != null)&&((axis=='X')||(chart.isSetLineChart())), false));
		// Range and Autoview are both enabled only for line charts.
		makeMenu.add(initMenuItem(new JMenuItem(), "Range", 'R', false, axis=='X'?MENU_RANGE_X:MENU_RANGE_Y, this, (chart != null)&&chart.isSetLineChart(), false));
		makeMenu.add(initMenuItem(new JMenuItem(), "Autoview", 'A', false, axis=='X'?MENU_AUTOVIEW_X:MENU_AUTOVIEW_Y, this, (chart != null)&&chart.isSetLineChart(), false));
	}
	
	
	/**
	 * Set menu items
	 */
	private void makeWindowMenu(JMenu makeMenu)
	{		
		makeMenu.removeAll();
		
		// get children windows and sort them alphabetically
		JInternalFrame[] childFrames = desktop.getAllFrames();
		SortInternalFrames.sort(childFrames);
		
		// Auto tile is always enabled and is checked from the desktop's flag; Tile, List and
		// Cascade need at least one frame.
		makeMenu.add(initMenuItem(new JCheckBoxMenuItem(), "Auto tile", 'T', false, MENU_AUTO_TILE_WINDOWS, this, true, desktop.isSetAutoTileFrames()));
		makeMenu.add(initMenuItem(new JMenuItem(), "Tile",      'T', false, MENU_TILE_WINDOWS,      this, (childFrames.length > 0), false));
		makeMenu.add(initMenuItem(new JMenuItem(), "List",      'L', false, MENU_LIST_WINDOWS,      this, (childFrames.length > 0), false));
		makeMenu.add(initMenuItem(new JMenuItem(), "Cascade",   'C', false, MENU_CASCADE_WINDOWS,   this, (childFrames.length > 0), false));
		
		// The separator is added only when frame entries follow it.
		if (childFrames.length > 0) 
		{
			makeMenu.addSeparator();
		}
		
		for (int i = 0; i < childFrames.length; i++) 
		{
			// Entries are numbered from 1 in sorted order, and only the selected frame's entry is
			// checked.
			ChildMenuItem childmenuitem = new ChildMenuItem(i + 1, childFrames[i]);
			childmenuitem.setState(desktop.getSelectedFrame() == childFrames[i]);
			childmenuitem.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae) 
				{
					// The frame comes from the clicked item, not the loop variable. It is brought
					// to front before being selected; a vetoed selection prints the trace and
					// leaves the frame unselected.
					JInternalFrame frame = ((ChildMenuItem) ae.getSource()).getFrame();
					frame.moveToFront();
					try
					{
						frame.setVisible(true);
						frame.setSelected(true);
					}
					catch (PropertyVetoException e)
					{
						e.printStackTrace();
					}
				}
			});
			// Shows the frame's own icon beside its entry.
			childmenuitem.setIcon(childFrames[i].getFrameIcon());
			makeMenu.add(childmenuitem);
		}
	}
	
	
	/**
	 * Check-box item that remembers the frame it activates; its label is the number and title,
	 * such as "3. Sales".
	 */
	class ChildMenuItem extends JCheckBoxMenuItem 
	{

		// Default serialVersionUID 
		private static final long serialVersionUID = 1L;
	
		private JInternalFrame frame;
	
		public ChildMenuItem(int nr, JInternalFrame frame) 
		{
			super(nr + ". " + frame.getTitle());
			this.frame = frame;
		}
		
		public JInternalFrame getFrame() 
		{
			return frame;
		}
	}
	
	
	/**
	 * Inits a menu item.
	 */
	private JMenuItem initMenuItem(JMenuItem menuItem, String text, char mnemonic, boolean setShortCut, int actionCommand, ActionListener actionListener, boolean enabled, boolean state) 
	{
		// Applies text, mnemonic, optional shortcut, id, listener and enabled flag, then the
		// checked state, and returns the same item so callers can add it inline.
		menuItem.setText(text);
		
		menuItem.setMnemonic(mnemonic);
		if(setShortCut)
		{
			// The mnemonic char widens to an int key code; uppercase letters match the VK_ codes,
			// so 'O' yields Ctrl+O.
			setCtrlShortcut(menuItem, mnemonic);
		}
		// The id becomes a string, so 21 gives "21"; actionPerformed turns it back into an int.
		menuItem.setActionCommand(actionCommand + "");
		menuItem.addActionListener(actionListener);
		menuItem.setEnabled(enabled);
		// The state is applied only to radio and check-box items; a plain JMenuItem ignores it.
		if(menuItem instanceof JRadioButtonMenuItem)
		{
			((JRadioButtonMenuItem)menuItem).setSelected(state);
		}
		if(menuItem instanceof JCheckBoxMenuItem)
		{
			((JCheckBoxMenuItem)menuItem).setState(state);
		}
		
		return menuItem;
	}

	
	/**
	 * Sets a CTRL-shortcut on a menu item
	 */
	private void setCtrlShortcut(JMenuItem menuItem, char shortcutChar) 
	{
		// Create a keystroke
		KeyStroke ks = KeyStroke.getKeyStroke(shortcutChar,InputEvent.CTRL_MASK );
		
		// Set the accelerator
		menuItem.setAccelerator(ks);
	}

	
	/**
	 * Only menuSelected does work; the cancel and deselect callbacks stay empty because each menu
	 * is rebuilt the next time it opens.
	 */
	public void menuCanceled(MenuEvent e)
	{
	}
	
	
	public void menuDeselected(MenuEvent e)
	{
	}
	
	
	public void menuSelected(MenuEvent e)
	{
		// Matches the source by identity against the five menu-bar fields; the context-menu
		// submenus are other objects and are rebuilt only in makeContextMenu.
		Object source = e.getSource();
		
		if (source == fileMenu) 
		{
			makeFileMenu(fileMenu);
		} 
		else if (source == displayMenu) 
		{
			makeDisplayMenu(displayMenu);
		} 
		else if (source == xAxisMenu) 
		{
			makeAxisMenu(xAxisMenu, 'X');
		} 
		else if (source == yAxisMenu) 
		{
			makeAxisMenu(yAxisMenu, 'Y');
		} 
		else if (source == windowMenu) 
		{
			makeWindowMenu(windowMenu);
		}
	}
	
	
	public void internalFrameClosing(InternalFrameEvent e)
	{
		JInternalFrame frame = e.getInternalFrame();	
	
		// Asks before closing and disposes the frame only on Yes; No or dismissing the dialog
		// leaves it open.
		int response = JOptionPane.showConfirmDialog(frame, "Do you really want to close this window?", "System Question", JOptionPane.YES_NO_OPTION);
		if(response == JOptionPane.YES_OPTION)
		{
			frame.dispose();
		}
	}
	
	
	/**
	 * The remaining internal-frame callbacks are required by the interface and do nothing.
	 */
	public void internalFrameClosed(InternalFrameEvent e)
	{
	}
	
	
	public void internalFrameOpened(InternalFrameEvent e)
	{
	}
	
	
	public void internalFrameIconified(InternalFrameEvent e)
	{
	}
	
	
	public void internalFrameDeiconified(InternalFrameEvent e)
	{
	}
	
	
	public void internalFrameActivated(InternalFrameEvent e)
	{
	}
	
	
	public void internalFrameDeactivated(InternalFrameEvent e)
	{
	}
	
	
	/**
	 * Dragging needs no work here; zoom uses only the press and release points.
	 */
	public void mouseDragged(MouseEvent e)
	{
	}
	
	
	public void mouseMoved(MouseEvent e)
	{
		// getMousePosition returns null when the pointer is outside the desktop, so the lookup
		// below is skipped.
		Point mousepoint = desktop.getMousePosition();
		if (mousepoint == null) return;
		// The frame under the pointer is found in desktop coordinates, while the position handed
		// to the chart uses the event's own coordinates.
		ChartFrame currFrame = (desktop.getComponentAt(mousepoint) instanceof ChartFrame) ? (ChartFrame)desktop.getComponentAt(mousepoint) : null;
		
		if((currFrame != null) && (currFrame.isSetLineChart()))
		{
			// Only line charts report a position; it appears as temporary status text.
			mousepoint = e.getPoint();
			((ObriNix)parent).setTempStatusLabel(currFrame.getPosition(mousepoint.x, mousepoint.y));
		}
	}
	
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	
	/**
	 * Leaving the component clears the temporary status text that mouseMoved set.
	 */
	public void mouseExited(MouseEvent e)
	{
		((ObriNix)parent).resetStatusLabel();
	}
	
	
	/**
	 * Shared by mousePressed and mouseReleased: it holds the start point of the current drag and
	 * is set on every press that is not a popup trigger.
	 */
	private Point mouseStartPosition;
	public void mousePressed(MouseEvent e)
	{
		// A popup trigger is handled first and returns before the start point is updated.
		if (checkPopupMenu(e)) return;
		
		// Ctrl-press moves the selected chart's legend to the press point; the start point is
		// still recorded afterwards.
		if (e.isControlDown()) 
		{
			JInternalFrame frame = desktop.getSelectedFrame();
			if (frame instanceof ChartFrame) 
			{
				((ChartFrame) frame).setLegendLocation(e.getX(), e.getY());
			}
		}
		mouseStartPosition = e.getPoint();
	}
	
	
	public void mouseReleased(MouseEvent e)
	{
		if (checkPopupMenu(e)) return;
		
		// A zoom needs movement on both axes. Pressing at (10,20) and releasing at (50,20) does
		// nothing, while releasing at (50,80) passes x 10 to 50 and y 20 to 80, start before end.
		if ((mouseStartPosition.getX() != e.getX()) && (mouseStartPosition.getY() != e.getY())) 
		{
			JInternalFrame frame = desktop.getSelectedFrame();
			if (frame instanceof ChartFrame) 
			{
				((ChartFrame) frame).zoomAxisRange(mouseStartPosition.x, e.getX(), mouseStartPosition.y, e.getY());
				// Repaint so the zoomed range shows at once.
				frame.repaint();
			}
		}
	}	
	
	
	public void mouseClicked(MouseEvent e)
	{
		if (checkPopupMenu(e)) return;
		
		// A double click drops custom ranges on both axes, the same as choosing Autoview in both
		// axis menus.
		if (e.getClickCount() == 2) 
		{
			JInternalFrame frame = desktop.getSelectedFrame();
			if (frame instanceof ChartFrame) 
			{
				ChartFrame chartFrame = (ChartFrame) frame;
				chartFrame.setCustomRange('X', false);
				chartFrame.setCustomRange('Y', false);
				chartFrame.repaint();
			}
		}
	}
	
	
	private boolean checkPopupMenu(MouseEvent e) 
	{
		// This check runs on press, release and click because platforms differ in which mouse
		// event is the popup trigger.
		if (e.isPopupTrigger()) 
		{
			makeContextMenu(contextMenu);
			contextMenu.show(e.getComponent(), e.getX(), e.getY());
			return true;
		}
		return false;
	}
	
	
	/*
	 * Do action-events from menuItems here
	 */
	public void actionPerformed(ActionEvent e) 
	{
		// Turns the decimal id string set by initMenuItem back into the menu id.
		int command = new Integer(e.getActionCommand()).intValue();
		
		switch (command)
		{
			
			case MENU_OPEN :
			{
				// Open hands control to DataParser, constructed with the main window.
				new DataParser((ObriNix) parent);
				break;
			}
			
			case MENU_EXIT :
			{
				// Confirmation is asked only while frames are open; with an empty desktop Exit
				// shuts down at once.
				if (desktop.getAllFrames().length > 0) 
				{
					int responseExit = JOptionPane.showConfirmDialog(parent, "Do you really want to quit?", "System Question", JOptionPane.YES_NO_OPTION);
					if (responseExit == JOptionPane.YES_OPTION) 
					{
						obriNix.shutdown();
					}
				} else {
					obriNix.shutdown();
				}
				break;
			}
		}
		
		// Everything below this guard, except the window commands, needs a selected ChartFrame.
		// With no selection, or a selected frame of another type, Close, Close all and both
		// exports do nothing; only Open and Exit are handled above it.
		if (!(desktop.getSelectedFrame() instanceof ChartFrame) && (command < MENU_AUTO_TILE_WINDOWS || command > MENU_CASCADE_WINDOWS)) return;
		// chartFrame is null only for window commands, which never use it.
		ChartFrame chartFrame = (desktop.getSelectedFrame() instanceof ChartFrame) ? (ChartFrame) desktop.getSelectedFrame() : null;
		
		
		// Swing has already toggled the check box when this runs, so state is the new value; for
		// other items it stays false.
		boolean state = false;
		if (e.getSource() instanceof JCheckBoxMenuItem)
		{
			state = ((JCheckBoxMenuItem) e.getSource()).getState();
		}
		
		switch (command)
		{
			// Close
			case MENU_CLOSE :
			{
				// Answering No returns from the whole method, so nothing else runs.
				int responseClose = JOptionPane.showConfirmDialog(chartFrame, "Do you really want to close this window?", "System Question", JOptionPane.YES_NO_OPTION);
				if (responseClose != JOptionPane.YES_OPTION) return;
				chartFrame.dispose();
				break;
			}
				
			// Close all
			case MENU_CLOSE_ALL :
			{
				int responseCloseAll = JOptionPane.showConfirmDialog(chartFrame, "Do you really want to close all windows?", "System Question", JOptionPane.YES_NO_OPTION);
				if (responseCloseAll != JOptionPane.YES_OPTION) return;
				// Every desktop frame is disposed, including frames that are not charts.
				JInternalFrame[] childFrames = desktop.getAllFrames();
				for (JInternalFrame element : childFrames)
				{
					element.dispose();
				}
				break;
			}
				
			//========================================================================[ DISPLAY MENU ]===
			// PROPERTIES
			case MENU_PROPERTIES :
			{
				// Opens the properties dialog for the selected chart on the desktop.
				ChartProperties props = new ChartProperties(parent, desktop, chartFrame);
				props.setVisible(true);
				break;
			}
				
			case MENU_LINE_CHART :
			{
				// Switches the chart to line mode; the next Display menu rebuild enables the line
				// options again.
				chartFrame.setLineChart();
				break;
			}
			case MENU_BAR_CHART :
			{
				chartFrame.setBarChart();
				break;
			}
			case MENU_SELECT_LINES :
			{
				// Opens the dialog for choosing which of the chart's lines are shown.
				ChartLineSelectDialog diag = new ChartLineSelectDialog(parent, chartFrame);
				diag.setVisible(true);
				
				break;
			}
			case MENU_LINE :
			{
				// The check-box state is passed straight to the chart, as in the cases that
				// follow.
				chartFrame.setLine(state);
				break;
			}
			case MENU_POINTS :
			{
				chartFrame.setShowPoints(state);
				break;
			}
			case MENU_MEAN_LINE :
			{
				chartFrame.setMeanLine(state);
				break;
			}
			case MENU_GLIDING_MEAN_LINE_A :
			{
				// Unchecking simply turns line A off; checking asks for an interval size first.
				if (!state) 
				{
					chartFrame.setGlidingMeanLine('A', false);
				} else {
					boolean error = false;
					String input = "";
					
					// The loop repeats only after an unparsable entry, so the user can type again.
					do
					{
						error = false;
						// get x-axis settings because the gliding mean size is displayed in the chart
						// (f.e.: distance in absolutes vs. distance in dates)
						TickFormatter formatter = chartFrame.getFormatter('X');
						// The X formatter shows the current size in the X axis's own units, both
						// in the prompt and as the preset text.
						input = (String) JOptionPane.showInputDialog(
							chartFrame, 
							"Please enter the interval size!\ncurrent value= " + formatter.format(chartFrame.getGlidingMeanLineIntervalSize('A')),  
							"", 
							JOptionPane.PLAIN_MESSAGE, 
							null, // default icon 
							null, // no selection
							formatter.format(chartFrame.getGlidingMeanLineIntervalSize('A'))
						);
					
						if (input == null) 
						{
							// In a do-while, continue jumps to the condition; error is still
							// false, so a cancelled dialog ends the loop without changing line A.
							continue;
						}
					
						try
						{
							// parseValue signals bad text with NumberFormatException, which the
							// catch reports before the loop asks again.
							double value = formatter.parseValue(input);
							
							// The size is stored before the line is switched on, so the line
							// appears with the new interval.
							chartFrame.setGlidingMeanLineIntervalSize('A', value);
							chartFrame.setGlidingMeanLine('A', true);
						}
						catch (NumberFormatException nfe)
						{
							JOptionPane.showMessageDialog(chartFrame, "Not a valid number!");
							error = true;
						}
					}
					while (error);
				}
				break;
			}
			case MENU_GLIDING_MEAN_LINE_B :
			{
				// Same flow as line A, working on line B's separate size and flag.
				if (!state) 
				{
					chartFrame.setGlidingMeanLine('B', false);
				} else {
					boolean error = false;
					String input = "";
					
					do
					{
						error = false;
						// get x-axis settings because the gliding mean size is displayed in the chart
						// (f.e.: distance in absolutes vs. distance in dates)
						TickFormatter formatter = chartFrame.getFormatter('X');
						input = (String) JOptionPane.showInputDialog(
							chartFrame, "Please enter the interval size!\ncurrent value= " + formatter.format(chartFrame.getGlidingMeanLineIntervalSize('B')),  
							"", 
							JOptionPane.PLAIN_MESSAGE, 
							null, // default icon 
							null, // no selection
							formatter.format(chartFrame.getGlidingMeanLineIntervalSize('B'))
						);
					
						if (input == null) 
						{
							continue;
						}
					
						try
						{
							double value = formatter.parseValue(input);
							
							chartFrame.setGlidingMeanLineIntervalSize('B', value);
							chartFrame.setGlidingMeanLine('B', true);
						}
						catch (NumberFormatException nfe)
						{
							JOptionPane.showMessageDialog(chartFrame, "Not a valid number!");
							error = true;
						}
					}
					while (error);
				}
				break;
			}
			case MENU_RECTANGLE_LINE :
			{
				chartFrame.setRectLine(state);
				break;
			}
			case MENU_LEGEND :
			{
				chartFrame.setLegend(state);
				break;
			}
			case MENU_FULLCHART :
			{
				chartFrame.setFullChartMode(state);
				break;
			}
			
			case MENU_DATA_VALUES :
			{
				// Opens a table of the chart's points and line names, formatted with the two axis
				// formatters.
				TableFrame table = new TableFrame("Original data values", chartFrame.getPoints(), chartFrame.getLineNames(), chartFrame.getFormatter('X'), chartFrame.getFormatter('Y'));
				table.setVisible(true);
				break;
			}
			
			
			//========================================================================[ X-AXIS MENU ]===
			// GRID
			case MENU_GRID_X :
				{
					chartFrame.setGrid('X', state);
					break;
				}
			// FORMAT
			case MENU_AXIS_FORMAT_X :
				{
					// The option index is the axis format code, 0 to 3, so getAxisFormat must
					// return a value in that range to pick the preset.
					String[] optionX = {"Number", "Date", "Time", "Date & Time"};
					String hintX = "Please choose the way the values \n for the x-axis should be interpreted!";
					String responseX = (String) JOptionPane.showInputDialog(
						chartFrame,
						hintX, 
						"Format",
						JOptionPane.QUESTION_MESSAGE,
						null,
						optionX, // possibilities
						optionX[chartFrame.getAxisFormat('X')]	// default
							);
					
					for (int i = 0; i < optionX.length; i++)
					{
						// The match ignores case; a cancelled dialog returns null, matches
						// nothing, and leaves the format unchanged.
						if (optionX[i].equalsIgnoreCase(responseX))
						{
							chartFrame.setAxisFormat('X', i);
						}
					}
					
					break;
				}

			// RANGE
			case MENU_RANGE_X :
				{
					// Create and show the dialog.
					InputDialog inputDialogX = new InputDialog(parent, "X-Axis range");
							
					// The dialog gets the axis formatter and is prefilled with the current minimum
					// and maximum in that format.
					TickFormatter formatterX = chartFrame.getFormatter('X');
					inputDialogX.setFormatter(formatterX);
					inputDialogX.setLowerValue(formatterX.format(chartFrame.getAxisMin('X')));
					inputDialogX.setUpperValue(formatterX.format(chartFrame.getAxisMax('X')));
							        
					inputDialogX.setVisible(true);
					// The range is applied only when the dialog reports "ok".
					if (inputDialogX.getResult() == "ok")
					{
						chartFrame.setAxisRange('X', inputDialogX.getLowerValue(), inputDialogX.getUpperValue());
					}
					break;
				}
			// AUTOVIEW
			case MENU_AUTOVIEW_X :
				{
					// Autoview drops the custom X range so the chart picks its range again.
					chartFrame.setCustomRange('X', false);
					break;
				}
			
				
				
			//========================================================================[ Y-AXIS MENU ]===
			// GRID
			case MENU_GRID_Y :
				{
					chartFrame.setGrid('Y', state);
					break;
				}
			// FORMAT
			case MENU_AXIS_FORMAT_Y :
				{
					// Same choice as for X, applied to the Y axis.
					String[] optionY = {"Number", "Date", "Time", "Date & Time"};
					String hintY = "Please choose the way the values \n for the y-axis should be interpreted!";
					String responseY = (String) JOptionPane.showInputDialog(
						chartFrame,
						hintY,
						"Format",
						JOptionPane.QUESTION_MESSAGE,
						null,
						optionY, // possibilities
						optionY[chartFrame.getAxisFormat('Y')]	// default
							);

					for (int i = 0; i < optionY.length; i++)
					{
						if (optionY[i].equalsIgnoreCase(responseY))
						{
							chartFrame.setAxisFormat('Y', i);
						}
					}
					break;
				}
			
			// RANGE
			case MENU_RANGE_Y :
				{
					// Create and show the dialog.
					InputDialog inputDialogY = new InputDialog(parent, "Y-Axis range");     
							
					// Same as the X range, using the Y formatter and limits.
					TickFormatter formatterY = chartFrame.getFormatter('Y');
					inputDialogY.setFormatter(formatterY);
					inputDialogY.setLowerValue(formatterY.format(chartFrame.getAxisMin('Y')));
					inputDialogY.setUpperValue(formatterY.format(chartFrame.getAxisMax('Y')));
							        
					inputDialogY.setVisible(true);
					if(inputDialogY.getResult() == "ok")
					{
						chartFrame.setAxisRange('Y', inputDialogY.getLowerValue(), inputDialogY.getUpperValue());
					}
					break;
				}
			// AUTOVIEW
			case MENU_AUTOVIEW_Y :
				{
					chartFrame.setCustomRange('Y', false);
					break;
				}
			
			//========================================================================[ WINDOWS MENU ]===
			// AUTO TILE
			case MENU_AUTO_TILE_WINDOWS 	:
			{
				// Stores the new check state as the desktop's auto-tile flag.
				desktop.setAutoTileFrames(state);
				break;
			}
			
			// TILE
			case MENU_TILE_WINDOWS 	:
			{
				// Tile, List and Cascade each rearrange the desktop's frames at once.
				desktop.tileFrames();
				break;
			}
			// LIST
			case MENU_LIST_WINDOWS 	:
			{
				desktop.listFrames();
				break;
			}
			// CASCADE
			case MENU_CASCADE_WINDOWS 	:
			{
				desktop.cascadeFrames();
				break;
			}
			
			case MENU_EXPORT 	:
			{
				// The default file name comes from the chart title: "Sales (Q1)" becomes
				// "Sales__Q1_", loses one trailing underscore, and ends as "Sales__Q1.csv".
				String defFileName = chartFrame.getTitle();
				defFileName = defFileName.trim();
				// The character class replaces each of < > : / \ ; comma ( ) and space with an
				// underscore.
				defFileName = defFileName.replaceAll("[<,>,:,/,\\\\,;,,,(,), ]", "_"); // replace illegal chars
				if(defFileName.endsWith("_"))
				{
					defFileName = defFileName.substring(0, defFileName.length()-1); // remove last char if it is '_'
				}
				defFileName += ".csv";
				
				JFileChooser chooser = new JFileChooser();
				chooser.setSelectedFile(new File(defFileName));
				chooser.setFileFilter(new CSVFilter());
				int returnVal = chooser.showSaveDialog(parent);
				if(returnVal == JFileChooser.APPROVE_OPTION) 
				{
					File file = chooser.getSelectedFile();
					try
					{
						// Char 59 is the separator; in i+s the char joins the string, so each
						// header cell is written as ";" plus the line name.
						char i = 59;		// ';' as column separator
						PrintStream p = new PrintStream(new FileOutputStream(file));
						
						// The header reads "X" followed by one semicolon-prefixed column per line
						// name.
						p.print("X");
						//Write the line headers
						for (String s : chartFrame.getLineNames()) {
							p.print(i+s);
						}
						p.println();
						
						//To keep from writing multiple sets of X values
						int numrows = 0;
						// Replaced in the loop below whenever any series has at least one point.
						int longestcolumn = 1;
					    TickFormatter currTickFormatX = new TickFormatter(chartFrame.getAxisFormat('X'));
						TickFormatter currTickFormatY = new TickFormatter(chartFrame.getAxisFormat('Y'));
						OriginalPoints[] points = chartFrame.getPoints();

						// The strict comparison keeps the first of several longest series: sizes
						// 3, 5, 5 give 5 rows and take X from series 1.
						for (int i1 = 0; i1 < points.length; i1++)
						{
							if(numrows < points[i1].size())
							{
								numrows = points[i1].size();
								longestcolumn = i1;
							} 
						}

						// Column 0 holds X and column 1+i1 holds series i1; cells never filled
						// stay null.
						String [][] values = new String [numrows][1+points.length];

						for(int i1=0; i1 < points.length;i1++)
						{
							int row = 0;

							// Rows are aligned by position within each series, not by matching X
							// values.
							for (  final ListIterator<Point2D.Double> iterator = points[i1].listIterator(0); iterator.hasNext(); )
							{
								final Point2D.Double currPoint = iterator.next();
								values[row][1+i1] = currTickFormatY.format(currPoint.getY());
								// X values come only from the longest series, so the X column is
								// filled in every row.
								if (i1 == longestcolumn) {values[row][0] = currTickFormatX.format(currPoint.getX());}
								row++;
							}

						}

						// Null cells print nothing, but the separator is still written, so a short
						// series leaves empty cells such as "4;2.5;".
						for(int r = 0; r < numrows; r++)		//For each row
						{
							for (int c = 0; c < values[r].length; c++)		//For each column
							{
								if(c!=0){p.print(i);}
								if (values[r][c] != null){p.print(values[r][c]);}
							}
							p.println();
						}
						p.close();
					} catch (Exception ex) {
						// Any failure while writing is shown with the file name and the exception
						// text.
						JOptionPane.showMessageDialog(parent, "Couldn't export to file " + file.getName() + "\n" + ex.toString(), "Export error", JOptionPane.ERROR_MESSAGE);
					}
				}
				break;
			}
			case MENU_IMAGEEXPORT :
			{
				// SVG export needs the same selected chart and is handled in imageExport.
				imageExport(chartFrame);
				break;
			}
		}

	}

	/**
	 * Save-dialog filter that shows directories, so the user can navigate, plus files whose
	 * extension is csv in any case.
	 */
	public class CSVFilter extends FileFilter
	{
		public boolean accept(File f)
	      {
	    	if (f.isDirectory())
	      	{
	        	return true;
	      	}

	    	String extension = getExtension(f);
	    	if ((extension.equals("csv")))
	      	{
	    		return true;
	      	} else { 
	      			return false;
	      		}
	    }
	
	      //The description of this filter
	      public String getDescription()
	      {
	        return "CSV files";
	      }
	      
	      private String getExtension(File f)
	      {
	            String s = f.getName();
	            int i = s.lastIndexOf('.');

	            // The dot must be neither first nor last: "data.CSV" gives "csv", while ".csv" and
	            // "data." give "".
	            if (i>0 &&  i<s.length() - 1)
	            {
	                return s.substring(i+1).toLowerCase();
	            }
	            return "";
	      }
	}

	/**
	 * Uses the same title-based file name as the CSV export, but with ".svg", and writes the chart
	 * as SVG to the chosen path.
	 */
	private void imageExport(ChartFrame chartFrame)
	{
		String defFileName = chartFrame.getTitle();
		defFileName = defFileName.trim();
		defFileName = defFileName.replaceAll("[<,>,:,/,\\\\,;,,,(,), ]", "_"); // replace illegal chars
		if(defFileName.endsWith("_"))
		{
			defFileName = defFileName.substring(0, defFileName.length()-1); // remove last char if it is '_'
		}
		defFileName += ".svg";

		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(defFileName));
		chooser.setFileFilter(
		  new FileFilter() 
		  {
		    public boolean accept(File f) {
		      // The filter ignores case, so "Chart.SVG" is also listed.
		      return f.isDirectory() || f.getName().toLowerCase().endsWith(".svg");
		    }
		    
		    public String getDescription() 
		    {
		      return "SVG files (*.svg)";
		    }
		  }
		);
		int returnVal = chooser.showSaveDialog(parent);
		if(returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File file = chooser.getSelectedFile();

			// Get a DOMImplementation.
	        DOMImplementation domImpl =
	          GenericDOMImplementation.getDOMImplementation();

	        // Create an instance of org.w3c.dom.Document.
	        String svgNS = "http://www.w3.org/2000/svg";
	        // Creates an empty document whose root element is svg in the SVG namespace; the
	        // generator draws into it.
	        Document document = domImpl.createDocument(svgNS, "svg", null);

	        // Create an instance of the SVG Generator.
	        SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

	        // Render the chart into the SVG Graphics2D implementation.
	        chartFrame.paintChart(svgGenerator);

	        // Stream out SVG to the chosen file.
	        boolean useCSS = true;

	        try {
				// useCSS writes styling as CSS style properties. A write failure is printed
				// and shown to the user.
				svgGenerator.stream(file.getPath(), useCSS);
			} catch (SVGGraphics2DIOException e) {
				// The trace goes to the console, and the dialog shows the file name and the error.
				e.printStackTrace();
				JOptionPane.showMessageDialog(parent, "Couldn't export to file " + file.getName() + "\n" + e.toString(), "Export error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	  /**
	   * Package-visible reference to the main application, used for Exit's shutdown; the
	   * constructor also stores it as parent.
	   */
	  ObriNix obriNix;
}
