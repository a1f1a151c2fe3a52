/*
 * Starts the editor as a single shared instance: it reads the configuration, builds the main
 * PengFrame, restores its size, position and maximized state, and opens a file named on the
 * command line. openFile converts .TN input through ImportTN and .PNML input through PnmlModel
 * into an XML file, loads it into an XmlModel and gives it an editor frame. The openFiles list is
 * the shared state: openFile and newFile add to it, lastViewClosed removes from it, and exit works
 * through it. Listeners on the frame copy every window change into the configuration, which is
 * stored when the window closes or exit finishes.
 */
package peng;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

import peng.editor.EditorFrame;
import peng.editor.EditorFrameImpl;
import peng.gui.ErrorDialog;
import peng.xmlmodel.PnmlModel;
import peng.xmlmodel.XmlModel;
import peng.xmlmodel.XmlModelListener;

import veldevan.ImportTN;
import veldevan.ParserMessage;

public class Peng implements XmlModelListener {
  /**
   * Created lazily by getInstance; the private constructor leaves that as the only way to get an
   * instance.
   */
  protected static Peng instance = null;

  /**
   * Models that currently have an editor frame; exit always closes the model at index 0 first.
   */
  protected ArrayList<XmlModel> openFiles = new ArrayList<XmlModel>();
  protected PengConfiguration configuration;
  /**
   * Holds at most one instance per netclass name; the first registration for a name is kept.
   */
  protected Map<String, NetclassInstance> netclassInstanceList =
      new HashMap<String, NetclassInstance>();

  public static void main(String[] args) throws Exception {
    Peng.getInstance().run(args);
  }

  private Peng() {
    // empty constructor
  }
  private void run(String[] args) throws Exception {
    File autoOpenFile = null;

    // Only the first argument is used; any further arguments are ignored.
    if (args.length > 0) {
      autoOpenFile = new File(args[0]);
    }

    try {
      this.configuration = PengConfiguration.read();
    } catch (Exception e) {
      System.out.println("Could not read configuration file, but will continue to startup anyway");
    }

    System.getProperty("mrj.version");

    PengFrame pengFrame = new PengFrame();

    manageFrame(pengFrame);

    // The casts rely on these keys holding Integer and Boolean values, as the configuration
    // defaults set them.
    boolean winmax = ((Boolean)getConfiguration().getValue("window-maximized")).booleanValue();
    pengFrame.setLocation(((Integer)getConfiguration().getValue("window-leftborder")).intValue(),
                          ((Integer)getConfiguration().getValue("window-upperborder")).intValue());
    pengFrame.setSize(((Integer)getConfiguration().getValue("window-width")).intValue(),
                      ((Integer)getConfiguration().getValue("window-height")).intValue());
    // The frame is shown in normal state with the stored bounds first, and maximized only once it
    // is visible.
    pengFrame.setState(Frame.NORMAL);

    pengFrame.setVisible(true);

    if (winmax) {
      pengFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
      pengFrame.repaint();
    }

    if (autoOpenFile != null) {
      openFile(autoOpenFile, pengFrame);
    }
  }

