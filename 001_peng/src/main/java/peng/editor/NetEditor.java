/*
 * Turns mouse and keyboard input on a Petri-net canvas into edits: inserting nodes, drawing and
 * rerouting connectors, moving the selection and selecting by click or by dragging a rectangle.
 * The int field mode holds the current gesture. mousePressed chooses the mode and records the
 * anchor fields (lastMousePress, connectStart, movingConnector, moveEnd, mouseLocation).
 * mouseDragged updates the selection, the moved objects or the preview position. mouseReleased
 * applies the result and returns the mode to MODE_NORMAL. paintComponent reads the same fields to
 * draw the marking rectangle or the dashed preview line, so the fields must be set by a press
 * before a drag or paint in that mode uses them.
 */
package peng.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPopupMenu;

import peng.PengFrame;
import peng.view.Connectable;
import peng.view.ConnectorView;
import peng.view.HandleView;
import peng.view.NodeView;
import peng.view.SelectableView;
import peng.view.Translateable;
import peng.view.TranslateableView;
import peng.view.View;
import peng.view.ViewUtilities;
import peng.xmlmodel.XmlModel;

/**
 * Superclass for Petri-Net editor panes. This class defines what a
 * net-editor has to offer.
 *
 */
public class NetEditor extends Editor {

    private static final long serialVersionUID = 1L;

    /**
     * Each mode constant is compared with == against mode, so exactly one mode is active at a time
     * and the values are not combined as bit flags.
     */
    protected static final int MODE_CONNECTING = 1;

    protected static final int MODE_CONNECTING_2 = 3;

    protected static final int MODE_MOVING = 2;

    public static final int MODE_NORMAL = 4;

    public static final int MODE_MARKING = 8;

    public static final int MODE_TOKENGAME = 16;

    /**
     * These masks are compared for exact equality with getModifiersEx(). Holding any extra key or
     * button during a press therefore matches none of them, and the press takes none of the
     * branches that test them.
     */
    static final int ADD_TO_SELECTION_MASK = InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;

    static final int TOGGLE_TO_SELECTION_MASK = InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;

    static final int SET_SELECTION_MASK = InputEvent.BUTTON1_DOWN_MASK;

    static final int INSERT_OBJECT_MASK = SET_SELECTION_MASK;

    static final int MOVE_OBJECT_MASK = SET_SELECTION_MASK;

    /**
     * Unlike the other masks, this uses the older BUTTON3_MASK constant and is compared with
     * getModifiers() rather than getModifiersEx().
     */
    static final int TURN_OBJECT_MASK = InputEvent.BUTTON3_MASK;

    /**
     * Mode of this NetEditor.
     */
    protected int mode = MODE_NORMAL;

    /**
     * Last position of the mouse being pressed.
     */
    protected Point lastMousePress;

    /**
     * Object being moved, if any.
     */
    protected Translateable movedTranslatable;

    /**
     * In MODE_CONNECTING this is the node the new connector starts from. In MODE_CONNECTING_2 it
     * is the end of movingConnector that stays fixed while the other end is dragged.
     */
    protected NodeView connectStart;

    /**
     * Rubber-band bounds in the editor's event coordinates; the press sets it to zero size and
     * each drag in MODE_MARKING rewrites it.
     */
    Rectangle markingRectangle;

    /**
     * Connector whose end is being dragged in MODE_CONNECTING_2; its schema information supplies
     * the arc type used to check targets.
     */
    protected ConnectorView movingConnector;

    /**
     * True when the connector's end side is being dragged (connectStart is its start), false when
     * the start side is being dragged (connectStart is its end).
     */
    protected boolean moveEnd;

    /**
     * Set during a connecting drag when the cursor is over a node that connectStart may connect
     * to; paintComponent then draws the preview line in the highlight colour.
     */
    boolean isConnectingLineMarked;

    /**
     * Set by every drag event and cleared by every release, whichever mode is active.
     */
    boolean isMouseDragging;

    /**
     * Handle the rerouting preview line is drawn from; null means the line starts at
     * connectStart's connection point instead. mousePressed resets it on each press.
     */
    View showMovingStart = null;

    /**
     * The location of the mouse cursor. Used while connecting nodes with
     * ConnectorViews.
     */
    Point mouseLocation;

