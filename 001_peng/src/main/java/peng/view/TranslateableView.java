package peng.view;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.xmlmodel.undos.NodeMovedUndo;

/**
 * Every View that extends this class can be moved directly by a mouse.
 * 
 * @see peng.view.NodeView
 */

public abstract class TranslateableView extends SelectableView implements Translateable
{
	public TranslateableView(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}

	/**
	 * Updates the DOM location parameters and the location.
	 */
	public void translate(int x, int y)
	{
		// Both attributes must already exist on graphicsElement, or the setValue calls fail.
		Attr xAtt = graphicsElement.getAttributeNode("x");
		Attr yAtt = graphicsElement.getAttributeNode("y");
		// The undo entry is added before moving; location (100,50) moved by (5,-10) writes "105"
		// and "40".
		netEditor.getXmlModel().getUndo().addUndo(new NodeMovedUndo(this, x, y));
		location.translate(x, y);
		xAtt.setValue(Integer.toString(location.x));
		yAtt.setValue(Integer.toString(location.y));

		if (!isVisible())
			return;

	}

	/**
	 * Calls layout(), if XML attributes "x" or "y" were changed.
	 */
	public void attributeChanged(String attribute)
	{
		super.attributeChanged(attribute);
		if (attribute.equals("x") || attribute.equals("y"))
			layout();
	}
}