  /**
   * Returns the new editor frame, or null when the file is already open, conversion fails, the
   * frame cannot be built or any error is reported in a dialog.
   */
  public EditorFrame openFile(File file, PengFrame pengFrame) {
    String checkPath = file.getAbsolutePath();
    // The suffix test ignores case, and the cut lengths 3 and 5 match ".TN" and ".PNML"; for
    // example "/m/Net.tn" is checked as "/m/Net.xml" and "/m/a.PNML" as "/m/a.pnml.xml".
    if (file.getPath().toUpperCase().endsWith(".TN")) {
      checkPath = checkPath.substring(0, checkPath.length()-3)+".xml";
    } else if (file.getPath().toUpperCase().endsWith(".PNML")) {
      checkPath = checkPath.substring(0, checkPath.length()-5)+".pnml.xml";
    }
    for (Iterator openFileIt = this.openFiles.iterator(); openFileIt.hasNext(); ) {
      File openFile = ((XmlModel) openFileIt.next()).getFile();
      // A .TN or .PNML file is compared by the path of the .xml file it is converted to, so it is
      // matched against its already open .xml model.
      if ((openFile != null) && (openFile.getAbsolutePath().equals(checkPath))) {
        JOptionPane.showMessageDialog(pengFrame, "You have this file already open.", "TimeNET",
                                      JOptionPane.INFORMATION_MESSAGE);
        return null;
      }
    }

    // The wait cursor is reset in the finally block, so every return path and every caught error
    // restores it.
    pengFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    try {
      if (file.getPath().toUpperCase().endsWith(".TN")) {
        // Builds the same .xml path as checkPath, so a converted file is later matched by the
        // duplicate check.
        File xmlfile = new File(file.getPath().substring(0, file.getPath().length()-3)+".xml");

        FileInputStream tnin =
          new FileInputStream(file);

        ImportTN importtn;
        // The input stream is closed once parsing ends, even when the ImportTN constructor throws.
        try {
          importtn = new ImportTN(tnin);
        } finally {
          tnin.close();
        }

        // A dialog appears when parsing produced messages or failed: a warning if it still
        // succeeded, an error otherwise.
        if (!importtn.getMessages().isEmpty() || !importtn.success()) {
          String msg = "";
          for (ParserMessage m : importtn.getMessages()) {
            System.out.println(m);
            msg += m + "\n";
          }

          JOptionPane optionpane =
            new JOptionPane(msg) {
              // Makes the option pane wrap the joined parser messages at 80 characters per line.
              public int getMaxCharactersPerLineCount() {
                return 80;
              }
            };
          if (importtn.success())
            optionpane.setMessageType(JOptionPane.WARNING_MESSAGE);
          else
            optionpane.setMessageType(JOptionPane.ERROR_MESSAGE);

          JDialog dialog = optionpane.createDialog(pengFrame, "TimeNET");

          dialog.setVisible(true);
        }

        // On failure nothing is written, so an existing .xml file next to the input stays
        // unchanged.
        if (!importtn.success())
          return null;

        // FileOutputStream replaces any existing file of that name with the converted net.
        FileOutputStream xmlout =
          new FileOutputStream(xmlfile);

        try {
          importtn.writeXml(xmlout);
        } finally {
          xmlout.close();
        }

        // From here on the converted .xml file is what gets loaded and added to the recent-files
        // list.
        file = xmlfile;
      }

      // A .TN input now ends in .xml, so this branch only runs for .PNML input.
      if (file.getPath().toUpperCase().endsWith(".PNML")) {
        File xmlfile = new File(file.getPath().substring(0, file.getPath().length()-5)+".pnml.xml");

        PnmlModel pnmlModel = new PnmlModel();
        pnmlModel.readFromResource(file);

        FileOutputStream xmlout =
          new FileOutputStream(xmlfile);

        try {
          pnmlModel.saveAsXml(xmlout);
        } finally {
          xmlout.close();
        }
        file = xmlfile;
      }

      XmlModel xmlModel = new XmlModel();
      xmlModel.readFromResource(file);
      EditorFrame editorFrame = createEditorFrame(xmlModel, pengFrame);

      // The model is only listened to, tracked and added to the recent list when its view exists;
      // otherwise null is returned and the model is dropped.
      if (editorFrame != null) {
        xmlModel.addListener(this);
        this.openFiles.add(xmlModel);
        pengFrame.addEditorFrame(editorFrame);
        // Records the path of the loaded XML file, not the .TN or .PNML file the user picked.
        getConfiguration().addRecentlyOpenedFile(file.getAbsolutePath());
      }
      return editorFrame;
    } catch (FileNotFoundException e) {
      JOptionPane.showMessageDialog(pengFrame, "File does not exist:" + e.getMessage(), "TimeNET",
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    } catch (IOException e) {
      JOptionPane.showMessageDialog(pengFrame, "I/O error: " + e.getMessage(), "TimeNET",
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    } catch (SAXException e) {
      JOptionPane.showMessageDialog(pengFrame, "XML import error: " + e.getMessage(), "TimeNET",
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    } catch(Exception e) {
      JOptionPane.showMessageDialog(pengFrame, "Unexpected error: " + e.getMessage(), "TimeNET",
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    } finally {
      pengFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Builds an empty model from a schema file; unlike openFile there is no duplicate check and
   * nothing is added to the recent-files list.
   */
  public void newFile(File schema, PengFrame pengFrame) {
    System.out.println("Creating new file on: " + schema);

    XmlModel xmlModel;
    try {
      xmlModel = new XmlModel();
      xmlModel.newDocument(schema);
    } catch (Exception e) {
      ErrorDialog errorDialog = new ErrorDialog(pengFrame, "Could not create file on " + schema.getAbsolutePath(), e);
      errorDialog.setVisible(true);
      return;
    }

    EditorFrame editorFrame = createEditorFrame(xmlModel, pengFrame);
    if (editorFrame != null) {
      xmlModel.addListener(this);
      this.openFiles.add(xmlModel);
      pengFrame.addEditorFrame(editorFrame);
    }
  }

  public List<XmlModel> getOpenFiles() {
    return this.openFiles;
  }

  /**
   * Returns null after showing an error dialog when the view cannot be built; the view is
   * registered with the model only after it was built.
   */
  public EditorFrame createEditorFrame(XmlModel xmlModel, PengFrame pengFrame) {
    EditorFrame editorFrame;
    try {
      editorFrame = new EditorFrameImpl(xmlModel, pengFrame);
    } catch(Exception e2) {
      ErrorDialog errorDialog = new ErrorDialog(pengFrame, "Could not create the view.", e2);
      errorDialog.setVisible(true);
      return null;
    }
    xmlModel.registerView(editorFrame);
    return editorFrame;
  }

  /**
   * Attaches listeners that copy window state, size and position into the configuration as they
   * change, and that store it and end the process when the window closes.
   */
  private void manageFrame(final PengFrame pengFrame) {
    pengFrame.addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent e) {
          storeConfiguration();
          System.exit(0);
        }
      });

    pengFrame.addWindowStateListener(new WindowAdapter() {
        public void windowStateChanged(WindowEvent e) {
          // Stores true only for MAXIMIZED_BOTH; being maximized in just one direction stores
          // false.
          Peng.this.getConfiguration().setValue("window-maximized",
                                       new Boolean(((Frame) e.getComponent()).getExtendedState() == Frame.MAXIMIZED_BOTH));
        }
      });

    pengFrame.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          Peng.this.getConfiguration().setValue("window-width", new Integer(e.getComponent().getWidth()));
          Peng.this.getConfiguration().setValue("window-height", new Integer(e.getComponent().getHeight()));
        }

        public void componentMoved(ComponentEvent e) {
          Peng.this.getConfiguration().setValue("window-leftborder", new Integer(e.getComponent().getLocation().x));
          Peng.this.getConfiguration().setValue("window-upperborder", new Integer(e.getComponent().getLocation().y));
        }
      });
  }

