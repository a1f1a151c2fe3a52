package peng.xmlmodel;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xs.ElementPSVI;
import org.apache.xerces.xs.XSModel;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import peng.Peng;
import peng.util.ResourceManager;

/**
 * Binds one DOM document to its schema grammar, an optional file, an undo history, the open views
 * and the listeners told of name, change and save events.
 */
public class XmlModel
{
	protected Document domDocument;	/* DOM document node */
	protected GrammarModel grammar;
	protected String encoding;		/* The encoding to use whwn saving 
									** (whic will usually the encoding 
									** specified in the XML file) */
	protected File file;			/* File to which model is bound to */
	protected Undo undo;			
	protected ResourceManager resMgr;
	protected ArrayList<ModelView> registeredViewsList = new ArrayList<ModelView>(); /* List of registered views */
	protected ArrayList<XmlModelListener> xmlModelListeners = new ArrayList<XmlModelListener>();
	protected boolean modified;				   /* Marks wether the model has
											   ** been modified or not. */
	protected static int untitledCount = 0;    /* contains the total number of untitled xml files,  
											   ** open or closed. */
	private Attr defNamespace,xsiNamespace,xsiSchemaLocation; /* for new files: information which will be
															** inserted in the root element.
															*/ 
	protected int untitledNumber = -1; /* stores the number of the untitled file represented
										  ** by this model.
										  */
	public static final int FILENAME_CHANGED = 1;
	public static final int LAST_VIEW_CLOSED = 2;
	public static final int FILE_CHANGED     = 3;
	public static final int FILE_SAVED       = 4;
	
	
	public XmlModel()
	{
		resMgr = ResourceManager.getManager(XmlModel.class);
		undo = new Undo(this);
	}
	
	/**
	 * Read the XML model from a resource (a file). The resource must follow an
	 * XSD schema.
	 */
	public void readFromResource(InputSource inputSource,File resfile) throws 
			IOException, SAXException
	{
		file     = resfile;
		// Stays null when the source names no encoding, as with the File overload below; saving
		// then falls back to UTF-8.
		encoding = inputSource.getEncoding();
		
		DOMParser parser = ParserFactory.getDocumentParser();
		
		parser.parse(inputSource);
		
		domDocument = parser.getDocument();
		
		Element root = domDocument.getDocumentElement();
				
		// The cast throws ClassCastException unless the parser yields PSVI-aware elements; the
		// schema read from the root becomes the grammar.
		ElementPSVI rootPSVI = (ElementPSVI) root;
		
		XSModel schema = rootPSVI.getSchemaInformation();
		
		grammar = new GrammarModel(schema);

		// A freshly read document counts as unmodified; no listener is notified here.
		modified = false;
	}
	
	public void readFromResource(File resfile) throws SAXException, IOException
	{
		FileInputStream fis = new FileInputStream(resfile);
		try
		{
			readFromResource(new InputSource(fis),resfile);
		}
		finally
		{
			// Close failures are dropped so that an exception from finally cannot replace a parse
			// error thrown above.
			try    { fis.close(); } 
			catch (Exception e) {}
		}
	}
	
	/**
	 * 
	 * Create a new, empty, document.
	 * */
	public void newDocument(File schema) throws Exception
	{
		/* load the grammar */
		grammar = new GrammarModel(schema);
		
		/* get the targetnamespace */
		String targetNamespace = getGrammar().getTargetNamespace();
		/* extract the net class (last path segment of the namespace) */
		String netclass = targetNamespace.substring(targetNamespace.lastIndexOf("/") + 1);
		
		/* create a new document */
		domDocument = new DocumentImpl(true);
		// With no file the model is untitled, so save asks for a name through saveAs.
		file = null;
		/* create attributes */
		defNamespace= domDocument.createAttribute("xmlns");
				// netclass is the part after the last "/", e.g. ".../schema/Foo" gives "Foo"; with
				// no "/" the whole namespace is used. These attributes are only created here and
				// are added to the root on every store.
				defNamespace.setValue("http://pdv.cs.tu-berlin.de/TimeNET/schema/" + netclass);
		xsiNamespace= domDocument.createAttribute("xmlns:xsi");
				xsiNamespace.setValue("http://www.w3.org/2001/XMLSchema-instance");
		xsiSchemaLocation= domDocument.createAttribute("xsi:schemaLocation");
				xsiSchemaLocation.setValue("http://pdv.cs.tu-berlin.de/TimeNET/schema/" + netclass +" etc/schemas/" + netclass + ".xsd");
		
	
	}
	
	
	public GrammarModel getGrammar()
	{
		return grammar;
	}
	
