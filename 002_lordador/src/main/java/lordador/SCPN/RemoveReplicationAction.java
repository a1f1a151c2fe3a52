/*
 * An action, disabled when it is created, that removes either the implementation of the module set
 * by setModule or, when no module is set, the replication of the upper-level substitution
 * transition taken from the SCPN's "nextReplication" action.
 */
package lordador.SCPN;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import peng.util.ResourceManager;

public class RemoveReplicationAction extends AbstractAction
{
  private static final long serialVersionUID = 1L;

  protected Frame frame;
  
  protected SCPN scpn;
  
  protected substitutionTransition subTrans;
  
  protected module mod;
  
  public RemoveReplicationAction(Frame fr, SCPN n) 
  {
    ResourceManager resMgr = ResourceManager.getManager(RemoveReplicationAction.class);
    resMgr.configureAction(this);

    frame = fr;
    scpn = n;    
    
    this.setEnabled(false);
  }
  
  
  public void actionPerformed(ActionEvent evt) 
  {
  	if(mod != null)
  	{
  		mod.removeImplementation();
  	}
  	else
  	{
  		((NextReplicationAction)scpn.getActionByName("nextReplication")).getUpperLevelSubTrans().removeReplication();
  	}
  }	
  
  /**
   * Passing null switches the action to removing the replication.
   */
  public void setModule(module m)
  {
  	mod = m;
  }	
}
