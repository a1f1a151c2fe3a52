/*
 * Starts a new model by reading the schema base path from the configuration and listing that
 * directory's .xsd files as net class names. The user picks one of these names in a dialog. The
 * chosen schema's full path is then stored back in the configuration, and the Peng singleton is
 * asked to create a new file from it. A missing or unreadable path, or a directory without
 * schemas, ends in an error dialog and no file is created.
 */
package peng.action;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import peng.Peng;
import peng.PengFrame;
import peng.gui.FileNewDialog;
import peng.util.ResourceManager;

public class FileNewAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	
	protected Peng peng = Peng.getInstance();
    protected PengFrame pengFrame;
	
	public FileNewAction(PengFrame pengFrame) {
		ResourceManager resMgr = ResourceManager.getManager(FileNewAction.class);
		resMgr.configureAction(this);
        this.pengFrame = pengFrame;
	}

	public void actionPerformed(ActionEvent e) {
        // A missing configuration value gives null here.
        String defaultPath = (String) Peng.getInstance().getConfiguration().getValue("schema-location-base-path");
        if (defaultPath == null) {
            JOptionPane.showMessageDialog(pengFrame, "Invalid schema base path.\nPlease make sure that the working directory is correct.",
                                                    "TimeNET", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // After one successful run the stored value ends in .xsd (see below), so it is cut back to
        // its directory, for example a/b/ugen.xsd becomes a/b; a value with no File.separator
        // would make lastIndexOf return -1 and substring throw.
        if(defaultPath.endsWith(".xsd")) { // a schema file may be set as the "schema-location-base-path"; use its directory
            defaultPath = defaultPath.substring(0, defaultPath.lastIndexOf(File.separator));
        }
        File netclassDir = new File(defaultPath);
        File[] fileList = netclassDir.listFiles();
        // listFiles returns null when the path is not a readable directory, which gets the same
        // error as a missing setting.
        if (fileList == null) {
            JOptionPane.showMessageDialog(pengFrame, "Invalid schema base path.\nPlease make sure that the working directory is correct.",
                                                    "TimeNET", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Vector<String> lordador = new Vector<String>();
	    for(File element: fileList) {
            // Only names ending in lowercase .xsd are collected, in whatever order File.listFiles
            // returns them.
            if (element.getPath().endsWith(".xsd")) {
                String netClass = element.getPath();
                netClass = netClass.substring(0, netClass.lastIndexOf("."));
                netClass = netClass.substring(netClass.lastIndexOf(File.separator)+1); // storing only the netclass component of the file name i.e for ugen.xsd , storing just ugen
                lordador.add(netClass);
            }
        }
        if(lordador.isEmpty()) {
            JOptionPane.showMessageDialog(pengFrame, "No lordador available.",
                                                    "TimeNET", JOptionPane.ERROR_MESSAGE);
            return;
        }
        FileNewDialog fileNew = new FileNewDialog(pengFrame, lordador);
        fileNew.setVisible(true);
        // Only a true exit value from the dialog leads to a new file; otherwise the action ends
        // without changing anything.
        if(fileNew.getExitValue()) {
            String selectedNetclass = fileNew.getSelectedNetclass();
            File selectedFile = new File(defaultPath, selectedNetclass + ".xsd");
            // The full schema file path is stored, not the directory, which is why the .xsd check
            // above strips it on the next run.
            peng.getConfiguration().setValue("schema-location-base-path", selectedFile.getPath());
            peng.newFile(selectedFile, pengFrame);
        }
	}
} // class FileNewAction
