package lordador.SCPN;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;

import org.w3c.dom.Element;

import peng.Peng;
import peng.editor.Editor;
import peng.util.ExtensionFileFilter;
import peng.view.TextView;
import peng.view.View;

/**
 * Text view of a library import element, referring to an external XML model file.
 */
public class libImport extends TextView {
        
	/**
	 * Constructor.
	 * <p>
	 * Asks for the file to import if the element has no filename yet.
	 */
	public libImport(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);

		if (!element.hasAttribute("filename")) {
			String defaultPath = (String)Peng.getInstance().getConfiguration().getValue(
				"file-open-dialog-path");
			JFileChooser chooser = null;
			if (defaultPath ==  null) {
				chooser = new JFileChooser();
			} else {
				chooser = new JFileChooser(new File(defaultPath));
			}
			
			ExtensionFileFilter filter = new ExtensionFileFilter(".xml",
				"TimeNET model files (*.xml)");
			chooser.addChoosableFileFilter(filter);
			chooser.setFileFilter(filter);
			int returnVal = chooser.showOpenDialog(netEditor.getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File selectedFile = chooser.getSelectedFile();
				element.setAttribute("filename",
					selectedFile.getAbsolutePath());
			}
			else {
				element.setAttribute("filename", "");
			}

		}
	}

	/**
	 * Handles mouse click events.
	 * <p>
	 * In this case prompts the user for a external XML file that should be imported.
	 * 
	 * @return Returns a reference to this view.
	 */
	public View mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			String defaultPath = (String)Peng.getInstance().getConfiguration().getValue(
				"file-open-dialog-path");
			JFileChooser chooser = null;
			if (defaultPath ==  null) {
				chooser = new JFileChooser();
			} else {
				chooser = new JFileChooser(new File(defaultPath));
			}
			
			ExtensionFileFilter filter = new ExtensionFileFilter(".xml",
				"TimeNET model files (*.xml)");
			chooser.addChoosableFileFilter(filter);
			chooser.setFileFilter(filter);
			int returnVal = chooser.showOpenDialog(netEditor.getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File selectedFile = chooser.getSelectedFile();
				element.setAttribute("filename",
					selectedFile.getAbsolutePath());
				attributeChanged("filename");
			}

		}
		return this;
	}

}
