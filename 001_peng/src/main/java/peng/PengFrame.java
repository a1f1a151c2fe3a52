/*
 * Main application window: a horizontal split with a scrolled desktop pane of internal editor
 * frames on the left and an attribute editor on the right. Whichever editor frame is selected
 * supplies the window's menu bar, its top toolbar and its bottom insertion toolbar. When no frame
 * is selected, a fixed File/Help menu bar is used instead. addEditorFrame registers this window as
 * each frame's listener, so frames report menu, toolbar, title and closing changes back, while
 * stateChanged, also called from editorFrameClosing, does the full refresh. Closing the window
 * goes through close, which asks each editor frame to close in turn and disposes the window only
 * if all of them agree.
 */
package peng;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import peng.action.AboutAction;
import peng.action.ExitAction;
import peng.action.FileNewAction;
import peng.action.FileOpenAction;
import peng.action.HelpAction;
import peng.action.SetPropertiesAction;
import peng.editor.AttributeEditor;
import peng.editor.EditorFrame;
import peng.editor.EditorFrameListener;
import peng.gui.MDIDesktopPane;
import peng.gui.RecentlyOpenedFilesMenu;
import peng.gui.action.CascadeAction;
import peng.gui.action.TileAction;
import peng.util.IconManager;
import peng.util.ResourceManager;
import peng.util.Utilities;

