/*
 * Modal dialog that collects a script path, source and destination net paths, two property-file
 * paths and two options, and keeps them for the caller after it closes. The constructor fills
 * starting values from a four-line settings file named .runscript in the working directory. Where
 * a line is missing it uses defaults built from the working directory and the open model's folder.
 * Run with a non-blank script path writes the current choices back to that file, sets the exit
 * state to true and hides the dialog; Cancel hides it with false. Callers read the getters after
 * setVisible(true) returns, and all five browse buttons share one file chooser routine that fills
 * the matching field.
 */
package lordador.SCPN.gui;

import gpal.util.StringHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultFormatter;

import peng.Peng;
import peng.editor.Editor;
import peng.gui.MessageDialog;
import peng.util.ExtensionFileFilter;

/**
 * The dialog to enter script file name and to select 
 * source and destination net files.
 *
 */
public class RunScriptDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	protected JFormattedTextField field_scriptFile,field_srcFile,field_destFile,
		field_integrationProps,field_logProps;
	protected JCheckBox openResult,skipIntegration;
	protected String _scriptFile,_srcFile,_destFile,_integrationProps,_logProps;
	/**
	 * Set to true by Run with a non-blank script path and to false by Cancel; closing the window
	 * leaves it as it is, which is false for a new dialog.
	 */
	protected boolean _exitState;
	/**
	 * Starting folders and property paths, taken from lines one to four of .runscript in this
	 * order or given defaults in the constructor; the chooser falls back to the first two when a
	 * field is empty.
	 */
	protected String scrDefaultPath,destDefaultPath,integrationDefault,logDefault;
	protected MessageDialog md;
	protected Peng pengInstance = Peng.getInstance();
	protected Frame pengFrame;
	
	/**
	 * Creates the dialog for the model of the given editor
	 */
	public RunScriptDialog(Editor editor) 
	{
		// The true flag makes the dialog modal, so setVisible(true) blocks the caller until Run or
		// Cancel hides it.
		super(editor.getFrame(), "Run Script", true);
		setModal(true);
		
		_exitState = false;	
		pengFrame = editor.getFrame();
		// The script path starts empty, so getScriptFile returns an empty string until Run is
		// pressed.
		_scriptFile = new String();
		_destFile = new String();
		
		File propFile = null;
		BufferedReader br = null;
		try {
			// The relative name resolves against the current working directory. readLine returns
			// null for any line the file lacks, and the block below treats null like an empty
			// line.
			propFile = new File(".runscript");
			if (propFile.exists()) {
				br = new BufferedReader(new FileReader(propFile));	
				scrDefaultPath = br.readLine();
				destDefaultPath	= br.readLine();			
				integrationDefault = br.readLine();
				logDefault = br.readLine();
				br.close();
			}
		} catch(Exception e) {
			System.out.println("Error reading script settings!");
			// A read failure leaves the fields not yet read as null, so the defaults below fill
			// them; the reader is closed and any close error is ignored.
			if (br != null) {try {br.close();} catch(Exception es) {}}
		}
		try {
			File mainDirectory = new File(System.getProperty("user.dir"));
			File modeldir = editor.getXmlModel().getFile();
			// Each missing or empty setting gets a default; for example, with a working directory
			// of /opt/app the integration default becomes
			// /opt/app/etc/gpsc_conf/integration.props.
			if (scrDefaultPath==null || scrDefaultPath.length()==0) 
				scrDefaultPath = mainDirectory + File.separator + "SCPNScripts";
			if (destDefaultPath==null || destDefaultPath.length()==0)
			{
				// The destination default is the canonical form of the folder holding the open
				// model file. All defaults share one try block, so an exception here leaves the
				// later defaults unset.
				destDefaultPath = (new File(modeldir.getParent())).getCanonicalPath();
			}
			if (integrationDefault==null || integrationDefault.length()==0) 
				integrationDefault = mainDirectory + File.separator + "etc" + File.separator + 
					"gpsc_conf" + File.separator + "integration.props";
			if (logDefault==null || logDefault.length()==0) 
				logDefault = mainDirectory + File.separator + "etc" + File.separator + 
					"gpsc_conf" + File.separator + "log4j.props";
		} catch(Exception e) {System.out.println("Error setting default script settings!");}
		
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));	
		
		// One formatter with overwrite mode off serves all five fields, so typed characters are
		// inserted at the caret instead of replacing the ones after it.
		DefaultFormatter defaultFormatter = new DefaultFormatter();
		defaultFormatter.setOverwriteMode(false);
		
		Box box = new Box(BoxLayout.Y_AXIS);
		
		/* script file */
		Box scriptLine = new Box(BoxLayout.X_AXIS);		
		// No initial value is set, so getValue returns null until the user types or browses; the
		// Run check handles that case.
		field_scriptFile = new JFormattedTextField(defaultFormatter);
		field_scriptFile.setEditable(true);
		Border scriptEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border scriptTitled = BorderFactory.createTitledBorder(scriptEtched, "Script file");
        Border scriptCompound = BorderFactory.createCompoundBorder(scriptTitled, field_scriptFile.getBorder());
        field_scriptFile.setBorder(scriptCompound);
		scriptLine.add(field_scriptFile);
		scriptLine.add(Box.createHorizontalStrut(10));		
		JButton browseScriptButton = new JButton("..");
		browseScriptButton.setActionCommand("browseScript");
		browseScriptButton.addActionListener(this);
		scriptLine.add(browseScriptButton);
		// Each row is a horizontal box holding the field, a gap and its browse button, and the
		// rows stack with vertical gaps between them.
		box.add(scriptLine, BorderLayout.CENTER);
		box.add(Box.createVerticalStrut(20));
		
		/* source file */		
		Box srcLine = new Box(BoxLayout.X_AXIS);		
		field_srcFile = new JFormattedTextField(defaultFormatter);
		// The source starts as the path of the model open in the editor.
		_srcFile = editor.getXmlModel().getFile().getPath();
		field_srcFile.setValue(_srcFile);
		// Putting the caret at 0 shows the start of a long path.
		field_srcFile.setCaretPosition(0);
		field_srcFile.setEditable(true);
		Border srcEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border srcTitled = BorderFactory.createTitledBorder(srcEtched, "Source net file");
        Border srcCompound = BorderFactory.createCompoundBorder(srcTitled, field_srcFile.getBorder());
        field_srcFile.setBorder(srcCompound);
		srcLine.add(field_srcFile);
		srcLine.add(Box.createHorizontalStrut(10));		
		JButton browseSrcButton = new JButton("..");
		browseSrcButton.setActionCommand("browseSource");
		browseSrcButton.addActionListener(this);
		srcLine.add(browseSrcButton);
		box.add(srcLine, BorderLayout.CENTER);
		box.add(Box.createVerticalStrut(20));
		
		/* destination file */		
		Box destLine = new Box(BoxLayout.X_AXIS);		
		field_destFile = new JFormattedTextField(defaultFormatter);
		// Every ".xml" in the path is replaced, so /nets/a.xml becomes /nets/a_script.xml. A path
		// without ".xml" stays unchanged, and the destination then equals the source.
		_destFile = editor.getXmlModel().getFile().getPath().replace(".xml", "_script.xml");
		field_destFile.setValue(_destFile);
		field_destFile.setCaretPosition(0);
		field_destFile.setEditable(true);
		Border destEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border destTitled = BorderFactory.createTitledBorder(destEtched, "Destination net file");
        Border destCompound = BorderFactory.createCompoundBorder(destTitled, field_destFile.getBorder());
        field_destFile.setBorder(destCompound);
		destLine.add(field_destFile);
		destLine.add(Box.createHorizontalStrut(10));		
		JButton browseDestButton = new JButton("..");
		browseDestButton.setActionCommand("browseDestination");
		browseDestButton.addActionListener(this);
		destLine.add(browseDestButton);
		box.add(destLine, BorderLayout.CENTER);	
		box.add(Box.createVerticalStrut(20));
		
		/* integration file */		
		Box intLine = new Box(BoxLayout.X_AXIS);		
		field_integrationProps = new JFormattedTextField(defaultFormatter);
		// Starts from the stored or default property path, unlike the script field, which starts
		// without a value.
		field_integrationProps.setValue(integrationDefault);
		field_integrationProps.setCaretPosition(0);		
		field_integrationProps.setEditable(true);
		Border intEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border intTitled = BorderFactory.createTitledBorder(intEtched, "Integration property file");
        Border intCompound = BorderFactory.createCompoundBorder(intTitled, field_integrationProps.getBorder());
        field_integrationProps.setBorder(intCompound);
		intLine.add(field_integrationProps);
		intLine.add(Box.createHorizontalStrut(10));		
		JButton browseIntButton = new JButton("..");
		browseIntButton.setActionCommand("browseIntegration");
		browseIntButton.addActionListener(this);
		intLine.add(browseIntButton);
		box.add(intLine, BorderLayout.CENTER);
		box.add(Box.createVerticalStrut(20));	

		/* log4j.props */
		Box logLine = new Box(BoxLayout.X_AXIS);		
		field_logProps = new JFormattedTextField(defaultFormatter);
		field_logProps.setValue(logDefault);
		field_logProps.setCaretPosition(0);		
		field_logProps.setEditable(true);
		Border logEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border logTitled = BorderFactory.createTitledBorder(logEtched, "Log4j property file");
        Border logCompound = BorderFactory.createCompoundBorder(logTitled, field_logProps.getBorder());
        field_logProps.setBorder(logCompound);
		logLine.add(field_logProps);
		logLine.add(Box.createHorizontalStrut(10));		
		JButton browseLogButton = new JButton("..");
		browseLogButton.setActionCommand("browseLog");
		browseLogButton.addActionListener(this);
		logLine.add(browseLogButton);
		box.add(logLine, BorderLayout.CENTER);
		box.add(Box.createVerticalStrut(10));	
		
		// Both options start unchecked, and the getters read them at call time instead of
		// capturing them on Run.
		openResult = new JCheckBox("Open destination net file", false);
		openResult.setBackground(Color.white);
		openResult.setBorderPainted(true);
		openResult.setBorderPaintedFlat(true);
		box.add(openResult);
		box.add(Box.createVerticalStrut(10));
		
		skipIntegration = new JCheckBox("Skip integration", false);
		skipIntegration.setBackground(Color.white);
		skipIntegration.setBorderPainted(true);
		skipIntegration.setBorderPaintedFlat(true);
		box.add(skipIntegration);
		box.add(Box.createVerticalStrut(10));
		
		panel.add(box, BorderLayout.CENTER);	
		
		Box buttons = new Box(BoxLayout.X_AXIS); 		
		JButton startButton = new JButton("Run");
		startButton.setActionCommand("runScript");
		startButton.addActionListener(this);
		buttons.add(startButton);
		buttons.add(Box.createHorizontalStrut(10));		
		JButton closeButton = new JButton("Cancel");
		closeButton.setActionCommand("cancelScript");
		closeButton.addActionListener(this);
		buttons.add(closeButton);		
		panel.add(buttons, BorderLayout.SOUTH);	
		
		setContentPane(panel);
		setSize(640, 480);	
		pack();
		/*
		 * Center dialog in screen
		 */
		Dimension frameSize = getSize();
		Dimension screenSize = getToolkit().getScreenSize();
		// Centres the packed dialog; for example, a 500x400 dialog on a 1920x1080 screen goes to
		// (710, 340).
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}
	
	/**
	 * Dispatches on the action command set on each button. runScript validates and saves,
	 * cancelScript hides the dialog with a false exit state, and the five browse commands go to
	 * openFile; any other command is ignored.
	 */
	public void actionPerformed(ActionEvent event) 
	{
		if (event.getActionCommand().equals("runScript")) {
			// Takes each field's last committed value rather than its raw text, cast to String
			// because only strings are put into the fields.
			_scriptFile = (String)field_scriptFile.getValue();
			_srcFile = (String)field_srcFile.getValue();
			_destFile = (String)field_destFile.getValue();
			_integrationProps = (String)field_integrationProps.getValue();
			_logProps = (String)field_logProps.getValue();
			
			// A blank or missing script path shows an error and keeps the dialog open, leaving the
			// exit state unchanged.
			if (_scriptFile==null || _scriptFile.trim().length()==0) {
				md = new MessageDialog(pengFrame,"ERROR","Please enter a script file name!");			
				md.setVisible(true);
			} else {
				File propFile = null;
				BufferedWriter br = null;
				try {
					propFile = new File(".runscript");
					br = new BufferedWriter(new FileWriter(propFile));
					// Lines go out in the order the constructor reads them. First the
					// StringHelper.getDirName result for the script and then for the destination,
					// followed by the full integration and log property paths. A null value
					// becomes an empty line so later lines keep their positions.
					br.write(StringHelper.getDirName(_scriptFile));
					br.newLine();
					if (_destFile!=null) br.write(StringHelper.getDirName(_destFile));
					else br.write("");
					br.newLine();
					if (_integrationProps!=null) br.write(_integrationProps);
					else br.write("");
					br.newLine();
					if (_logProps!=null) br.write(_logProps);
					else br.write("");
					br.newLine();
					br.close();
				} catch(Exception exc) {
					// A failed save is only logged, and the run still goes ahead below.
					System.err.println("Unable to save current script settings, " + exc);
					if (br != null) {try {br.close();} catch(Exception e) {}}
				}
				_exitState = true;
				// Hiding the modal dialog returns control to the code that showed it, which then
				// reads the getters.
				setVisible(false);
			}
		} else if (event.getActionCommand().equals("cancelScript")) {
			_exitState = false;
			setVisible(false);
		} else if (event.getActionCommand().equals("browseScript") ||
					event.getActionCommand().equals("browseSource") ||
					event.getActionCommand().equals("browseDestination") ||
					event.getActionCommand().equals("browseIntegration") ||
					event.getActionCommand().equals("browseLog")) {
			openFile(event.getActionCommand());
		}	
	}	
	
	/**
	 * returns the script file name
	 * @return file name
	 */
	public String getScriptFile()
	{
		// Holds the value captured by the last Run, or an empty string before any Run.
		return _scriptFile;
	}
	
	/**
	 * returns the source net file name
	 * @return file name
	 */
	public String getSrcFile()
	{
		// Before any Run this is the model path set in the constructor.
		return _srcFile;
	}
	
	/**
	 * returns the destination net file name
	 * @return file name
	 */
	public String getDestFile()
	{
		// Before any Run this is the derived _script.xml path from the constructor.
		return _destFile;
	}	

	/**
	 * returns the integration properties file name
	 * @return file name
	 */
	public String getIntegrationProps()
	{
		// Null until Run is pressed, even though the field shows a default.
		return _integrationProps;
	}
	
	/**
	 * returns the log4j properties file name
	 * @return file name
	 */
	public String getLogProps()
	{
		// Null until Run is pressed, like the integration path.
		return _logProps;
	}
	
	/**
	 * returns the exit status (OK pressed or cancelled)
	 * @return status (accepted or cancelled)
	 */
	public boolean getExitState()
	{
		// False after Cancel and for a dialog that has not yet been run.
		return _exitState;
	}
	
	/**
	 * returns the open result check state
	 * @return true - need to open result, false - don't open result
	 */
	public boolean getOpenResult()
	{
		// Reflects the checkbox at call time, even after Cancel.
		return openResult.isSelected();
	}
	
	/**
	 * returns the skip integration check state
	 * @return true - need to skip integration, false - don't skip integration
	 */
	public boolean getSkipIntegration()
	{
		return skipIntegration.isSelected();
	}
	
	/**
	 * Shows a file chooser for one of the five browse commands and writes the chosen path into the
	 * matching field; cancelling the chooser leaves the field unchanged.
	 */
	private void openFile(String command)
	{
		String defaultPath = null;
		// The chooser starts at the field's current path. If that is empty, the script field falls
		// back to the stored script folder and both net fields to the stored destination folder;
		// the two property fields have no fallback.
		if (command.equals("browseScript")) {
			defaultPath = (String)field_scriptFile.getValue();
			if (defaultPath==null || defaultPath.length()==0) 
				defaultPath = scrDefaultPath;
		} else if (command.equals("browseSource")) {
			defaultPath = (String)field_srcFile.getValue();
			if (defaultPath==null || defaultPath.length()==0) 
				defaultPath = destDefaultPath;
		} else if (command.equals("browseDestination")) {
			defaultPath = (String)field_destFile.getValue();
			if (defaultPath==null || defaultPath.length()==0) 
				defaultPath = destDefaultPath;
		} else if (command.equals("browseIntegration")) {			
			defaultPath = (String)field_integrationProps.getValue();
		} else if (command.equals("browseLog")) {			
			defaultPath = (String)field_logProps.getValue();
		}
		
		JFileChooser chooser = null;
		// Given a path to a file rather than a folder, JFileChooser opens in that file's parent
		// folder.
		if (defaultPath==null) chooser = new JFileChooser();
		else chooser = new JFileChooser(new File(defaultPath));
		
		ExtensionFileFilter filter = null;
		// Each command picks one extension filter, which is both added to the list and made the
		// active filter.
		if (command.equals("browseScript")) {
			filter = new ExtensionFileFilter(".js", "JavaScript files (*.js)");
		}
		if (command.equals("browseSource") || command.equals("browseDestination")) {
			filter = new ExtensionFileFilter(".xml", "TimeNET model files (*.xml)");
		}
		if (command.equals("browseIntegration") || command.equals("browseLog")) {
			filter = new ExtensionFileFilter(".props", "Property files (*.props)");
		}		
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		// An open dialog is shown for every command, the destination field included.
		int returnVal = chooser.showOpenDialog(pengFrame);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			if (command.equals("browseScript")) field_scriptFile.setValue(selectedFile.getPath());
			if (command.equals("browseSource")) field_srcFile.setValue(selectedFile.getPath());
			if (command.equals("browseIntegration")) field_integrationProps.setValue(selectedFile.getPath());
			if (command.equals("browseDestination")) field_destFile.setValue(selectedFile.getPath());
			if (command.equals("browseLog")) field_logProps.setValue(selectedFile.getPath());
		}
	}

}
