package peng.view;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.editor.Editor;
import peng.util.Utilities;
import peng.view.component.Component;
import peng.xmlmodel.ElementSchema;
import peng.xmlmodel.XmlModel;
import peng.xmlmodel.undos.NodeRemovedUndo;

/**
 * ViewImpl Class - Implements methods that only differ due to different grammars.
 */
public abstract class ViewImpl implements View, ActionListener{
	/** Tags, attributes, ... def constants */
	public static final String NETCLASS_TAGNAME="netclass";
	public static final String TARGETNAMESPACE_TAGNAME="targetNamespace";
	public static final String ID_ATTRIBUTE="id";
	public static final String FROMNODE_ATTRIBUTE="fromNode";
	public static final String TONODE_ATTRIBUTE="toNode";
	public static final String HANDLE_ATTRIBUTE="handle";
	public static final String GRAPHICS_TAGNAME="graphics";
	public static final String GRAPHICS_TYPE="type";
	public static final String GRAPHICS_ORIENTATIONNAME="orientation";
	public static final String X_ATTRIBUTE="x";
	public static final String Y_ATTRIBUTE="y";
	public static final String MX_ATTRIBUTE="mx";
	public static final String MY_ATTRIBUTE="my";
	public static final String START_ANGLE_ATTRIBUTE="startAngle";
	public static final String EXTENSION_ANGLE_ATTRIBUTE="extensionAngle";
	public static final String HEIGHT_ATTRIBUTE="height";
	public static final String WIDTH_ATTRIBUTE="width";
	public static final String COLOR_ATTRIBUTE="color";
	public static final String SELECTED_COLOR_ATTRIBUTE="selectedColor";
	public static final String FLASHED_COLOR_ATTRIBUTE="flashedColor";
	public static final String LABEL_TAGNAME="label";
	public static final String TYPE_NODE="node";
	public static final String TYPE_CONNECTOR="connector";
	public static final String TYPE_TEXT="text";
	public static final String TYPE_INSCRIPTION_TEXT="inscriptionText";
	public static final String TYPE_RECTANGLE="rectangle";
	public static final String TYPE_VARIABLE_RECTANGLE="variableRectangle";
	public static final String TYPE_SEGMENT="segment";
	public static final String TYPE_POLYGON="polygon";

	/** Parent view. */
	protected View parentView;
	/** Reference to the containing editor */
	protected Editor netEditor;
	/** The element to be displayed */
	protected Element element;
	/** 'graphics' node of the associated XmlNode */
	protected Element graphicsElement;
	/** ElementSchema information */
	protected ElementSchema elementSchema;

	/** The childviews. */
	protected LinkedList<View> childViewList;
	
	/** List of components */
	public LinkedList<Component> components;
	/** Location of the view, relative to the parent view */
	public Point location;
	
	/** rotation orientation in degrees */
	public int rotationAngle = 0;

	/** Set once the view has been disposed */
	protected boolean disposed = false;
	/** Default values of attributes */
	protected static HashMap<String,String> defaults = new HashMap<String,String>();

	/** components HashMap*/
	protected static HashMap<String,LayoutInformations> componentsHashMap = new HashMap<String,LayoutInformations>();

	/** popup menu */
    public JPopupMenu popupMenu;

	/**
	 * Standard constructor required by ViewFactory.
	 * 
	 * @param parentView Parent view - may be null if this view is the root element
	 * @param element Element that will be displayed
	 * @param netEditor Main graph editor
	 */
	public ViewImpl(View parentView,Element element,Editor netEditor){
		this.parentView=parentView;
		this.netEditor=netEditor;
		this.element=element;
		// getElementsByTagName searches all descendants, so this is the first graphics element in
		// document order, possibly a nested one. It is null if there is none, and the location
		// then defaults to (0,0).
		this.graphicsElement=(Element)element.getElementsByTagName("graphics").item(0);
		// The grammar receives this view while the constructor is still running, so subclass
		// fields are not yet initialized.
		this.elementSchema=netEditor.getXmlModel().getGrammar().getElementSchema(this);
		this.childViewList=new LinkedList<View>();
		// Initialize location
		if(graphicsElement!=null)
			location=ViewUtilities.fetchLocation(graphicsElement);
		else
			location=new Point(0,0);
		
		 // create Popup menu
		popupMenu = new JPopupMenu();
		// popupMenu must exist before createPopupMenu adds items. A subclass override runs here
		// before that subclass's own field initializers.
		createPopupMenu();
	}

