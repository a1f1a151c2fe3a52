/*
 * Two-column table model (name, value) listing the schema attributes of up to two DOM elements,
 * first element's rows before the second's. setElement rebuilds the rows from each ElementSchema
 * and reads current values from the elements. setValueAt checks the new value against the grammar,
 * checks label text for duplicates, and updates both the cached row and the DOM attribute on that
 * row's own element. It then tells each AttrTableListener the old value before firing a table
 * event. setEditableMode switches all editing off or on.
 */
package peng.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import peng.util.DomUtils;
import peng.view.View;
import peng.xmlmodel.AttrSchema;
import peng.xmlmodel.ElementSchema;
import peng.xmlmodel.XmlModel;

public class AttrTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    protected ElementSchema es;
    protected ElementSchema es2;
    protected Element element;
    protected Element element2;
    protected View view;

    /**
     * Holds AttrSchemaValue entries; the row index is the list index.
     */
    protected ArrayList attributes = new ArrayList();
    /**
     * True only while setValueAt writes the attribute into the DOM.
     */
    protected boolean doingApplyChanges = false;
    protected XmlModel xmlModel;

    /**
     * Notified in insertion order; addListener skips a listener already present.
     */
    protected LinkedList listeners;
    protected boolean cellsEditable = true;

    public AttrTableModel()
    {
        super();
        listeners = new LinkedList();
    }

    public void addListener(AttrTableListener l)
    {
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public LinkedList getListeners()
    {
        return listeners;
    }

    public int getRowCount()
    {
        if (attributes != null)
            return attributes.size();
        else
            return 0;
    }

    public int getColumnCount()
    {
        // Column 0 is the attribute name, column 1 its value.
        return 2;
    }

    public Object getValueAt(int row, int column)
    {
        switch (column) {
            case 0:
                return getAttrSchema(row).getLocalName();
            case 1:
                return getValue(row);
        }
        // Any column other than 0 or 1 gives null.
        return null;
    }

    /**
     * Steps in order: grammar check, no-change check, label-text uniqueness check, cache update,
     * DOM write, listener notification, table event.
     */
    public void setValueAt(Object aValue, int row, int column)
    {
        // Invalid values are rejected with a console message and neither the row nor the DOM
        // changes.
        if (!xmlModel.getGrammar().isAttributeValid((String) aValue, getAttrSchema(row))) {
            System.err.println("Attribute value not schema valid - not applying changes");
            return;
        }

        String oldValue = getValue(row);
        // Null on either side counts as empty, so clearing an attribute that had no value (null to
        // null) becomes "" equals "" and returns early.
        if (aValue == null) {
            aValue = "";
        }
        if (oldValue == null) {
            oldValue = "";
        }
        if (oldValue.equals(aValue)) {
            return;
        }
        // Only when row 0 is named "text" is the new value checked against the other labels.
        if (row == 0 && getValueAt(row, 0).equals("text")) {
         	if (labelInUse((String) aValue)) {
         		System.err.println("Attribute name already in use - not applying changes");
            	return;
            }
        }
        
        setValue((String) aValue, row);
        doingApplyChanges = true;
        AttrSchema as = getAttrSchema(row);
        Element ele = getElementPerRow(row);
        // Builds the qualified name from the prefix found for the attribute's namespace on the
        // row's element plus the local name.
        String QName = DomUtils.getQName(xmlModel.findPrefixForNamespace(ele, as.getNamespaceURI()), as.getLocalName());
        ele.setAttributeNS(as.getNamespaceURI(), QName, getValue(row));
        doingApplyChanges = false;

		// notify every tablemodel-listener that the table has changed
		// give him the prev. value, so that an undo-operation can be
		// performed
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			AttrTableListener atl = (AttrTableListener) it.next();
			atl.tableChanged(row, oldValue);
		}

        // Column -1 is TableModelEvent.ALL_COLUMNS, so the event covers every column of that one
        // row.
        fireTableChanged(new TableModelEvent(this, row, row, -1, TableModelEvent.UPDATE));
    }

    /**
     * Only the value column can be edited, and only when the mode is on and the schema does not
     * fix the value.
     */
    public boolean isCellEditable(int row, int column)
    {
        if (!cellsEditable) {
            return false;
        }
        AttrSchema as = getAttrSchema(row);
        if (column == 1) {
            if (as.isFixedValue()) {
                return false;
            }
            return isAttributeEditable(as.getLocalName());
        }
        return false;
    }

    public String getColumnName(int column)
    {
        switch (column) {
            case 0:
                return "Qualified Name";
            case 1:
                return "Value";
        }
        return "unknown";
    }

    /**
     * Fields are stored first; with a null xmlModel the method returns there, leaving the earlier
     * rows and xmlModel in place.
     */
    public void setElement(ElementSchema es, Element element, XmlModel xmlModel,
      ElementSchema es2, Element element2, View view)
    {
        this.es = es;
        this.element = element;
        this.es2 = es2;
        this.element2 = element2;
        this.view = view;
        if (xmlModel == null) {
            return;
        }
        this.xmlModel = xmlModel;

        // Rows are rebuilt from scratch on every call.
        attributes.clear();

        NamedNodeMap attrs = null;
        if (element != null) {
            attrs = element.getAttributes();
        }
        NamedNodeMap attrs2 = null;
        if (element2 != null) {
            attrs2 = element2.getAttributes();
        }
        Iterator attrSchemaIt = null;
        if (es != null) {
            attrSchemaIt = es.getAttributes().iterator();
        }
        Iterator attrSchemaIt2 = null;
        if (es2 != null) {
            attrSchemaIt2 = es2.getAttributes().iterator();
        }
        // Each schema attribute gets a row even when the element lacks it; its value is then null
        // and shows empty.
        if (element != null && es != null && attrs != null && attrSchemaIt != null) {
            while (attrSchemaIt.hasNext()) {
                AttrSchema attrSchema = (AttrSchema) attrSchemaIt.next();
                // isAttributeEditable here returns true, so no row is skipped unless a subclass
                // overrides it.
                if (!isAttributeEditable(attrSchema.getLocalName())) {
                    continue;
                }
                String prefix = xmlModel.findPrefixForNamespace(element, attrSchema.getNamespaceURI());
                Attr attr = (Attr) attrs.getNamedItemNS(attrSchema.getNamespaceURI(), attrSchema.getLocalName());

                AttrSchemaValue asv;
                if (attr != null) {
                    asv = new AttrSchemaValue(attrSchema, attr.getValue(), element);
                } else {
                    asv = new AttrSchemaValue(attrSchema, null, element);
                }
                attributes.add(asv);
            }
        }
        // Rows of the second element follow those of the first.
        if (element2 != null && es2 != null && attrs2 != null && attrSchemaIt2 != null) {
            while (attrSchemaIt2.hasNext()) {
                AttrSchema attrSchema = (AttrSchema) attrSchemaIt2.next();
                if (!isAttributeEditable(attrSchema.getLocalName())) {
                    continue;
                }
                String prefix = xmlModel.findPrefixForNamespace(element2, attrSchema.getNamespaceURI());
                Attr attr = (Attr) attrs2.getNamedItemNS(attrSchema.getNamespaceURI(), attrSchema.getLocalName());

                AttrSchemaValue asv;
                if (attr != null) {
                    asv = new AttrSchemaValue(attrSchema, attr.getValue(), element2);
                } else {
                    asv = new AttrSchemaValue(attrSchema, null, element2);
                }
                attributes.add(asv);
            }
        }
        // A TableModelEvent with only a source tells the table that everything, including the row
        // count, may have changed.
        fireTableChanged(new TableModelEvent(this));
    }


    /**
     * Reloads the rows from the stored elements, picking up values changed in the DOM elsewhere.
     */
    public void renew()
    {
        setElement(es, element, xmlModel, es2, element2, view);
    }

    public AttrSchema getAttrSchema(int row)
    {
        // A row outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return ((AttrSchemaValue) attributes.get(row)).getSchema();
    }

    public XmlModel getXmlModel()
    {
        return xmlModel;
    }

    public String getValue(int row)
    {
        return ((AttrSchemaValue) attributes.get(row)).getValue();
    }

    public Element getElementPerRow(int row)
    {
        return ((AttrSchemaValue) attributes.get(row)).getElement();
    }

    public void setValue(String s, int row)
    {
        ((AttrSchemaValue) attributes.get(row)).setValue(s);
    }

    /**
     * One row: the schema, the cached string value and the element the value is written to.
     */
    protected class AttrSchemaValue {
        public String value;
        public AttrSchema attrSchema;
        public Element attrElement;

        public AttrSchemaValue(AttrSchema attrSchema, String value, Element elem)
        {
            this.value = value;
            this.attrSchema = attrSchema;
            attrElement = elem;
        }

        public String getValue()
        {
            return value;
        }

        public Element getElement()
        {
            return attrElement;
        }

        public void setValue(String s)
        {
            value = s;
        }

        public AttrSchema getSchema()
        {
            return attrSchema;
        }
    }

    public Element getElement()
    {
        return element;
    }

    /**
     * Default: every attribute is shown and may be edited.
     */
    public boolean isAttributeEditable(String attrName)
    {
        return true;
    }

    /**
     * False makes isCellEditable return false for every cell.
     */
    public void setEditableMode(boolean mode)
    {
        cellsEditable = mode;
    }


	/**
	 * checks whether the given label text is already used by another label
	 * 
	 * @param label
	 * @return true if the label is already in use, false if not
	 */
	private boolean labelInUse(String label) {
		// e.g. if the element is no label, do nothing
		if (element == null || !element.getTagName().equals("label")) {
			// Only label elements are checked for duplicates.
			return false;
		}
		
		// just get the parent of this label --> get all labels of this node
		// and start iterating through them
		Element parent = (Element) element2.getParentNode();
		// Searches all label descendants of the second element's parent, e.g. an existing "P1"
		// makes "p1" count as used.
		NodeList childs = parent.getElementsByTagName("label");
		for (int i = 0; i < childs.getLength(); i++) {
			Element current = (Element)childs.item(i);
			// label is already in use
			if (current != element && label.equalsIgnoreCase(current.getAttribute("text"))) {
				return true;
			}
		}
		
		return false;
	}
	
	
}
