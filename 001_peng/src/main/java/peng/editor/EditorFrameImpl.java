package peng.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import peng.Peng;
import peng.PengFrame;
import peng.editor.action.CloseAction;
import peng.editor.action.CloseViewAction;
import peng.editor.action.CopyAction;
import peng.editor.action.CornersActiveAction;
import peng.editor.action.CutAction;
import peng.editor.action.GridActivationAction;
import peng.editor.action.ImageAction;
import peng.editor.action.NewViewAction;
import peng.editor.action.OutputHidingAction;
import peng.editor.action.PasteAction;
import peng.editor.action.SaveAction;
import peng.editor.action.SaveAsAction;
import peng.editor.action.ScaleDownAction;
import peng.editor.action.ScaleToNormalAction;
import peng.editor.action.ScaleUpAction;
import peng.gui.RecentlyOpenedFilesMenu;
import peng.gui.ToolButton;
import peng.gui.WindowMenu;
import peng.util.ResourceManager;
import peng.util.Utilities;
import peng.view.SelectableView;
import peng.xmlmodel.XmlModel;
import peng.xmlmodel.XmlModelListener;

//**********************************************************************************************
/** 
 * This class implements the EditorFrame with the JInternalFrame also provided by swing.
 * It is used to view the petri net files on the sheet.
 * 
 * @see peng.editor.EditorFrame
 */
public class EditorFrameImpl extends EditorFrame implements XmlModelListener, InternalFrameListener
{
	private static final long serialVersionUID = 1L;

	protected SaveAction saveAction;
	protected SaveAsAction saveAsAction;
	protected CloseAction closeAction;
	
	protected CloseViewAction closeViewAction;
	
	protected CutAction cutAction;
	protected CopyAction copyAction;
	protected PasteAction pasteAction;
	protected GridActivationAction gridActivationAction;
	protected OutputHidingAction outputHidingAction;
	protected CornersActiveAction cornersActiveAction;
	
	protected ImageAction imageAction;
	protected ScaleUpAction scaleUpAction;
	protected ScaleDownAction scaleDownAction;
	protected ScaleToNormalAction scaleToNormalAction;
	
	protected JScrollPane scrollPane;
	
	protected static ResourceManager resMgr = ResourceManager.getManager(EditorFrameImpl.class);

    
//**********************************************************************************************
	/**
	 * Constructor. Creates a new scroll pane, a menu bar, a tool bar and so on.
	 * 
	 * @param xmlModel  the XmlModel containing the data to be visualized
	 * @param pengFrame  the application frame this window belongs to
	 * @throws Exception
	 */
	public EditorFrameImpl(XmlModel xmlModel, PengFrame pengFrame) throws Exception
	{
		super(xmlModel, pengFrame);
		
		// create a NetEditor
		netEditor = new NetEditor(this, pengFrame, xmlModel);
		
		// create the EditorFrame specific actions
		saveAction = new SaveAction(xmlModel, pengFrame);
		// Save starts enabled only if the model already has unsaved changes, e.g. when opening
		// another view of a modified net.
		saveAction.setEnabled(xmlModel.isModified());
		
		saveAsAction = new SaveAsAction(xmlModel, pengFrame);
		closeAction = new CloseAction(xmlModel, pengFrame);
		closeViewAction = new CloseViewAction(xmlModel, this);
		
		
		cutAction = new CutAction(netEditor, pengFrame);
		copyAction = new CopyAction(netEditor, pengFrame);
		pasteAction = new PasteAction(netEditor, pengFrame);
		// Paste is enabled here only when the application clipboard flag is set; otherwise it
		// keeps the state PasteAction gives it.
		if (pengFrame.clipfull)
			pasteAction.setEnabled(true);
		
		gridActivationAction = new GridActivationAction(netEditor);
		
		outputHidingAction = new OutputHidingAction(netEditor);
		
		cornersActiveAction = new CornersActiveAction(netEditor);
		
		imageAction = new ImageAction(this, pengFrame);
		
		scaleUpAction = new ScaleUpAction(netEditor);
		scaleDownAction = new ScaleDownAction(netEditor);
		scaleToNormalAction = new ScaleToNormalAction(netEditor);
		
		// get the content pane for adding a scroll pane
		getContentPane().setLayout(new BorderLayout());
		
		// make the scroll pane and add it to the content pane
		scrollPane = new JScrollPane(netEditor);
		getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

		// add this instance as a listener to the XmlModel
		this.xmlModel.addListener(this);
		
		// add this instance as a listener for internal frame events
		addInternalFrameListener(this);
		
		// set the title of this EditorFrame
		title = xmlModel.getShortTitle();
		
		// if necessary, add modification information to the title
		if (this.xmlModel.isModified())
		{
			// The title is marked when the model is already modified at the time this view is
			// created.
			title = " ** " + title;
		}

		// Menus and toolbars are built after all actions exist, because their items are bound to
		// those fields; updateBars runs last so the bars are already in place.
		createMenus();
		createToolBars();

		// initialize the toolbars
		netEditor.updateBars();
	}
//**********************************************************************************************
	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}
