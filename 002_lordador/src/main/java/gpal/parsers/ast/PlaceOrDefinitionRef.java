/*
 * Resolves a written reference to a place, transition or definition and turns it into checks, text
 * and C++ code. The optional path of subtransition and module-instance steps is walked from the
 * root net (when marked absolute) or from the entity's own net to reach a subnet. The name is then
 * looked up there. Without a path, the lookup climbs parent nets until the root. The resolved
 * subnet is cached, so path elements and the absolute flag must be set before the first lookup.
 * setName registers the reference with its container according to what the name resolves to at
 * that moment.
 */
package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.Definition;
import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.Place;
import gpal.SubstitutionTransition;
import gpal.Transition;
import gpal.errors.NetError;
import gpal.errors.NotAPublicDefinitionError;
import gpal.errors.PlaceRefsNotAllowedError;
import gpal.errors.UndefinedPlacenameError;
import gpal.errors.UndefinedSubnetError;
import gpal.modules.Module;
import gpal.modules.ModuleImplementation;
import gpal.modules.ModuleInstance;
import gpal.parsers.expr.BooleanExpression;
import gpal.parsers.expr.ExpressionOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference to a place, transition, or definition
 */
public class PlaceOrDefinitionRef extends Identifier {
  /**
   * Taken from the parent net's id counter at construction and used to build the reference's C++
   * id string.
   */
  private int uniqueId = -1;
  /**
   * Steps walked in order by getSubnet; an empty path means the name is looked up in the current
   * scope.
   */
  private ArrayList<PathElement> path = new ArrayList<PathElement>();
  /**
   * Holds only a successful resolution; a failed walk returns null without caching, so it is
   * retried on the next call.
   */
  private Net cachedSubnet = null;
  private boolean isAbsolute = false;
  /**
   * When true, the name is looked up only among definitions and never as a place or transition.
   */
  private boolean isDefinitionRef = false;
  /**
   * Optional token filter; check adds its errors, and toString prints it in braces.
   */
  private BooleanExpression filter = null;
  
  public static ExpressionOptions TOKEN_FILTER_EXPRESSION_OPTIONS = new ExpressionOptions(false, false, false,true);
  public static ExpressionOptions BINDING_FILTER_EXPRESSION_OPTIONS = new ExpressionOptions(false, false, false,true);

  /**
   * Both constructors need a container whose entity has a parent net, because the unique id is
   * drawn from it.
   */
  public PlaceOrDefinitionRef(AbstractExpression parentExpr) {
    super(parentExpr, "");
    uniqueId = parentExpr.getContainer().getEntity().getParentNet().getNextId();
  }

  public PlaceOrDefinitionRef(AbstractExpression parentExpr, boolean isDefinitionRef) {
    super(parentExpr, "");
    this.isDefinitionRef = isDefinitionRef;
    uniqueId = parentExpr.getContainer().getEntity().getParentNet().getNextId();
  }

  /**
   * The kind is decided by a live lookup, so the path and absolute flag must already be set when
   * this runs. A name that resolves to nothing is not registered anywhere.
   */
  public void setName(String name) {
    super.setName(name);
    if(isPlaceRef())
      getContainer().addPlaceRef(this);
    else if(isTransitionRef())
      getContainer().addTransitionRef(this);
    else if(isDefinitionRef())
      getContainer().addDefinitionRef(this);
  }

  /**
   * Example: a place ref with uniqueId 42 gives "P000042". Ids longer than six digits get no
   * padding, and an unresolved ref gets a '?' prefix.
   */
  public String getIdString() {
    String id = Integer.toString(uniqueId);
    StringBuffer result = new StringBuffer(7);
    if(isPlaceRef())
      result.append('P');
    else if(isTransitionRef())
      result.append('T');
    else if(isDefinitionRef())
      result.append('D');
    else
      result.append('?');
    // Left-pads the number with zeros to six digits.
    for(int i=0; i<6-id.length(); i++) {
      result.append('0');
    }
    result.append(id);
    return result.toString();
  }

  public int getUniqueId() {
    return uniqueId;
  }

