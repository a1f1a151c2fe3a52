/*
 * Shows an open-file dialog that starts in the directory last used, as stored in the
 * configuration. It offers .xml and .TN filters but preselects the accept-all filter. On approval
 * it saves the chosen file's directory as the new starting point and passes the file itself to the
 * Peng singleton to open.
 */
package peng.action;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import peng.Peng;
import peng.PengFrame;
import peng.util.ExtensionFileFilter;
import peng.util.ResourceManager;

public class FileOpenAction extends AbstractAction {
    
    private static final long serialVersionUID = 1L;
    
    protected Peng peng = Peng.getInstance();
    protected PengFrame pengFrame;
    
    public FileOpenAction(PengFrame pengFrame) {
        ResourceManager resMgr = ResourceManager.getManager(FileOpenAction.class);
        resMgr.configureAction(this);
        this.pengFrame = pengFrame;
    }
    public void actionPerformed(ActionEvent e) {
        String defaultPath = (String) peng.getConfiguration().getValue("file-open-dialog-path");
        JFileChooser chooser = null;
        
        // With no saved path, the chooser starts in its platform default directory.
        if (defaultPath == null) {
            chooser = new JFileChooser();
        }
        else {
            chooser = new JFileChooser(new File(defaultPath));
        }
        
        ExtensionFileFilter filter1 = new ExtensionFileFilter(".xml", "XML files (*.xml)");
        chooser.addChoosableFileFilter(filter1);
        
        ExtensionFileFilter filter3 = new ExtensionFileFilter(".TN", "TimeNET files (previous versions) (*.TN)");
        chooser.addChoosableFileFilter(filter3);
        
        chooser.setFileFilter(chooser.getAcceptAllFileFilter());
        
        int returnVal = chooser.showOpenDialog(pengFrame);
        
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            // For an existing regular file its parent directory is stored; any other selection,
            // such as a typed name that does not exist, is stored as it is.
            if (selectedFile.isFile()) {
                selectedFile = selectedFile.getParentFile();
            }
            
            peng.getConfiguration().setValue("file-open-dialog-path", selectedFile.getAbsolutePath());
            // selectedFile may have been replaced by its parent above, so the chooser's selection
            // is fetched again before opening.
            selectedFile = chooser.getSelectedFile();
            peng.openFile(selectedFile, pengFrame);
        }
    }
} // class FileOpenAction
