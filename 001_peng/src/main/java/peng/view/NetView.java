/*
 * Root view of a net, fixed at the origin with zero size and empty bounds. Layout visits each
 * child in list order. Every point counts as a hit and no popup menu is offered. Disposal always
 * throws. Each instance takes a number from a static counter.
 */
package peng.view;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.JPopupMenu;

import org.w3c.dom.Element;

import peng.editor.Editor;

public class NetView extends SelectableView {
	private static int uniqueIDCount=0;
	
	protected int uniqueID=0;
	
	
	private Point viewportoffset=new Point();
	
	public NetView(View parentView, Element element,Editor netEditor) {
		super(parentView, element, netEditor);
		// Post-increment hands out the old count, so the first instance gets 0, the next 1.
		uniqueID=uniqueIDCount++;
	}
	
	public int getUniqueID() {
		return uniqueID;
	}

	public void setViewportoffset(Point vpo){
		viewportoffset=vpo;
	}
	
	public Point getViewportoffset(){
		return viewportoffset;
	}
	
	/**
	 * Only delegates to the children.
	 */
	public void layout() {
		Iterator<View> it = this.childViewList.iterator();
		while (it.hasNext()) {
			it.next().layout();
		}
	}
	
	public void rebuild() {
		createChildViews();
	}

	boolean containsPoint(Point point) {
		return true;
	}
	
	public void dispose() {
		throw new RuntimeException("[NetView] Error: Tried to dispose net");
	}

	public Point getLocation() {
		return new Point(0,0);
	}
	
	public int getWidth() {
		return 0;
	}
	
	public int getHeight() {
		return 0;
	}
	
	public Rectangle getBounds() {
		return new Rectangle(0,0,0,0);
	}
	
	public JPopupMenu getPopupMenu() {
		return null;
	}
}
