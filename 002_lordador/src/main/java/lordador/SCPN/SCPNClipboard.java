/*
 * Implements copy, cut and paste of net elements for an editor. copy deep-clones the selected
 * elements into nodeList, with arcs placed last, and enables paste in editor frames of the same
 * net class. cut copies, then disposes the removable selected views inside one undo transaction.
 * paste clones each stored element again and shifts its positive coordinates. It also suffixes its
 * label texts, gives it new ids recorded in an old-to-new map and rewrites arc endpoints through
 * that map. It then inserts the element into the main view and selects the result.
 */
package lordador.SCPN;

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

public class SCPNClipboard implements Clipboard {
    protected PengFrame pengFrame;
    /**
     * Deep clones from the last copy. paste clones these again, so the stored nodes stay as copied
     * and can be pasted any number of times.
     */
    protected LinkedList<Node> nodeList = new LinkedList<Node>();
    /**
     * Added to every positive x and y attribute of pasted graphics elements; for example x="100"
     * becomes "120", while 0 or negative values stay as they are.
     */
    protected static final int TRANSLATE_SIZE = 20;

    public SCPNClipboard(PengFrame pengFrame)
    {
        this.pengFrame = pengFrame;
    }

    public void copy(Editor editor)
    {
        // Each copy replaces the previous clipboard contents instead of adding to them.
        nodeList.clear();
        List<Node> arcs = new LinkedList<Node>();
        for (SelectableView v: editor.getSelectedViews(false))
        {
            Node n = v.getElement().cloneNode(true);
            if (n.getNodeName().equals("arc"))
            {
                arcs.add(n);
            } else
            {
                nodeList.add(n);
            }
        }
        // Arcs come after the nodes, so their endpoints are renamed before the arcs are pasted.
        nodeList.addAll(arcs);
        // Paste is enabled only in frames whose net editor has the same net class name as the
        // source editor; frames of other net classes keep their current state.
        for (EditorFrame f: this.pengFrame.getEditorFrames())
        {
            if (f.getNetEditor().getNetclassName().equals(editor.getNetclassName()))
            {
                f.getPasteAction().setEnabled(true);
            }
        }
        this.pengFrame.clipfull = true;
    }

    public void cut(Editor editor)
    {
        copy(editor);
        editor.getXmlModel().getUndo().startUndoTransaction("Cut node(s)");
        List<SelectableView> views= editor.getSelectedViews(false);
        View current;
        // The first pass handles only arcs: each is disposed if the grammar allows it and is
        // removed from the list either way, and i-- keeps the index on the element that moved into
        // the removed slot.
        for (int i = 0; i < views.size(); i++)
        {
            current = (View) views.get(i);
            if (current.getSchemaInformation().getLocalName().equals("arc"))
            {
                if (editor.getXmlModel().getGrammar().isRemoveable(
                    current.getElement(), current.getSchemaInformation()))
                {
                    current.dispose();
                }
                views.remove(current);
                i--;
            }           
        }
        // The second pass disposes the remaining non-arc views; a view that is not removable is
        // still taken off the list, so the loop always ends.
        while(views.size() > 0)
        {
            current = (View) views.get(0);
            if (editor.getXmlModel().getGrammar().isRemoveable(
                current.getElement(),
                current.getSchemaInformation()))
            {
                current.dispose();
            }
            views.remove(current);
        }
        editor.getXmlModel().getUndo().endUndoTransaction();
        editor.repaint();
    }