public class PengFrame extends JFrame implements EditorFrameListener, ChangeListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Menu bar shown whenever no editor frame is selected; it is built once by
	 * createNoEditorFramesMenuBar and reinstalled by stateChanged.
	 */
	protected JMenuBar noEditorFramesMenuBar;

    protected MDIDesktopPane mdiDesktopPane;
    
    protected Peng peng = Peng.getInstance();
    
    /**
     * Toolbars last installed from an editor frame, kept so they can be taken out of the content
     * pane before the next frame's toolbars go in; null when none is shown.
     */
    protected JToolBar currentToolBar;
    protected JToolBar currentInsertionToolBar;
    
    protected AttributeEditor attributeEditor;

    protected JSplitPane mdiAndPropertyPane;
    
    protected Action fileOpenAction;
    protected Action fileNewAction;
    protected Action setPropertiesAction;
    protected Action exitAction;
    protected Action helpAction;
    protected Action aboutAction;
    protected Action cascadeAction;
    protected Action tileAction;
    
    public boolean clipfull = false;
	
    public PengFrame() {
        // The literal title given to super is replaced at once by the title read from the resource
        // bundle.
        super("TimeNET");
        ResourceManager resMgr = ResourceManager.getManager(PengFrame.class);
        setTitle(resMgr.getString("Title"));

        this.setIconImage(IconManager.getIcon("peng/TimeNET16.gif").getImage());
        
        // mdiDesktopPane
        mdiDesktopPane = new MDIDesktopPane();
        
        // attributeEditor
        attributeEditor = new AttributeEditor(this);
        
        // The desktop pane sits inside a scroll pane on the left and the attribute editor is on
        // the right.
        mdiAndPropertyPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(mdiDesktopPane), attributeEditor);
        mdiAndPropertyPane.setContinuousLayout(false); 
        // A resize weight of 1.0 gives all extra width to the desktop side, so the attribute
        // editor keeps its width when the window grows.
        mdiAndPropertyPane.setResizeWeight(1.0); 
        // A proportional divider location only takes effect once the pane has a size, so it is
        // applied again in windowOpened.
        mdiAndPropertyPane.setDividerLocation(0.75); 
        mdiAndPropertyPane.setOneTouchExpandable(true);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mdiAndPropertyPane, BorderLayout.CENTER);
        
        // actions
        fileOpenAction = new FileOpenAction(this);
        // The actions must exist before createNoEditorFramesMenuBar runs, because it reads them
        // through the getters; building the menu bar earlier would create items from null actions.
        fileNewAction = new FileNewAction(this);
        setPropertiesAction = new SetPropertiesAction(this);
        helpAction = new HelpAction(this);
        aboutAction = new AboutAction(this);
        exitAction = new ExitAction(this);
        cascadeAction = new CascadeAction(mdiDesktopPane);
        tileAction = new TileAction(mdiDesktopPane);
        
        // menubar
        createNoEditorFramesMenuBar();
        setJMenuBar(noEditorFramesMenuBar);
        
        // add window listener
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Because DO_NOTHING_ON_CLOSE is set just above, the window close button only calls close,
        // which leaves the window open if any editor frame refuses to close.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
            public void windowOpened(WindowEvent e) {
                // Re-applies the 75% split now that the window has been laid out; for example, a
                // split pane 1200 pixels wide puts the divider at about 900 pixels.
                mdiAndPropertyPane.setDividerLocation(0.75);
            }
        });
        
    } // Constructor

    
    /**
     * create the menu bar which is used when no editor frames are available
     */
    protected void createNoEditorFramesMenuBar() {
    	ResourceManager resMgr = ResourceManager.getManager(PengFrame.class);
    	
        noEditorFramesMenuBar = new JMenuBar();

        // File
        JMenu fileMenu = new JMenu(resMgr.getString("FileMenu_Text"));
        resMgr.setMnemonic(fileMenu, "FileMenu_MnemonicKey");
        noEditorFramesMenuBar.add(fileMenu);
        
        // Each item is built from a string key plus a shared action by
        // Utilities.createMenuItemFromAction; the recently-opened-files submenu is given this
        // window.
        fileMenu.add(Utilities.createMenuItemFromAction("newFile",  getFileNewAction()));
        fileMenu.addSeparator();
        fileMenu.add(Utilities.createMenuItemFromAction("openFile",  getFileOpenAction()));
        fileMenu.add(new RecentlyOpenedFilesMenu(this));
        fileMenu.addSeparator();
        fileMenu.add(Utilities.createMenuItemFromAction("properties",  getSetPropertiesAction()));
        fileMenu.addSeparator();
        fileMenu.add(Utilities.createMenuItemFromAction("exit",  getExitAction()));

        JMenu helpMenu = new JMenu(resMgr.getString("HelpMenu_Text"));
        resMgr.setMnemonic(helpMenu, "HelpMenu_MnemonicKey");
        noEditorFramesMenuBar.add(helpMenu);
        helpMenu.add(Utilities.createMenuItemFromAction("help",  getHelpAction()));
        helpMenu.add(Utilities.createMenuItemFromAction("about",  getAboutAction()));
    }

    
    /**
     * add the given EditorFrame to the desktop pane
     * @param editorFrame
     */
    public void addEditorFrame(EditorFrame editorFrame) {
        // Registering this window as listener is what routes the frame's menu, toolbar, title and
        // closing callbacks to the methods below.
        editorFrame.addListener(this);
        mdiDesktopPane.add(editorFrame);
    }
    
    
    /**
     * remove the given EditorFrame from the desktop pane
     * @param editorFrame
     */
    public void removeEditorFrame(EditorFrame editorFrame) {
        // Only detaches the frame from the desktop; unlike editorFrameClosing it does not call
        // stateChanged, so the menu bar, toolbars and title are not refreshed here.
        mdiDesktopPane.remove(editorFrame);
    }

    
    /**
     * get a new list of all editor frames of this desktop pane
     * @return
     */
    public List<EditorFrame> getEditorFrames() {
        // Every internal frame is cast to EditorFrame, so any other JInternalFrame on the desktop
        // makes this throw ClassCastException; the returned list is new, and changing it does not
        // touch the desktop.
        Component[] components = mdiDesktopPane.getAllFrames();
        ArrayList<EditorFrame> editorFrames = new ArrayList<EditorFrame>();
        for (Component element : components) {
            editorFrames.add((EditorFrame)element);
        }
        return editorFrames;
    }

    
    public Action getFileOpenAction() {
        return fileOpenAction;
    }
    
    
    public Action getFileNewAction() {
        return fileNewAction;
    }
    
    
    public Action getSetPropertiesAction() {
        return setPropertiesAction;
    }
    
    
    public Action getExitAction()  {
        return exitAction;
    }
    
    
    public Action getAboutAction()       { return aboutAction; }
    public Action getHelpAction()        { return helpAction; }
    public Action getCascadeAction()     { return cascadeAction; }
    public Action getTileAction()        { return tileAction; }
    
    
    //**************************************************************************
    //* implementation of interface EditorFrameListener
    //**************************************************************************
    
    public void editorFrameMenuChanged(EditorFrame source) {
        // Replaces the window's menu bar with the one the source frame now reports.
        setJMenuBar(source.getJMenuBar());
    }
    
    /**
     * The old toolbars are removed before the new ones are added, because BorderLayout shows only
     * one component per region and a replaced component would otherwise stay in the container.
     */
    public void editorFrameToolBarChanged(EditorFrame source) {
        if (currentToolBar != null) {
            getContentPane().remove(currentToolBar);
        }        
        if (currentInsertionToolBar != null) {
            getContentPane().remove(currentInsertionToolBar);
        }
        currentToolBar = source.getToolBar();
        currentInsertionToolBar = source.getInsertionToolBar();
        
         if (currentToolBar != null) {
            getContentPane().add(currentToolBar, BorderLayout.NORTH);
        }
         if (currentInsertionToolBar != null) {
             getContentPane().add(currentInsertionToolBar, BorderLayout.SOUTH);
         }
        // Revalidating re-lays out the content pane after the additions and removals, and
        // repainting clears the area the removed toolbars used.
        getRootPane().revalidate();
        repaint();
    }
    

    public void editorFrameClosing(EditorFrame source) {
        // Removes the closing frame, then refreshes as if the selection had changed; passing null
        // works because stateChanged never reads its event.
        mdiDesktopPane.remove(source);
        stateChanged(null);
    }
    
    
    /**
     * called by an EditorFrame after it's title has been changed
     */
    public void editorFrameTitleChanged(EditorFrame source) {
        // Only the selected frame's title appears in the window title, so title changes from other
        // frames are ignored.
        if (getCurrentEditorFrame() == source) {
            setFrameTitle();
        }
    }
    
    
    //**************************************************************************
    //* implementation of ChangeListener
    //**************************************************************************
    
    public void stateChanged(ChangeEvent e) {
        // Rebuilds the menu bar, both toolbars and the title from the selected editor frame,
        // removing the previously installed toolbars first.
        EditorFrame currentEditorFrame = getCurrentEditorFrame();
        if (currentEditorFrame != null) {
            setJMenuBar(currentEditorFrame.getJMenuBar());
            
            JToolBar toolBar = currentEditorFrame.getToolBar();
            JToolBar insertionToolBar = currentEditorFrame.getInsertionToolBar();
            
            if (currentToolBar != null) {
                getContentPane().remove(currentToolBar);
            } 
            if (currentInsertionToolBar != null) {
                getContentPane().remove(currentInsertionToolBar);
            }
            currentToolBar = toolBar;
            if (currentToolBar != null) {
                getContentPane().add(currentToolBar, BorderLayout.NORTH);
            }
            currentInsertionToolBar = insertionToolBar;
            if (currentInsertionToolBar != null) {
                getContentPane().add(currentInsertionToolBar, BorderLayout.SOUTH);
            }
        } else {
            // With no selected editor frame, the fixed menu bar returns and both toolbars are
            // dropped; the fields are cleared so a later call does not try to remove them again.
            setJMenuBar(noEditorFramesMenuBar);
            if (currentToolBar != null) {
                getContentPane().remove(currentToolBar);
                currentToolBar = null;
            }
            if (currentInsertionToolBar != null) {
                getContentPane().remove(currentInsertionToolBar);
                currentInsertionToolBar = null;
            }
        }

        setFrameTitle();
        getRootPane().revalidate();
    }
    
    
    /**
     * updates the title of the frame (either with or without additional file name)
     */
    public void setFrameTitle() {
        EditorFrame currentEditorFrame = getCurrentEditorFrame();
        if (currentEditorFrame != null) {
            // A modified model gets "**" in front of its long title; for example, a modified model
            // titled X gives the prefix, then " - **X".
            String modifiedStar = currentEditorFrame.getXmlModel().isModified() ? "**" : "";
            setTitle(new StringBuilder("TimeNET - ").append(modifiedStar).append(currentEditorFrame.getXmlModel().getLongTitle()).toString());
        } else {
            setTitle("TimeNET");
        }
    }
    
    
    /**
     * get the current active editor frame (might be null if no editor frames are available)
     * @return
     */
    public EditorFrame getCurrentEditorFrame() {
        // getSelectedFrame gives null when nothing is selected, and instanceof is false for null,
        // so callers receive null and take their no-editor branch.
        Object frame = mdiDesktopPane.getSelectedFrame();
        if (frame instanceof EditorFrame) {
            return (EditorFrame)frame;
        }
        return null;
    }
    

    public AttributeEditor getAttributeEditor() {
        return attributeEditor;
    }
    
    
    public JSplitPane getMdiAndPropertyPane() {
        return mdiAndPropertyPane;
    }
    
    
    public MDIDesktopPane getMdiDesktopPane() {
        return mdiDesktopPane;
    }
    
    
    public void selectFrame(JInternalFrame frame) {
        mdiDesktopPane.select(frame);
    }
    
    public void close() {
        try {
            // The frames are copied into a list first because the loop below removes each frame
            // from the desktop as it goes.
            ArrayList<EditorFrame> editorFramesList = new ArrayList<EditorFrame>();
            JInternalFrame[] tmpFrameList = mdiDesktopPane.getAllFrames();
            for (JInternalFrame element : tmpFrameList) {
                editorFramesList.add((EditorFrame)element);
            }
            boolean allEditorFramesClosed = true;
            for (EditorFrame f: editorFramesList) {
                // A false result means that frame declined to close; the loop stops there, frames
                // already closed stay removed and the remaining frames stay open.
                if(f.close() == false) {
                    allEditorFramesClosed = false;
                    break;
                }
                mdiDesktopPane.remove(f);
            }
            // The window is hidden and disposed only when every frame agreed to close; with no
            // frames open this happens at once.
            if(allEditorFramesClosed == true ) {
                setVisible(false);
                dispose();
            }   
        }
        catch (Exception exception) {
            // Any exception, including a ClassCastException from a non-EditorFrame on the desktop,
            // is printed and leaves the window open.
            exception.printStackTrace();
        }
    }
    
} // class PengFrame
