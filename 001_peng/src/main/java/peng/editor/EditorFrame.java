package peng.editor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import peng.Disposable;
import peng.PengFrame;
import peng.xmlmodel.ModelView;
import peng.xmlmodel.XmlModel;

/**
 * Base class for any frame containing an editor
 */
public abstract class EditorFrame extends JInternalFrame implements ModelView, Disposable {

    protected PengFrame pengFrame;
    protected NetEditor netEditor;
    protected XmlModel xmlModel;

	/**
	 * HANDLE TO THE MENUBAR FOR THIS EDITORFRAME
	 */
    protected JMenuBar menuBar;
    
	/**
	 * HANDLE TO THE TOOLBAR FOR THIS EDITORFRAME
	 */
	protected JToolBar toolBar;
	
	/**
	 * HANDLE TO THE INSERTIONTOOLBAR FOR THIS EDITORFRAME
	 */
	protected InsertionToolBar insertionToolBar;
	
	
    /**
     * Holds EditorFrameListeners. Duplicates are allowed, so a listener added twice is notified
     * twice.
     */
    protected ArrayList listeners = new ArrayList();

    public EditorFrame()
    {
        super();
    }

    public EditorFrame(XmlModel xmlModel, PengFrame pengFrame)
    {
        super();
        setSize(200, 300);
        setMaximizable(true);
        setIconifiable(true);
        setClosable(true);
        setResizable(true);
        
        // The close button neither hides nor disposes the frame by itself; the frame goes away
        // only through code such as stop().
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        this.xmlModel = xmlModel;
        this.pengFrame = pengFrame;
    }

    /**
     * Returns the inherited title field directly.
     */
    public String getTitle()
    {
        return title;
    }
    
	/**
	 * This method returns the JMenuBar
	 * of the EditorFrame
	 * @return	The JMenuBar associated with the EditorFrame
	 */
    public JMenuBar getJMenuBar()
    {
        // The menubar is kept in a separate field and never installed into this frame's root pane.
        // Setting it notifies no one; call fireMenuBarChangedEvent for that.
        return menuBar;
    }

	/**
	 * Sets the menubar of the EditorFrame
	 */
    public void setJMenuBar(JMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

	/**
	 * This methode returns the JToolbar
	 * of the EditorFrame
	 * @return	 The JToolbar associated with the EditorFrame
	 */
    public JToolBar getToolBar()
    {
    	return toolBar;    
    }
    
	/**
	 * Method returns the InsertionToolBar of the EditorFrame
	 * @return	 The InsertionToolBar of the EditorFrame
	 */
    public InsertionToolBar getInsertionToolBar()
    {
    	return insertionToolBar;
    }
    
	/**
	 * Set the InsertionToolBar of the EditorFrame
	 */
    public void setInsertionToolBar(InsertionToolBar itb)
    {
    	insertionToolBar = itb;
    }

    /**
     * Returns a handle to the NetEditor for this EditorFrame
     * 
     * @see NetEditor
     * 
     * @return The NetEditor of this EditorFrame
     */
    public NetEditor getNetEditor()
    {
        return netEditor;
    }

    public XmlModel getXmlModel()
    {
        return xmlModel;
    }


    public Component getParentForDialogs()
    {
        // Null while the frame is not inside a window.
        return getTopLevelAncestor();
    }

    public abstract boolean close();

    public void stop()
    {
		// Listeners are told before dispose, so they still see a live frame.
		fireClosingEvent();
		dispose();
    }

    public abstract void dispose();

    public void addListener(EditorFrameListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(EditorFrameListener listener)
    {
        listeners.remove(listener);
    }

	/**
	 * Notifies all listeners that the menubar of the EditorFrame has
	 * changed.
	 */
	public void fireMenuBarChangedEvent() {
		// Listeners must not add or remove listeners during any fire method, or the ArrayList
		// iterator throws ConcurrentModificationException.
		Iterator listenerIt = listeners.iterator();
		while (listenerIt.hasNext())
			((EditorFrameListener) listenerIt.next()).editorFrameMenuChanged(this);
	}

	/**
	 * Notifies all listeners that the toolbar of the EditorFrame has
	 * changed.
	 */
	public void fireToolBarChangedEvent() {
		Iterator listenerIt = listeners.iterator();
		while (listenerIt.hasNext())
			((EditorFrameListener) listenerIt.next()).editorFrameToolBarChanged(this);
	}

	/**
	 * Notifies all listeners that the EditorFrame is closing.
	 */
	public void fireClosingEvent() {
		Iterator listenerIt = listeners.iterator();
		while (listenerIt.hasNext())
			((EditorFrameListener) listenerIt.next()).editorFrameClosing(this);
	}
	
	/**
	 * Notifies all listeners that the title of the EditorFrame
	 * has changed.
	 */
	public void fireTitleChangedEvent(){
        Iterator listenerIt = listeners.iterator();
		while (listenerIt.hasNext())
		    ((EditorFrameListener) listenerIt.next()).editorFrameTitleChanged(this);
	}
	
	/**
	 * This methode returns the action which can be
	 * taken when a cut menuitem has been selected
	 */
    public abstract AbstractAction getCutAction(); 
    
	/**
	 * This methode returns the action which can be
	 * taken when a copy menuitem has been selected
	 */    
	public abstract AbstractAction getCopyAction();
	
	/**
	 * This methode returns the action which can be
	 * taken when a paste menuitem has been selected
	 */
	public abstract AbstractAction getPasteAction();

	/**
	 * Searches the menubar for a menuitem with the name
	 * providedby <code>name</code>
	 * @param name	The parameter name is matched against the names of the menubar items
	 * @return JMenuItem	Returns the first menuitem which matches <code>name</code>
	 */
	public JMenuItem findMenuItem(String name)
	{
		//Go through every menu in the menubar
		for (int i = 0; i < menuBar.getMenuCount(); i++)
		{
			//Get the current menu
			JMenu menu = menuBar.getMenu(i);
			//Go thorough every menu item in the current menu
			for (int j = 0; menu != null && j < menu.getItemCount(); j++)
			{
				//Check if the menu item is named the way we look for
				JMenuItem item = menu.getItem(j);
				// Matches the component name given by setName, not the label text. Only direct
				// items of each top-level menu are searched, and getItem returns null for
				// separators. menuBar must be non-null.
				if (item != null && item.getName() != null && item.getName().equals(name))
				{
					//Name matches. We have found our item
					return item;
				}
			}
		}
		// No item with that name was found.
		return null;
	}
}