//**********************************************************************************************
	protected void createMenus()
	{
		menuBar = new JMenuBar();
		
		// new file menu on the top of the menu bar
		JMenu fileMenu = new JMenu("File");
		resMgr.configureMenu("fileMenu", fileMenu);
		fileMenu.add(Utilities.createMenuItemFromAction("newFile", pengFrame.getFileNewAction()));
		fileMenu.add(Utilities.createMenuItemFromAction("openFile", pengFrame.getFileOpenAction()));
		fileMenu.add(new RecentlyOpenedFilesMenu(pengFrame));
		fileMenu.addSeparator();
		fileMenu.add(Utilities.createMenuItemFromAction("saveFile", saveAction));
		fileMenu.add(Utilities.createMenuItemFromAction("saveFileAs", saveAsAction));
		fileMenu.addSeparator();
		fileMenu.add(Utilities.createMenuItemFromAction("saveImage", imageAction));
		fileMenu.addSeparator();
		fileMenu.add(Utilities.createMenuItemFromAction("properties", pengFrame.getSetPropertiesAction()));
		fileMenu.addSeparator();
		fileMenu.add(Utilities.createMenuItemFromAction("exit", pengFrame.getExitAction()));
		// add the new file menu to the menu bar
		menuBar.add(fileMenu);				

		// new edit menu to allow straight forward editing
		JMenu editMenu = new JMenu("Edit");
		resMgr.configureMenu("editMenu", editMenu);
		// undo action
		editMenu.add(Utilities.createMenuItemFromAction("undo", xmlModel.getUndo().getUndoAction()));
		editMenu.addSeparator();
		// cut, copy and paste
		editMenu.add(Utilities.createMenuItemFromAction("cut", cutAction));
		editMenu.add(Utilities.createMenuItemFromAction("copy", copyAction));
		editMenu.add(Utilities.createMenuItemFromAction("paste", pasteAction));
		// output hiding
		editMenu.addSeparator();
		JMenuItem hidingMenu = Utilities.createCheckBoxMenuItemFromAction("hideOutput", outputHidingAction);
		// The configuration value "outputhiding" is cast to Boolean and unboxed, so a missing
		// value throws a NullPointerException here.
		hidingMenu.setSelected((Boolean)Peng.getInstance().getConfiguration().getValue("outputhiding"));
		editMenu.add(hidingMenu);
		// add the new edit menu to the menu bar
		menuBar.add(editMenu);
		
		// new view menu
		JMenu newViewsMenu = new JMenu("newViewsMenu");
		resMgr.configureMenu("newViewsMenu", newViewsMenu);
		// The new-views submenu is rebuilt each time it opens, so it lists the files open at that
		// moment.
		newViewsMenu.addMenuListener(new NewViewsMenuListener(newViewsMenu));
		
		// new view menu to hold all the others
		JMenu viewMenu = new JMenu("View");
		resMgr.configureMenu("viewMenu", viewMenu);
		viewMenu.add(newViewsMenu);
		// zooming, scaling, grid, viewports and so on
		viewMenu.addSeparator();
		viewMenu.add(Utilities.createCheckBoxMenuItemFromAction("gridActivation", gridActivationAction));
		viewMenu.add(Utilities.createCheckBoxMenuItemFromAction("cornersActive", cornersActiveAction));
		// scaling
		viewMenu.addSeparator();
		viewMenu.add(Utilities.createMenuItemFromAction("scaleDown", scaleDownAction));
		viewMenu.add(Utilities.createMenuItemFromAction("scaleUp", scaleUpAction));
		viewMenu.add(Utilities.createMenuItemFromAction("scaleToNormal", scaleToNormalAction));
		// view closing
		viewMenu.addSeparator();
		viewMenu.add(Utilities.createMenuItemFromAction("closeView", closeViewAction));
		viewMenu.add(Utilities.createMenuItemFromAction("close", closeAction));
		// add the new view menu to the menu bar
		menuBar.add(viewMenu);
	
		// add filler to the menu bar to move all the menus to the left
		menuBar.add(Box.createHorizontalGlue());

		// create the window menu and add it to the right of the menu bar
		menuBar.add(new WindowMenu(pengFrame));
		JMenu helpMenu = new JMenu("Help");
		resMgr.configureMenu("helpMenu", helpMenu);
		helpMenu.add(Utilities.createMenuItemFromAction("help", pengFrame.getHelpAction()));
		helpMenu.add(Utilities.createMenuItemFromAction("about", pengFrame.getAboutAction()));
		menuBar.add(helpMenu);
	}
