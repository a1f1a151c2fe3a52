package peng.view;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.editor.Editor;

public abstract class SelectableView extends ViewImpl
{

	private boolean selected;
	protected boolean flashed;

	public SelectableView(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}

	public void attributeChanged(String attribute)
	{
		// The attribute table is refreshed only while this view is selected.
		if (isSelected())
			((PengFrame) netEditor.getFrame()).getAttributeEditor()
					.getAttrTableModel().renew();
	}

	public void onSelect()
	{
		selected = true;
		// Selection state is passed on to label children, so labels follow their owner.
		for( SelectableView l : getLabels() )
		{
			l.onSelect();
		}
	}

	public void onUnselect()
	{
		selected = false;
		for( SelectableView l : getLabels() )
		{
			l.onUnselect();
		}
	}

	/**
	 * Adds this View to the current selection.
	 */
	public void addToSelection()
	{
		getEditor().getSelection().addView(this);
	}

	/**
	 * Removes this View from the current selection.
	 */
	public void removeFromSelection()
	{
		getEditor().getSelection().removeView(this);
	}

	/**
	 * Toggles the current selection state of this View.
	 */
	public void toggleSelection()
	{
		getEditor().getSelection().toggleView(this);
	}

	/**
	 * Makes this view the current selection.
	 */
	public void setAsSelection()
	{
		getEditor().getSelection().setView(this);
	}

	/**
	 * Marks this view with a flashed color.
	 */
	public void flash()
	{
		flashed = true;
	}

	/**
	 * Removes the flashed color.
	 */
	public void unflash()
	{
		flashed = false;
	}

	/**
	 * Returns whether this view is selected or not.
	 */
	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Returns whether this view is flashed or not.
	 */
	public boolean isFlashed()
	{
		return flashed;
	}
	
	/**
	 * Only views returning true here are treated as labels by getLabels.
	 */
	public boolean isLabel()
	{
		return false;
	}
	
	/**
	 * A new list is built on each call with only the direct children that report isLabel; it is
	 * empty if there are none.
	 */
	public List<SelectableView> getLabels()
	{
		List<SelectableView> r = new LinkedList<SelectableView> ();
		for( View child : getChildViews() )
		{
			if( !(child instanceof SelectableView) )
				continue;
			SelectableView sc = (SelectableView)child;
			if( !sc.isLabel() )
				continue;
			r.add(sc);
		}
		return r;
	}
}
