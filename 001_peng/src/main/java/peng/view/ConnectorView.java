package peng.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import peng.editor.Editor;
import peng.editor.NetEditor;
import peng.view.component.Component;
import peng.xmlmodel.ElementSchema;
import peng.xmlmodel.undos.NodeInsertedUndo;

/**
 * Draws a connection from the node named by the fromNode attribute to the one named by toNode. It
 * passes through its handle children and has optional decorator shapes at the tail and head.
 */
public class ConnectorView extends SelectableView {
	
	public final static Point STANDARD_DECORATOR_OFFSET = new Point(5, 0);
	private NodeView startNode;
	private NodeView endNode;

	protected GeneralPath path;
	
	private Point tailPoint;
	private Point headPoint;
	private double tailRotation=0d;
	private double headRotation=0d;
	/*********************************************************************
	 * tailDecoratorComponents is a cache for storing the tail decorator
	 * of a specific connector schema
	 */
	private LinkedList<Component> tailDecoratorComponents;
	private Rectangle tailBounds=new Rectangle();

	
	/**********************************************************************
	 * headDecoratorComponents is a cache for storing the head decorator
	 * of a specific connector schema
	 */
	private LinkedList<Component> headDecoratorComponents;
	private Rectangle headBounds=new Rectangle();

	private float SELECTION_DISTANCE=5f;
	private float LINE_WIDTH=2f;
	protected static HashMap<String,Values> conMap=new HashMap<String, Values>();  

