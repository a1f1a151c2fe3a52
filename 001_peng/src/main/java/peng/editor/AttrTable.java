/*
 * Attribute table whose cell editor is chosen per row: a combo box of the schema's possible
 * values, else a combo of netclass names matching the attribute's local name, else a text editor
 * with a "..." popup. The editor handed out is kept in tableCellEditor so the owning panel can
 * stop it before switching data. Names of required attributes are drawn in red. setElement turns a
 * selected view into the two element/schema pairs that the AttrTableModel lists.
 */
package peng.editor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.w3c.dom.Element;

import peng.PengFrame;
import peng.view.SelectableView;
import peng.view.View;
import peng.xmlmodel.AttrSchema;
import peng.xmlmodel.ElementSchema;
import peng.xmlmodel.XmlModel;

public class AttrTable extends JTable  {

    private static final long serialVersionUID = 1L;
    protected DefaultTableCellRenderer requiredRenderer;

    /**
     * Last editor returned by getCellEditor; public so AttributeEditor.setData can stop it and
     * reset it to null.
     */
    public TableCellEditor tableCellEditor = null;
    
    
    /** The pointer to the main Peng object */
    private PengFrame pengFrame;
    
    
    public AttrTable(AttrTableModel model, PengFrame pengFrame)
    {
        super(model);
        requiredRenderer = new DefaultTableCellRenderer();
        requiredRenderer.setForeground(Color.red);
        
     // is needed for accessing the netclassmodel
        this.pengFrame = pengFrame;
    }

    /**
     * Ignores the column and builds a new editor on every call, checking schema values first, then
     * netclass names, then falling back to text.
     */
    public TableCellEditor getCellEditor(int row, int column)
    {
        AttrTableModel model = (AttrTableModel) getModel();
        AttrSchema as = model.getAttrSchema(row);
        String[] values = as.getPossibleValues();
        // A non-empty list means the schema restricts the attribute to fixed choices.
        if (values.length > 0) {
        	JComboBox combo = new JComboBox(values);
        	DefaultCellEditor editor = new DefaultCellEditor(combo);
        	tableCellEditor = editor;
        	return editor;
        } else {
        	// --- Check if attribute could contain a netc_name
        	ArrayList<String> names =
        		pengFrame.getCurrentEditorFrame()
        				 .getNetEditor()
        				 .getNetclassModule()
        				 .getNamesForType(as.getLocalName());
            // Names come from the netclass module of the current editor frame, looked up by the
            // attribute's local name, so a current editor frame must exist when editing starts.
            if (!names.isEmpty()) {
            	// the attribute is eligable for a netclassentry
            	JComboBox combo = new JComboBox(names.toArray(new String[names.size()]));
            	DefaultCellEditor editor = new DefaultCellEditor(combo);
            	tableCellEditor = editor;
            	return editor;
            	
            } else {
            	// just return the default text-cell-editor
				AttrTextCellEditor editor = new AttrTextCellEditor(pengFrame);
					tableCellEditor = editor;
					return editor;
			}
        }
    }

    public TableCellRenderer getCellRenderer(int row, int column)
    {
        AttrTableModel model = (AttrTableModel) getModel();
        AttrSchema as = model.getAttrSchema(row);
        // Only the name column of required attributes uses the red renderer; every other cell
        // keeps the default.
        if (column == 0 && as.isRequired())
            return requiredRenderer;
        else
            return super.getCellRenderer(row, column);
    }

    /**
     * For a non-label SelectableView the label child becomes the first pair and the view the
     * second; for a label view the label is first and its parent second; anything else passes
     * nulls to the model.
     */
    public void setElement(View view, XmlModel xmlModel)
    {
        if (view != null && view instanceof SelectableView) {
            ElementSchema es = null;
            Element element = null;
            // Each child is cast to SelectableView, and if several children are labels the last
            // one found wins.
            if (!((SelectableView) view).isLabel()) {
                Iterator it = view.getChildViews().iterator();
                while (it.hasNext()) {
                    View childview = (View) it.next();
                    if (((SelectableView) childview).isLabel()) {
                        es = childview.getSchemaInformation();
                        element = childview.getElement();
                    }
                }
                ((AttrTableModel) getModel()).setElement(es, element, xmlModel,
                   view.getSchemaInformation(), view.getElement(),view);
                return;
            }

            // Here the view is itself a label, so its attributes come first and its parent's
            // follow.
            View parentview = view.getParentView();
            es = parentview.getSchemaInformation();
            element = parentview.getElement();

            ((AttrTableModel) getModel()).setElement(view.getSchemaInformation(), view.getElement(),
              xmlModel, es, element, parentview);
            return;
        }
        ((AttrTableModel) getModel()).setElement(null, null, null, null, null, null);
    }


    /**
     * Same as above but with no view attached to the model.
     */
    public void setElement(ElementSchema es, Element element,
            XmlModel xmlModel, ElementSchema es2, Element element2)
    {
        ((AttrTableModel)getModel()).setElement(es, element, xmlModel, es2, element2, null);
    }
}
