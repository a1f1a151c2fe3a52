/*
 * Node view for transitions that lets arcs connect only to places that are not module ports, and
 * that redoes layout and repaints whenever an attribute changes.
 */
package lordador.SCPN;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.NodeView;
import peng.view.View;

public class Transition extends NodeView
{
	public Transition(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}

	public boolean canConnectTo(Connectable c, String arcType)
	{
		 // Any target that is not a place, or a place that is a module port, is refused.
		 if(c instanceof place){
	      		place p=(place)c;
	        	return !p.isModulePort();
	         }
	         return false;
	}
	
	public void attributeChanged(String attribute)
	{
		super.attributeChanged(attribute);
		// Layout is redone before the repaint so the frame draws the changed size and text.
		layout();
		((PengFrame)netEditor.getFrame()).getCurrentEditorFrame().repaint();
	}
}
