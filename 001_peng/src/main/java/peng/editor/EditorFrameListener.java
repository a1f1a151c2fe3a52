package peng.editor;

//**********************************************************************************************
/**
 * this interface defines the methods needed to be implemented by an object for
 * listening to EditorFrame specific changes.
 */
public interface EditorFrameListener
{
//**********************************************************************************************
	/**
	 * this method is invoked if the menu of the corresponding
	 * EditorFrame has changed, the listener simply assigns the
	 * menu to the application, so the menu will be reseted.
	 * 
	 * @param source  the EditorFrame that generated the event
	 */
    public void editorFrameMenuChanged(EditorFrame source);
//**********************************************************************************************
    /**
	 * this method is invoked if the toolbar of the corresponding
	 * EditorFrame has changed, the listener simply assigns the
	 * toolbar to the application, so the toolbar will be reseted.
	 * 
	 * @param source  the EditorFrame that generated the event
	 */
    public void editorFrameToolBarChanged(EditorFrame source);
//**********************************************************************************************
    /**
	 * this method is invoked if the corresponding EditorFrame is closing,
	 * the listener can then simply delete this EditorFrame from the
	 * JDesktopPane.
	 * 
	 * @param source  the EditorFrame that generated the event
	 */
    public void editorFrameClosing(EditorFrame source);
//**********************************************************************************************
    /**
	 * this method is invoked if the corresponding EditorFrame has
	 * changed its title, the listener can then update the editorFramesMenu.
	 * 
	 * @param source  the EditorFrame that generated the event
	 */
    public void editorFrameTitleChanged(EditorFrame source);
}
//**********************************************************************************************
