/*
 * Non-modal dialog that lists net errors in a three-column table (entity name, path, message)
 * backed by ErrorListTableModel, with a single Close button that disposes it. The constructor
 * builds the table and its localized headers, lays out the window in jbInit, and only then sets
 * the preferred column widths.
 */
package lordador.SCPN.dia;

import gpal.errors.NetError;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import peng.util.ResourceManager;

public class ViewErrorsDialog extends JDialog
									implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	/** List of errors. */
	protected List<Error> errors;
	/** Resource manager. */
	protected ResourceManager resMgr;
	/** Table model of the error list. */
	protected ErrorListTableModel tm;

	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton closeButton = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable errorTable = new JTable();


	/**
	 *	Creates the dialog.
	 *	@param errors net errors to view
	 */
	public ViewErrorsDialog(List<NetError> errors) throws HeadlessException {
		// get resource manager for this class
		resMgr = ResourceManager.getManager(ViewErrorsDialog.class);
		
		setTitle(resMgr.getString("Title"));
	    setSize(800, 360);
	    
	    tm = new ErrorListTableModel(errors);
	    // jbInit must run after this line, because it adds errorTable to the scroll pane and turns
	    // on its cell selection.
	    errorTable = new JTable(tm);
		TableColumnModel tcm = errorTable.getColumnModel();
		tcm.getColumn(0).setHeaderValue(resMgr.getString("th_Name"));
		tcm.getColumn(1).setHeaderValue(resMgr.getString("th_Path"));
		tcm.getColumn(2).setHeaderValue(resMgr.getString("th_Message"));

		try  {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// The preferred widths of 200, 200 and 600 add up to 1000, more than the 800-pixel dialog;
		// JTable's default auto-resize mode fits the columns to the viewport, so the message
		// column stays roughly three times as wide as each of the others.
		tcm.getColumn(0).setPreferredWidth(200);
		tcm.getColumn(1).setPreferredWidth(200);
		tcm.getColumn(2).setPreferredWidth(600);
	}

	private void jbInit() throws Exception {
		jPanel1.setLayout(gridBagLayout1);
		closeButton.setActionCommand("close");
		closeButton.setText(resMgr.getString("button_Close"));
		errorTable.setCellSelectionEnabled(true);
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		// The scroll pane spans grid columns 0 to 13 and rows 0 to 3 and takes all spare space;
		// Close sits in column 13, row 4, under the table's right end.
		jPanel1.add(jScrollPane1,
					new GridBagConstraints(0, 0, 14, 4, 1.0, 1.0
					,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 300, 221));
		jPanel1.add(closeButton,       
					new GridBagConstraints(13, 4, 1, 1, 0.0, 0.0
					,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
		jScrollPane1.getViewport().add(errorTable, null);
	
	    closeButton.addActionListener(this);
	}


	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals("close"))
			dispose();
	}

}
