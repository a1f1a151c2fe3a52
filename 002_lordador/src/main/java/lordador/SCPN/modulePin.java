/*
 * Shows a module pin node, which cannot be removed by the user and can be connected only to places
 * that are not module ports.
 */
package lordador.SCPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.Connectable;
import peng.view.NodeView;
import peng.view.View;

public class modulePin extends NodeView {

	/**
	 * Constructor.
	 */
	public modulePin(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}

	/*
	 * Events handling part.
	 */

	public boolean canRemove()
	{
		// Pins are removed only together with their module instance.
		return false;
	}
	
	public boolean canConnectTo(Connectable c, 
		String arcType)
	{
		if (c instanceof place) 
		{
			place p = (place)c;
			// Only places that are not module ports are accepted.
			return !p.isModulePort();
		}
		return false;
	}
	
	// Connecting and disconnecting need no handling for a pin
	public void connectedTo(Connectable c)
	{
		
	}

	public void disconnectedFrom(Connectable c)
	{
		
	}
	
	public String toString()
	{
		return "modulePin[id: " + getId() + "]";
	}

}
