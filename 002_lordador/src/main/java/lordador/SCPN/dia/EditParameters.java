/*
 * Modal dialog that edits the parameter declarations (type, name, default value, description) of a
 * module or of a whole SCPN through a table. Each public constructor wraps its source in a fresh
 * gpal Parameterizable and passes it to the internal constructor, which builds an
 * EditParametersTableModel over it and lays out the window; the public constructor then stores the
 * editor. Table cells and the Add/Remove buttons change that Parameterizable directly. Only OK
 * writes it back with updateXmlElement and marks the editor's XML model modified, while Cancel or
 * closing the window just disposes the dialog.
 */
package lordador.SCPN.dia;

import gpal.Parameterizable;
import gpal.SCPNet;
import gpal.modules.Module;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import lordador.SCPN.SCPN;
import lordador.SCPN.module;

import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 *	Dialog which allows user to modify the parameters of a parametrizable element (e.g. a 
 *	module or type net). 
 */
public class EditParameters extends JDialog
									implements ActionListener {
	private static final long serialVersionUID = 1L;
	
	/** Parameterizable element. */
	protected Parameterizable parameterizable;
	/** Resource manager. */
	protected ResourceManager resMgr;
	/** Table model of the parameters. */
	protected EditParametersTableModel tm;
	/** Editor whose model OK marks as modified. */
	protected Editor netEditor;

	/**
	 * The Swing components are created as fields and jbInit only configures and places them;
	 * parametersTable is the exception, because it needs the table model and so is built in the
	 * constructor.
	 */
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton addButton = new JButton();
	JButton removeButton = new JButton();
	JButton okButton = new JButton();
	JScrollPane jScrollPane2 = new JScrollPane();
	JTable parametersTable;
	JButton cancelButton = new JButton();


	/**
	 *	Creates the dialog.
	 *	@param module element to modify parameters of
	 */
	public EditParameters(module module) throws HeadlessException {
		this(new Module(module.getElement()));
		// netEditor is assigned only after this(...) returns, so it is still null while the
		// internal constructor runs; okAction reads it.
		netEditor = module.getEditor();
	}

	/**
	 *	Creates the dialog.
	 *	@param scpn SCPN to modify parameters of
	 */
	public EditParameters(SCPN scpn) throws HeadlessException {
		// The SCPNet is built from the document element of the editor's XML document, so it covers
		// the whole document rather than one element of it.
		this(new SCPNet(scpn.getEditor().getRootElement().getOwnerDocument().getDocumentElement(), new File("foo")));
		netEditor = scpn.getEditor();
	}

	/**
	 *	Internal constructor.
	 */
	protected EditParameters(Parameterizable parameterizable) {
		this.parameterizable = parameterizable;

		// get resource manager for this class
		resMgr = ResourceManager.getManager(EditParameters.class);
	    
		setTitle(resMgr.getString("Title"));
		setModal(true);
	    setSize(600, 330);
	    

	    // The table model reads from and writes to this same Parameterizable object, so every
	    // accepted cell edit takes effect at once, before OK is pressed.
	    tm = new EditParametersTableModel(this.parameterizable);
	    parametersTable = new JTable(tm);	    
	    // localize column glosses
		TableColumnModel tcm = parametersTable.getColumnModel();
		// Header indices 0 to 3 must follow the column order of
		// EditParametersTableModel.getValueAt.
		tcm.getColumn(0).setHeaderValue(resMgr.getString("th_Type"));
		tcm.getColumn(1).setHeaderValue(resMgr.getString("th_Name"));
		tcm.getColumn(2).setHeaderValue(resMgr.getString("th_Default"));
		tcm.getColumn(3).setHeaderValue(resMgr.getString("th_Description"));

		// A failure while building the layout is only printed, and the dialog is still
		// constructed.
		try  {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		jPanel1.setLayout(gridBagLayout1);
		addButton.setActionCommand("add");
		addButton.setText("Add...");
		removeButton.setActionCommand("remove");
		removeButton.setText("Remove");
		okButton.setActionCommand("ok");
		okButton.setText("OK");
		jPanel1.setPreferredSize(new Dimension(925, 582));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		cancelButton.setActionCommand("cancel");
		cancelButton.setText("Cancel");
		// The table spans rows 0 and 1 of column 0 and takes all spare space (weights 1.0, fill
		// BOTH), and its ipadx/ipady of 258/209 enlarge its minimum size. The buttons stack in
		// column 1: Add in row 0, Remove in row 1, Cancel in row 2 and OK in row 3.
		jPanel1.add(jScrollPane2,
					new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 5), 258, 209));
		jScrollPane2.getViewport().add(parametersTable, null);
		jPanel1.add(addButton,
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
		jPanel1.add(cancelButton,
					new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
		jPanel1.add(okButton,
					new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0));
		jPanel1.add(removeButton,
					new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);

	    addButton.addActionListener(this);
		removeButton.addActionListener(this);

		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
	    }

	void cancelAction() {

		dispose();
	}

	void okAction() {
		parameterizable.updateXmlElement();
		// mark model as changed
		netEditor.getXmlModel().markModified();
		dispose();
	}

	/**
	 *	Implementation of interface <CODE>java.awt.event.ActionListener</CODE>.
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatch depends on the action command strings set in jbInit; an event whose command
		// matches none of them is ignored.
		if (e.getActionCommand().equals("add"))
			addParameterAction();
		else if (e.getActionCommand().equals("remove"))
			removeParameterAction();
		else if (e.getActionCommand().equals("cancel"))
			cancelAction();
		else if (e.getActionCommand().equals("ok"))
			okAction();
	}

	protected void addParameterAction() {
		tm.addParameter();
	}

	protected void removeParameterAction() {
		// getSelectedRow returns -1 when no row is selected, and then nothing is removed; no row
		// sorter is installed, so the view row equals the model row passed to removeParameter.
		int row = parametersTable.getSelectedRow();
		if (row != -1)
			tm.removeParameter(row);
	}



}