//**********************************************************************************************
	protected void createToolBars()
	{
	    // new tool bar
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		
		// file options
		toolBar.add(new ToolButton(pengFrame.getFileNewAction()));
		toolBar.add(new ToolButton(pengFrame.getFileOpenAction()));
		toolBar.add(new ToolButton(saveAction));
		
		toolBar.addSeparator();		
		// undo option
		toolBar.add(new ToolButton(xmlModel.getUndo().getUndoAction()));
		
		toolBar.addSeparator();
		// scaling options
		toolBar.add(new ToolButton(scaleToNormalAction));
		toolBar.add(new ToolButton(scaleDownAction));
		toolBar.add(new ToolButton(scaleUpAction));
	}

	//**********************************************************************************************
	/**
	 * This method removes the EditorFrame from the screen and also removes all
	 * listeners if the user has really confirmed the wish to close.
	 * 
	 * @see peng.xmlmodel.XmlModel#closeView(EditorFrame)
	 * 
	 * @see   peng.editor.EditorFrame#close()
	 */ 
	@Override
	public boolean close()
	{
		try
		{
		
			// remove the EditorFrame from the screen and delete all listeners
			if(!xmlModel.closeView(this))
				return false;
			dispose();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Special deconstruction method for menues.
	 */
	private void destructMenus(Component[] components)
	{
		// Walks menu and toolbar components recursively and sets each item's action to null, so
		// shared actions such as the application's file actions drop their link to this frame's
		// items.
		for (Component element : components)
		{
			// JMenu is checked before JMenuItem because JMenu is a subclass of JMenuItem, so it
			// must recurse into its entries rather than lose its own action.
			if (element instanceof JMenu)
				destructMenus(((JMenu) element).getMenuComponents());
			else if (element instanceof JPopupMenu)
				destructMenus(((JPopupMenu) element).getComponents());
			else if (element instanceof JMenuItem)
			{
				JMenuItem item = (JMenuItem) element;
				item.setAction(null);
			}
			else if (element instanceof JButton)
			{
				JButton item = (JButton) element;
				item.setAction(null);
			}
		}
	}
	//**********************************************************************************************
	/**
	 * currently not used, just specified due to interface implementation
	 */
	public void lastViewClosed(XmlModel sourceXmlModel)
	{
	}
	//**********************************************************************************************
	/**
	 * updates the title of the JInternalFrame and notifies every
	 * EditorFrameListener subscribed at this EditorFrame of the change.
	 *
	 * @param sourceXmlModel  the source XmlModel for this object, not used
	 */
	public void fileNameChanged(XmlModel sourceXmlModel)
	{
		// change the EditorFrame's title
		setTitle(xmlModel.getShortTitle());

		// notify all EditorFrameListeners subscribed via this EditorFrame
		fireTitleChangedEvent();
	}
	//**********************************************************************************************
	/**
	 * updates the title of the JInternalFrame and sets the corresponding SaveAction,
	 * the latter in order to prevent saving of unchanged files.
	 * 
	 * @param sourceXmlModel  the source XmlModel for this object, not used
	 */
	public void fileChanged(XmlModel sourceXmlModel)
	{
		// add '*' to signalize the file's modification
		setTitle("*" + getTitle());
		
		fireTitleChangedEvent();
		
		// enable the save action
		saveAction.setEnabled(true);
	}
	//**********************************************************************************************
	/**
	 * resets the title of the JInternalFrame and disables the SaveAction
	 * after the file has been saved.
	 */
	public void fileSaved(XmlModel sourceXmlModel)
	{
		// update the title and remove a possible modification mark to signalize that
		// the file has been saved
		setTitle(xmlModel.getShortTitle());
		
	    fireTitleChangedEvent();
	    
	    // disable the save action
	    saveAction.setEnabled(false);
	}
	//**********************************************************************************************
	/**
	 * implementation of the method of the InternalFrameListener interface,
	 * this method notifies every EditorFrameListener of a new activated
	 * JInternalFrame.
	 * 
	 * @see javax.swing.event.InternalFrameListener
	 */
	public void internalFrameActivated(InternalFrameEvent e)
	{	
		// notify all EditorFrameListeners subscribed via this EditorFrame
		fireMenuBarChangedEvent();
		// On activation the application gets this frame's menu bar, toolbar and title, then the
		// attribute editor is pointed at this net.
		fireToolBarChangedEvent();
	    fireTitleChangedEvent();
	    
	    // update the AttributeEditor
        getNetEditor().getNetclassModule().registerAttributeEditorExtensions(pengFrame.getAttributeEditor());
        /* if multiple view objects are selected, editing a single one makes no sense,
          therefore show the main view in the attribute editor */
        if (getNetEditor().getSelection().isMultiple())
        {
            pengFrame.getAttributeEditor().setData(getNetEditor().getMainView(),
                    pengFrame.getCurrentEditorFrame().getXmlModel());
        }
        else
        {
            // With no selected view, the attribute editor falls back to the main view.
            List<SelectableView> views = getNetEditor().getSelectedViews(false);
            if (views.size() > 0)
                pengFrame.getAttributeEditor().setData(views.get(0),
                        pengFrame.getCurrentEditorFrame().getXmlModel());
            else
                pengFrame.getAttributeEditor().setData(getNetEditor().getMainView(),
                        pengFrame.getCurrentEditorFrame().getXmlModel());
        }
	}
	//**********************************************************************************************
	public void internalFrameClosing(InternalFrameEvent e)
	{
		// Closing the window is routed through the close-view action, with an event of id 0 and no
		// command string.
		closeViewAction.actionPerformed(new ActionEvent(this,0,null));
	}
	public void internalFrameClosed(InternalFrameEvent e) {}
	public void internalFrameDeactivated(InternalFrameEvent e)
	{
	    // clean up the AttributeEditor, to avoid problems if they remain
        pengFrame.getAttributeEditor().setData(null, null);
        // Deactivation clears the attribute editor and unregisters the extensions registered on
        // activation, so one net's data is not left in the editor of another.
        getNetEditor().getNetclassModule().unregisterAttributeEditorExtensions(pengFrame.getAttributeEditor());
	}
	public void internalFrameDeiconified(InternalFrameEvent e) {}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameOpened(InternalFrameEvent e) {}
//**********************************************************************************************
@Override
public void dispose()
{
	// Removes this frame from the model's listeners first, so later model events no longer update
	// this frame's title or save action.
	xmlModel.removeListener(this);
    // Detaches actions from the menu bar, the main toolbar and the insertion toolbar, so each must
    // have been created before dispose is called.
    destructMenus(menuBar.getComponents());
	destructMenus(toolBar.getComponents());
    destructMenus(insertionToolBar.getComponents());
}
	@Override
	public AbstractAction getCutAction()
{
	return cutAction;
}
	@Override
	public AbstractAction getCopyAction()
{
	return copyAction;
}
	@Override
	public AbstractAction getPasteAction()
{
	return pasteAction;
}
	public class NewViewsMenuListener implements MenuListener
	{
		private JMenu menu;
		
		public NewViewsMenuListener(JMenu menu)
		{
			this.menu = menu;
		}
		
		public void menuSelected(MenuEvent e)
		{
			// All old entries are removed first so that repeated openings do not add duplicates.
			menu.removeAll();
			
			// Retrieve the files
			List<XmlModel> openFiles = Peng.getInstance().getOpenFiles();
			Iterator<XmlModel> it = openFiles.iterator();
			while (it.hasNext())
			{
				XmlModel model = it.next();
				 // One entry per open model; each NewViewAction gets the enclosing frame's
				 // pengFrame.
				 menu.add(new NewViewAction(model, pengFrame));
			}
		}

		public void menuDeselected(MenuEvent e) {}

		public void menuCanceled(MenuEvent e) {}
		
	}
}
