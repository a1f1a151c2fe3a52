package lordador.SCPN.dia;

import gpal.Parameterized;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import peng.editor.Editor;
import peng.util.ResourceManager;

/**
 *	Dialog which allows user to set parameter values for a parameterized element (e.g. a 
 *	transition or module).
 */
public class EditParameterValues extends JDialog
									implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	/** Parameterized element. */
	protected Parameterized parameterized;
	/** Resource manager. */
	protected ResourceManager resMgr;
	/** Table model of the parameter values. */
	protected ParameterValuesTableModel tm;
	/** Editor of the net the element belongs to. */
	protected Editor netEditor;

	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton okButton = new JButton();
	JScrollPane jScrollPane2 = new JScrollPane();
	JTable parametersTable;
	JButton cancelButton = new JButton();


	/**
	 *	Creates the dialog.
	 *	@param parameterized element to modify parameters of
	 *	@param netEditor editor of the net the element belongs to
	 */
	public EditParameterValues(Parameterized parameterized, Editor netEditor) throws HeadlessException {
		// The element is edited through the table model. Only OK calls updateXmlElement; Cancel
		// just disposes.
		this.parameterized = parameterized;
		this.netEditor = netEditor;

		// get resource manager for this class
		resMgr = ResourceManager.getManager(EditParameterValues.class);
	    
		setTitle(resMgr.getString("Title"));
		// Modal, so setVisible(true) on this dialog blocks its caller until the dialog is
		// disposed.
		setModal(true);
	    setSize(600, 330);
	    
		tm = new ParameterValuesTableModel(this.parameterized);
	    parametersTable = new JTable(tm);	    
	    // localize column glosses
		TableColumnModel tcm = parametersTable.getColumnModel();
		// Header indexes 0 to 3 must match the columns of ParameterValuesTableModel: type, name,
		// value, description.
		tcm.getColumn(0).setHeaderValue(resMgr.getString("th_Type"));
		tcm.getColumn(1).setHeaderValue(resMgr.getString("th_Name"));
		tcm.getColumn(2).setHeaderValue(resMgr.getString("th_Value"));
		tcm.getColumn(3).setHeaderValue(resMgr.getString("th_Description"));

		// A layout failure is only printed. The dialog is still constructed, possibly without its
		// components.
		try  {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		jPanel1.setLayout(gridBagLayout1);
		okButton.setActionCommand("ok");
		okButton.setText("OK");
		jPanel1.setPreferredSize(new Dimension(925, 582));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		cancelButton.setActionCommand("cancel");
		cancelButton.setText("Cancel");
		jPanel1.add(jScrollPane2,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 5), 258, 209));
		jScrollPane2.getViewport().add(parametersTable, null);
		jPanel1.add(cancelButton,
					new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
		jPanel1.add(okButton,
					new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0));
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);

	    cancelButton.addActionListener(this);
		okButton.addActionListener(this);
	    }

	void cancelAction() {

		dispose();
	}

	/**
	 * Writes the edited parameter values back to the element's XML before closing.
	 */
	void okAction() {
		parameterized.updateXmlElement();
		// mark model as changed
		netEditor.getXmlModel().markModified();

		dispose();
	}

	/**
	 *	Implementation of interface <CODE>java.awt.event.ActionListener</CODE>.
	 */
	public void actionPerformed(ActionEvent e) {
		// These strings must equal the action commands set in jbInit, or the click does nothing.
		if (e.getActionCommand().equals("cancel"))
			cancelAction();
		else if (e.getActionCommand().equals("ok"))
			okAction();
	}




}
