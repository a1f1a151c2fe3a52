/*
 * Holds the normal, selected and flashed colors read once from an element, and picks one on each
 * call according to the parent view's current state.
 */
package peng.view.component;

import java.awt.Color;

import org.w3c.dom.Element;

import peng.view.SelectableView;
import peng.view.View;
import peng.view.ViewUtilities;

public class MutableColor {
    View parentView;
    
    Element element;
    
    Color colorNormal;

    Color colorSelected;

    Color colorFlashed;

    public MutableColor (View parentView, Element element) {
        this.parentView = parentView;
        this.element = element;
        fetchProperties();
    }
    
    void fetchProperties () {
        colorNormal = ViewUtilities.fetchColor(element);
        colorSelected = ViewUtilities.fetchSelectedColor(element);
        colorFlashed = ViewUtilities.fetchFlashedColor(element);
    }

    /**
     * Flashed wins over selected; a parent that is not a SelectableView always gets the normal
     * color.
     */
    public Color getCurrentColor() {
        if (parentView instanceof SelectableView) {
            SelectableView sv = (SelectableView)parentView;
            if (sv.isFlashed())
                return colorFlashed;
            if (sv.isSelected())
                return colorSelected;
            return colorNormal;
        } else
            return colorNormal;
    }
}
