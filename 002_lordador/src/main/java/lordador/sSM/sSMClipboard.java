package lordador.sSM;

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
 * The clipboard keeps deep copies of the selected elements. A paste inserts new clones with fresh
 * ids, shifted positions and relinked transitions.
 */
public class sSMClipboard implements Clipboard {
	  
	  protected PengFrame pengFrame;

	  // A simple list of elements to be copied
	  protected LinkedList<Node> nodeList = new LinkedList<Node>();


	  public sSMClipboard(PengFrame pengFrame)
	  {
	    this.pengFrame = pengFrame;
	  }

	  // This function copies all the selected views to the clipboard	
	  public void copy(Editor editor) 
	  {
		// Clear previous items in clipboard: 
	    nodeList.clear();
	    // Nodes are cloned at copy time so later edits in the editor do not change what is on the
	    // clipboard.
	    List<Node> transitions = new LinkedList<Node>();
	    for (SelectableView v : editor.getSelectedViews(false))
	    {
	    	// Get the element from the XML tree
	        Node n = v.getElement();
	        // Clones the node and its children
	        n = n.cloneNode(true);
	        // Adds the cloned node to the list
	        if (n.getNodeName().equals("transition"))
	        	transitions.add(n);
	        else
	        	nodeList.add(n);
	    }
	    // Transitions come after the states, so their endpoints are renamed before they are pasted.
	    nodeList.addAll(transitions);
	  	//Makes all the paste items enabled
	    for (EditorFrame f : pengFrame.getEditorFrames())
	    {    
	    	// Paste is enabled only in frames that edit the same netclass.
	    	if (f.getNetEditor().getNetclassName().equals(editor.getNetclassName())) 
	    		f.getPasteAction().setEnabled(true);
	    }
	    pengFrame.clipfull = true;
	  }




	  // This function moves all the selected views to the clipboard
	  public void cut(Editor editor) 
	  {
	    copy(editor);

	    // The whole cut is one undo transaction. The copy above happens outside it.
	    editor.getXmlModel().getUndo().startUndoTransaction("Cut node(s)");

	    // Retrieve all selected views

	    List<SelectableView> views = editor.getSelectedViews(false);
	    // Transitions are disposed in a first pass and the other views afterwards. The i-- makes
	    // up for the list shifting after a removal.
	    for (int i=0; i<views.size(); i++) 
	    {
	      View current = ((View)views.get(i));
	      if (current.getSchemaInformation().getLocalName().equals("transition"))
	      {
	    	  if (editor.getXmlModel().getGrammar().isRemoveable(current.getElement(), current.getSchemaInformation())) 
	    		  current.dispose();
	    	  views.remove(current);      
	          i--;	    	  
	      }
	    }

	    // Remove all others    
	    while (views.size()>0) 
	    {
	      View current = (View)views.get(0);
	      if (editor.getXmlModel().getGrammar().isRemoveable(current.getElement(), current.getSchemaInformation())) 
	      {
	        current.dispose();
	      }
	      // A view is dropped from the list even when it cannot be removed, so the loop always
	      // ends.
	      views.remove(current);      
	    }    

	    editor.getXmlModel().getUndo().endUndoTransaction();    
	    editor.repaint();
	  }

	  // Editor manipulation functions in the clipboard:
	  protected static final int TRANSLATE_SIZE = 20; 

