/*
 * Pairs a state-machine node with an eDSPN element and looks pairs up by the node's id.
 */
package lordador.sSM;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class sSMeDSPNelement {
	
	/*
	 * eDSPNelement belonging to sSM node.
	 */
	protected Node sSMnode;
	protected Element eDSPNelement;
	
	public sSMeDSPNelement(Node sSMnode, Element eDSPNelement)
	{
		this.sSMnode = sSMnode;
		this.eDSPNelement = eDSPNelement;
	}

	/**
	 * Scans the whole list and keeps the last pair whose node id equals the element's id, so a
	 * later duplicate wins. Returns null for a null list or when nothing matches. Each stored node
	 * must be an Element for the cast.
	 */
	public static Element geteDSPNelementTosSM( Element sSMelement,
												LinkedList<sSMeDSPNelement> sSMeDSPNrelation)
	{
		if (sSMeDSPNrelation == null)
			return null;
		
		Element eDSPNelement = null;
		String sSMid = sSMelement.getAttribute("id");
		for (int i=0;i<sSMeDSPNrelation.size();i++)
		{
			sSMeDSPNelement current = sSMeDSPNrelation.get(i);
			Node currentsSMnode = current.getsSMnode();
			String currentID = ((Element)currentsSMnode).getAttribute("id"); 
			if (currentID.equals(sSMid))
				eDSPNelement = current.geteDSPNelement();
			
		}
		
		return eDSPNelement;
	}

	public Node getsSMnode() {
		return sSMnode;
	}

	public Element geteDSPNelement() {
		return eDSPNelement;
	}
	
}