  /**
   * Closes the views of each open model in turn and only stores the configuration and exits when
   * the list is empty.
   */
  public void exit(Frame parent) {
    XmlModel xmlModel;
    while (true) {
      try {
        // An empty list throws here, which is the only way the loop ends and exit continues.
        xmlModel = this.openFiles.get(0);
      } catch (IndexOutOfBoundsException e) {
        break;
      }

      boolean ok = false;
      try {
        // The loop ends only when the list is empty, so each successful close must remove its
        // model through lastViewClosed.
        ok = xmlModel.closeAllViews(parent);
      } catch (Exception e) {
        ErrorDialog errorDialog = new ErrorDialog(parent, "An error occured.", e);
        errorDialog.setVisible(true);
      }

      // closing was cancelled or failed: stay open
      if (!ok) {
        return;
      }
    }
    storeConfiguration();
    System.exit(0);
  }

  private void storeConfiguration() {
    try {
      getConfiguration().store();
    } catch (Exception e) {
      ErrorDialog errorDialog = new ErrorDialog(null, "Could not store the user preferences.", e);
      errorDialog.setVisible(true);
    }
  }

  // from XmlModelListener
  public void fileNameChanged(XmlModel sourceXmlModel) {
  }
  public void fileChanged(XmlModel sourceXmlModel) {
  }
  public void fileSaved(XmlModel sourceXmlModel) {
  }

  /**
   * Removing the model here is what lets the loop in exit move on to the next open file.
   */
  public void lastViewClosed(XmlModel xmlModel) {
    this.openFiles.remove(xmlModel);
  }

  public PengConfiguration getConfiguration() {
    return this.configuration;
  }

  /**
   * Synchronized so that two threads calling it for the first time still share one instance.
   */
  public static synchronized Peng getInstance() {
    if (instance == null) {
      instance = new Peng();
    }
    return instance;
  }

  /**
   * Returns null for an unknown netclass and also for one registered with a null instance.
   */
  public NetclassInstance getNetclassInstance(String netclass) {
    if (netclassInstanceList.containsKey(netclass)) {
      return netclassInstanceList.get(netclass);
    } else {
      return null;
    }
  }

  /**
   * A second registration for the same name is ignored with a printed message; the first instance
   * stays.
   */
  public void setNetclassInstance(String netclass, NetclassInstance netclassInstance) {
    if (!netclassInstanceList.containsKey(netclass)) {
      netclassInstanceList.put(netclass, netclassInstance);
    } else {
      System.out.println("Error: Peng.Peng:setNetclassInstance() : multiple netclass instances of netclass " + netclass);
    }
  }
}