    /**
     * Constructor for new Petri-Nets.
     *
     * @param editorFrame the editorFrame this editor belongs to
     * @param pengFrame the pengFrame this editor belongs to
     * @param xmlModel contains the xml model (can be an empty xml model)
     *
     * @throws NetclassNotFoundException if the corresponding netclass could not be
     * found
     */
    public NetEditor(EditorFrame editorFrame, final PengFrame pengFrame,
            final XmlModel xmlModel) throws NetclassNotFoundException {
        // The superclass builds the shared state used below (mainView, selection, netclassModule,
        // the grid settings) from the frames and the model.
        super(editorFrame, pengFrame, xmlModel);
        // Allocated once here because the press and drag handlers only call setBounds on it and
        // never replace it.
        markingRectangle = new Rectangle();
    }

    /**
     * Mouse press event, depending on context: start connecting nodes, move
     * object or select object (and possibly its label).
     */
    @Override
    public void mousePressed(final MouseEvent e) {
        // The superclass sees the event first; the logic below then branches on mode and click
        // count.
        super.mousePressed(e);
        // Cleared so that a handle left over from an earlier reroute is not used as the start of a
        // new preview line.
        showMovingStart = null;
        String s = editorFrame.getInsertionToolBar().getSelectedObjectName();
        // isShowArc is true only when the toolbar's selected tool is named "Select"; a null tool
        // name leaves it false.
        boolean isShowArc = false;
        if (s != null) {

            if (s.equals("Select")) {
                isShowArc = true;
            }
        }

        // handle token-game specific interaction
        if (mode == MODE_TOKENGAME) {
            // In token-game mode clicks either fire transitions or select views; nothing else in
            // this branch changes the net.
            final View v = mainView.findHandlingView(e);
            if (v == null) {
                System.out.println(
                        "mousePressed: The main view did not handle the mouse event.");
                return;
            }
            // Any click count of two or more returns here. Only even counts fire, so counts 2 and
            // 4 fire a transition and 3 does not. Errors thrown while firing are printed and the
            // event is dropped.
            if (e.getClickCount() >= 2) {
                try {
                    if (e.getClickCount() % 2 == 0 && netclassModule
                            .isTokenGameTransition(v.getElement().getTagName())) {
                        getTokenGame().transitionFired(v);
                    }
                } catch (final Exception err) {
                    System.out.println(err);
                }
                return;
            }
            // A single plain button-1 click with the Select tool only changes the selection. Other
            // token-game presses fall through, but the normal-mode block below is skipped because
            // mode is not MODE_NORMAL.
            if (v instanceof SelectableView && e.getClickCount() == 1
                    && e.getModifiersEx() == SET_SELECTION_MASK && isShowArc) {
                selection.setView((SelectableView) v);
                return;
            }
        }

        // Only single presses in normal mode reach this block, so the second press of a double
        // click is ignored here.
        if (mode == MODE_NORMAL && e.getClickCount() == 1)
        {
            requestFocus();
            // to check for start of dragging

            lastMousePress = new Point(e.getX(), e.getY());

            if (mainView == null) {
                return;
            }

            View v = mainView.findHandlingView(e);
            if (v == null) {
                System.err.println(
                        "mousePressed: The main view did not handle the mouse event - check your handlings!");
                return;
            }

            // With the Select tool and at most one selected view, pressing a connector may start
            // rerouting one of its ends. The press must land nearer to an end node than that
            // side's reference point.
            if (isShowArc && v instanceof ConnectorView
                    && !selection.isMultiple()) {
                movingConnector = (ConnectorView) v;

                HandleView firstHandle = null;
                HandleView lastHandle = null;

                /**
                 * Determine start and end handles of the connector.
                 */
                boolean firstset = false;
                // Child views whose element is named "handle" are bend points. The first one found
                // is the reference for the start side and the last one for the end side.
                Iterator<View> it = movingConnector.getChildViews().iterator();
                while (it.hasNext()) {
                    final View view = it.next();
                    if ("handle".equals(view.getElement().getNodeName())) {
                        if (!firstset) {
                            firstHandle = (HandleView) view;
                            firstset = true;
                        }
                        lastHandle = (HandleView) view;
                    }
                }

                /**
                 * If there are no handles, determine the middle point of the
                 * connector as start and end of the connector.
                 */
                Point middlePoint = null;
                // Without handles both reference points are the connector's midpoint. For a start
                // node at (0,0) and an end node at (100,0) the midpoint is (50,0), 50 away from
                // either node. A press at (80,0) is 20 from the end node, so the end is rerouted.
                // A press at (20,0) is 20 from the start node, so the start is rerouted.
                if (!firstset) {

                    final double sx = movingConnector.getStart().getLocation()
                            .getX();
                    final double sy = movingConnector.getStart().getLocation()
                            .getY();
                    final double ex = movingConnector.getEnd().getLocation()
                            .getX();
                    final double ey = movingConnector.getEnd().getLocation()
                            .getY();
                    middlePoint = new Point((int) (sx + (ex - sx) / 2),
                            (int) (sy + (ey - sy) / 2));
                }

                Point startPoint = null;
                if (!firstset || firstHandle == null) {
                    startPoint = middlePoint;
                } else {
                    startPoint = firstHandle.getLocation();
                }

               Point endPoint = null;
                if (!firstset || lastHandle == null) {
                    endPoint = middlePoint;
                } else {
                    endPoint = lastHandle.getLocation();
                }

                /**
                 * Check if the initial mouse click was more near the end point
                 * of the old connector or if it was more near to the beginning
                 * point of the old connector. If it was more near to the end
                 * point, develop the line from the origin of the old connector
                 * to the point where the mouse is. If it was more near to the
                 * start point, develop the line from the destination node to
                 * the point where the mouse is.
                 */
                if (ViewUtilities.getDistance(e.getPoint(),
                        movingConnector.getEnd().getLocation()) < ViewUtilities
                                .getDistance(endPoint,
                                        movingConnector.getEnd().getLocation())) {
                    // showMovingStart is only set when handles exist, so the preview line then
                    // starts at the last bend point instead of the fixed node.
                    if (firstset) {
                        showMovingStart = lastHandle;
                    }
                    moveEnd = true;
                    connectStart = movingConnector.getStart();
                    mode = MODE_CONNECTING_2;
                    mouseLocation = e.getPoint();
                }

                // This test runs after the end-side test, so when a press is close enough to both
                // ends the start side wins and overwrites moveEnd, connectStart and
                // showMovingStart.
                if (ViewUtilities.getDistance(e.getPoint(),
                        movingConnector.getStart().getLocation()) < ViewUtilities
                                .getDistance(startPoint,
                                        movingConnector.getStart()
                                                .getLocation())) {
                    if (firstset) {
                        showMovingStart = firstHandle;
                    }
                    moveEnd = false;
                    connectStart = movingConnector.getEnd();
                    mode = MODE_CONNECTING_2;
                    mouseLocation = e.getPoint();
                }
            }

            // Insertion applies only to an exact plain button-1 press with a tool other than
            // Select; this branch always returns, so the view under the cursor never receives the
            // press.
            if (e.getModifiersEx() == INSERT_OBJECT_MASK && !isShowArc) {// insert
                // or
                // start
                // connecting

                // determine position to insert object at
                Point insertPoint = e.getPoint();
                // Rounds the press point to the nearest grid point on each axis. For a grid size
                // of 10, x = 27 has remainder 7 > 5 and moves +3 to 30, while x = 24 has remainder
                // 4 and moves -4 to 20.
                if (gridActive) {
                    // introduce "afterpoint" values
                    int dx = (int) insertPoint.getX() % GRID_SIZE;
                    int dy = (int) insertPoint.getY() % GRID_SIZE;
                    // determine nearest grid point
                    if (dx > GRID_SIZE / 2) {
                        dx = GRID_SIZE - dx;
                    } else {
                        dx = -dx;
                    }
                    if (dy > GRID_SIZE / 2) {
                        dy = GRID_SIZE - dy;
                    } else {
                        dy = -dy;
                    }
                    // align insertPoint to grid
                    insertPoint = new Point(dx + (int) insertPoint.getX(),
                            dy + (int) insertPoint.getY());
                }
                // Without a selected tool object, or without a type for it, the press inserts
                // nothing.
                if (editorFrame.getInsertionToolBar()
                        .getSelectedObject() == null) {
                    return;
                }
                s = editorFrame.getInsertionToolBar().getSelectedType();
                if (s == null) {
                    return;
                }
                // Both the "node" and the "text" types are placed through insertNode at the
                // possibly snapped point.
                if (s.equals("node")) {
                    insertNode(insertPoint);
                    revalidate();
                }
                if (s.equals("text")) {
                    insertNode(insertPoint);
                    revalidate();
                }
                // With a connector tool, a press on a node starts drawing a new connector from it.
                // A press on an existing connector can instead start rerouting one of its ends.
                if (s.equals("connector")) {
                    if (v instanceof NodeView) {
                        mode = MODE_CONNECTING;
                        connectStart = (NodeView) v;
                        mouseLocation = e.getPoint();
                    }
                    if (v instanceof ConnectorView) {
                        movingConnector = (ConnectorView) v;

                        // Here the test is a fixed radius of 80 around each end node, not the
                        // handle-based rule used with the Select tool; as above, the start test
                        // runs second and wins when both hold.
                        if (ViewUtilities.getDistance(e.getPoint(),
                                movingConnector.getEnd().getLocation()) < 80) {
                            moveEnd = true;
                            connectStart = movingConnector.getStart();
                            mode = MODE_CONNECTING_2;
                            mouseLocation = e.getPoint();
                        }

                        if (ViewUtilities.getDistance(e.getPoint(),
                                movingConnector.getStart().getLocation()) < 80) {
                            moveEnd = false;
                            connectStart = movingConnector.getEnd();
                            mode = MODE_CONNECTING_2;
                            mouseLocation = e.getPoint();
                        }

                    }
                }
                return;
            } else if (v instanceof SelectableView) {
                // A plain click on a view that is not yet selected replaces the selection. A plain
                // click on an already selected view falls through to the view itself, so a
                // multi-selection survives for a following drag.
                if (e.getModifiersEx() == SET_SELECTION_MASK && isShowArc
                        && !((SelectableView) v).isSelected()) // plain click
                {
                    selection.setView((SelectableView) v);
                    // Pressing the main view, the empty canvas, starts rubber-band selection from
                    // a zero-sized rectangle at the press point.
                    if (this.getMainView().equals(v)) { // start marking
                        mode = MODE_MARKING;
                        markingRectangle.setBounds(e.getX(), e.getY(), 0, 0);
                    }
                    return;
                } else if (e.getModifiersEx() == ADD_TO_SELECTION_MASK) { // shift
                    // click
                    selection.addView((SelectableView) v);
                    // Shift adds and Ctrl toggles; both require button 1 and no other modifier.
                    return;
                } else if (e.getModifiersEx() == TOGGLE_TO_SELECTION_MASK) { // ctrl
                    // click
                    selection.toggleView((SelectableView) v);
                    return;
                }
            }

            // forward to handling view
            v.mousePressed(e);
        }
    }