	  //For all the attributes in the node to paste, change their values
	  private void modifyNodeRecursive(Editor editor, Node n, Map<String,String> idMap, boolean topElement)
	  {
		if (n.getNodeName() == null)
			return;

		NamedNodeMap attrs = n.getAttributes();
	    /*
	     * If there are attributes, go and change them.
	     */
	    if (attrs != null) 
	    {
	      for (int i = 0; i<attrs.getLength(); i++) 
	      {
	        Attr attr = (Attr)attrs.item(i);

	        // Positive x and y values in graphics nodes shift by 20, so x=100 becomes 120. Values
	        // of 0 or less stay as they are. A non-integer value throws NumberFormatException.
	        if ( (n.getNodeName().equals("graphics")) && (attr.getName()!=null) && (attr.getName().equals("x") || attr.getName().equals("y"))) 
	        {
	        	//Translate graphics node
	        	int xy = (new Integer(attr.getValue())).intValue();
	    	    if (xy > 0)
	       	    	attr.setValue(String.valueOf(xy + TRANSLATE_SIZE));
	    	 }
	    	    if ( (n.getNodeName().equals("label")) && (attr.getName()!=null) && (attr.getName().equals("text")))
	    	    {
	    	    	// The smallest suffix n≥1 is appended for which no view named text+n is found.
	    	    	// For example, "A" becomes "A1" unless "A1" is taken.
	    	    	int endID = 1;
	    	    	while (editor.getMainView().findViewByElementName(attr.getValue() + String.valueOf(endID))!=null) endID++;
	    	    	attr.setValue(attr.getValue() + endID);	    	    		
	    	    }
	    	    /*
	    	     * The separate algorithm for changing IDs
	    	     */
	    	    if ( (attr.getName()!=null) && (attr.getName().equals("id")))
	    	    {
	    	    	// For the top element, the autoFill context is the parent of the existing view
	    	    	// with that id, or the main view's element after a cut. For nested nodes it is the
	    	    	// DOM parent. Without a context the id is left unchanged and is not recorded in idMap.
	    	    	Element e = null;
	    	    	if (topElement)
	    	    	{
	    	    		/*
	    	    		 * Find the element to paste:
	    	    		 */
	    	    		View v = editor.getMainView().findViewByElementId(attr.getValue());
	    	    		if ( (v!=null) && 
	    	    			 (v.getParentView()!=null) && 
	    	    			 (v.getParentView().getElement()!=null) )
	    	    			e = v.getParentView().getElement();
	    	    		else if (editor.getMainView().getElement()!=null)
	    	    			e = editor.getMainView().getElement();
	    	    	}
	    	    	else 
	    	    	{
	    	    		/*
	    	    		 * Find the parent element to be passed to autofill
	    	    		 */
	    	    		Node pn = n.getParentNode();
	    	    		if ( (pn!=null) && 
	    	    				(pn instanceof Element) )
	    	    			e = (Element)pn;
	    	    	}
	    	    	
	    	    	/*
	    	    	 * When attribute IDs are changed, the value is put to hash table as oldID-value
	    	    	 * in order to be able to restore arc connectivity
	    	    	 */
	    	    	if (e!=null)
	    	    	{
	    	    		String oldID = attr.getValue();
	    	    		// The id is cleared before autoFill so a new value is generated. The
	    	    		// old-to-new mapping lets modifyArcs reconnect transitions later.
	    	    		attr.setValue("");
		    	    	editor.autoFill(e, attr);
		    	    	idMap.put(oldID,attr.getValue());
	    	    	}
	    	    }
	      }
	    }
	      /*
	       * Call recursively for the changed node's children
	       */
	    NodeList nl = n.getChildNodes();
	    for (int i = 0; i<nl.getLength(); i++) 
	    {
	    	modifyNodeRecursive(editor, nl.item(i), idMap, false);
	    }
	  }


/*
 * In this function the arc id value is read and changed
 */
	private void modifyArcs(Editor editor, Node n, Map<String,String> idMap)
	{
		// If the node's name equals null, return
		if (n.getNodeName() == null)
			return;

	    /*
	     * If the name equals transition, change the connected node ids regarding the hash-table.
	     */
		if ( (n.getNodeName()!=null) && (n.getNodeName().equals("transition")) )
	    {
	      // Only the node itself is checked, not its children. Endpoints are remapped only through
	      // ids already in idMap, so the states must come earlier in the clipboard than the
	      // transition.
	      NamedNodeMap attrs = n.getAttributes();
	      /*
	       * If there are attributes, go and change them.
	       */
	      if (attrs != null) 
	      {
	        for (int i = 0; i<attrs.getLength(); i++) 
	        {
	          Attr attr = (Attr)attrs.item(i);

	          if ( (attr.getName()!=null) &&
	        	   (attr.getName().equals("fromNode") || attr.getName().equals("toNode")) )
	          {
	        	  /*
	        	   * We have to use idMap to check in which place the node is changed
	        	   */
	        	  String newID = idMap.get(attr.getValue());
	        	  if (newID != null)
	        		  attr.setValue(newID);
	          }
	          /*
	           * The transition's own id is kept and registered in the hash-table.
	           * This method should be called with most top elements
	           */
	          if ( (attr.getName()!=null) && (attr.getName().equals("id")))
	          {
	        	  // A transition maps its own id to itself so that paste selects it afterwards.
	        	  idMap.put(attr.getValue(),attr.getValue());
	          }
	        }
	      }
	    }

	  }
	public void paste(Editor editor) 
	  {
		  // HashMap for changing arcs
		Map<String,String> idMap = new HashMap<String,String>();
		    // idMap is shared by every node in this paste, which lets transitions find the new ids
		    // of states pasted before them.
		    editor.getXmlModel().getUndo().startUndoTransaction("Paste selection");
		    // Remove all selections except for pasted one

		    editor.getSelection().removeAll();
		    for (Node n: nodeList)
		    {
		    	// Create a new instance of the Node, again
		    	Node n2 = n.cloneNode(true);
		    	// Translate the elements		    	
		    	modifyNodeRecursive(editor, n2, idMap, true);
		    	// And modify the net's arcs
		    	modifyArcs(editor, n2, idMap);
		        try {
		            editor.getXmlModel().getGrammar().insertBeforeElement((Element) n2, editor.getMainView());
		            editor.getXmlModel().getUndo().addUndo(
		            new NodeInsertedUndo(n2, editor.getMainView()));
		            editor.getXmlModel().markModified();
		          }
		          catch (Exception e) {
		            // A failed insertion is printed and the next node is still pasted.
		            e.printStackTrace();
		          }            	
		    }
		    // Views must be rebuilt before the new ids can be found and selected below.
		    editor.getMainView().rebuild();
    		editor.getMainView().layout();	    
		    editor.repaint();
		    
		    for (String elem : idMap.values())
		    {
			      SelectableView v = (SelectableView) editor.getMainView().findViewByElementId(elem);
			      if (v != null)
			        editor.getSelection().addView(v);		    	
		    }
		    editor.getXmlModel().getUndo().endUndoTransaction();
	  }
}
