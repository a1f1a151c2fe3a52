package peng.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

import org.w3c.dom.Element;

/**
 * Helper class for often needed methods.
 *
 */
public class ViewUtilities{
	/** Returns 1 if x is greater or equal 0, else -1. */
	public static int sgn(int x){
		// Zero counts as positive.
		if(x>=0)
			return 1;
		else
			return -1;
	}

	/** Convenience method for often needed question: What's the text of this element? */
	public static String fetchText(Element elt){
		return elt.getAttribute("text");
	}
	/** Convenience method for often needed question: What's the width of this element? */
	public static float fetchLineWidth(Element elt){
		float width=0.0f;
		String lineWidth=elt.getAttribute("width");
		try{
			// A missing or unparsable width gives 0.
			width=Float.parseFloat(lineWidth);
		}
		catch(NumberFormatException e){
			System.out.println(e+" - Check validator!");
		}
		return width;

	}
	/** Convenience method for often needed question: What's this elements fillcolor? */
	public static Color fetchColor(Element elt){
		Color fillColor=null;
		String fill=elt.getAttribute(ViewImpl.COLOR_ATTRIBUTE);
		// A blank value gives Color.CYAN. Integer.decode accepts decimal, 0x or # hex, and
		// leading-0 octal, e.g. "#FF0000" is red. An unparsable value prints a trace and returns
		// null. Alpha bits are ignored, so the color is opaque.
		if (fill.trim().length()==0)
			return Color.CYAN;
		else{
			try{
				Integer a=Integer.decode(fill);
				fillColor=new Color(a.intValue());
			}
			catch(NumberFormatException e){
				e.printStackTrace();
			}
			return fillColor;
		}
	}
	/** Convenience method for often needed question: What's this elements fillcolor if it is selected? */
	public static Color fetchSelectedColor(Element elt){
		Color fillColor=null;
		String fill=elt.getAttribute(ViewImpl.SELECTED_COLOR_ATTRIBUTE);
		if (fill.trim().length()==0)
			return Color.CYAN;
		else{
			try{
				Integer a=Integer.decode(fill);
				fillColor=new Color(a.intValue());
			}
			catch(NumberFormatException e){
				e.printStackTrace();
			}
			return fillColor;
		}
	}
	/** Convenience method for often needed question: What's this elements fillcolor if it is flashed? */
	public static Color fetchFlashedColor(Element elt){
		Color fillColor=null;
		String fill=elt.getAttribute(ViewImpl.FLASHED_COLOR_ATTRIBUTE);
		if (fill.trim().length()==0)
			return Color.CYAN;
		else{
			try{
				Integer a=Integer.decode(fill);
				fillColor=new Color(a.intValue());
			}
			catch(NumberFormatException e){
				e.printStackTrace();
			}
			return fillColor;
		}
	}
	/** Convenience method for often needed question: Where is this element located? */
	public static Point fetchLocation(Element elt){
		int xOffset=0;
		int yOffset=0;
		try{
			// If x fails to parse, y is not read and stays 0. If only y fails, x keeps its value,
			// e.g. x="5" and y="" give (5,0).
			xOffset=Integer.parseInt(elt.getAttribute(ViewImpl.X_ATTRIBUTE));
			yOffset=Integer.parseInt(elt.getAttribute(ViewImpl.Y_ATTRIBUTE));
		}
		catch(NumberFormatException e){
			System.out.println(e+" - Check validator!");
		}
		return new Point(xOffset,yOffset);	
	}
	/** Convenience method. */
	public static Point2D fetchMiddleLocation(Element elt){
		int xOffset=0;
		int yOffset=0;
		try{
			xOffset=Integer.parseInt(elt.getAttribute(ViewImpl.MX_ATTRIBUTE));
			yOffset=Integer.parseInt(elt.getAttribute(ViewImpl.MY_ATTRIBUTE));
		}
		catch(NumberFormatException e){
			System.out.println(e+" - Check validator!");
		}
		return new Point2D.Float(xOffset,yOffset);	
	}
	/** Convenience method for often needed question: What's this elements dimension? */
	public static Dimension fetchDimension(Element elt){
		int xDim=0;
		int yDim=0;
		try{
			xDim=Integer.parseInt(elt.getAttribute(ViewImpl.WIDTH_ATTRIBUTE));
			yDim=Integer.parseInt(elt.getAttribute(ViewImpl.HEIGHT_ATTRIBUTE));
		}
		catch(NumberFormatException e){
			System.out.println(e+" - Check validator!");
		}
		return new Dimension(xDim,yDim);
	}
	/** Convenience method for often needed question: What are the start and extensionAngles for this element? */
	public static Dimension fetchAngles(Element elt){
		int start=0;
		int extension=0;
		try{
			start=Integer.parseInt(elt.getAttribute(ViewImpl.START_ANGLE_ATTRIBUTE));
			extension=Integer.parseInt(elt.getAttribute(ViewImpl.EXTENSION_ANGLE_ATTRIBUTE));
		}
		catch(NumberFormatException e){
			System.out.println(e+" - Check validator!");
		}
		// Dimension serves as a pair: width holds the start angle, height the extension.
		return new Dimension(start,extension);
	}
	/** Checks if this element is an inscription (of a connector). */
	public static boolean fetchIsInscription(Element elt){
		// Only the exact string "true" counts.
		if(elt.getAttribute("isInscription").equals("true"))
			return true;
		else
			return false;
	}
	/** Returns the distance of this point to the given object,
	 * which consists of line segments
	 * @param p
	 * 		The point, whose distance to the object is searched
	 * @param shape
	 * 		The object
	 */
	public static double getDistance(Shape shape,Point p){
		double x1=0.0,y1=0.0,x2=0.0,y2=0.0;
		// Stays Integer.MAX_VALUE when the shape has fewer than two points or p projects onto none
		// of the segments.
		double mindist=Integer.MAX_VALUE;
		Point lastMoveTo=new Point(0,0);
		boolean firstloop=true;

		// Flattening with flatness 1.0 turns curves into straight segments, so only the first
		// coordinate pair of each entry is used.
		PathIterator it=shape.getPathIterator(null,1.0);
		while(!it.isDone()){
			double[] coords={0,0,0,0,0,0};
			int type=it.currentSegment(coords);
			x1=coords[0];
			y1=coords[1];
			if(type==PathIterator.SEG_MOVETO)
				lastMoveTo.setLocation(x1,y1);
			if(type==PathIterator.SEG_CLOSE){
				// Close current segment with last move point
				x1=lastMoveTo.getX();
				y1=lastMoveTo.getY();
			}
			// Each segment joins the previous path point to the current one; the first point only
			// starts the chain.
			if(!firstloop){
				Line2D line=new Line2D.Double(x1,y1,x2,y2);
				double dist=ViewUtilities.getDistance(line,p);
				if(dist<mindist)
					mindist=dist;
			}
			else
				firstloop=false;
			x2=x1;
			y2=y1;
			it.next();
		}
		return mindist;
	}
	/** Returns the intersection point of this line with the given shape
	 * that is nearest to p, the shape consisting of line segments.
	 * @param line
	 * 		The line
	 * @param shape
	 * 		The shape which hopefully intersects with the line
	 */
	public static Point getIntersectionPoint(Line2D line,Shape shape,Point p){
		// Returns null when the line crosses no segment of the shape.
		Point result=null;
		boolean firstloop=true;
		double x1=0.0,y1=0.0,x2=0.0,y2=0.0;
		double mindist=Integer.MAX_VALUE;
		Point lastMoveTo=new Point(0,0);

		PathIterator it=shape.getPathIterator(null,1.0);
		while(!it.isDone()){
			// 6 elements are enough for one line (even if it's a cubic or quad segment)
			double[] coords={0,0,0,0,0,0};
			int type=it.currentSegment(coords);
			x1=coords[0];
			y1=coords[1];
			if(type==PathIterator.SEG_MOVETO)
				lastMoveTo.setLocation(x1,y1);
			if(type==PathIterator.SEG_CLOSE){
				// Close current segment with last move point
				x1=lastMoveTo.getX();
				y1=lastMoveTo.getY();
			}
			if(firstloop==false){
				Line2D line2=new Line2D.Double(x1,y1,x2,y2);
				Point point=getIntersectionPoint(line,line2);
				if(point!=null){
					double dist=getDistance(point,p);
					if(dist<mindist){
						mindist=dist;
						result=point;
					}
				}
			}
			firstloop=false;
			x2=x1;
			y2=y1;
			it.next();
		}
		return result;

	}
	/** Returns the point of two intersecting lines,
	 * if no intersection point is found, null is returned
	 * @param l1,l2
	 * 		The lines to be checked for intersection
	 */
	public static Point getIntersectionPoint(Line2D l1,Line2D l2){
		// Segments that do not cross give null before any slope is computed.
		if(!l1.intersectsLine(l2))
			return null;
		// if one line is vertical
		else if((l1.getX1()==l1.getX2())&&(l2.getX1()!=l2.getX2())){
			// A vertical line has no slope, so its x is put into the other line's y = m*x + b.
			// E.g. l2 from (0,0) to (4,2) gives m2=0.5 and b2=0; with l1 at x=2 the point is
			// (2,1).
			double m2=(l2.getY1()-l2.getY2())/(l2.getX1()-l2.getX2());
			double b2=l2.getY1()-l2.getX1()*m2;
			double y2=m2*l1.getX1()+b2;
			Point point=new Point();
			point.setLocation(l1.getX1(),y2);
			return point;
		}
		else if((l2.getX1()==l2.getX2())&&(l1.getX1()!=l1.getX2())){
			double m1=(l1.getY1()-l1.getY2())/(l1.getX1()-l1.getX2());
			double b1=l1.getY1()-l1.getX1()*m1;
			double y1=m1*l2.getX1()+b1;
			Point point=new Point();
			point.setLocation(l2.getX1(),y1);
			return point;
		}
		// General case: x = (b2-b1)/(m1-m2). Point.setLocation rounds the doubles to the nearest
		// integer.
		double m1=(l1.getY1()-l1.getY2())/(l1.getX1()-l1.getX2());
		double b1=l1.getY1()-l1.getX1()*m1;
		double m2=(l2.getY1()-l2.getY2())/(l2.getX1()-l2.getX2());
		double b2=l2.getY1()-l2.getX1()*m2;
		double x=(b2-b1)/(m1-m2);
		double y1=m1*x+b1;
		Point point=new Point();
		point.setLocation(x,y1);
		return point;
	}
	/** Returns the distance of two points. */
	public static double getDistance(Point2D p1,Point2D p2){
		return Math.sqrt((p1.getX()-p2.getX())*(p1.getX()-p2.getX())
				+(p1.getY()-p2.getY())*(p1.getY()-p2.getY()));
	}
	/** Returns the distance of a point to the line. */
	public static double getDistance(Line2D line,Point p){
		// Projects p onto the line, taking the direction P1-P2 from P1. t runs from 0 at P1 to -1
		// at P2. Outside that range the foot lies off the segment and Double.MAX_VALUE is
		// returned. E.g. line (0,0)-(10,0) and p (5,3) give t=-0.5, foot (5,0) and distance 3.
		double ax=line.getX1()-line.getX2();
		double ay=line.getY1()-line.getY2();
		double e=ax*p.getX()+ay*p.getY();
		double t=(e-ax*line.getX1()-ay*line.getY1())/(ax*ax+ay*ay);
		if(t<-1||t>0)
			return Double.MAX_VALUE;
		Point f=new Point();
		f.setLocation(line.getX1()+ax*t,line.getY1()+ay*t);

		return getDistance(p,f);
	}
	/** Replaces every occurrence of oldString in victim by newString. */
	public static final String replace(String victim,String oldString,String newString){
		StringBuffer out=new StringBuffer(victim.length());
		int len=victim.length();
		int oldString_len=oldString.length();
		for(int i=0;i<len;){
			if(victim.startsWith(oldString,i)){
				out.append(newString);
				i+=oldString_len;
			}
			else out.append(victim.charAt(i++));
		}
		return out.toString();
	}