	/** Returns the default value of the specified attribute */
	public static String getDefaultAttributeValue(String attributeName){
		// Returns null when no default is registered for the name.
		return defaults.get(attributeName);
	}

	/** Paints component and then childviews. */
	public void paint(Graphics g){
		// Components
		if(components!=null){
			for(Component component: components)
				component.paint(g);
		}
		// Childviews
		if(childViewList.size()>0){
			for(View view: childViewList)
				view.paint(g);
		}
	}
	
	
	/**
	 * Layout key made of an element's attribute values, in the order the DOM attribute map reports
	 * them, followed by the orientation of the enclosing view's graphics element, not the given
	 * element's.
	 */
	public class LayoutInformations {
		
	 private LinkedList<Component> elemComponents;
	 private List<String> attrList = new ArrayList<String>();
	 
		  
	 public LayoutInformations(Element ele){ 
		 
		 NamedNodeMap nnm = ele.getAttributes();
		 
		 for(int i=0;i<nnm.getLength();i++){
		  Node  nd = nnm.item(i);
		  String s = nd.getNodeValue();
		  	if(s != null){
		  		String newvalue = new String(s);
		  		attrList.add(newvalue);
		  	}
		 }
			
		// get the orientation value 
		String orientation = ((Element)getElement().getElementsByTagName("graphics").item(0)).getAttribute("orientation");
		// The orientation always comes from the enclosing view's first graphics descendant, which
		// must exist. An absent attribute adds an empty string.
		String orientationcopy= new String(orientation);
 		attrList.add(orientationcopy);
	 }
	 
	 public LinkedList<Component> getComponents(){
		 return elemComponents;
	 }
		 
	 public void setComponents(LinkedList<Component> components){
			 elemComponents = components;
	 }
	 
	 /**
	  * This overloads rather than overrides Object.equals, so HashMap and other collections still
	  * compare LayoutInformations by identity.
	  */
	 public boolean equals(LayoutInformations va){
		 if(attrList.size() != va.attrList.size())
			 return false;
		 else{
			 for(int i=0;i<attrList.size();i++){
				 String n = attrList.get(i);
				 String k = va.attrList.get(i);
				 // Lists must match in length; a null entry on either side counts as a match for
				 // that position.
				 if(n != null && k != null && !n.equals(k))
					 return false;
			 }
		 }
	 return true;
	 }
	 
	}

	 
	/** Creates the components for the view. */ 
	public void layout(){
		// Read out orientation information
		if(getElement().getElementsByTagName(GRAPHICS_TAGNAME).item(0)!=null && ((Element)getElement().getElementsByTagName(GRAPHICS_TAGNAME).item(0)).getAttribute(GRAPHICS_ORIENTATIONNAME)!=null){
			// Layout writes back into the model: a blank orientation is set to "0". Without a
			// graphics descendant this is skipped. The value is parsed outside the try below, so
			// "90deg" or " 90 " throws NumberFormatException out of layout; "90" gives
			// rotationAngle 90.
			if(((Element)getElement().getElementsByTagName(GRAPHICS_TAGNAME).item(0)).getAttribute(GRAPHICS_ORIENTATIONNAME).trim().length()==0)
				((Element)getElement().getElementsByTagName(GRAPHICS_TAGNAME).item(0)).setAttribute(GRAPHICS_ORIENTATIONNAME,"0");
			rotationAngle=Integer.parseInt(((Element)getElement().getElementsByTagName(GRAPHICS_TAGNAME).item(0)).getAttribute(GRAPHICS_ORIENTATIONNAME));	
		}

		// If the factory throws, the trace is printed and the view gets no components; child views
		// are still laid out.
		try{
			// Create components for this view
			components=ViewFactory.getInstance().getComponents(this);
		}catch(Exception e) { e.printStackTrace(System.out); components=new LinkedList<Component>(); }
		// Layout childViews
		Iterator<View> it=childViewList.iterator();
		while(it.hasNext()){
			View v=it.next();
			v.layout();
		}
	}
	/** recreates tree of childviews */
	public void rebuild(){
		
		// Only the child views are recreated; layout has to run afterwards to build their
		// components.
		createChildViews();	

	}
	/** Returns the View that wants to handle the mouseEvent. */
	public View findHandlingView(MouseEvent e){
		// Search in childviews (start with the last declared child, so views that overlap are handled correctly)
		ListIterator<View> it=childViewList.listIterator(childViewList.size());
		// Children are walked from last to first because paint draws them in list order, so the
		// last child is on top and gets the event first. Children also take precedence over this
		// view's own components, which are painted beneath them.
		View handlingView;
		while(it.hasPrevious()){
			handlingView=it.previous().findHandlingView(e);
			if(handlingView!=null)
				return handlingView;
		}
		// no child or child does not contain point --> check this if point is contained
		if(containsPoint(e.getPoint())){
			return this;
		}
		return null;
	}
	/** Returns true if the point p lies within the bounds of this view. */
	boolean containsPoint(Point point){

		// Only this view's own components count. Before layout sets components, no point is
		// contained.
		if(components!=null){
			Iterator iterator=components.iterator();
			while(iterator.hasNext()){
				Component c=(Component)(iterator.next());
				if(c.containsPoint(point))
					return true;
			}
		}
		return false;
	}
	/** View has to handle pressed mouse event. Returns the view for further events. */
	public View mousePressed(MouseEvent e){
		// Do nothing - Method is overriden in some subclasses
		return null;
	}
	/** View has to handle clicked mouse event. */
	public View mouseClicked(MouseEvent e){
		// Do nothing - Method is overriden in some subclasses
		return null;
	}

