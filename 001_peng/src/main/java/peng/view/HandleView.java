/*
 * A connector's movable bend point: each move shifts its location, then makes the parent connector
 * redo its layout.
 */
package peng.view;

import java.awt.Point;

import org.w3c.dom.Element;

import peng.editor.Editor;

public class HandleView extends TranslateableView {
	
	
	
	public HandleView(View parentView, Element element,Editor netEditor) {
		super(parentView, element,netEditor);
	}

	/**
	 * The parent view must be a ConnectorView, or the cast fails after the move.
	 */
	public void translate(int x,int y) {
		// translate location
		super.translate(x,y); 
		
		// inform connector view to update paths
		((ConnectorView)parentView).handleMoved();
	}
	
	public Point getLocation() {
		return location;
	}
}