	/** Approximates by bisection the point where the line from p to the
	 * node's location crosses the node's border.
	 * */
	public static Point getIntersectionPoint(Point p,NodeView node){
		// Assumes p lies outside the node and the node's location inside it. Each step halves the
		// gap, so a 100 pixel gap takes about 17 steps to fall under 0.001.
		Point result=new Point();
		double mindist=0.001;
		double x1=p.getX();
		double y1=p.getY();
		Point2D outerpoint=new Point2D.Double(x1,y1);
		double x2=node.getLocation().getX();
		double y2=node.getLocation().getY();
		Point2D innerpoint=new Point2D.Double(x2,y2);

		while(getDistance(innerpoint,outerpoint)>mindist){
			// Halve the distance between the outer and the inner point
			x1=outerpoint.getX();
			y1=outerpoint.getY();
			x2=innerpoint.getX();
			y2=innerpoint.getY();
			Point2D middlepoint=new Point2D.Double(x1+(x2-x1)/2.0,y1+(y2-y1)/2.0);
			// Truncated to int because containsPoint takes a Point; the returned point is the last
			// midpoint tested.
			result=new Point((int)middlepoint.getX(),(int)middlepoint.getY());
			if(node.containsPoint(result))
				innerpoint=middlepoint;
			else
				outerpoint=middlepoint;
		}
		return result;
	}

}
