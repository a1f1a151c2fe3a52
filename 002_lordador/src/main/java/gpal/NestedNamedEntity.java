/*
 * Base for named entities that live inside a Net. It keeps the parent net, a label position, and
 * helpers that build parsed expressions bound to this entity. The parent is set by nest, which
 * Net's add methods call. getParentNet, getPath, getRootNet and checkName all need nesting first,
 * and they throw IllegalStateException otherwise. getPath builds a dotted path from the parent's
 * path.
 */
package gpal;

import gpal.errors.InvalidNameError;
import gpal.errors.NetError;
import gpal.parsers.expr.BooleanExpression;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.GuardExpression;
import gpal.parsers.expr.NumericExpression;
import gpal.parsers.expr.SimpleExpression;

import java.util.List;

import org.w3c.dom.Element;

public abstract class NestedNamedEntity extends NamedEntity implements Nestable {
  //{{{ Variables
  protected Net parentNet = null;
  
  /**
   * -1 in labelX and labelY means no label position has been recorded yet.
   */
  protected int labelX = -1;
  
  protected int labelY = -1;
  //}}}
  
  public NestedNamedEntity(String id, String name) {
    super(id, name);
  }

  public NestedNamedEntity() {
    
  }

  public void nest(Net net) {
    if(parentNet != null) {
      // already nested: the new parent simply replaces the old one
    }
    
    // Nesting again just replaces the reference; the old parent's lists are not updated here.
    parentNet = net;
  }
  
  public Net getParentNet() {
    if(parentNet == null) {
      throw new IllegalStateException(this+".getParentNet() called for unnested Entity");
    }
    return parentNet;
  }
  
  public NumericExpression prepareNumericExpression(String exprStr, String attributeName, ExpressionOptions options) {
    
    // Each prepare helper binds the expression to this entity and the given attribute name, then
    // parses it before returning.
    NumericExpression expr = new NumericExpression(this, attributeName, exprStr, options);
    expr.parse();
    return expr;
  }
  
  public BooleanExpression prepareBooleanExpression(String exprStr, String attributeName, ExpressionOptions options) {
    BooleanExpression expr = new BooleanExpression(this, attributeName, exprStr, options);
    expr.parse();
    return expr;
  }
  
  public GuardExpression prepareGuardExpression(String exprStr, String attributeName, ExpressionOptions options) {
    GuardExpression expr = new GuardExpression(this, attributeName, exprStr, options);
    expr.parse();
    return expr;
  }  

  public void checkExpression(SimpleExpression expr, List<NetError> errors) {
    if(expr != null) {
      // A null expression is skipped, so an attribute without an expression adds no errors.
      errors.addAll(expr.check());
    }
  }

  //{{{ checkName() method
  protected void checkName(List<NetError> errors) {
    if (!isValidName(getName())) {
      // Reporting the error needs getParentNet, so an unnested entity with an invalid name throws
      // instead.
      errors.add(new InvalidNameError(getParentNet(), this, getName()));
    }
  }
  //}}}
  
  //{{{ getPath() method
  public String getPath() {
    // With a top-level parent path "" and the name "p1" the result is "p1"; with parent path "sub"
    // it is "sub.p1". This avoids a leading dot.
    if(getParentNet().getPath().length() == 0) {
      return getName();
    } else {
      return getParentNet().getPath()+"."+getName();
    }
  }
  //}}}
  
  //{{{ getRootNet() method
  public Net getRootNet() {
    // Walks up through the parent nets; this needs the entity to be nested.
    return getParentNet().getRootNet();
  }
  //}}}

  //{{{ getters
  public int getLabelX()
  {
    return labelX;
  }

  public int getLabelY()
  {
    return labelY;
  }

  //}}}

  //{{{ setters
  public void setLabelX(int x)
  {
    this.labelX = x;
  }

  public void setLabelY(int y)
  {
    this.labelY = y;
  }

  public void setLabelPos(int x, int y)
  {
    this.labelX = x;
    this.labelY = y;
  }

  public void setLabelPos(Element graphicsElement)
  {
    if (graphicsElement != null) {
      try {
        // A missing attribute yields "", which makes parseInt throw. Both values are parsed before
        // either is assigned, so a good x with a bad y leaves both coordinates unchanged.
        int x = Integer.parseInt(graphicsElement.getAttribute("x"));
        int y = Integer.parseInt(graphicsElement.getAttribute("y"));
        labelX = x;
        labelY = y;
      }
      catch (NumberFormatException nfe) {
        // cannot parse x and/or y; leave unchanged
      }
    }
  }
  //}}}
}
