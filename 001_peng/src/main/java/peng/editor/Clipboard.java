/*
 * Copy, cut and paste operations, each applied to a given editor.
 */
package peng.editor;

public interface Clipboard {

	
    public void copy(Editor editor);
    
    public void cut(Editor editor);
    
    public void paste(Editor editor);
    
}