	/** Called after an attribute's value within the XmlModel has changed. */ 
	public void attributeChanged(String attribute){
		// Do nothing - Methode is overriden in some subclasses
	}

	/** Returns the parent view. */
	public View getParentView(){
		return parentView;
	}
	/** Returns the XML-element which this view represents. */
	public Element getElement(){
		return element;
	}
	/** Returns the main graph editor where this view is registered. */
	public Editor getEditor(){
		return netEditor;
	}
	/** Returns a list of this view's child views. */
	public List<View> getChildViews(){
		return childViewList;
	}
	/**
	 * Creates a new childview for the specified element and returns the
	 * created view that has been added.
	 * Creates only those childviews, whose classes are existing. Other child elements are ignored
	 * 
	 * @param elem The element (child node), for which the new view should be created
	 */
	protected final View addChildView(Element elem){

		// Ignore 'graphics'-tag
		if(elem.getLocalName().equals("graphics"))
			return null;
		// Ignore 'netclass'-tag
		if(elem.getLocalName().equals(netEditor.getRootElement().getLocalName()))
			return null;

		String viewName=elem.getLocalName();
		// Find correct view class for the element's tag name
		View childView=null;
		try{
			// Look up the netclass-specific view class via reflection
			Class[] viewArgsClass=new Class[]{View.class,Element.class,Editor.class};
			Object[] viewArgs=new Object[]{this,elem,netEditor};
			// The class name is lordador.<netclass attribute of the root>.<local name>, e.g.
			// netclass "pn" and element "place" give lordador.pn.place. That class needs a
			// public (View, Element, Editor) constructor.
			Class<?> childViewDefinition=Class.forName("lordador."+netEditor.getRootElement().getAttribute("netclass")+"."+viewName);
			Constructor<?> c=childViewDefinition.getConstructor(viewArgsClass);
			childView=(View)Utilities.createObject(c, viewArgs);
		}
		catch(ClassNotFoundException e){
			// Either no netclass was specified or class is missing --> create default views
			if(elem.getAttribute("type").equals(TYPE_NODE)){
				// The default checks are not exclusive and later ones win: a text type overrides a
				// handle name, which overrides connector and node. An element matching none gets
				// no view and is not added.
				childView=new NodeView(this,elem,netEditor);
			}
			if(elem.getAttribute("type").equals(TYPE_CONNECTOR)){
				childView=new ConnectorView(this,elem,netEditor);
			}
			if(elem.getNodeName().equals("handle")){
				childView=new HandleView(this,elem,netEditor);
			}
			if(elem.getAttribute("type").equals(TYPE_TEXT)){
				childView=new TextView(this,elem,netEditor);
			}
		}
		// Other reflection exceptions
		catch(NoSuchMethodException e){
			// The class exists but lacks the (View, Element, Editor) constructor; this aborts
			// rather than falling back to the default views.
			throw new RuntimeException("[ViewImpl]: "+e);
		}
		if(childView!=null)
			childViewList.add(childView);
		return childView;
	}
	/** Removes the childview from the List. */
	public void removeChildView(View v){
		// Throws for a view that is not a registered child.
		if(childViewList.contains(v))
			childViewList.remove(v);
		else
			throw new RuntimeException("[ViewImpl] Error: Tried to remove not registered child view "+v);
	}
	/** Just returns true
	 * (needed for compatibility with SelectableView.canRemove()) */
	public boolean canRemove() {
		return true;
	}

