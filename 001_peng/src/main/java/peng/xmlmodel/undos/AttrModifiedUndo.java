/*
 * Holds an attribute name and its earlier value for a view's element. Undo writes that value back
 * onto the attribute and tells the view the attribute changed so it can refresh.
 */
package peng.xmlmodel.undos;

import peng.util.ResourceManager;
import peng.view.View;
import peng.xmlmodel.Undoable;

/**
 * Restores modified attributes.
 */
public class AttrModifiedUndo implements Undoable {
  protected String value;
  protected String attr;
  protected String description;
  protected View view;
  protected static ResourceManager resMgr = 
    ResourceManager.getManager(AttrModifiedUndo.class);

  public AttrModifiedUndo(View v, String attribute, String oldValue) {
    attr = attribute;
    value = oldValue;
    view = v;
    description = resMgr.getString("Attribute_modification_String");
  }

  public void undo() {
    // The attribute must still exist, because the value is set on its existing node rather than a
    // new one.
    view.getElement().getAttributeNode(attr).setValue(value);
    view.attributeChanged(attr);
  }

  public String getDescription() {
    return description;
  }
}
