package gpal;

/* Interface for all Entities that can be contained in nets. */
public interface Nestable {
  /**
   * Sets the containing net; an earlier parent is replaced.
   */
  void nest(Net parentNet);
  
  Net getParentNet();
  
  Net getRootNet();
}
