/*
 * Asks the user, through a dialog, for a script, source, destination and property files. On a
 * confirmed dialog it starts a ScriptThread that runs the script in the source file's directory
 * with the source and destination as its arguments.
 */
package lordador.SCPN;

import gpal.util.StringHelper;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import lordador.SCPN.gui.RunScriptDialog;

import peng.editor.Editor;
import peng.util.ResourceManager;

public class RunScriptAction extends AbstractAction 
{
  private static final long serialVersionUID = 1L;

  protected Editor editor;
    
  public RunScriptAction(Editor ed) 
  {
    ResourceManager resMgr = ResourceManager.getManager(RunScriptAction.class);
    resMgr.configureAction(this);

    editor = ed;    
  }
  
  public void actionPerformed(ActionEvent evt) 
  {		
    try 
    {
      RunScriptDialog runScriptDialog = new RunScriptDialog(editor);
      runScriptDialog.setVisible(true);
      boolean  exit_ok =  runScriptDialog.getExitState();
      // A cancelled dialog leads to no run.
      if (exit_ok)
      {
      	String scriptFileName = runScriptDialog.getScriptFile();
      	String srcFileName = runScriptDialog.getSrcFile();
      	String destFileName = runScriptDialog.getDestFile();
      	String xmlPropertyFile = runScriptDialog.getIntegrationProps();
      	boolean open = runScriptDialog.getOpenResult();
      	boolean skipOpt = runScriptDialog.getSkipIntegration();
      	
      	// The working directory is the directory part of the source path.
      	File curDir = new File(StringHelper.getDirName(srcFileName));
      	
      	String[] parameter = new String[2];
      	parameter[0] = srcFileName;
      	parameter[1] = destFileName;
      	// This property is JVM-wide and is set before the script thread starts. It stays set after
      	// this run. Without a log configuration it is left as it is.
      	if (runScriptDialog.getLogProps() != null)
      		System.setProperty("log4j.configuration", runScriptDialog.getLogProps());
        // The thread runs on its own, so the action returns at once, without waiting for the
        // script.
        Thread t1 = new ScriptThread(editor, scriptFileName, destFileName, xmlPropertyFile, curDir, parameter, skipOpt, open);
        t1.start();
      } 
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
