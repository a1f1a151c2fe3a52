/*
 * Declares access to a clipboard and to a list of element names that are not shown.
 */
package peng;

import java.util.List;

import peng.editor.Clipboard;

public interface NetclassInstance {
    public Clipboard getClipboard();
    public List<String> getNotShownElements();
}