  /**
   * Places and transitions become a '#' id marker, while a definition is inlined as its own
   * expression in parentheses. Anything unresolved yields an empty string.
   */
  public String toCppString() {
    if(isPlaceRef() || isTransitionRef())
      return ("#" + getIdString());
    else if(isDefinitionRef) {
      Definition def = getDefinition();
      return("(" + def.getExpression().getExpression().toCppString() + ")");
    }
    else
      return "";
  }

  public String toString() {
    if(isDefinitionRef)
      return "/" + getPath();
    else {
      String filterStr = "";
      if(filter != null)
        filterStr = "{" + filter.getExpression().toString() + "}";
      return "#/" + getPath() + filterStr;
    }
  }

  /**
   * Errors are reported in order of precedence: a place ref where the container forbids them, then
   * an unresolvable path, then an unknown name. Only a reference that resolves gets the
   * module-visibility and filter checks.
   */
  public void check(List<NetError> errors) {
    if(isPlaceRef() && !exprContainer.placeRefsAllowed())
      errors.add(new PlaceRefsNotAllowedError(exprContainer.getEntity()));
    else {
      Net subnet = getSubnet();
      if(subnet == null)
        errors.add(new UndefinedSubnetError(exprContainer.getEntity(), getPath()));
      else if(getPlace() == null && getTransition() == null && getDefinition() == null)
        errors.add(new UndefinedPlacenameError(exprContainer.getEntity(), getPath()));
      else {
        // A path ending in a module instance reaches into a module's implementation, so the name
        // must also be one of the module's definitions.
        if(pathToModuleInstance()) {
          ModuleImplementation impl = (ModuleImplementation) getSubnet();
          Module module = impl.getModule();
          if(!module.hasDefinition(getName()))
            errors.add(new NotAPublicDefinitionError(exprContainer.getEntity(), module, getName()));
        }
        if(filter != null) {
          List<NetError> filterErrors = filter.check();
          errors.addAll(filterErrors);
        }
      }
    }
  }

  /**
   * Every reference, whatever it resolves to, is typed as a C++ int.
   */
  public DataType getType() {
    return CppBaseType.INT;
  }

  public Place getPlace() {
    NestedNamedEntity entity = getPlaceOrTransition();
    if(entity != null && entity instanceof Place)
      return (Place) entity;
    else
      return null;
  }

  public Transition getTransition() {
    NestedNamedEntity entity = getPlaceOrTransition();
    if(entity != null && entity instanceof Transition)
      return (Transition) entity;
    else
      return null;
  }

  /**
   * A path ending in a module instance, or a definition-only reference, never yields a place or
   * transition.
   */
  public NestedNamedEntity getPlaceOrTransition() {
    if(getSubnet() == null)
      return null;
    else if(pathToModuleInstance())
      return null;
    else if(isDefinitionRef)
      return null;
    else if(isAbsolute || hasPath()) {
      // With an explicit path only the target subnet is searched. A place shadows a transition of
      // the same name.
      Place p = getSubnet().findPlaceByName(getName());
      if(p != null)
        return (NestedNamedEntity)p;
      Transition t = getSubnet().findTransitionByName(getName());
      if(t != null)
        return (NestedNamedEntity)t;
    }
    else { // in current scope
      // Without a path, lookup starts at the entity's own net and climbs outward.
      return getPlaceOrTransitionInScope(exprContainer.getEntity().getParentNet());
    }
    return null;
  }

  /**
   * Checks each net from the given one up to the root, nearest first, and returns the first place
   * or else transition found.
   */
  protected NestedNamedEntity getPlaceOrTransitionInScope(Net subnet) {
    while (true) {
      Place p = subnet.findPlaceByName(getName());
      if(p != null)
        return (NestedNamedEntity)p;
      Transition t = subnet.findTransitionByName(getName());
      if(t != null)
        return (NestedNamedEntity)t;
      if(subnet.isRootNet())
        return null;
      subnet = subnet.getParentNet();
    }
  }