	/** Returns the main XmlModel for the net-file where this view is registered. */
	public XmlModel getXmlModel(){
		return netEditor.getXmlModel();
	}
	/** Returns the ElementSchema information. */
	public ElementSchema getSchemaInformation(){
		return elementSchema;
	}
	/** Returns true if this view is currently visible in the main view. */
	public boolean isVisible(){
		if(netEditor.getMainView().findViewByElement(getElement())==null)
			return false;
		return true;
	}
	/** Returns first childview which has the given id. Method implements a depth search for child views. The order of the search results depends on the order of the registering of the views.
	 * Returns the view itself, if it's id matches.
	 * @param id
	 * 		The searched id
	 */
	public View findViewByElementId(String id){
		// Preorder search: this view is checked before its children, and the first match wins.
		if(getElement().getAttribute("id").equals(id))
			return this;
		Iterator<View> it=childViewList.iterator();
		while(it.hasNext()){
			View v=it.next().findViewByElementId(id);
			if(v!=null)
				return v;
		}
		return null;
	}
	
	/** Returns the last registered view which has the given id. 
	 * Method implements a depth search for child views starting with the 'bottom' most view which has been added to the main view 
	 * 	as last and thus appears at the top of the main view
	 * Returns the view itself, if its id matches.
	 * @param id
	 * 		The searched id
	 */
	public View findTopMostViewByElementId(String id){
		// Children are searched in order and the last match wins; a match on this view overrides
		// them all.
		View v = null;
		Iterator<View> it=childViewList.iterator();
		while(it.hasNext()){
			View tempview = it.next().findTopMostViewByElementId(id);
			if(tempview != null)
				v = tempview;
		}
		if(getElement().getAttribute("id").equals(id))
			v = this;
		return v;
	}
	/** Returns all childviews which have the given id.
	 * Returns the view itself, if it's id matches.
	 * @param id
	 * 		The searched id
	 */
	public List<View> findAllViewsByElementId(String id){
		// Matches from the children come first, in child order, with this view last.
		List<View> allViews = new LinkedList<View>();
		Iterator<View> it=childViewList.iterator();
		while(it.hasNext()){
			List<View> tempViews = it.next().findAllViewsByElementId(id);
			allViews.addAll(tempViews);
		}
		if(getElement().getAttribute("id").equals(id))
			allViews.add(this);
		return allViews;
	}
	
	/** Returns the view corresponding to the given elementname or null if not found. */
	public View findViewByElementName(String name){
		// Labels of all descendants are searched. The result is the view of the parent element of
		// the first label whose text equals name; name must not be null.
		NodeList labelElems=getElement().getElementsByTagName(LABEL_TAGNAME);
		for(int i=0;i<labelElems.getLength();i++){
			Element labelElem=(Element)labelElems.item(i);
			if(name.equals(labelElem.getAttribute("text"))){
				Element nodeElem=(Element)labelElem.getParentNode();
				return findViewByElement(nodeElem);
			}
		}
		return null;
	}
	/** Returns the view corresponding to the given node. */
	public View findViewByElement(Node elem){
		// Compares node identity, not content.
		if(getElement()==elem)
			return this;
		Iterator<View> it=childViewList.iterator();
		while(it.hasNext()){
			View v=it.next().findViewByElement(elem);
			if(v!=null)
				return v;
		}
		return null;
	}
	/** Removes the view, its components and all childviews. */
	public void dispose(){
		// Breaks endless loop
		if(disposed)
			return;
		// The flag is set before the root check, so a rejected root dispose still leaves it set,
		// and any later call returns at once.
		disposed=true;
		// Remove view from tree of views
		if(getParentView()==null)
			throw new RuntimeException("[ViewImpl] Error: Tried to dispose root view");
		// Unregisters from the parent first; removeChildView throws for a view not in the list.
		// The loop below ends only because each child's dispose removes that child from this list.
		parentView.removeChildView(this);
		// Remove every childview
		while(childViewList.size()>0){
			// Remove first elem from list until list is empty
			childViewList.get(0).dispose();
		}
		// Remove element from xml-doc
		netEditor.getXmlModel().getUndo().addUndo(new NodeRemovedUndo(getElement(),getParentView()));
		// Each child has already removed its own element from this one and recorded its own undo
		// entry, so this element is detached without them. This view's undo entry is added before
		// the removal.
		getParentView().getElement().removeChild(element);
		// Re-layout parent view
		getParentView().layout();
	}
	/** Returns the absolute location of the view in pixel. */
	public Point getLocation(){
		// The root returns its own location object, not a copy. Other views return a new point
		// summing relative locations up the chain, e.g. parent (10,20) plus location (5,5) gives
		// (15,25).
		if(parentView==null)
			return location;
		if(parentView.getLocation()==null)
			System.out.println("parentView.getLocation() == null");
		if(location==null){
			System.out.println("location == null");
		}
		int x=parentView.getLocation().x+location.x;
		int y=parentView.getLocation().y+location.y;
		Point point = new Point(x,y);
		return point;
	}
	/**
	 * Returns the absolute bounds of the view in pixel. The bounds are calculated from the components of this element.
	 */
	public Rectangle getBounds(){
		// add does not treat a zero-size Rectangle at (0,0) as empty, so the view's own origin is
		// always inside the result. E.g. one component at (10,10,5,5) gives (0,0,15,15) before
		// translation. components must have been set by layout.
		Rectangle rectangle=new Rectangle();
		for(Component c : components){
			Rectangle r=c.getBounds().getBounds();
			rectangle.add(r);
		}
		rectangle.translate(getLocation().x, getLocation().y);
		return rectangle;
	}
	/**
	 * Returns the absolute bounds of the view (+ childviews) in pixel.
	 */
	public Rectangle getAllBounds(){
		// Get bounds of 'own' components
		Rectangle bounds=new Rectangle(this.getBounds());
		// Stretches the bounds to the canvas origin: a view at (100,50) always covers (0,0) to
		// (100,50).
		bounds=bounds.union(new Rectangle(0,0,getLocation().x,getLocation().y));
		// Add bounds of all childviews
		Iterator<View> it=childViewList.iterator();
		while(it.hasNext()){
			bounds=bounds.union(it.next().getAllBounds());
		}
		return bounds;
	}
	/** Returns true if a given Rectangle has something in common with the bounds of the viewobjects. */
	public boolean intersects(Rectangle markingRectangle){
		// Only this view's own components are tested, not its children.
		return markingRectangle.intersects(getBounds());
	}

