/*
 * Gives each simple-state view three flags for showing its entry, do and exit actions. The
 * constructor sets a flag when a matching entryCase, doCase or exitCase descendant has non-blank
 * stereotypes. It then overrides all three from the master view if that is a simpleState, or else
 * from a static per-id record in masterList and entryDoExitList. Those static lists are shared by
 * every simpleState in the process. The update methods keep the lists, every view with the same
 * id, and the underlying elements in step.
 */
package lordador.sSM;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peng.editor.Editor;
import peng.util.DomUtils;
import peng.view.Connectable;
import peng.view.View;

public class simpleState extends stateVertex{

	
	  
	    public boolean showEntry = false;
	    
	    public boolean showDo = false;
	    
	    public boolean showExit = false;
	  
	    /**
	     * Holds the ids that already have a record in entryDoExitList; the two lists grow together
	     * and nothing here removes entries.
	     */
	    public static List<String> masterList = new LinkedList<String>();
	    
	    public static List<entryDoExit> entryDoExitList = new LinkedList<entryDoExit>();      
	    
	    public simpleState(View parentView, Element element, Editor netEditor)
	    {    	
		    	super(parentView, element, netEditor);  	    	
		    	   
		    	//		I N I T I A L I Z A T I O N
		    	//Method to determine if the simplestate has either an entry action or a do action or an
		    	//exit action.

		    	NodeList entrylist = getElement().getElementsByTagName("entryCase");
		    	
		    	for(int i=0; i < entrylist.getLength(); i++) {
		    		if (((Element)entrylist.item(i)).getAttribute("stereotypes").trim().length() != 0) {
		    			setEntry(true);
		    		}
		    	}
		    		    	
		    	NodeList dolist = getElement().getElementsByTagName("doCase");
		    	
		    	for(int i=0; i < dolist.getLength(); i++) {
		    		if (((Element)dolist.item(i)).getAttribute("stereotypes").trim().length() != 0) {
		    			setDo(true);
		    		}
		    	}
		    	
		    	NodeList exitlist = getElement().getElementsByTagName("exitCase");
		    	
		    	for(int i=0; i < exitlist.getLength(); i++) {
		    		if (((Element)exitlist.item(i)).getAttribute("stereotypes").trim().length() != 0) {
		    			setExit(true);
		    		}
		    	}
		    	
		    	// A view with a simpleState master copies its flags. Otherwise the first view for
		    	// an id stores its computed flags, and later views with that id take the stored
		    	// flags instead of their own. Example: a first view of s1 with a stereotyped
		    	// entryCase stores (true, false, false), so a later view of s1 without stereotypes
		    	// still shows entry.
		    	if (hasMaster() && master instanceof simpleState)
		    	  {
		    		
		    		simpleState masterss = (simpleState)master;
		    		setEntry(masterss.showEntry);
		    		setDo(masterss.showDo);	
		    		setExit(masterss.showExit);
		    		
		    	  } else {
		    		int i;
		    		if(masterList.contains(getElement().getAttribute("id"))){
		    			//id taken from entryDoExit if clones exist	    			
		    			for (i = 0; i < entryDoExitList.size(); i++){
	    						    	                                   				
	    		        	entryDoExit current = entryDoExitList.get(i);
	    		        	if (current.id.equals(getElement().getAttribute("id"))){
	    		        		setEntry(current.exitShowEntry);
	    		        		setDo(current.exitShowDo);
	    		        		setExit(current.exitShowExit);
	    		        	}    		        	
	    		    	}
		    		}else {
		    			
		    			masterList.add(getElement().getAttribute("id"));
		    			
		    			entryDoExit ede = new entryDoExit(getElement().getAttribute("id"), showEntry, showDo, showExit);
		    			
		    			entryDoExitList.add(ede);
		    			
		    		}
		    	}
		    		    	
	    	
	    	
	    }
	    
