/*
 * Modal dialog, owned by the editor's frame, that lists the attributes of a RecordTokentype as
 * type/name rows and lets the user edit cells, append an attribute or remove the selected one.
 * Edits go through RecordTokentypeTableModel straight into the RecordTokentype object. OK then
 * writes them out with updateXmlElement, while Cancel and the window's close box only dispose the
 * dialog, so this dialog does not write those in-memory changes. All button labels and headers
 * come from the class's ResourceManager.
 */
package lordador.SCPN.dia;

import gpal.RecordTokentype;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 *	Dialog which allows users to edit the attributes of a record-typed token class.
 */
public class EditRecordTokentype extends JDialog 
									implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	/** Resource manager. */
	protected ResourceManager resMgr;
	
	/** Represented token class. */
	protected RecordTokentype rtt;
	
	/** Table model of the attributes. */
	protected RecordTokentypeTableModel tm;
	
	/** Reference to SCPN GUI netEditor. */
	protected Editor netEditor;
	
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton addButton = new JButton();
	JButton removeButton = new JButton();
	JButton okButton = new JButton();
	JScrollPane jScrollPane2 = new JScrollPane();
	JTable attributesTable;
	JLabel attributesLabel = new JLabel();
	JButton cancelButton = new JButton();


	/**
	 *	Creates the dialog. 
	 *	@param rtt represented token class.
	 */
	public EditRecordTokentype(RecordTokentype rtt, Editor netEditor) throws HeadlessException {
		// Passing the editor's frame as owner ties the dialog to that window instead of a shared
		// hidden owner frame.
		super(netEditor.getFrame());
		this.rtt = rtt;
		this.netEditor = netEditor;

		// get resource manager for this class
		resMgr = ResourceManager.getManager(EditRecordTokentype.class);
		setTitle(resMgr.getString("Title"));
	    setSize(400, 350);
	    
		tm = new RecordTokentypeTableModel(rtt);
	    // The client property set below stops a cell edit when focus leaves the table, for example
	    // when OK is clicked, so a value still being typed reaches the model before okAction
	    // writes the XML.
	    attributesTable = new JTable(tm);
	    // end editing when the table loses focus
	    attributesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	    // localize column glosses
		TableColumnModel tcm = attributesTable.getColumnModel();
		// Only two headers are set because RecordTokentypeTableModel reports two columns: index 0
		// is the type and index 1 the name.
		tcm.getColumn(0).setHeaderValue(resMgr.getString("th_Type"));
		tcm.getColumn(1).setHeaderValue(resMgr.getString("th_Name"));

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
		addButton.setText(resMgr.getString("button_Add"));
		removeButton.setActionCommand("remove");
		removeButton.setText(resMgr.getString("button_Remove"));
		okButton.setActionCommand("ok");
		okButton.setText(resMgr.getString("button_OK"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Modality is set here, so setVisible(true) blocks the caller until a button or the close
		// box disposes the dialog.
		setModal(true);
		setResizable(true);
		// The label shows the token class name as read at construction and is not refreshed
		// afterwards.
		attributesLabel.setText(resMgr.getString("label_Attributes") + " " + rtt.getName());
		cancelButton.setActionCommand("cancel");
		cancelButton.setText(resMgr.getString("button_Cancel"));
		attributesTable.setRowSelectionAllowed(true);
		// Layout: the label is in row 0 of column 0, and the table sits below it spanning rows 1
		// to 3 with all spare space; Add, Remove, Cancel and OK stack in column 1, rows 1 to 4.
		jPanel1.add(removeButton,     
					new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
					,GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
		jPanel1.add(attributesLabel,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		jPanel1.add(okButton,
					new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
					,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
		jPanel1.add(cancelButton,
					new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
					,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
		jPanel1.add(addButton,
					new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
		jPanel1.add(jScrollPane2,
					new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0
					,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 258, 209));
		jScrollPane2.getViewport().add(attributesTable, null);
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
		// Writes the attributes to the XML and marks the editor's model as modified.
		rtt.updateXmlElement();
		// mark model as changed
		netEditor.getXmlModel().markModified();
		dispose();
	}

	/**
	 *	Implementation of interface <CODE>java.awt.event.ActionListener</CODE>.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("add"))
			addAttributeAction();
		else if (e.getActionCommand().equals("remove"))
			removeAttributeAction();
		else if (e.getActionCommand().equals("cancel"))
			cancelAction();
		else if (e.getActionCommand().equals("ok"))
			okAction();
	}

	protected void addAttributeAction() {
		tm.addAttribute();
	}

	protected void removeAttributeAction() {
		// A value of -1 means nothing is selected, so Remove then does nothing; no sorter is
		// installed, so the view row is also the model index.
		int row = attributesTable.getSelectedRow();
		if (row != -1)
			tm.removeAttribute(row);
	}

}