	public Document getDocument()
	{
		return domDocument;
	}
	
	public Undo getUndo()
	{
		return undo;
	}
	
	public File getFile()
	{
		return file;
	}

	/**
	 * Store this Xml model to a resource (by default a file)
	 */
	public void store (String filename) throws Exception
	{
		/* insert root element attributes when this is a new model (i.e. a model,
		 * which has never been stored before */
		Element root = domDocument.getDocumentElement();
		// Set only after newDocument; a root element must have been appended by then.
		if(defNamespace != null)
			root.setAttributeNode(defNamespace);
		if(xsiNamespace != null)
			root.setAttributeNode(xsiNamespace);
		if(xsiSchemaLocation != null)
			root.setAttributeNode(xsiSchemaLocation);
	
		
		FileOutputStream output = null;
		
		try
		{
			output = new FileOutputStream(filename);

			XMLSerializer serializer = new XMLSerializer(output,createOutputFormat());
			
			serializer.serialize(domDocument);

			
			try
			{
				output.close();

				/* remember path */
				File selectedFile = file;

		       	// Remembers the directory for the next file dialog; exceptions here are printed
		       	// and not passed on.
		       	if(selectedFile.isFile()) 
		        {
		       		selectedFile = selectedFile.getParentFile();
		        }
		        Peng.getInstance().getConfiguration().setValue("file-open-dialog-path",selectedFile.getAbsolutePath());
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
			
		}
		catch (Exception ex)
		{
			System.err.println(ex);
			if (output != null)
			{
				try    { output.close(); }
				catch (IOException e) {}
			}
			throw ex;
		}
		
		modified = false;
		
		// FILE_SAVED also empties the undo history, see notify.
		notify(FILE_SAVED);
	}
	
	protected void store() throws Exception
	{
		store(file.getAbsolutePath());
	}
	
	protected OutputFormat createOutputFormat()
	{
		// Falls back to UTF-8 when the source gave no encoding; true turns on indenting, two
		// spaces per level, with the platform's line separator.
		OutputFormat outputFormat = new OutputFormat(domDocument,
				(encoding != null) ? encoding : "UTF-8",true);
		
		outputFormat.setIndent(2);
		
		outputFormat.setLineSeparator(System.getProperty("line.separator"));
		
		return outputFormat;
	}
	
	/** Retrieve the short title for this model. This is the file name, or if
	 * the model is not yet bound to a file, "Untitled x", where x is the
	 * number of unsaved files. 
	 */
	public String getShortTitle()
	{
		if (file == null)
		{
			if (untitledNumber == -1)
			{
				// Numbered lazily on the first call from a static counter shared by all models and
				// never decremented, so the first two untitled models show 1 and 2 and numbers are
				// not reused.
				untitledNumber = ++untitledCount;
			}
			
			return resMgr.getString("Untitled_String") + untitledNumber;
		}
		
		else return file.getName();
	}
	
	/** Retrieve the long title for this model. This is the full path of the
	 * file, or if the model is not yet bound to a file, "Untitled x", where 
	 * x is the number of unsaved files.
	 */
	public String getLongTitle()
	{
		if (file == null) return getShortTitle();
		else return file.getAbsolutePath();
	}
	
	public boolean isModified()
	{
		return modified;
	}
	
	public void markModified()
	{
		// Only the step from unmodified to modified notifies, so listeners get one FILE_CHANGED
		// per unsaved stretch.
		if (modified == false)
		{
			modified = true;
			
			notify(FILE_CHANGED);
		}
	}
	
	protected void markNotModified()
	{
		if (modified)
		{
			modified = false;
			
			// This also clears the undo history through notify.
			notify(FILE_SAVED);
		}
	}
	
	/**
	 * Registers a view to this XmlModel
	 */
	public void registerView(ModelView view)
	{
		registeredViewsList.add(view);
	}
	
	public void addListener(XmlModelListener listener)
	{
		xmlModelListeners.add(listener);
	}
	
	public void removeListener(XmlModelListener listener)
	{
		xmlModelListeners.remove(listener);
	}
	
	protected void notify(int eventtype)
	{
		// Listeners must not add or remove listeners from inside a callback; the ArrayList
		// iterator would then throw ConcurrentModificationException. Unknown event types are
		// ignored.
		Iterator<XmlModelListener> xmlModelListenersIt = xmlModelListeners.iterator();
		
		while (xmlModelListenersIt.hasNext())
		{
			XmlModelListener listener = xmlModelListenersIt.next();
			
			switch (eventtype)
			{
				case FILENAME_CHANGED:
					listener.fileNameChanged(this);
					break;
					
				case LAST_VIEW_CLOSED:
					listener.lastViewClosed(this);
					break;
					
				case FILE_CHANGED:
					listener.fileChanged(this);
					break;
					
				case FILE_SAVED:
					listener.fileSaved(this);
					// Runs once per listener, so with no listener registered the undo history is
					// kept.
					undo.clear(); /* when saving, clear the undo memory */
					break;
			}
		}
	}
	
	/** Saves the xml model. If necessary, it invokes
	  * a saveDialog to retrieve a file name (when a new XmlModel is saved) */
	public void save(Component parent) throws Exception
	{
		if (file == null) 
		{
			// Preset so that saveAs starts its dialog from the remembered directory.
			File preset = new File(Peng.getInstance().getConfiguration().getValue("file-open-dialog-path") + "/" + getShortTitle());
			file = preset;
			// By the time saveAs calls save again, file is non-null, so that call goes to store
			// and does not recurse further.
			saveAs(parent);
			if (file == preset) file = null;
		}
		
		else store();
	}
	
	
	
	/** Saves the xml model under a new name */
	public void saveAs(Component parent) throws Exception
	{
		String defaultPath;
		if(file != null)
			defaultPath = file.getAbsolutePath();
		else
			defaultPath = (String)
			Peng.getInstance().getConfiguration().getValue("file-open-dialog-path");
		JFileChooser fileChooser = new JFileChooser(new File(defaultPath));
		
		switch (fileChooser.showSaveDialog(parent))
		{
			case JFileChooser.APPROVE_OPTION:
				file = fileChooser.getSelectedFile();
				break;
			default:
				return;
		}
		
		if (file != null)
		{
			String fileName = file.getPath();
			// The name is kept only if ".xml" ends it: "a.xml" stays, "a" and "a.xml.bak" get
			// ".xml" appended, and the check is case-sensitive, so "A.XML" becomes "A.XML.xml".
			int lastDot = fileName.lastIndexOf(".xml");
			
			if (lastDot != fileName.length() - 4)
			{
				fileName = fileName + ".xml";
				file = new File(fileName);
			}
			
			// Sent before saving so listeners show the new name; store then sends FILE_SAVED.
			notify(FILENAME_CHANGED);
			
			save(parent);

            /* remember path */
            File selectedFile = file;
            
	       	if(selectedFile.isFile()) 
	        {
	         selectedFile = selectedFile.getParentFile();
	        }
	        Peng.getInstance().getConfiguration().setValue("file-open-dialog-path",selectedFile.getAbsolutePath());
	        // Only this overload adds the file to the recently opened list.
	        Peng.getInstance().getConfiguration().addRecentlyOpenedFile(file.getAbsolutePath());
		}
	}
	
	/** Saves the xml model under a new name */
	public void saveAs(Component parent,String filename) throws Exception
	{
		String defaultPath;
		if(file != null)
			defaultPath = file.getAbsolutePath();
		else
			defaultPath = (String)
			Peng.getInstance().getConfiguration().getValue("file-open-dialog-path");
		JFileChooser fileChooser = new JFileChooser(new File(defaultPath));
		// Preselects the suggested name; the chooser still returns whatever the user confirms.
		fileChooser.setSelectedFile(new File(filename)); /* choose default name */
		
		switch (fileChooser.showSaveDialog(parent))
		{
			case JFileChooser.APPROVE_OPTION:
				file = fileChooser.getSelectedFile();
				break;
			default:
				return;
		}

		if (file != null)
		{
			String fileName = file.getPath();
			int lastDot = fileName.lastIndexOf(".xml");
			
			// Same ".xml" ending rule as the other saveAs.
			if (lastDot != fileName.length() - 4)
			{
				fileName = fileName + ".xml";
				System.out.println(fileName);
				file = new File(fileName);
			}
			
			notify(FILENAME_CHANGED);
			
			save(parent);

            /* remember path */
            File selectedFile = file;
            
	       	if(selectedFile.isFile()) 
	        {
	         selectedFile = selectedFile.getParentFile();
	        }
	        Peng.getInstance().getConfiguration().setValue("file-open-dialog-path",selectedFile.getAbsolutePath());
		}
	}
	
	/** Closes the view and performs all necessary actions. */
	public boolean closeView(ModelView view) throws Exception
	{
		/* check wether the view was registered ; if not, throw an exception */
		if (!registeredViewsList.contains(view)) throw new RuntimeException("Tried to call XmlModel.closeView for a view that was not registered.");
		
		// Only closing the last view asks to save; on Cancel the view stays registered and
		// running. LAST_VIEW_CLOSED is sent before the view is stopped and removed.
		if (registeredViewsList.size() == 1)
		{  
			if (!askToSave(view.getParentForDialogs())) return false;
			notify(LAST_VIEW_CLOSED);
		}
		
		view.stop();
		
		registeredViewsList.remove(view);
		
		return true;
	}
	
	/* Closes all views that are open, performing any cancel operations if
	 * necessary.
	 */
	public boolean closeAllViews(Component parent) throws Exception
	{
		if (!askToSave(parent)) return false;
		
		Iterator<ModelView> registeredViewsIt = registeredViewsList.iterator();
		while (registeredViewsIt.hasNext())
		{ 
			ModelView view = registeredViewsIt.next();
			// A failing view does not keep the others from being stopped.
			try
			{
				view.stop();
			}
			catch (Exception ex) { }
		}
		
		registeredViewsList.clear();
		
		// Sent even when no view was registered.
		notify(LAST_VIEW_CLOSED);
		
		return true;
	}
	
	/** Asks the user to save the xml model if it has been modified.
	 * Returns false if the user clicked cancel, else true.
	 */
	public boolean askToSave(Component parent) throws Exception
	{
		if (modified)
		{
			String message = resMgr.getString("Save_message");
			Object [] arguments = { getLongTitle() };
			
			/* check wether the model is bound to a file and use the
			 * corresponding string */
			if (file != null)
			{
				arguments[0] = file.getAbsolutePath();
			}
			
			message = resMgr.format("Save_file_message",arguments);
			
			// No, and closing the dialog, both fall through to return true without saving.
			switch (JOptionPane.showConfirmDialog(
				parent,
				message,
				resMgr.getString("Peng_message"),
				JOptionPane.YES_NO_CANCEL_OPTION
				))
			{
				/* user clicked Yes */
				case JOptionPane.YES_OPTION:
					save(parent);
					// Cancelling the file dialog leaves the model unsaved; closing stops then.
					if (modified) return false;
					break;
					
				/* user clicked Cancel */
				case JOptionPane.CANCEL_OPTION:
					return false;
			}
		}
		
		return true;
	}
	
	public String findPrefixForNamespace(Element element, String ns)
	{
		// If the element or the namespace is null, return null
		if ((element == null) || (ns == null)) return null;
		
		// If it's the XML one, then return the xml prefix, as specified in
		//  XML namespaces spec.
		if (ns.equals("http://www.w3.org/XML/1998/namespace"))
        {
			return "xml";
        }
        
        // Go all the way up the DOM hierarchy until we reach the topmost node. 
        Element currentEl = element;
        
        // Searches from the element outward, so the nearest declaration wins; the walk stops at
        // the first non-element parent, normally the document node.
        while (currentEl != null)
        {
            // Get all the current element's attributes and iterate through them
            NamedNodeMap attrs = currentEl.getAttributes();
            
	        for (int i = 0; i < attrs.getLength(); i++)
	        {
                Attr attr = (Attr) attrs.item(i);
                
	            // Any attribute whose value equals ns is checked, but only namespace declarations
	            // return.
	            if (attr.getValue().equals(ns))
	            {
	       			// A prefixed namespace declaration (xmlns:...)
	       			if (attr.getPrefix() != null &&
	       				attr.getPrefix().equals("xmlns"))
	       			{
	       			    // Returns the bare prefix, e.g. "p" for xmlns:p="urn:x".
	       			    return attr.getLocalName();
	       			}
	                else
	                {
	                  // Maybe just the xmlns was there, which
	                  //  makes this element the default one, assiociated with an
	                  //  ampty prefix.
	                  if (attr.getName().equals("xmlns"))
	                    return "";
	                }
	            }
	        }
	  
	        // On to the parent
	        if (currentEl.getParentNode().getNodeType() ==
	        	Node.ELEMENT_NODE)
	        {
	            currentEl = (Element) currentEl.getParentNode();
	        }
	        else
	        {
	            currentEl = null;
	        }
	    }
  
	    // If we reached the topmost node, then we have no namespace def
	    return null;
	}
}