		/**
		 * implements the checkbox "show entry/"
		 */
		public void updateEntry(boolean b) 
		{
			// Sets the flag on this view, on every simpleState view with this id below the topmost
			// view, and in the stored record so later views start with it. Unchecking also blanks
			// the stereotypes of every element in the topmost element that shares an id with one
			// of this state's entryCase descendants. The constructor then reads such cases as no
			// entry action.
			showEntry = b;		

			int i;
			List<View> l = getEditor().getTopmostView().findAllViewsByElementId(getElement().getAttribute("id"));
			for(i=0; i<l.size(); i++) {
				if(l.get(i) instanceof simpleState) {
					simpleState current = (simpleState) l.get(i);
					current.setEntry(b);
				}
			}
			
			for(i=0; i<entryDoExitList.size(); i++) {
				entryDoExit current = entryDoExitList.get(i);
				
				if (current.id.equals(getElement().getAttribute("id"))) {
					current.exitShowEntry = b;
				}
			}
			
			if(b == false){
		
				NodeList nl = getElement().getElementsByTagName("entryCase");
		    	for(int i1=0; i1 < nl.getLength(); i1++) {
		    			    		
		    	
		    		String entryID = ((Element)nl.item(i1)).getAttribute("id");
			
		    		List<Element> entrylist = DomUtils.findAllElementsById(entryID, getEditor().getTopmostView().getElement());
		    	
					for(int j=0; j < entrylist.size(); j++) {
					
						Element current = entrylist.get(j);					
						current.setAttribute("stereotypes", "");	
					}
					
				
		    		}
			}
			
		}

		
		
		/**
		 * implements the checkbox "show do/"
		 */
		public void updateDo(boolean b) 
		{
			// Follows the same three steps as updateEntry, for the do flag and doCase elements.
			showDo = b;
			
			int i;
			List<View> l = getEditor().getTopmostView().findAllViewsByElementId(getElement().getAttribute("id"));
			for(i=0; i<l.size(); i++) {
				if(l.get(i) instanceof simpleState) {
					simpleState current = (simpleState) l.get(i);
					current.setDo(b);
				}
			}
		
			for(i=0; i<entryDoExitList.size(); i++) {
				entryDoExit current = entryDoExitList.get(i);
				
				if (current.id.equals(getElement().getAttribute("id"))) {
					current.exitShowDo = b;
				}
			}
			
			if(b == false){
				
				NodeList nl = getElement().getElementsByTagName("doCase");
		    	for(int i1=0; i1 < nl.getLength(); i1++) {
		    			    		
		    	
		    		String doID = ((Element)nl.item(i1)).getAttribute("id");
		    	
		    		List<Element> dolist = DomUtils.findAllElementsById(doID, getEditor().getTopmostView().getElement());
		    		
					for(int j=0; j < dolist.size(); j++) {
						   
							Element current = dolist.get(j);					
							current.setAttribute("stereotypes", "");
						 	
						}				   				
		    		}				   		    	
			}
		}

		

		/**
		 * implements the checkbox "show exit/"
		 */
		public void updateExit(boolean b) 
		{
			// Follows the same three steps as updateEntry, for the exit flag and exitCase
			// elements.
			showExit = b;
			
			int i;
			List<View> l = getEditor().getTopmostView().findAllViewsByElementId(getElement().getAttribute("id"));
			for(i=0; i<l.size(); i++) {
				if(l.get(i) instanceof simpleState) {
					simpleState current = (simpleState) l.get(i);
					current.setExit(b);
				}
			}
		
			for(i=0; i<entryDoExitList.size(); i++) {
				entryDoExit current = entryDoExitList.get(i);
				
				if (current.id.equals(getElement().getAttribute("id"))) {
					current.exitShowExit = b;
				}
			}

			if(b == false){
		
				NodeList nl = getElement().getElementsByTagName("exitCase");
		    	for(int i1=0; i1 < nl.getLength(); i1++) {
		    			    		
		    	
		    		String exitID = ((Element)nl.item(i1)).getAttribute("id");
		    	
		    		List<Element> exitlist = DomUtils.findAllElementsById(exitID, getEditor().getTopmostView().getElement());
		    		
					for(int j=0; j < exitlist.size(); j++) {
						   
							Element current = exitlist.get(j);					
							current.setAttribute("stereotypes", "");
						 	
						}				   				
		    		}
				
				
			}
		}
		
		
		/**
		 * Overridden with an empty body, so a connection triggers nothing in this view.
		 */
		@Override
		public void connectedTo(Connectable c) {
			//empty
		}
		
		/**
		 * These setters change only this view; propagation to other views and to the stored record
		 * happens in the update methods.
		 */
		public void setEntry(boolean b){
			showEntry = b;
		}
		public void setDo(boolean b){
			showDo = b;
		}
		public void setExit(boolean b){
			showExit = b;
		}
		
		
	
	
	/**
	 * Records the three flags for one state id; the constructor reads it when another view with
	 * that id is created.
	 */
	private class entryDoExit {

    	public String id;
    	
    	public boolean exitShowEntry = false;
    	    
    	public boolean exitShowDo = false;
    	
    	public boolean exitShowExit = false;
    	
    	public entryDoExit (String id, boolean entry, boolean Do, boolean exit)
    	{
    		this.id = id;
    		this.exitShowEntry = entry;
    		this.exitShowDo = Do;
    		this.exitShowExit = exit;
    	}
		
	}
}
