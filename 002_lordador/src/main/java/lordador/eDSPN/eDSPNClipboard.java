package lordador.eDSPN;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.PengFrame;
import peng.editor.Clipboard;
import peng.editor.Editor;
import peng.editor.EditorFrame;
import peng.view.SelectableView;
import peng.view.View;
import peng.xmlmodel.undos.NodeInsertedUndo;

/**
 * NetClass implementation of a Clipboard to be used with copy and paste functionality
 */
public class eDSPNClipboard implements Clipboard {

    /** the PengFrame instance */
    protected PengFrame pengFrame;

    /** the copied nodes */
    protected LinkedList<Node> nodeList = new LinkedList<Node>();

    /** offset added to the positions of pasted nodes */
    protected static final int TRANSLATE_SIZE = 20;

    /**
     * create a clipboard for the given peng frame
     * 
     * @param pengFrame
     *            the PengFrame to use
     */
    public eDSPNClipboard(PengFrame pengFrame) {
        this.pengFrame = pengFrame;
    }

    /**
     * copy selected elements in the given editor to the clipboard
     * 
     * @param editor
     *            The editor instance to copy from
     */
    public void copy(Editor editor) {
        // Each copy replaces the previous clipboard contents. Deep clones are stored so that later
        // edits to the net do not alter what is on the clipboard.
        nodeList.clear();

        List<Node> arcs = new LinkedList<Node>();
        for (SelectableView v : editor.getSelectedViews(false)) {
            Node n = v.getElement().cloneNode(true);
            if (n.getNodeName().equals("arc") || n.getNodeName().equals("inhibit")) {
                arcs.add(n);
            } else {
                nodeList.add(n);
            }
        }
        // Arcs come after the nodes, so their endpoints are renamed before the arcs are pasted.
        nodeList.addAll(arcs);

        // Paste is enabled only in frames of the same netclass; frames of other lordador keep
        // their current state.
        for (EditorFrame f : pengFrame.getEditorFrames()) {
            if (f.getNetEditor().getNetclassName().equals(editor.getNetclassName())) {
                // this frame is from the same netclass -> it can paste
                f.getPasteAction().setEnabled(true);
            }

        }

        pengFrame.clipfull = true;
    }

    /**
     * cut selected elements to the clipboard: first copy to the clipboard, then remove them from the net
     * 
     * @param editor
     *            The editor instance to cut from
     */
    public void cut(Editor editor) {
        // Copying first keeps the elements on the clipboard before their views are disposed.
        copy(editor);
        // delete elements
        editor.getXmlModel().getUndo().startUndoTransaction("Cut node(s)");

        // The selection list is consumed in two passes. Arcs and inhibitor arcs are handled before
        // the nodes they connect.
        List<SelectableView> views = editor.getSelectedViews(false);
        for (int i = 0; i < views.size(); i++) { // remove all dangling arcs, connectors first
            View current = (View) views.get(i);
            if (current.getSchemaInformation().getLocalName().equals("arc")
                    || current.getSchemaInformation().getLocalName().equals("inhibit")) {

                if (editor.getXmlModel().getGrammar().isRemoveable(current.getElement(),
                        current.getSchemaInformation())) {
                    current.dispose();
                }
                views.remove(current);
                // Removing an entry shifts the later entries down by one, so the index is stepped
                // back to avoid skipping one.
                i--;
            }
        }
        // after that, remove all remaining selected elements
        while (views.size() > 0) {
            View current = (View) views.get(0);
            if (editor.getXmlModel().getGrammar().isRemoveable(current.getElement(),
                    current.getSchemaInformation())) {
                current.dispose();
            }

            // Non-removable views are also dropped from the list, so the loop always ends.
            views.remove(current);
        }

        // The whole cut is recorded as one undo step.
        editor.getXmlModel().getUndo().endUndoTransaction();
        editor.repaint();
    }

