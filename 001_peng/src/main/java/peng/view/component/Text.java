/*
 * A text label whose string comes from the element, with ##name## placeholders filled from the
 * parent element's attributes and then passed through the netclass module. calcbounds measures the
 * result in the configured label font and pads the box, and paint draws the text inside that box
 * in the current color.
 */
package peng.view.component;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import peng.Peng;
import peng.util.Utilities;
import peng.view.View;
import peng.view.ViewUtilities;

public class Text extends ComponentImpl {
    public String text;

    public Text(View parentView, Element element) {
        super(parentView, element);
    }
    
    public String getText() {
        return text;
    }
    
    public void setText (String text) {
        this.text = text;
    }

    public void fetchProperties() {
        super.fetchProperties();
        text = ViewUtilities.fetchText(element);
        NamedNodeMap nm = parentView.getElement().getAttributes();
        for (int i = 0; i < nm.getLength(); i++) {
            String name = ((Attr)nm.item(i)).getName();
            String value = ((Attr)nm.item(i)).getValue();
            if (value != null) {
                // Each attribute replaces its placeholder: an attribute id with value p1 turns
                // "Place ##id##" into "Place p1"; the value goes through regexEscape before use as
                // the replacement.
                text = text.replaceAll("##" + name + "##", Utilities.regexEscape(value));
            }
        }
        text = parentView.getEditor().getNetclassModule().changeText(parentView, text);
        calcbounds();
    }

    public void paint(Graphics g) {
        // Empty text draws nothing, which also avoids building a TextLayout, since TextLayout
        // rejects an empty string.
        if (text.length() == 0)
            return;
        
        int y = getLocation().y;
        int x = getLocation().x;
        Graphics2D g2 = (Graphics2D) g;
        FontRenderContext frc = g2.getFontRenderContext();

        int fontSize = ((Integer) Peng.getInstance().getConfiguration().getValue("label-font-size")).intValue();
        
        String fontName = (String) Peng.getInstance().getConfiguration().getValue("label-font-name");
        
        Font font = new Font(fontName, Font.PLAIN, fontSize);
        
        TextLayout textLayout = new TextLayout(text, font, frc);

        g.setColor(mcolor.getCurrentColor());
        // Text starts 2 pixels in from the location and its baseline sits one pixel above the
        // padded box bottom: with a box height of 15 the baseline is at y+14.
        textLayout.draw(g2,x+2,y + (int)bounds.getHeight() - 1);
    }
    
    public java.awt.Rectangle getBounds() {        
        return bounds;
    }
    
    public GeneralPath getPath() {
        return new GeneralPath(bounds);
    }
    
    public void calcbounds() {
        // On empty text, bounds keeps whatever value it had before.
        if (text.length() == 0)
            return;
        
        int fontSize = ((Integer) Peng.getInstance().getConfiguration().
                getValue("label-font-size")).intValue();        
        String fontName = (String) Peng.getInstance().getConfiguration().
                getValue("label-font-name");                
        Font font = new Font(fontName, Font.PLAIN, fontSize);
        
        // A 1 by 1 offscreen image supplies a font render context, because no Graphics is at hand
        // while properties are fetched.
        FontRenderContext frc = ((Graphics2D)(new BufferedImage(1,
                1,BufferedImage.TYPE_3BYTE_BGR)).getGraphics()).
                getFontRenderContext();
        
        TextLayout tl = new TextLayout(text,font,frc);
       
        // bounds is made larger than the visible string, so the label
        // has some room; painting of text has to take this into account.
        bounds= tl.getBounds().getBounds();
        // TextLayout bounds start above the baseline with a negative y; moving y down by the
        // height and adding 3 to width and height turns (0,-10,30,12) into (0,2,33,15).
        bounds.setRect(bounds.getX(),
                bounds.getY()+bounds.getHeight(),
                bounds.getWidth()+3.0,
                bounds.getHeight()+3.0);
    }
}
