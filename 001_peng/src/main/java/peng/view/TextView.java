/*
 * Shows a text element whose location is read from its graphics element and whose components are
 * rebuilt from a description file on each layout. Any attribute change triggers a new layout and a
 * repaint. The nested Values class records an element's non-null attribute values in order,
 * alongside a component list, so that two value lists can be compared position by position. Values
 * instances can be stored in the static textMap, which is shared by all text views and keyed by
 * string.
 */
package peng.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import peng.editor.Editor;
import peng.view.component.Component;

public class TextView extends TranslateableView
{
	protected static HashMap <String,Values> textMap =
                                     new HashMap <String,Values> ();
	
	public TextView(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}

	public void layout()
	{
		location = ViewUtilities.fetchLocation(graphicsElement);
		try
		{
			// If building the components throws, the failure is printed and components keeps its
			// previous value.
			components = ViewFactory.getInstance().getComponents(this);
		} catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
	}

	public void attributeChanged(String attribute)
	{
		layout();
		netEditor.repaint();
	}

	protected class Values
	{
		LinkedList <Component> textComponents;
		private List <String> attrList = new ArrayList <String> ();
		
		// To find 2 equal attribute value lists within different TextViews 

		public Values(Element ele)
		{
			// Null attribute values are skipped, so the list can be shorter than the element's
			// attribute count.
			NamedNodeMap nnm = ele.getAttributes();
			for (int i=0; i<nnm.getLength();i++)
			{
				Node nd = nnm.item(i);
				String s = nd.getNodeValue();
				if(s!=null)
				{
				String newvalue = new String(s);
				attrList.add(newvalue);
				}
			}
		}
		public LinkedList <Component> getComponents()
		{
			return textComponents;
		}
		public void setComponents(LinkedList <Component> components)
		{
			textComponents = components;
		}
		/**
		 * Lists of different lengths differ. Otherwise the entries must match pairwise, skipping
		 * any position where either side is null.
		 */
		public boolean equals(Values va)
		{
			if (attrList.size() != va.attrList.size()) return false;
			for (int i=0; i<attrList.size(); i++)
			{
				String n = attrList.get(i);
				String k = va.attrList.get(i);
				if (n==null||k==null) continue; // for orientation,.. attr
				if (!n.equals(k)) return false;
			}
			return true;
		}
	}
}
