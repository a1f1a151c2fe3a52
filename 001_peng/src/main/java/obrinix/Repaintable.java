package obrinix;

/**
 * Used for any class that should regular be repainted. The repainter thread
 * depends on this interface.
 * @see #repaintMe()
 * 
 */
public interface Repaintable {

  /**
   * Builds and repaints the designed output. Whatever this means for a component.
   * All JComponents has a <code>repaint()</code>. So we build a similar method 
   * <code>repaintMe()</code> for the <code>Repaintable</code> object.
   * @see #toString() 
   * @see Repainter#addRepaintObject(Object,Object)
   */
  public void repaintMe();

  /**
   * Returns the describing String for this Repaintable interface.
   * @return
   * @see java.lang.Object#toString()
   * @see #repaintMe()
   */
  public String toString();

}