    /**
     * Mouse click event. Chooses between showing the context menu and
     * forwarding the event to the handling view.
     */
    @Override
    public void mouseClicked(final MouseEvent e) {
        super.mouseClicked(e);

        // Clicks are dispatched to the view that handles the event; if no view claims it the click
        // is dropped.
        final View v = mainView.findHandlingView(e);

        if (v == null) {
            return;
        }

        // A single right click in normal mode opens the clicked view's context menu instead of
        // passing the click on.
        if (mode == MODE_NORMAL && e.getClickCount() == 1
                && e.getModifiers() == TURN_OBJECT_MASK) // right click
        {
            // ->
            // pop-up
            // menu

            // deselect all but the clicked object
            if (!(((SelectableView) v).isSelected())) {
                // An already selected view keeps the whole current selection, so the menu's
                // actions can apply to a multi-selection.
                selection.setView((SelectableView) v);
            }

            // context dependent popup menu of the object under the cursor
            final JPopupMenu popupMenu = v.getPopupMenu();
            // Views without a menu return null, and nothing is shown for them.
            if (popupMenu != null) {
                final Point p = e.getPoint();
                popupMenu.show(this, p.x, p.y);
            }

            return;
        }
        v.mouseClicked(e);
    }

    /**
     * Ends pick&drag and synchronizes model.
     */
    @Override
    public void mouseReleased(final MouseEvent e) {
        super.mouseReleased(e);

        // The flag is cleared before any mode handling, so isMouseDragging() is false for the rest
        // of the release.
        isMouseDragging = false;

        // In normal mode, a release over a selectable view makes it the only selection, unless
        // exactly Ctrl or exactly Shift is held or the right button was used; that case returns
        // before the mode checks below.
        final View v = mainView.findHandlingView(e);

        // A release in normal mode makes the released view the only selection, except for these
        // modifier states.
        if (mode == MODE_NORMAL && v instanceof SelectableView
                && e.getModifiersEx() != InputEvent.CTRL_DOWN_MASK && e.getModifiersEx() != InputEvent.SHIFT_DOWN_MASK
                && e.getModifiers() != TURN_OBJECT_MASK) {
            // SELECT
            selection.setView((SelectableView) v);
            return;

        }

        // END THE MOVE
        if (mode == MODE_MOVING) {
            // End undo transaction
            mode = MODE_NORMAL;
            // Closes the "Move" undo transaction that mouseDragged opened when the move began, so
            // the whole drag undoes as one step.
            this.getXmlModel().getUndo().endUndoTransaction();
            revalidate();
            return;
        }

        // END ARC MODE 1
        if (mode == MODE_CONNECTING) {
            // The mode is reset first, so the editor returns to normal whether or not a connector
            // gets created.
            mode = MODE_NORMAL;

            final View end = v;
            final String arcType = editorFrame.getInsertionToolBar()
                    .getSelectedObject().getLocalName();
            // A connector is made only on a different node that connectStart accepts for the
            // tool's arc type; a release on empty canvas or on the start node just ends the
            // gesture.
            if (end instanceof NodeView && end != connectStart && connectStart
                    .canConnectTo((Connectable) end, arcType)) {
                final NodeView connectEnd = (NodeView) end;
                // Both nodes are notified before the connector view is inserted, and the new view
                // is then told its two endpoints.
                connectStart.connectedTo(connectEnd);
                connectEnd.connectedTo(connectStart);
                final ConnectorView connview = insertConnector(connectStart,
                        connectEnd);

                connview.inserted(connectStart, connectEnd);

            }
            repaint();
            return;
        }

        // END ARC MODE 2
        if (mode == MODE_CONNECTING_2) {

            mode = MODE_NORMAL;

            final View end = v;
            // The arc type comes from the connector being rerouted, not from the toolbar, because
            // rerouting can start with the Select tool.
            final String arcType = movingConnector.getSchemaInformation()
                    .getLocalName();
            if (end instanceof NodeView && end != connectStart 
                    && connectStart.canConnectTo((Connectable) end, arcType)) {
                final NodeView connectEnd = (NodeView) end;

                // moveEnd decides the argument order: when the end was dragged connectStart goes
                // first, otherwise the release target goes first. Both nodes are then notified of
                // the disconnection either way.
                if (moveEnd) {
                    removeConnector(connectStart, connectEnd,
                            movingConnector.getElement());
                    connectStart.disconnectedFrom(connectEnd);
                    connectEnd.disconnectedFrom(connectStart);
                } else {
                    removeConnector(connectEnd, connectStart,
                            movingConnector.getElement());
                    connectStart.disconnectedFrom(connectEnd);
                    connectEnd.disconnectedFrom(connectStart);
                }

            }

            repaint();
            return;
        }

        // END THE MARKING
        if (mode == MODE_MARKING) {
            // The main view was selected by the press that started marking. It is removed so that
            // only child views intersecting the rectangle stay selected.
            mode = MODE_NORMAL;

            /**
             * Remove the NetView from the selection because we don't want to
             * select it. Every child view intersecting the marking rectangle
             * will be selected.
             */
           
            getSelection().removeView((SelectableView) getMainView());

            // Rebuilds the selection from the final rectangle; children that are not
            // SelectableView instances would fail this cast.
            for (View view : getMainView().getChildViews()) {
                if (view.intersects(markingRectangle)) {
                        selection.addView((SelectableView)view);
                }
            }

            /**
             * Deselect an arc if only one of its nodes was marked. This is
             * necessary if the marking-rectangle only intersects a couple of
             * nodes, but no complete arc.
             */
            final LinkedList<SelectableView> toDeselect = new LinkedList<SelectableView>();
            // Candidates are collected first and removed afterwards, so the selection is not
            // changed while it is being iterated.
            for (final SelectableView view : getSelection()
                    .getSelectedViews(false)) {
                if (view instanceof ConnectorView) {
                    final ConnectorView connview = (ConnectorView) view;
                    if (!connview.getStart().isSelected()
                            || !connview.getEnd().isSelected()) {
                        toDeselect.add(connview);
                    }
                }
            }
            for (final SelectableView view : toDeselect) {
                view.removeFromSelection();
            }

            repaint();
            return;
        }

    }

