/*
 * Panel that shows the attribute table for the single selected view. As a SelectionListener it
 * reloads through setData. As an AttrTableListener it turns each cell edit into an undo entry and
 * tells the view which attribute changed. setData stops an open cell edit, swaps between the table
 * and an empty panel, and turns editing off in token-game mode. It then loads the table and
 * notifies the model's listeners. A netclass panel sits below the table for other code to fill.
 */
package peng.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import peng.PengFrame;
import peng.view.View;
import peng.xmlmodel.XmlModel;
import peng.xmlmodel.undos.AttrModifiedUndo;

public class AttributeEditor extends JPanel implements AttrTableListener,
        SelectionListener {


    private static final long serialVersionUID = 1L;
    private PengFrame pengFrame;
    private JScrollPane attrEditorPane;
    private JPanel noAttributesPanel;
    private AttrTable attrTable;
    private JPanel netclassPanel;

	/**
	 * Mirrors the editable mode last given to the model; read through areCellsEditable.
	 */
	protected boolean cellsEditable = true;

	private View view;
	private XmlModel xmlModel;

	
    public AttributeEditor(PengFrame pengFrame) {
        this.pengFrame = pengFrame;

		// No listener is added to this model here, so edits reach tableChanged only after a model
		// is installed through setAttrTableModel.
		attrTable = new AttrTable(new AttrTableModel(), this.pengFrame);
        attrTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        attrEditorPane = new JScrollPane(attrTable);
        noAttributesPanel = new JPanel();

        setLayout(new BorderLayout());

        attrEditorPane.setSize(new Dimension(250, 250));
        attrEditorPane.setMinimumSize(new Dimension(150, 50));
        
        netclassPanel = new JPanel();
        this.netclassPanel.setLayout(new BorderLayout());
        add(attrEditorPane, BorderLayout.NORTH);
        add(netclassPanel, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(250, 50));
        noAttributesPanel.setSize(getPreferredSize());


        // Starts empty, showing the no-attributes panel.
        setData(null, null);
    }

	public void tableChanged(int row, String oldVal) {

		String attrC = (String) attrTable.getModel().getValueAt(row, 0);
		// The undo entry takes the attribute name from column 0 and the view of the row's element
		// (the label for "text"). It expects view and xmlModel to have been set by setData.
		xmlModel.getUndo().addUndo(new AttrModifiedUndo(view.getEditor().getMainView().findViewByElement(
								   ((AttrTableModel) attrTable.getModel()).getElementPerRow(row)),
								   attrC, oldVal));
		
		// Runs after the undo entry is recorded, passing the changed attribute's name.
		view.attributeChanged(attrC);
	}

    public void tableDataChanged()
    {
    }

	public void setData(View view, XmlModel xmlModel) {

		// finish any running cell edit before switching the data
		if (attrTable.tableCellEditor != null) {
			// A NullPointerException from stopping the editor is swallowed so switching data still
			// goes on.
			try {
				this.attrTable.tableCellEditor.stopCellEditing();
			} catch (NullPointerException npe) {
				// ignore
			}
			// Reset so a later setData does not stop an editor that belongs to earlier data.
			attrTable.tableCellEditor = null;
		}

		this.view=view;
		this.xmlModel=xmlModel;
		

		// add without a constraint places the component in BorderLayout.CENTER.
		if ( this.view == null) {
			remove(attrEditorPane);
			add(noAttributesPanel);
		} else {
			remove(noAttributesPanel);
			add(attrEditorPane);
		}

		// The view's editor is cast to NetEditor; in token-game mode every cell becomes read-only.
		if (this.view!=null && ((NetEditor)this.view.getEditor()).getNetEditorMode()== NetEditor.MODE_TOKENGAME) {
			((AttrTableModel)this.attrTable.getModel()).setEditableMode(false);
			this.cellsEditable = false;
		} else {
			((AttrTableModel)this.attrTable.getModel()).setEditableMode(true);
			this.cellsEditable = true;
		}
		
		// The editable mode is set before the rows are loaded.
		this.attrTable.setElement(this.view, this.xmlModel);
		// Listeners registered on the current model get tableDataChanged after each reload.
		Iterator it = ((AttrTableModel)attrTable.getModel()).getListeners().iterator();
		while (it.hasNext()) {
		    AttrTableListener al1 = (AttrTableListener) it.next();
		    al1.tableDataChanged();
		}
		doLayout();
		repaint();
    }

    public void selectionChanged(Selection selection)
    {
        // Empty or multiple selections clear the table.
        if (selection.isEmpty() || selection.isMultiple())
            setData(null, null);
        else {
            // Uses the first selected view and the XmlModel of the current editor frame.
            setData((View) selection.getSelectedViews(false).get(0),
            		pengFrame.getCurrentEditorFrame().getXmlModel());
        }
    }

    public void setAttrTableModel(AttrTableModel model)
    {
        // Registers this panel before installing the model; addListener ignores a second
        // registration.
        model.addListener(this);
        attrTable.setModel(model);
    }

    public AttrTableModel getAttrTableModel()
    {
        return (AttrTableModel) attrTable.getModel();
    }
    
    public View getView(){
    	return this.view;
    }
    
    public XmlModel getXmlModel() {
		return xmlModel;
	}
    
    public PengFrame getPengFrame(){
    	return pengFrame;
    }
    
	public boolean areCellsEditable() {
		return cellsEditable;
	}


	/**
	 * Returns the netclass-panel (the panel, that is always
	 * displayed below the attribute-editor-panel) 
	 * 
	 * @return panel
	 */
	public JPanel getNetclassPanel() {
		return this.netclassPanel;
	}
	
	
    /**
     * Removes all previously added panels from the attribute-editor
     */
    public void removeNetclassPanels() {
    	// Empties the netclass panel but keeps the panel itself in the layout.
    	this.netclassPanel.removeAll();
    }
    
   
}