  /**
   * Mirrors the place lookup: an explicit path searches just the target subnet, and no path
   * searches outward from the entity's net.
   */
  public Definition getDefinition() {
    if(getSubnet() == null)
      return null;
    else if(!isDefinitionRef)
      return null;
    else if(isAbsolute || hasPath()) {
      return getSubnet().findDefinitionByName(getName());
    }
    else { // in current scope
      return getDefinitionInScope(exprContainer.getEntity().getParentNet());
    }
  }

  /**
   * Returns the nearest definition with the name, searching from the given net up to the root, or
   * null.
   */
  protected Definition getDefinitionInScope(Net subnet) {
    while (true) {
      Definition def = subnet.findDefinitionByName(getName());
      if(def != null)
        return def;
      if(subnet.isRootNet())
        return null;
      subnet = subnet.getParentNet();
    }
  }

  public BooleanExpression getFilter() {
    return filter;
  }

  public void addPathElement(PathElement pe) {
    path.add(pe);
  }

  /**
   * A resolved place or definition supplies its own full path. Otherwise the written path is
   * rebuilt: for example, a subtransition "s" with index expression 2, a module instance "m" and
   * the name "x" give "s[2].m[0].x".
   */
  public String getPath() {
    Place place = getPlace();
    if(place != null)
      return place.getPath();
    Definition def = getDefinition();
    if(def != null)
      return def.getPath();
    StringBuffer buf = new StringBuffer();
    // Module-instance steps have no index and are printed as "[0]".
    for(int idx=0; idx < path.size(); idx++) {
      PathElement pe = path.get(idx);
      buf.append(pe.getName());
      if(pe.isSubTrans())
        buf.append('[').append(pe.getIndexExpr().getValue()).append("]");
      else
        buf.append("[0]");
      buf.append(".");
    }
    buf.append(getName());
    return buf.toString();
  }

  /**
   * Each subtransition step picks one replication by index, and each other step enters a module
   * instance's implementation. A missing name, a non-substitution transition or an index outside
   * 0..replications-1 yields null.
   */
  protected Net getSubnet() {
    if(cachedSubnet == null) {
      Net subnet;
      if(isAbsolute)
        subnet = exprContainer.getEntity().getRootNet();
      else
        subnet = exprContainer.getEntity().getParentNet();
      // With an empty path the starting net itself is the result.
      for(int idx=0; idx < path.size(); idx++) {
        PathElement pe = path.get(idx);
        if(pe.isSubTrans()) {
          Transition trans = subnet.findTransitionByName(pe.getName());
          int replIndex = pe.getIndex();
          if(trans instanceof SubstitutionTransition) {
            SubstitutionTransition subTrans = (SubstitutionTransition) trans;
            if(replIndex >= 0 && replIndex < subTrans.getNumberOfReplications())
              subnet = subTrans.getReplication(replIndex);
            else
              return null;
          }
          else
            return null;
        }
        else {
          ModuleInstance modInst = subnet.findModuleInstanceByName(pe.getName());
          if(modInst != null)
            subnet = modInst.getImplementation();
          else
            return null;
        }
      }
      // Only reached when every step resolved.
      cachedSubnet = subnet;
    }
    return cachedSubnet;
  }

  /**
   * True when the last path step is a module instance rather than a subtransition.
   */
  protected boolean pathToModuleInstance() {
    if(!hasPath())
      return false;
    PathElement lastPe = path.get(path.size() - 1);
    return !lastPe.isSubTrans();
  }

  /**
   * These three predicates each run a full lookup, so their answers change if the path or flags
   * change.
   */
  public boolean isPlaceRef() {
    if(getPlace() != null)
      return true;
    else
      return false;
  }

  public boolean isTransitionRef() {
    if(getTransition() != null)
      return true;
    else
      return false;
  }

  public boolean isDefinitionRef() {
    if(getDefinition() != null)
      return true;
    else
      return false;
  }

  protected boolean hasPath() {
    if(path.size() > 0)
      return true;
    else
      return false;
  }

  /**
   * Must be called before the first lookup, since the resolved subnet is cached.
   */
  public void setIsAbsolute() {
    isAbsolute = true;
  }

  public void setFilter(BooleanExpression filter) {
    this.filter = filter;
  }
}
