/*
 * A Rectangle subtype that adds an extra rectangle field but inherits all sizing, painting and hit
 * testing unchanged.
 */
package peng.view.component;

import org.w3c.dom.Element;

import peng.view.View;

public class VariableRectangle extends Rectangle {
    java.awt.Rectangle rectangle;
    
    public VariableRectangle(View parentView, Element element) {
        super(parentView, element);
    }

}
