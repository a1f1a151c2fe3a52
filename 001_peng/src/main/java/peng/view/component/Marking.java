/*
 * Draws the initial token marking of the parent view, read through the editor's netclass module. A
 * count from 0 to 3 is shown as black dots around the location, while any other count, or a
 * textual marking when the count is -1, is drawn as centered text in the configured label font.
 */
package peng.view.component;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.w3c.dom.Element;

import peng.Peng;
import peng.view.View;

public class Marking extends ComponentImpl {

    private String text;

    private int numberOfTokens;

    public Marking(View parentView, Element element) {
        super(parentView, element);
    }

    /**
     * A count of -1 means there is no numeric marking, so the textual marking is fetched instead;
     * otherwise the count itself becomes the text.
     */
    public void fetchProperties() {
        super.fetchProperties();
        numberOfTokens = parentView.getEditor().getNetclassModule().fetchInitialMarkingCount(
                parentView.getElement());
        if (numberOfTokens == -1)
            text = parentView.getEditor().getNetclassModule().fetchInitialMarking(
                    parentView.getElement());
        else
            text = String.valueOf(numberOfTokens);
    }
    
    /**
     * Returns a new empty rectangle; the bounds field set in paint is not consulted here.
     */
    public java.awt.Rectangle getBounds() {
        return new java.awt.Rectangle();
    }
        
    public GeneralPath getPath() {
        return new GeneralPath();
    }
    
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        int x = getLocation().x;
        int y = getLocation().y;

        // Three tokens form a triangle, two sit side by side and one is centered, each dot 10
        // pixels wide; zero draws nothing but still sets the 35 by 30 bounds.
        if (numberOfTokens < 4 && numberOfTokens>-1 ) {
            g.setColor(Color.black);
            g.setColor(Color.black);
            if (numberOfTokens == 3) {
                g.fillOval((x - 12), y, 10, 10);
                g.fillOval((x + 2), y, 10, 10);
                g.fillOval((x - 5), y - 12, 10, 10);
                g.fillOval((x - 12), y, 10, 10);
                g.fillOval((x + 2), y, 10, 10);
                g.fillOval((x - 5), y - 12, 10, 10);
            } else if (numberOfTokens == 2) {
                g.fillOval((x - 12), y - 5, 10, 10);
                g.fillOval((x + 2), y - 5, 10, 10);
                g.fillOval((x - 12), y - 5, 10, 10);
                g.fillOval((x + 2), y - 5, 10, 10);
            } else if (numberOfTokens == 1) {
                g.fillOval((x - 5), y - 5, 10, 10);
                g.fillOval((x - 5), y - 5, 10, 10);
            }
            bounds = new java.awt.Rectangle(0, 0, 35, 30);
        } else {
            // The configuration must hold an Integer under label-font-size and a String under
            // label-font-name, or the casts fail.
            int fontSize = ((Integer) Peng.getInstance().getConfiguration().getValue(
                    "label-font-size")).intValue();
            
            String fontName = (String) Peng.getInstance().getConfiguration().getValue(
            "label-font-name");
            
            Font font = new Font(fontName, Font.PLAIN, fontSize);
            FontRenderContext frc = g2.getFontRenderContext();
            TextLayout textLayout = new TextLayout(text, font, frc);
            bounds = textLayout.getBounds().getBounds();

            g.setColor(Color.black);
            // Shifts left by half the text width and down by half its height so the text centers
            // on the location: a 20 by 10 box at (50,50) is drawn from (40,55).
            x -= bounds.width / 2;
            y += bounds.height / 2;
            textLayout.draw(g2, x, y);
        }
    }
    
    /**
     * Takes a Point2D, so it overloads rather than overrides containsPoint(Point); it always
     * reports false.
     */
    public boolean containsPoint(Point2D point) {
        return false;
    }    
}