	/** Delete all childviews and create new ones for the child elements of this view's element */
	protected void createChildViews(){
		// Delete old childviews
		childViewList.clear();
		// Create childviews for all elements of this view
		NodeList children=getElement().getChildNodes();
		// Old child views are dropped without dispose, so their elements stay in the model.
		// Non-element nodes such as text are skipped.
		for(int i=0;i<children.getLength();i++){
			Node current=children.item(i);
			if (current.getNodeType() == Node.ELEMENT_NODE)
				addChildView((Element)current);
		}
	}
	
	
	/** Returns the id of this element. */
	public String getId(){
		return element.getAttribute("id");
	}
	
	/** insert a node into the grammar */
	public View insertNode(Element newElement){
		// Any failure is printed and null is returned; the element may already be in the model by
		// then. A null result can also mean addChildView ignored the element.
		try{
			// Insert the element
			getXmlModel().getGrammar().insertBeforeElement(newElement,this);
			// Create a new view
			return addChildView(newElement);
			
		}
		catch (Exception e){
			System.out.println("Editor: insertNode: "+e);
			return null;
		}

	}
	
	 /** create the popup menu */
    public void createPopupMenu(){
		JMenuItem menuItem;
		// The label is also the action command that actionPerformed compares against.
		menuItem = new JMenuItem("Delete");		
		menuItem.addActionListener(this);
		popupMenu.add(menuItem);
	}

	/** get the popup menu */
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}
   public void actionPerformed(ActionEvent e){
		
		// Acts on the editor's whole selection, not only on this view, inside one undo
		// transaction.
		if (e.getActionCommand().equals("Delete")) {
			// remove the selected views
			Editor editor=getEditor();
			List<SelectableView> views=editor.getSelectedViews(false);
			// Start undo transaction
			editor.getXmlModel().getUndo().startUndoTransaction("Remove node(s)");
					
			while(views.size()>0){
				SelectableView current=views.get(0);
				// Views rejected by the grammar or by canRemove are kept. Every view still leaves
				// the local list, so the loop ends. A view leaves the selection before it is
				// disposed.
				if(editor.getXmlModel().getGrammar().isRemoveable(current.getElement(),current.getSchemaInformation()) && current.canRemove()){
					editor.getSelection().removeView(current);
					// Remove view
					current.dispose();
				}
				views.remove(current);
			}
			
			// End undo transaction
			editor.getXmlModel().getUndo().endUndoTransaction();
			editor.revalidate();
			editor.repaint();
			
			return;
		}
    }	
   
   public void updateEntry(boolean b) {
		
	}
	public void updateDo(boolean b) {
		
	}
	public void updateExit(boolean b) {
		
	}
	public boolean isMaster() {
		
		return true;
	}
	
}