    /**
     * Rewrites a cloned subtree in place for pasting and records each replaced id in idMap as old
     * id to new id; topElement is true only for the clipboard element itself and false for its
     * descendants.
     */
    private void modifyNodeRecursive(peng.editor.Editor editor, Node n, Map<String,String> idMap, boolean topElement) {
        // shift positive x/y positions by TRANSLATE_SIZE, make label texts unique and assign new ids
        Node pn;
        if (n.getNodeName() != null)
        {
            NamedNodeMap attrs = n.getAttributes();
            Attr attr;
            if (attrs != null)
            {
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    attr = (Attr) attrs.item(i);
                    if (n.getNodeName().equals("graphics"))
                    {
                        if (attr.getName() != null && (attr.getName().equals("x") || attr.getName().equals("y")))
                        {
                            int xy = new Integer(attr.getValue());
                            if(xy > 0) attr.setValue(String.valueOf(xy+TRANSLATE_SIZE));
                        }
                    }
                    if(n.getNodeName().equals("label"))
                    {
                        if(attr.getName() != null && attr.getName().equals("text"))
                        {
                            // Appends the smallest number from 1 upward whose combined name has no
                            // view in the main view; for text "p" with "p1" already present the
                            // result is "p2", and a suffix is added even when "p" itself is free.
                            int endID = 1;
                            while(editor.getMainView().findViewByElementName(attr.getValue()+ endID) != null)
                            {
                                endID++;
                            }
                            attr.setValue(attr.getValue() + endID);
                        }
                    }
                    if (attr.getName() != null && attr.getName().equals("id"))
                    {
                        // get the parent element of the current node element
                        Element e = null;
                        // If no view with the old id exists in the main view, the element of the
                        // main view, into which the paste inserts, is used as the parent.
                        if (topElement)
                        {
                            View v = editor.getMainView().findViewByElementId(attr.getValue());
                            if (v != null && v.getParentView() != null && v.getParentView().getElement() != null)
                            {
                                e = v.getParentView().getElement();
                            } else if (editor.getMainView().getElement() != null)
                            {
                                e = editor.getMainView().getElement();
                            }
                        } else
                        {
                            pn = n.getParentNode();
                            if (pn != null && pn instanceof Element)
                            {
                                e = (Element) pn;
                            }
                        }
                        // generate new id with parent element
                        if (e != null)
                        {
                            String oldID = attr.getValue();
                            // autoFill is called with the emptied id and e as parent, and its
                            // resulting value becomes the new id; when e is null the old id is
                            // kept and nothing is added to idMap.
                            attr.setValue("");
                            editor.autoFill(e,attr);
                            idMap.put(oldID, attr.getValue());
                        }
                    }
                }
            }

            if (n.getNodeName().equals("net"))
            {
                // children of a net are not descended into
                return;
            }
            NodeList nl = n.getChildNodes();
            // Children without attributes, such as text nodes, get null from getAttributes, so for
            // them only their own children are visited.
            for (int i = 0; i < nl.getLength(); i++)
            {
                modifyNodeRecursive(
                    editor,
                    nl.item(i),
                    idMap,
                    false);
            }
        }
    }

    /**
     * Applied to a top-level arc after modifyNodeRecursive: fromNode and toNode are mapped to the
     * new ids of elements pasted earlier in the same paste, and an endpoint without a map entry
     * keeps its old value.
     */
    private void modifyArcs(peng.editor.Editor editor, Node n, Map<String,String> idMap)
    {
        if (n.getNodeName() != null && n.getNodeName().equals("arc"))
        {
            NamedNodeMap attrs = n.getAttributes();
            Attr attr;
            if (attrs != null)
            {
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    attr = (Attr) attrs.item(i);
                    if (attr.getName() != null && (attr.getName().equals("fromNode") ||
                                            attr.getName().equals("toNode")))
                    {
                        String newID = idMap.get(attr.getValue());
                        if (newID != null) attr.setValue(newID);
                    }
                    if (attr.getName() != null && attr.getName().equals("id"))
                    {
                        // The arc's id was already replaced by modifyNodeRecursive, so this adds
                        // the new id as both key and value, which makes it one of the ids selected
                        // at the end of paste.
                        idMap.put(attr.getValue(), attr.getValue());
                    }
                }
            } else return;
        }
    }

    public void paste(Editor editor)
    {
        Map<String, String> idMap = new HashMap<String, String>(); // store the ids of the selected elements
        editor.getXmlModel().getUndo().startUndoTransaction("Paste selection");
        editor.getSelection().removeAll();
        for (Node n : nodeList)
        {
            // Each paste starts from the stored clone, so repeated pastes all shift from the
            // copied coordinates rather than from the previous paste.
            Node n2 = n.cloneNode(true);
            modifyNodeRecursive(editor, n2, idMap, true);
            modifyArcs(editor, n2, idMap);
            // A failing insert is printed and skipped, and the loop continues with the next
            // element inside the same undo transaction.
            try
            {
                editor.getXmlModel().getGrammar().insertBeforeElement((Element) n2, editor.getMainView());
                editor.getXmlModel().getUndo().addUndo(new NodeInsertedUndo(n2, editor.getMainView()));
                editor.getXmlModel().markModified();
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
        editor.getMainView().rebuild();
        editor.getMainView().layout();
        editor.repaint();
        SelectableView v;
        // Selects each pasted element whose id has a view in the rebuilt main view; ids without a
        // view are skipped.
        for (String elem : idMap.values())
        {
            v = (SelectableView) editor.getMainView().findViewByElementId(elem);
            if (v != null)
            {
                editor.getSelection().addView(v);
            }
        }
        editor.getXmlModel().getUndo().endUndoTransaction();
    }
}
