package lordador.sSM;

import java.util.LinkedList;
import java.util.List;

import peng.NetclassInstance;
import peng.PengFrame;
import peng.editor.Clipboard;

/**
 * One instance exists per netclass name, so all sSM editors share its clipboard.
 */
public class sSMInstance implements NetclassInstance {
  
  protected sSMClipboard clipboard;    //Pointer to the Netclass Clipboard.
  
  public sSMInstance(PengFrame pengFrame)
  {
    clipboard = new sSMClipboard(pengFrame);
  }

  public Clipboard getClipboard()
  {
    return clipboard;
  }
/*
   *
   * Returns a list of names of Elements that should remain invisible in
   * the tree view of the sSM net.
   */
  public List<String> getNotShownElements()
  {
    // These element names are hidden from the tree view. A new list is built on every call.
    LinkedList<String> notShownElements = new LinkedList<String>();
    notShownElements.add(new String("stateVertex"));
    notShownElements.add(new String("pseudostate"));
    notShownElements.add(new String("entryPointState"));
    notShownElements.add(new String("exitPointState"));
    notShownElements.add(new String("terminateState"));
    return notShownElements;
  }

}
