/*
 * Identifier node that refers to a token by name, optionally followed by one TokenAttributeRef
 * child for an attribute. With the child, it renders as token_<name>-><attr> and takes the
 * attribute's type. Without it, it renders as *token_<name> and takes the type from
 * getPartialType.
 */
package gpal.parsers.ast;

import gpal.DataType;

public abstract class AbstractTokenRef extends Identifier {
	
	public AbstractTokenRef(AbstractExpression parentExpr, String name) {
		super(parentExpr, name);
	}
	
	public String toString() {
		if(hasChildren()) {
			return getName() + "." + getTokenAttrRef().toString();
		}
		else {
			return getName();
		}
	}
	
	public String toCppString() {
		if(hasChildren()) {
			return "token_" + getName() + "->" + getTokenAttrRef().toCppString();
		}
		else {
			return "*token_" + getName();
		}
	}
	
	protected abstract DataType getPartialType();
	
	protected TokenAttributeRef getTokenAttrRef() {
		return (TokenAttributeRef)getFirstChild();
	}
	
	public DataType getType() {
		if(hasChildren()) {
			return getTokenAttrRef().getType();
		}
		else {
			return getPartialType();
		}
	}
	
}