    @Override
    public void mouseDragged(final MouseEvent e) {

        // Each drag event is handled for one mode only; the first drag in normal mode just
        // switches to moving and translates nothing yet.
        super.mouseDragged(e);
        isMouseDragging = true;
        // check, whether to start moving an object
        if (mode == NetEditor.MODE_NORMAL) {
            // Moving starts only when something is selected. The "Move" undo transaction opened
            // here stays open until mouseReleased closes it in MODE_MOVING.
            if (!selection.isEmpty()) {
                this.getXmlModel().getUndo().startUndoTransaction("Move");
                mode = NetEditor.MODE_MOVING;
                if (selection.isMultiple()) {
                    movedTranslatable = selection;
                } else {
                    // With a single selection, dragging a label moves just that label; dragging
                    // anything else moves the whole selection.
                    final View hv = mainView.findHandlingView(e);
                    if (hv instanceof TranslateableView
                            && ((SelectableView) hv).isLabel()) {
                        movedTranslatable = (TranslateableView) hv;
                    } else {
                        movedTranslatable = selection;
                    }
                }
                repaint();
            }
        } // check if object is being dragged and select/move has been chosen
        else if (mode == MODE_MOVING
                && e.getModifiersEx() == SET_SELECTION_MASK
                && editorFrame.getInsertionToolBar()
                .getSelectedObjectName() != null && editorFrame
                .getInsertionToolBar().getSelectedObjectName().equals("Select")) {
            // object is being moved!
            int dx = e.getX() - (int) lastMousePress.getX();
            // lastMousePress advances by whatever is applied, so each event adds only the change
            // since the previous one and rounding remainders carry over.
            int dy = e.getY() - (int) lastMousePress.getY();
            if (gridActive) {
                // Only whole multiples of GRID_SIZE are applied, since integer division truncates
                // toward zero. For a grid of 10, dx = 27 moves 20 and leaves 7 pending, and dx =
                // -13 moves -10 and leaves -3.
                if (Math.abs(dx) >= GRID_SIZE) {
                    movedTranslatable.translate(dx / GRID_SIZE * GRID_SIZE, 0);
                    lastMousePress
                    .translate(dx / GRID_SIZE * GRID_SIZE, 0);
                }
                if (Math.abs(dy) >= GRID_SIZE) {
                    movedTranslatable.translate(0, dy / GRID_SIZE * GRID_SIZE);
                    lastMousePress
                    .translate(0, dy / GRID_SIZE * GRID_SIZE);
                }

                // align objects to grid!
                this.getXmlModel().getUndo().startUndoTransaction("Align to grid");
                // After the move, each moved view that is Translateable is snapped to the nearest
                // grid point, inside its own undo transaction opened and closed within this event.
                final List<SelectableView> viewsToAlign;
                if (movedTranslatable instanceof Selection) {
                    viewsToAlign = getSelectedViews(true);
                } else {
                    viewsToAlign = new LinkedList<SelectableView>();
                    viewsToAlign.add((TranslateableView) movedTranslatable);
                }
                for (final View v : viewsToAlign) {
                    if (v instanceof Translateable) {
                        final int x = v.getLocation().x;
                        final int y = v.getLocation().y;
                        int dx2, dy2;
                        // Same nearest-point rounding as at insertion, but using getGridSize(); a
                        // remainder above half the grid size rounds up, otherwise down.
                        dx2 = x % getGridSize();
                        dy2 = y % getGridSize();
                        if (dx2 > getGridSize() / 2) {
                            dx2 = getGridSize() - dx2;
                        } else {
                            dx2 = -dx2;
                        }
                        if (dy2 > getGridSize() / 2) {
                            dy2 = getGridSize() - dy2;
                        } else {
                            dy2 = -dy2;
                        }
                        ((Translateable) v).translate(dx2, dy2);
                    }
                }

                this.getXmlModel().getUndo().endUndoTransaction();
            } else {
                // Without the grid the raw pixel delta is applied on every event.
                movedTranslatable.translate(dx, dy);
                lastMousePress.translate(dx, dy);
            }
            repaint();
        } else if (mode == MODE_CONNECTING) {
            // mouseLocation is the Point stored at the press, updated in place; paintComponent
            // draws the preview line's free end there.
            mouseLocation.setLocation(e.getPoint());
            final View v = mainView.findHandlingView(e);
            // reset the selection to the start node
            getSelection().removeAll();
            // The selection is rebuilt on every event: the start node plus, when valid, the node
            // under the cursor, which also sets the highlight flag.
            getSelection().addView(connectStart);
            isConnectingLineMarked = false;
            if (v != null) {
                final View end = v;
                final String arcType = editorFrame.getInsertionToolBar()
                        .getSelectedObject().getLocalName();
                if (end instanceof NodeView && end != connectStart
                        && connectStart.canConnectTo((Connectable) end,
                                arcType)) {
                    this.getSelection().addView((SelectableView) v);
                    isConnectingLineMarked = true;
                }
            }
        } else if (mode == MODE_CONNECTING_2) {
            // Same as MODE_CONNECTING, except that the connector being rerouted stays selected and
            // the arc type comes from its own schema information.
            mouseLocation.setLocation(e.getPoint());
            final View v = mainView.findHandlingView(e);
            // reset the selection to the moving connector
            getSelection().removeAll();
            getSelection().addView(movingConnector);
            isConnectingLineMarked = false;
            if (v != null) {
                final View end = v;
                final String arcType = movingConnector.getSchemaInformation()
                        .getLocalName();
                if (end instanceof NodeView && end != connectStart
                        && connectStart.canConnectTo((Connectable) end,
                                arcType)) {
                    this.getSelection().addView((SelectableView) v);
                    isConnectingLineMarked = true;
                }
            }
        } else if (mode == MODE_MARKING) {
            try {
                final Point p = lastMousePress;
                int x, y, dx, dy;
                // Normalises the rectangle so width and height are never negative, whatever the
                // drag direction. A press at (100,50) dragged to (40,80) gives x 40, y 50, width
                // 60, height 30.
                if (p.x < e.getX()) {
                    x = p.x;
                    dx = e.getX() - p.x;
                } else {
                    x = e.getX();
                    dx = p.x - e.getX();
                }
                if (p.y < e.getY()) {
                    y = p.y;
                    dy = e.getY() - p.y;
                } else {
                    y = e.getY();
                    dy = p.y - e.getY();
                }
                markingRectangle.setBounds(x, y, dx, dy);
                // make sure the selection is empty
                getSelection().removeAll();

                /**
                 * Select all views which intersect the marking rectangle.
                 */
                for (final View view : getMainView().getChildViews()) {
                    // The selection is emptied and refilled on each event, so views the rectangle
                    // no longer touches drop out while dragging.
                    if (view.intersects(markingRectangle)) {
                        getSelection().addView((SelectableView)view);
                        }
                }

                /**
                 * Deselect an arc if only one of its nodes is inside the
                 * marking rectangle. This is necessary if the marking-rectangle
                 * only intersects a couple of nodes, but no complete arc.
                 */
                final LinkedList<SelectableView> toDeselect = new LinkedList<SelectableView>();
                // A connector stays selected only when both of its end nodes are selected, the
                // same rule mouseReleased applies at the end.
                for (final SelectableView view : getSelection()
                        .getSelectedViews(false)) {
                    if (view instanceof ConnectorView) {
                        final ConnectorView connview = (ConnectorView) view;
                        if (!connview.getStart().isSelected()
                                || !connview.getEnd().isSelected()) {
                            toDeselect.add(connview);
                        }
                    }
                }
                for (final SelectableView view : toDeselect) {
                    view.removeFromSelection();
                }
            } catch (final Exception e2) {

            }
        }
    }

