package peng.editor;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import peng.view.SelectableView;
import peng.view.Translateable;
import peng.view.View;

/**
 * Keeps the views selected in one editor, sets each view's selected state to match, and notifies
 * listeners after every single change. Moving the selection moves the selected views.
 */
public class Selection implements Translateable {
  protected List<SelectableView> selectedViewsList; // the set of views that
                                                    // are selected
  protected Editor netEditor; // the editor belonging to this selection
  protected List<SelectionListener> selectionListeners = new LinkedList<SelectionListener>();

  public Selection(Editor netEditor) {
    this.netEditor = netEditor;
    selectedViewsList = new LinkedList<SelectableView>();
  }

  /**
   * Adds one view that will be selected.
   * 
   * @param view
   *          View that is to be selected
   */
  public void addView(SelectableView view) {
    // A label is never stored in the list itself. Selecting a label selects the view it belongs
    // to, which must be a SelectableView.
    if (view.isLabel()) {
      addView((SelectableView) view.getParentView());
      return;
    }
    // A view that is already selected still triggers one notification, so every addView call
    // notifies listeners once.
    if (view.isSelected()) {
      callListeners();
    } else {
      // The list entry and onSelect happen together, so a view's selected state matches its
      // presence in the list.
      selectedViewsList.add(view);
      view.onSelect();
      callListeners();
    }
  }

  /**
   * Sets the selection to contain only the given view.
   * 
   * @param view
   *          View that is to be selected
   */
  public void setView(SelectableView view) {
    removeAll();
    addView(view);
  }

  /**
   * If the view is selected, remove it from the selection, otherwise add it to
   * the selection
   * 
   * @param view
   *          who's selection-state will be toggled
   */
  public void toggleView(SelectableView view) {
    if (view.isSelected())
      removeView(view);
    else
      addView(view);
  }

  /**
   * Remove one view from the selection.
   * 
   * @param view
   *          View that is not to be selected
   */
  public void removeView(SelectableView view) {
    // Removing a label removes its owning view, mirroring addView.
    if (view.isLabel()) {
      removeView((SelectableView) view.getParentView());
      return;
    }
    // Unlike addView, removing a view that is not selected notifies no listener.
    if (!view.isSelected())
      return;
    selectedViewsList.remove(view);
    view.onUnselect();
    callListeners();
  }

  public void removeAll() {
    // Listeners are notified once for each removed view, not once for the whole clearing.
    while (!isEmpty()) {
      removeView(selectedViewsList.get(0));
    }
  }

  /**
   * Returns a list of all the views that are currently selected.
   * 
   * @param includeLabels
   *          whether the labels of the selected views are included
   * @return List of selected views
   */
  public List<SelectableView> getSelectedViews(boolean includeLabels) {

    // Without labels the internal list itself is returned, so changing it changes the selection.
    // With labels a new list is built.
    if (!includeLabels)
      return selectedViewsList;

    // add all labels
    List<SelectableView> r = new LinkedList<SelectableView>();
    // Each view is directly followed by its labels, e.g. A, A's labels, B, B's labels.
    for (SelectableView v : selectedViewsList) {
      r.add(v);
      r.addAll(v.getLabels());
    }

    return r;
  }

  public boolean isEmpty() {
    return selectedViewsList.isEmpty();
  }

  public boolean isMultiple() {
    if (selectedViewsList.size() > 1)
      return true;
    else
      return false;
  }

  public void addListener(SelectionListener listener) {
    selectionListeners.add(listener);
  }

  // ---------------------------------------------------------------------//

  /**
   * Translate the selected views horizontally and vertically by the given
   * amounts to simulate the motion of moving the selection.
   * 
   * @param x
   *          Horizontal translation
   * @param y
   *          Vertical translation
   */
  public void translate(int x, int y) {
    for (SelectableView v : selectedViewsList) {
      if (v instanceof Translateable) {
        // do not translate if the parent is selected as well (this case occurs,
        // because we allow
        // the selection of nested views).
        View pv = v.getParentView();
        // Only the direct parent is checked, not further ancestors.
        if (pv != null && pv instanceof SelectableView && ((SelectableView) pv).isSelected())
          continue;
        ((Translateable) v).translate(x, y);
      }
    }
  }
  
  /**
   *  Returns the bounding rectangle of the selection.
   */
  public Rectangle getBounds() {
    if (!isEmpty()) {
      Rectangle bounds = null;
      for (Iterator<SelectableView> it = selectedViewsList.iterator(); it.hasNext();) {
        try {
          // A view whose bounds cannot be obtained is left out rather than aborting the whole
          // union.
          Rectangle viewBounds = it.next().getBounds();
          bounds = (bounds == null) ? new Rectangle(viewBounds) : bounds.union(viewBounds);
        }
        catch(Exception ex) {
          // ignore
        }
      }
      return (bounds == null) ? new Rectangle() : bounds;
    } else {
      // empty selection
      return new Rectangle();
    }
  }

  /**
   * Listeners run synchronously, in the order they were added.
   */
  protected void callListeners() {
    for (SelectionListener listener : selectionListeners) {
      listener.selectionChanged(this);
    }
  }

}