    /**
     * modify id-attributes (+ their labels) for the given node; additionally, add all modified ids to a given Map together
     * with their old id (also needed for arc handling)
     * 
     * @param idMap
     *            a map for all ids
     * @param n
     *            the node to handle
     * @param editor
     *            The editor instance to handle the id for
     * @param topElement
     *            determines if the node is the top element
     */
    private void modifyNodeRecursive(Editor editor, Node n, Map<String, String> idMap, boolean topElement) {

        if (n.getNodeName() != null) {

            NamedNodeMap attrs = n.getAttributes();
            if (attrs != null) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    Attr attr = (Attr) attrs.item(i);

                    // Positions are shifted by TRANSLATE_SIZE so a paste lands visibly offset from
                    // the original. Example: x=100 becomes 120, while x=0 stays 0. Each paste
                    // starts from a fresh clone, so repeated pastes all land at +20, not +40.
                    if (n.getNodeName().equals("graphics")) {
                        if (attr.getName() != null && (attr.getName().equals("x") || attr.getName().equals("y"))) {
                            // handle x and y positions
                            int xy = new Integer(attr.getValue()).intValue();
                            if (xy > 0) {
                                attr.setValue(String.valueOf(xy + TRANSLATE_SIZE));
                            }
                        }
                    }

                    // Appends the smallest suffix from 1 for which no view is found by that name.
                    // Example: "P2" with "P21" present becomes "P22".
                    if (n.getNodeName().equals("label")) {
                        if (attr.getName() != null && attr.getName().equals("text")) {
                            // handle label names
                            int endID = 1;
                            while (editor.getMainView().findViewByElementName(attr.getValue() + String.valueOf(endID)) != null) {
                                endID++;
                            }
                            attr.setValue(attr.getValue() + endID);
                        }
                    }

                    // The id is cleared and regenerated by autoFill, and the old-to-new pair is
                    // recorded for arc rewriting. Without an existing view (after a cut), the main
                    // view's element, into which the paste inserts, is the parent.
                    if (attr.getName() != null && attr.getName().equals("id")) {
                        // handle node ids; a new id needs a parent element: for the uppermost element it is taken
                        // from the existing view, otherwise from the parent node in the copied subtree
                        Element e = null;
                        if (topElement) {
                            View v = editor.getMainView().findViewByElementId(attr.getValue());

                            if (v != null && v.getParentView() != null && v.getParentView().getElement() != null) {
                                e = v.getParentView().getElement();
                            } else if (editor.getMainView().getElement() != null) {
                                e = editor.getMainView().getElement();
                            }
                        } else {
                            Node pn = n.getParentNode();
                            if (pn != null && pn instanceof Element) {
                                e = (Element) pn;
                            }
                        }
                        if (e != null) {
                            String oldID = attr.getValue();
                            attr.setValue("");
                            editor.autoFill(e, attr); // run auto fill to ensure that the id is unique
                            idMap.put(oldID, attr.getValue());

                        }

                    }
                }
            }

            // recursive iteration through all child elements
            NodeList nl = n.getChildNodes();
            // Child nodes are never treated as the top element, so their new ids take the copied
            // parent as context.
            for (int i = 0; i < nl.getLength(); i++) {
                modifyNodeRecursive(editor, nl.item(i), idMap, false);
            }
        }
    }

    /**
     * run through one node to replace arc id references according to a map
     * 
     * @param idMap
     *            a map for all ids
     * @param n
     *            the node to handle
     * @param editor
     *            The editor instance to handle the id for
     */
    private void modifyArcs(Editor editor, Node n, Map<String, String> idMap) {

        // Only the top node is inspected, and only if it is an arc or an inhibitor arc. Endpoint
        // ids are resolved from idMap, which holds the ids renamed so far in this paste; an id
        // not in it is kept.
        if (n.getNodeName() != null && (n.getNodeName().equals("arc") || n.getNodeName().equals("inhibit"))) {
            NamedNodeMap attrs = n.getAttributes();
            if (attrs != null) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    Attr attr = (Attr) attrs.item(i);

                    if (attr.getName() != null
                            && (attr.getName().equals("fromNode") || attr.getName().equals("toNode")
                                    || attr.getName().equals("fromNode") || attr.getName().equals("toNode"))) {
                        // search idMap for the id to replace
                        String newID = idMap.get(attr.getValue());
                        if (newID != null) {
                            attr.setValue(newID);
                        }
                    }
                    // Maps the arc's new id to itself, so its value appears in idMap and the arc
                    // is selected after the paste.
                    if (attr.getName() != null && attr.getName().equals("id")) {
                        // handle node ids

                        idMap.put(attr.getValue(), attr.getValue());

                    }
                }
            }
        }
    }

    /**
     * paste the content of the clipboard into the given editor's document position
     * 
     * @param editor
     *            The editor instance to paste into
     */
    public void paste(Editor editor) {

        // A single map spans all nodes of one paste, so arcs can find endpoints renamed by earlier
        // nodes.
        Map<String, String> idMap = new HashMap<String, String>(); // global map for all components to be added

        editor.getXmlModel().getUndo().startUndoTransaction("Paste selection");
        // Clears the previous selection so that only the pasted elements end up selected.
        editor.getSelection().removeAll();

        // loop through each node in the clipboard
        for (Node n : nodeList) {

            // replace all ids in a clone of the clipboard element with unique ones (otherwise, arcs may become
            // confused); the clipboard content itself stays unchanged
            Node n2 = n.cloneNode(true);
            modifyNodeRecursive(editor, n2, idMap, true);
            modifyArcs(editor, n2, idMap); // needed to update the arcs where ids may have been changed

            // insert the node into our document
            try {

                // A node that fails to insert is reported and skipped; the other nodes still go in
                // within the same undo transaction.
                editor.getXmlModel().getGrammar().insertBeforeElement((Element) n2, editor.getMainView());
                editor.getXmlModel().getUndo().addUndo(new NodeInsertedUndo(n2, editor.getMainView()));
                editor.getXmlModel().markModified();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Views for the new elements exist only after the rebuild, so the selection lookup below
        // must come after it.
        editor.getMainView().rebuild();
        editor.getMainView().layout();
        editor.repaint();

        // now mark all pasted elements as "selected" (after the views have been rebuilt)
        for (String elem : idMap.values()) {
            SelectableView v = (SelectableView) editor.getMainView().findViewByElementId(elem);
            if (v != null) {
                editor.getSelection().addView(v);
            }

        }
        // The whole paste is recorded as one undo step.
        editor.getXmlModel().getUndo().endUndoTransaction();
    }
}
