/*
 * Text view for a measure that caches its name, expression and result attributes. On each paint it
 * writes "name = result" into every Text component, falling back to "name = expression" while the
 * result is blank. attributeChanged keeps the cached fields in step with the element so the next
 * paint shows the new values.
 */
package lordador.eDSPN;

import java.awt.Graphics;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;
import peng.view.component.Component;
import peng.view.component.Text;

public class measure extends TextView {

    private String name;
    private String expression;
    private String result;
		
    public measure(View pv, Element e, Editor editor) {
    	super(pv, e, editor);
    	// The three fields are seeded from the element once here; later edits arrive only through
    	// attributeChanged.
    	this.name = e.getAttribute("name");
    	this.expression = e.getAttribute("expression");
    	this.result = e.getAttribute("result");
    }
	
    @Override
    public void paint(Graphics g) {
    	if(components != null){
    		for(Component component : components) {
    			if(component instanceof Text){
					// show the expression until a result is available
					if(result.trim().length() == 0){
						// E.g. name "P", expression "E{x}" and blank result show "P = E{x}"; once
						// result is "0.5" the text becomes "P = 0.5".
						String show = name + " = " + expression;
						((Text)component).setText(show);
						continue;
					}
					String show = name + " = " + result;
					((Text)component).setText(show);
				}
    		}
    	}
    	// The texts are set before the base paint so the strings are drawn with their new values.
    	super.paint(g);
    }

    @Override
    public void attributeChanged(String name) {
    	super.attributeChanged(name);
    	String value = getElement().getAttribute(name);
    	if(name.equals("name")) {
    		this.name = value;
    	} else if(name.equals("expression")){
    		this.expression = value;
    	} else if(name.equals("result")){
    		this.result = value;
    	}
    }
}
