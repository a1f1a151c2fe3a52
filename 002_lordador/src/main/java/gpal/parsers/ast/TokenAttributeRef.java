/*
 * Resolves one link of a dotted token attribute chain and emits the matching C++ getter call. Each
 * link asks its parent link for the partial type reached so far and looks its own name up in that
 * record.
 */
package gpal.parsers.ast;

import gpal.Attribute;
import gpal.DataType;
import gpal.Entity;
import gpal.RecordTokentype;
import gpal.TokentypeAttributeType;
import gpal.errors.NetError;
import gpal.errors.UndefinedAttributeError;
import gpal.errors.UnexpectedAttributeNameError;

import java.util.List;

/**
 * Description of token's attribute
 */
public class TokenAttributeRef extends AbstractTokenRef {
  /**
   * Previous link in the chain; its partial type is the record this attribute is looked up in.
   */
  private AbstractTokenRef parent;
  
  public TokenAttributeRef(AbstractTokenRef parentExpr, String name) {
    super(parentExpr, name);
    parent = parentExpr;
  }

  /**
   * An attribute whose type wraps a tokentype is unwrapped, so the next link can look inside that
   * record. A null here means "unresolved" and spreads down the chain.
   */
  protected DataType getPartialType() {
    DataType leftType = parent.getPartialType();
    if(leftType != null && leftType instanceof RecordTokentype) {
      RecordTokentype rtt = (RecordTokentype) leftType;
      Attribute attr = rtt.findAttributeByName(getName());
      if(attr != null) {
        if(attr.getType() instanceof TokentypeAttributeType)
          return ((TokentypeAttributeType) attr.getType()).getTokentype();
        else
          return attr.getType();          
      }
      else {
        // undefined attribute, but it's going to be checked in subsequent check() method
        return null;
      }
    }
    else {
      // unexpected attribute, but it's going to be checked in subsequent check() method
      return null;
    }
  }

  public void check(List<NetError> errors) {
    Entity entity = exprContainer.getEntity();
    DataType leftType = parent.getPartialType(); 
    // When the parent could not be resolved, nothing is reported here, which keeps one broken link
    // from producing an error at every later link.
    if(leftType != null) { // only if there is no error in 'parent' tree
      if(leftType instanceof RecordTokentype) {
        RecordTokentype rtt = (RecordTokentype) leftType;
        Attribute attr = rtt.findAttributeByName(getName());
        if(attr == null)
          errors.add(new UndefinedAttributeError(entity, rtt, getName()));
        else if(hasChildren())
          getFirstChild().check(errors);
      }
      else
        errors.add(new UnexpectedAttributeNameError(entity, getName()));
    }
  }
  
  /**
   * For example, "a" followed by "b" gives "get_a().get_b()", with the rest of the chain coming
   * from getTokenAttrRef.
   */
  public String toCppString() {
    if(hasChildren()) {
      return "get_" + getName() + "()." + getTokenAttrRef().toCppString();
    }
    else
      return "get_" + getName() + "()";
  }
}