    /**
     * Paint additional stuff when marking, or when being in connecting mode
     * and the mouse moves over another node.
     */
    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);

        Point p = null;
        final Graphics2D g2 = (Graphics2D) g;

        // The translucent fill (alpha 64) is drawn before the opaque outline so the outline stays
        // visible on top.
        if (mode == MODE_MARKING) {
            Color color = new Color(198, 214, 239, 64);
            g.setColor(color);
            g.fillRect(markingRectangle.x, markingRectangle.y,
                    markingRectangle.width, markingRectangle.height);
            color = new Color(49, 106, 197, 255);
            g.setColor(color);
            // The stroke width is the inverse of getScaleFactor(), so it changes with the editor's
            // scale factor rather than staying fixed at 1.
            g2.setStroke(new BasicStroke(1.0f / (float) getScaleFactor()));
            g.drawRect(markingRectangle.x, markingRectangle.y,
                    markingRectangle.width, markingRectangle.height);
        }

        if (mode == MODE_CONNECTING) {
            // The line starts at the point on connectStart that getConnectionPoint gives for the
            // mouse position and ends at the cursor. It uses the highlight colour only over a
            // valid target, otherwise the graphics' current colour.
            p = connectStart.getConnectionPoint(mouseLocation, 0);
            if (isConnectingLineMarked) {
                g.setColor(new Color(49, 106, 197));
            }
            final float[] dash = { 10 };
            g2.setStroke(
                    new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5, dash, 0));
            g.drawLine(p.x, p.y, mouseLocation.x, mouseLocation.y);
        }

        if (mode == MODE_CONNECTING_2) {
            // With handles the line starts at the chosen handle; without them it starts at the
            // fixed node's connection point.
            if (showMovingStart == null) {
                p = connectStart.getConnectionPoint(mouseLocation, 0);
            } else {
                p = showMovingStart.getLocation();
            }
            if (isConnectingLineMarked) {
                g.setColor(new Color(49, 106, 197));
            }
            final float[] dash = { 10 };
            g2.setStroke(
                    new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5, dash, 0));
            g.drawLine(p.x, p.y, mouseLocation.x, mouseLocation.y);
        }

    }

    /**
     * Sets the mode of the net editor. Known values are:
     * <UL>
     * <LI>MODE_CONNECTING
     * <LI>MODE_MOVING
     * <LI>MODE_NORMAL
     * </UL>
     */
    public void setNetEditorMode(final int mode) {
        // Any int is accepted. Because handlers compare with ==, a value matching none of the
        // constants makes the mouse handlers in this class do nothing until the mode is set again.
        this.mode = mode;
    }

    /**
     * Returns the mode of the net editor. Possible values are:
     * <UL>
     * <LI>MODE_CONNECTING
     * <LI>MODE_MOVING
     * <LI>MODE_NORMAL
     * </UL>
     */
    public int getNetEditorMode() {
        return mode;
    }

    /**
     * Tells if the mouse is currently dragging.
     *
     * @return true if the mouse is currently being dragged
     */
    public boolean isMouseDragging() {
        // Reflects only events seen by this class: true after any drag event, false after any
        // release.
        return isMouseDragging;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        // Arrow keys move the whole selection by 10 when the grid is active and by 1 otherwise;
        // the 10 is fixed and does not follow GRID_SIZE.
        if (e.getKeyCode() == KeyEvent.VK_DOWN)// down position
        {
            if (gridActive == true) {
                selection.translate(0, 10);
            } else {
                selection.translate(0, 1);
            }
            repaint();
        }
        if (e.getKeyCode() == KeyEvent.VK_UP)// up position
        {
            if (gridActive == true) {
                selection.translate(0, -10);
            } else {
                selection.translate(0, -1);
            }
            repaint();
        }
        if (e.getKeyCode() == KeyEvent.VK_LEFT)// left position
        {
            if (gridActive == true) {
                selection.translate(-10, 0);
            } else {
                selection.translate(-1, 0);
            }
            repaint();
        }
        if (e.getKeyCode() == KeyEvent.VK_RIGHT)// right position
        {
            if (gridActive == true) {
                selection.translate(10, 0);
            } else {
                selection.translate(1, 0);
            }
            repaint();
        }

    }

    @Override
    public void keyTyped(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DOWN)// down position
        {
            if (gridActive == true) {
                selection.translate(0, 10);
            } else {
                selection.translate(0, 1);
            }
            repaint();
        }
        if (e.getKeyCode() == KeyEvent.VK_UP)// up position
        {
            if (gridActive == true) {
                selection.translate(0, -10);
            } else {
                selection.translate(0, -1);
            }
            repaint();
        }
        if (e.getKeyCode() == KeyEvent.VK_LEFT)// left position
        {
            if (gridActive == true) {
                selection.translate(-10, 0);
            } else {
                selection.translate(-1, 0);
            }
            repaint();
        }
        if (e.getKeyCode() == KeyEvent.VK_RIGHT)// right position
        {
            if (gridActive == true) {
                selection.translate(10, 0);
            } else {
                selection.translate(1, 0);
            }
            repaint();
        }

    }
}
