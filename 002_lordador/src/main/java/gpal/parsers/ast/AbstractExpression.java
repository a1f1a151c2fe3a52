/*
 * Base node of the expression syntax tree. Each node keeps an ordered list of children and the
 * ExpressionContainer it belongs to, and subclasses supply getType and check. By default a node
 * renders to C++ as the rendering of its first child, so a chain of single-child wrapper nodes
 * collapses to the innermost one.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.SCPNTokenTypes;
import gpal.parsers.expr.ExpressionContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractExpression implements SCPNTokenTypes{

	protected List<AbstractExpression> children = new ArrayList<AbstractExpression>();
	protected ExpressionContainer exprContainer;
	
	
	public AbstractExpression(ExpressionContainer ec) {
		exprContainer = ec;
	}
	
	
	public void add(AbstractExpression expr) {
		children.add(expr);
	}
	
	
	public Iterator<AbstractExpression> iterateChildren() {
		return children.iterator();
	}
	
	
	/**
	 * Throws IndexOutOfBoundsException on a node with no children, so callers should test
	 * hasChildren first.
	 */
	public AbstractExpression getFirstChild() {
		return children.get(0);
	}
	
	
	public boolean hasChildren() {
		if(children.size() > 0)
			return true;
		return false;
	}
	
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Takes the text after the last dot of the class name, so a node prints as its simple
		// class name followed by its children's strings, joined together inside brackets.
		int dotPos = getClass().getName().lastIndexOf(".");
		
		buf.append(getClass().getName().substring(dotPos + 1)).append("[");
		for(Iterator<AbstractExpression> it = iterateChildren(); it.hasNext(); ) {
			buf.append(it.next().toString());
		}
		buf.append("]");
		return buf.toString();
	}
	
	
	public String toCppString() {
		if(hasChildren()) {
			return getFirstChild().toCppString();
		}
		else {
			return "";
		}
	}
	
	
	public ExpressionContainer getContainer() {
		return exprContainer;
	}
	
	
	public abstract DataType getType();
	
	public abstract void check(List<NetError> errors);
	
	

	
	/**
	 * Returns level tab characters; a level of 0 gives an empty string.
	 */
	public static String indent(int level) {
		StringBuffer buf = new StringBuffer(level);
		for(int idx = 0; idx < level; idx++)
			buf.append('\t');
		return buf.toString();
	}
	
}
