package lordador.eDSPN;

import java.util.LinkedList;
import java.util.List;

import peng.NetclassInstance;
import peng.PengFrame;
import peng.editor.Clipboard;

/**
 * One instance exists per netclass name, so all eDSPN editors share its clipboard.
 */
public class eDSPNInstance implements NetclassInstance {

  protected eDSPNClipboard clipboard;    //Pointer to the Netclass Clipboard.

  public eDSPNInstance(PengFrame pengFrame)
  {
    clipboard = new eDSPNClipboard(pengFrame);
  }

  public Clipboard getClipboard()
  {
    return clipboard;
  }

  /*
   * eDSPN hides no element: every one of them is shown.
   */
  public List<String> getNotShownElements()
  {
    return new LinkedList<String>();
  }

}