	public ConnectorView(View parentView, Element element,Editor netEditor) {
		super(parentView, element,netEditor);
		path=new GeneralPath();
		rebuild();
	}

	
	public void paint(Graphics g) {
		// The ends and connection points are only known after layout() has found both nodes by id,
		// so paint lays out on demand.
		if(startNode==null || endNode==null || tailPoint==null || headPoint==null) {
			layout();
		}
		if(tailPoint==null || headPoint==null) {
			return;
		}
	

		// ok, the connection itself
		Graphics2D g2d=(Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	            RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setStroke(new BasicStroke(LINE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		if (isSelected()) {
			Color color = new Color(49, 106, 197);
			g2d.setColor(color);
		} else {
			g2d.setColor(Color.black);
		}
		g2d.draw(path);


		// save old transforms
		AffineTransform save = g2d.getTransform();

		// tail decoration
		
		int xTransTail = (int) (tailBounds.getWidth() / 2);
		// Half the decorator width, so the decorator's horizontal middle lands on the connection
		// point.
		int xTransHead = (int) (headBounds.getWidth() / 2);
		
		// Rotate about the connection point first, then translate. The decorator is drawn in its
		// own unrotated coordinates and turned about the point where it touches the node.
		g2d.rotate(tailRotation, tailPoint.x, tailPoint.y);
		
		int x = -xTransTail;
		int y = -((int) STANDARD_DECORATOR_OFFSET.getY());
		
		// getLocation() is (0,0) in this class, so these subtractions leave the coordinates
		// unchanged.
		x-=getLocation().x;
		y-=getLocation().y;
		
		x += tailPoint.getLocation().x;
		y += tailPoint.getLocation().y;

		g2d.translate(x, y);
		
		if(tailDecoratorComponents!=null) {
			for(Component component:tailDecoratorComponents) {
				component.paint(g2d);
			}
		}
		
		// restore old transforms
		g2d.setTransform(save);

		// head decoration
		g2d.rotate(headRotation, headPoint.x, headPoint.y);

		// The transform was restored first so the head rotation does not stack on the tail
		// rotation.
		x = -xTransHead;
		y = -((int) STANDARD_DECORATOR_OFFSET.getY());
		
		x-=getLocation().x;
		y-=getLocation().y;
		
		x += headPoint.getLocation().x;
		y += headPoint.getLocation().y;

		g2d.translate(x, y);
		
		if(headDecoratorComponents!=null) {

			for(Component component:headDecoratorComponents) {
				component.paint(g);
			}
		}

		// restore original transforms
		g2d.setTransform(save);

		// handles
		if (childViewList.size() > 0) {
			Iterator<View> childrenIt = childViewList.iterator();
			while (childrenIt.hasNext()) {
				View view = childrenIt.next();
				// Handles are only drawn while the connector or that handle is selected; other
				// children always paint.
				if (view instanceof HandleView) {
					if (!isSelected()
							&& !((SelectableView) view).isSelected())
						continue;
				}
				view.paint(g);
			}
		}
	}
	
	public void layout() {
		startNode=(NodeView) netEditor.getMainView().findViewByElementId(getElement().getAttribute("fromNode"));
		endNode=(NodeView) netEditor.getMainView().findViewByElementId(getElement().getAttribute("toNode"));
		// When either end is missing or the view is hidden, nothing changes and earlier points and
		// decorators stay in place. Both nodes are told of this connector on every layout that
		// gets past this check.
		if (startNode!=null && endNode!=null && isVisible() ) {
			startNode.addConnectorView(this);
			endNode.addConnectorView(this);
			// create all components for this connector (so we don't have to repeat it over and over again) 
			String filename=getElement().getLocalName();
			tailDecoratorComponents=ViewFactory.getInstance().getComponents(this,filename+"_tail");
			headDecoratorComponents=ViewFactory.getInstance().getComponents(this,filename+"_head");
			// The bounds start as an empty rectangle at the origin, and Rectangle.add keeps that
			// origin in the union. Widths are therefore measured from x=0 when all parts lie to
			// its right: parts spanning x 4 to 10 give width 10.
			tailBounds=new Rectangle();
			if(tailDecoratorComponents!=null) {
				for(Component c:tailDecoratorComponents) {
					tailBounds.add(c.getBounds());
				}
			}
			headBounds=new Rectangle();
			if(headDecoratorComponents!=null) {
				for(Component c:headDecoratorComponents) {
					headBounds.add(c.getBounds());
				}
			}
			
			Iterator<View> it=childViewList.iterator();
			while(it.hasNext()){
				View v=it.next();
				// Handles are laid out before reshape() because reshape reads their locations.
				if ("handle".equals(v.getElement().getNodeName())){
					v.layout();
				}
			    
			}
			reshape();
		}
	}
	
	/**
 	 * Class Values is used to temporarily save the attribute values
 	 * of a specific connector element
 	 */
	public class Values{
		LinkedList<Component> tailComponents;
		LinkedList<Component> headComponents;
		private List<String> attrList=new ArrayList<String>();
		
        public Values(Element ele){
                  
                  NamedNodeMap nnm = ele.getAttributes();
                  for(int i=0;i<nnm.getLength();i++){
                          Node nd = nnm.item(i);
                          String s=nd.getNodeValue();
                          if(s!=null){
                        	  String newvalue= new String(s);
                        	  attrList.add(newvalue);
                          }
                  }
          }

		public LinkedList<Component> getTailComponents() {
			
			return tailComponents;
		}

		public LinkedList<Component> getHeadIp() {
			
			return headComponents;
		}

		public void setTailComponents(LinkedList<Component> tailComponents) {
			this.tailComponents = tailComponents;
			
		}
		public void setHeadComponents(
				LinkedList<Component> headComponents) {
			this.headComponents = headComponents;
			
		}
		

         /**
          * Overloads rather than overrides Object.equals, so HashMap and other collections never
          * call it. Values are compared by position, so the same attributes in another order
          * differ.
          */
         public boolean equals(Values va){
        	if( attrList.size()!=va.attrList.size()){
        		return false;
        	}
        	for(int i=0;i< attrList.size();i++){
              String n= attrList.get(i);
        	   String k= va.attrList.get(i);
        	   if(n!= null && k!= null &&
        	      !n.equals(k)){
        		return false;
        	   
        	   }
        	   
            }
        	return true;
          }
       


	}
	
	/**
	 * Rebuilds the path from the tail point through the handles to the head point and sets the
	 * decorator rotations. Requires startNode and endNode to be set.
	 */
	private void reshape() {
		// reset path
		path.reset();
		
		// init start and end point
		

		List<HandleView> handles = getHandles();
		
		int ax;
		int ay;
		int bx; 
		int by;
		
		// With handles, each end aims at its nearest handle; the decorator height is passed along
		// with the target point.
		if (handles.size() > 0) {
			HandleView first = handles.get(0);
			HandleView last = handles.get(handles.size() - 1);

			tailPoint=startNode.getConnectionPoint(first.getLocation(),(int) tailBounds.getHeight());
			headPoint=endNode.getConnectionPoint(new Point(last.getLocation().x,last.getLocation().y),(int) headBounds.getHeight());
			
			//vector from the tail of the line to the first handle
			ax = first.getLocation().x - tailPoint.x;
			ay = first.getLocation().y - tailPoint.y;
			//vector from the head of the line to the last handle
			bx = last.getLocation().x - headPoint.x;
			by=last.getLocation().y - headPoint.y;

		} else {
			
			// Without handles, each node's connection point aims at the other node's default point
			// from getConnectionPoint(null, 0).
			tailPoint=startNode.getConnectionPoint(endNode.getConnectionPoint(null,0),(int) tailBounds.getHeight());
			headPoint=endNode.getConnectionPoint(startNode.getConnectionPoint(null,0),(int) headBounds.getHeight());
			
			ax = headPoint.x - tailPoint.x;
			ay = headPoint.y - tailPoint.y;
			
			//vector from the head of the line to its tail
			
			bx = tailPoint.x-headPoint.x;
			by=tailPoint.y-headPoint.y;

		}
		
		// acos(ay / length) is the angle between the vector and the +y axis, 0 to PI, and the sign
		// of ax picks the side. Vector (10, 0) gives PI - PI/2 = PI/2; vector (0, 10) gives PI - 0
		// = PI.
		tailRotation = Math.PI - (Math.acos(ay / Math.sqrt((ax * ax + ay * ay))))* ViewUtilities.sgn(ax);
		
		headRotation = Math.PI - (Math.acos(by / Math.sqrt((bx * bx + by * by))))* ViewUtilities.sgn(bx);
		
		double startX = tailPoint.getX();
		double startY = tailPoint.getY();
		double endX = headPoint.getX();
		double endY = headPoint.getY();
		
		// start at start node
		path.moveTo((float)startX, (float)startY);
		// a line to each handle if corners are active, otherwise
		// add rounded segments with the method calcnewPath
		if (netEditor.isCornersActive()){
			// Sharp corners: straight lines through each handle in order.
			Iterator<HandleView> hd=handles.iterator();
			while (hd.hasNext()){
				HandleView v= hd.next();
				path.lineTo(v.getLocation().x, v.getLocation().y);
				
			}
			
		}
		else{	
			Point startTangentPoint=null;
			Point middlePoint=null;
			Point endTangentPoint=null;
			if(handles.size()>0){
				for (int i=0;i<handles.size(); i++ ){
					if(i-1 < 0)
						startTangentPoint=tailPoint;
					else
						startTangentPoint=handles.get(i-1).getLocation();
					middlePoint=handles.get(i).getLocation();
					if(i+1==handles.size() )
						endTangentPoint=headPoint;
					else
						endTangentPoint=handles.get(i+1).getLocation();
					// Each handle becomes a rounded corner between its neighbours. The tail point
					// comes before the first handle and the head point after the last.
					path = calcnewPath(startTangentPoint, middlePoint, endTangentPoint,path);
						
				}
			}
			else
				path.lineTo((float)endX, (float)endY);
			
		}
		
		
		// and a line to the end
		
		path.lineTo((float)endX, (float)endY);
		
		
		
	}
	
	
	
	/**
	 * Appends to gpath an arc around middlePoint that is tangent to the lines
	 * towards tangentStartPoint and tangentEndPoint, or a straight line if the
	 * arc would be degenerate. The arc starts and ends at most 20 units from the
	 * middle point (less if a side is shorter than twice that).
	 *
	 * @param tangentStartPoint
	 * @param middlePoint
	 * @param tangentEndPoint
	 * @param gpath
	 * @return gpath with the appended arc or line
	 */
	private GeneralPath calcnewPath(Point tangentStartPoint,Point middlePoint,Point tangentEndPoint,GeneralPath gpath)
	{
		
		double distAB = ViewUtilities.getDistance(tangentStartPoint, middlePoint);
		double distBC = ViewUtilities.getDistance(middlePoint, tangentEndPoint);
		 
		// The corner's reach is capped at 20, and at half the shorter side so corners at
		// neighbouring handles never overlap. Sides of 30 and 100 give 15.
		double useddist=20d;
		
		if((distAB/2)<useddist|| (distBC/2)<useddist)
				useddist=Math.min((distAB/2) , (distBC/2));
		
		
		/* the point on the incoming side where the arc begins
		 */
		
		double xb = (middlePoint.getX() - tangentStartPoint.getX()) / distAB * useddist;
		// Unit vector along the incoming side times useddist, stepped back from the middle point.
		double yb = (middlePoint.getY() - tangentStartPoint.getY()) / distAB * useddist;
		Point2D.Double arcbegin = new Point2D.Double(
				middlePoint.getX()-xb,
				middlePoint.getY()-yb	);
	
		
		
		/* the point on the outgoing side where the arc ends
		 */
		double xe = (tangentEndPoint.getX() - middlePoint.getX() ) / distBC * useddist;
		double ye =	(tangentEndPoint.getY() - middlePoint.getY() ) / distBC * useddist;
		Point2D.Double arcend = new Point2D.Double(
				middlePoint.getX()+ xe  ,
				middlePoint.getY()+ ye  );
		
		
		// If begin and end share an x or a y, a straight segment replaces the arc. This happens
		// when the three points lie on one horizontal or vertical line.
		if(arcbegin.x != arcend.x && arcbegin.y != arcend.y){
			//calculate the center of the arc
			double a = arcbegin.getY() - middlePoint.getY();
			// d and e are the incoming and outgoing side directions turned 90 degrees. The center
			// is where arcbegin + alpha*d meets arcend + beta*e, with alpha solved by Cramer's
			// rule.
			double dx = 0 - a; 
			double dy = arcbegin.getX() - middlePoint.getX();
			double b = arcend.getY() - middlePoint.getY();
			double ex = 0 - b; 
			double ey = arcend.getX() - middlePoint.getX();
			double m = arcbegin.getX() - arcend.getX();
			double f = arcbegin.getY() - arcend.getY();
			double alpha =(f * ex - m * ey)/(dx * ey - dy * ex);		
			double px = arcbegin.getX() + (alpha * dx);
			double py = arcbegin.getY() + (alpha * dy);
			
			
			// calculate arc from the first tangent point to the second one
			double radius=ViewUtilities.getDistance(new Point2D.Double(px, py), arcbegin);
			Arc2D.Double arc=new Arc2D.Double();
			arc.setArcByTangent(arcbegin, middlePoint, arcend, radius);		
			// connect=true joins the arc to the current end of the path with a straight line.
			gpath.append(arc, true);
		}
		else{
			Line2D.Double line=new Line2D.Double(arcbegin, arcend);
			gpath.append(line, true);
		}
	
		return gpath;		
	}
	
	public View mouseClicked(MouseEvent e) {
		// clicks are ignored in this editor mode
		if(netEditor instanceof NetEditor && ((NetEditor) netEditor).getNetEditorMode()==NetEditor.MODE_TOKENGAME) {
			return null;
		}
		// A double left-click on the connector inserts a handle at the click point, placed in the
		// segment that was hit.
		if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			if(containsPoint(new Point(e.getX(), e.getY()))) { 
				Iterator<ElementSchema> it=( getXmlModel().getGrammar().getInsertableSubelements(getElement(),getSchemaInformation()) ).iterator();
				while(it.hasNext()) {
					ElementSchema es=it.next();
					if(es.getLocalName().equals("handle")) {
						Element handle=netEditor.createElementRecursive(getElement(), es, e.getPoint(), true);
						try {
							// null means no tested segment was hit, so the handle is appended and
							// comes last, next to the head.
							HandleView before=this.getClickedSegment(e.getPoint());
							if(before==null) {
								getElement().appendChild(handle);
							} else {
								getElement().insertBefore(handle, before.getElement());
							}
							netEditor.getXmlModel().getUndo().addUndo(new NodeInsertedUndo(handle,this));
						} catch(Exception e2) { }
					}
				}
				// Rebuild creates the view for the new handle; layout then reshapes the path
				// through it.
				this.rebuild();
				this.layout();
				netEditor.repaint();
				return this;
			}
		}
		return null;
	}
	
	/**
	 * Returns the handle that ends the segment within SELECTION_DISTANCE of p, walking from the
	 * tail point. The last segment to the head point is not tested, and segments count as straight
	 * even when corners are rounded.
	 */
	private HandleView getClickedSegment(Point p) {
		Point a=null;
		Point b=null;
		a=tailPoint;
		
		for(HandleView hv:getHandles()) {
			b=new Point(hv.getLocation().x,hv.getLocation().y);
			if(ViewUtilities.getDistance(new Line2D.Double(a,b),p)<SELECTION_DISTANCE) {
				return hv;
			}
			a=b;
		}
		
		return null;
	}

	public void dispose() {
		super.dispose();
		// startNode and endNode may be null when the last layout() did not find that end.
		if(startNode!=null) startNode.removeConnectorView(this);
		if(endNode!=null) endNode.removeConnectorView(this);		
		if(startNode!=null && endNode!=null) {
			startNode.disconnectedFrom(endNode);
			endNode.disconnectedFrom(startNode);
		}
	}

	public void handleMoved() {
		layout();
	}

	boolean containsPoint(Point point) {
		// hit on the line itself
		if(ViewUtilities.getDistance(path,point)<SELECTION_DISTANCE) return true;
		
		// test for hit in tail decorator shape (0 is cursor position of the tail decorator!)
		
		if(tailDecoratorComponents!=null) {
			// Applied in the same order paint uses: center on the point, rotate, then move onto
			// the connection point.
			AffineTransform
			// will shift the tail decorator in a way that the middle of the upper base of the tail decoration
			// lies at point 0 (where the tail decoration will be placed later!!) 
			transInnerTrans = AffineTransform.getTranslateInstance(-tailBounds.getWidth() / 2, -STANDARD_DECORATOR_OFFSET.getY()),
			// will rotate that decoration around point 0
			rotTrans = AffineTransform.getRotateInstance(tailRotation),
			// will move tail decoration to its place on the line
			transTrans = AffineTransform.getTranslateInstance(tailPoint.x, tailPoint.y);
			
			for(Component c:tailDecoratorComponents) {
				Shape arrow=transInnerTrans.createTransformedShape(c.getPath());
				arrow=rotTrans.createTransformedShape(arrow);
				arrow=transTrans.createTransformedShape(arrow);
				if(arrow.contains(point)) return true;
			}
		}
		
		if(headDecoratorComponents!=null) {
			AffineTransform
			transInnerTrans = AffineTransform.getTranslateInstance(-headBounds.getWidth() / 2, -STANDARD_DECORATOR_OFFSET.getY()),
			rotTrans = AffineTransform.getRotateInstance(headRotation),
			transTrans = AffineTransform.getTranslateInstance(headPoint.x, headPoint.y);
			
			for(Component c:headDecoratorComponents) {
				Shape arrow=transInnerTrans.createTransformedShape(c.getPath());
				arrow=rotTrans.createTransformedShape(arrow);
				arrow=transTrans.createTransformedShape(arrow);
				if(arrow.contains(point)) return true;
			}
		}
		
		return false;
	}

	public NodeView getStart() {
		return startNode;
	}

	public NodeView getEnd() {
		return endNode;
	}
	
	/**
	 * Compared by identity; returns null when c is neither end.
	 */
	public Connectable getOtherSide(Connectable c) {
		if(getStart()==c) {
			return getEnd();
		} else if(getEnd()==c) {
			return getStart();
		}
		return null;
	}
	


	public List<HandleView> getHandles() {
		List<HandleView> handle = new LinkedList<HandleView>();
		for (View v : childViewList) {
			if (v instanceof HandleView) {
				handle.add((HandleView)v);
			}
		}
		return handle;
	}
	
	/**
	 * Path and decorator coordinates are absolute, so the connector's own origin is (0,0).
	 */
	public Point getLocation() {
		return new Point(0,0);
	}
	
	/**
	 * Box spanned by the two node locations only; handles and decorators are not included.
	 */
	public Rectangle getBounds() {
		int xs = startNode.getLocation().x;
		int ys = startNode.getLocation().y;
		int xe = endNode.getLocation().x;
		int ye = endNode.getLocation().y;
		int dx, dy, x1, y1;
		if(xs < xe) {
			x1 = xs;
			dx = xe - xs;
		} else {
			x1 = xe;
			dx = xs - xe;
			// Equal coordinates give a size of 1, so the box is never empty in that direction.
			if(dx == 0) dx = 1;
		}
		if(ys < ye) {
			y1 = ys;
			dy = ye - ys;
		} else {
			y1 = ye;
			dy = ys - ye;
			if(dy == 0) dy = 1;
		}
		Rectangle bounds = new Rectangle(x1, y1, dx, dy);
		return bounds;
	}
	
	/**
	 * Union of child bounds only. Starting from an empty rectangle at the origin, the union always
	 * contains (0,0).
	 */
	public Rectangle getAllBounds() {
		Rectangle bounds=new Rectangle();
		Iterator<View> it=childViewList.iterator();
		while(it.hasNext()) {
			bounds=bounds.union(it.next().getAllBounds());
		}
		return bounds;
	}
	
	/**
	 * Walks the path as straight pieces between successive coordinate pairs; for curve segments
	 * the first pair the iterator reports is used. A path with only its start point never
	 * intersects.
	 */
	public boolean intersects(Rectangle markingRectangle) {
		PathIterator it=path.getPathIterator(null);
		float[] coords=new float[6];
		Point2D.Float p1=null;
		if(!it.isDone()) {
			it.currentSegment(coords);
			it.next();
			p1=new Point2D.Float(coords[0],coords[1]);
		}

		while(!it.isDone()) {
			it.currentSegment(coords);
			it.next();

			Point2D.Float p2=new Point2D.Float(coords[0],coords[1]);
			Line2D.Float line=new Line2D.Float(p1,p2);
			if(line.intersects(markingRectangle)) {
				return true;
			}
			p1=p2;
		}
		return false;
	}

	/**
	 * 
	 * Method to call, when this ConnectorView was inserted to connect two NodeViews.
	 * Currently does nothing.
	 * 
	 * @param start StartNode of connection
	 * @param end	EndNode of connection
	 */
	public void inserted(NodeView start,NodeView end){
	}
}
