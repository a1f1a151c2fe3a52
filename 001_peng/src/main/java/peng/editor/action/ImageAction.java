package peng.editor.action;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.gui.ErrorDialog;
import peng.util.ExtensionFileFilter;
import peng.util.ResourceManager;

/**
 * Action that saves the current net view in SVG format.
 * 
 */
public class ImageAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  /** editor frame whose view is saved */
  protected EditorFrame editorFrame;

  protected PengFrame pengFrame;

  public ImageAction(EditorFrame editorFrame, PengFrame pengFrame) {
    // configure action
    ResourceManager resMgr = ResourceManager.getManager(ImageAction.class);
    resMgr.configureAction(this);
    this.editorFrame = editorFrame;
    this.pengFrame = pengFrame;
  }

  /**
   * Performs the action
   */
  public void actionPerformed(ActionEvent event) {
    String separator = File.separator;
    File file = null;

    try {
      JFileChooser fileChooser = new JFileChooser();
      ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter(".svg", "SVG files (*.svg)");

      // set extension file filter
      fileChooser.setFileFilter(extensionFileFilter);

      // get current title without starting * and file-extension
      String s = editorFrame.getTitle();
      // Every asterisk is removed, not only a leading one. replaceAll takes a regular expression,
      // so the star must be escaped.
      s = s.replaceAll("\\*", "");
      // Only the last extension is cut, e.g. "net.v1.xml" becomes "net.v1". A title without a dot
      // is kept whole.
      int extensionIndex = s.lastIndexOf(".");
      if (extensionIndex >= 0) {
        s = s.substring(0, extensionIndex);
      }

      // The suggested file lies in the current working directory.
      File f = new File(System.getProperty("user.dir") + separator + s);

      f = f.getCanonicalFile();
      fileChooser.setSelectedFile(f);

      // Only approval reaches the export, because cancel and error both return.
      switch (fileChooser.showSaveDialog(pengFrame)) {
      case JFileChooser.APPROVE_OPTION:
        // if the approve-button is pressed then get the selected file,
        // add ".svg" to the filename if necessary
        file = fileChooser.getSelectedFile();

        // The check is case sensitive, so "net.SVG" becomes "net.SVG.svg".
        if (!file.getCanonicalPath().endsWith(".svg")) {
          file = new File(file.getCanonicalPath() + ".svg");
        }
        break;
      case JFileChooser.CANCEL_OPTION:
        // if the cancel-button is pressed then do nothing
        return;
        
      case JFileChooser.ERROR_OPTION:
        // do nothing
        return;
      }
      
      DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
      Document document = domImpl.createDocument(null, "svg", null);

      SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
      Graphics2D g = svgGenerator;

      // The main view paints into the SVG generator instead of the screen, so the file contains
      // exactly what paint draws.
      editorFrame.getNetEditor().getMainView().paint(g);
      boolean useCSS = true; // we want to use CSS style attributes
      
      if (file != null) {
        svgGenerator.stream(file.getCanonicalPath(), useCSS);
      }
    }

    catch (Exception e) {
      // Failures from path resolution, painting or writing all end in this one dialog.
      ErrorDialog errorDialog = new ErrorDialog(pengFrame, "Error while printing the image", e);
      errorDialog.setVisible(true);
    }
  }
}
