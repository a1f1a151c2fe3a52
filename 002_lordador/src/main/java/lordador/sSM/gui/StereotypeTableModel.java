package lordador.sSM.gui;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;

import peng.xmlmodel.XmlModel;

/**
 * One row per stereotype in the element's attribute. Column 0 is a 1-based number and column 1 the
 * stereotype text.
 */
public class StereotypeTableModel extends AbstractTableModel {

   
	private static final long serialVersionUID = 1L;

    protected Element element;

    protected LinkedList<String> stereotypes = new LinkedList<String>();
  
    protected XmlModel xmlModel;
    
    protected LinkedList<StereotypeTableListener> listeners;

    protected boolean cellsEditable = true;
   
    public StereotypeTableModel() {
        super();
        listeners = new LinkedList<StereotypeTableListener>();
    }
    
    /**
     * adds a listener to the StereotypeTableModel.
     * 
     * @param l
     *        listener.
     */
    public void addListener(StereotypeTableListener l) {
        // A listener is added only once, so it is notified once per change.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * sets a new selected model element to this StereotypeTableModel.
     * 
     * @param element
     *        new selected element.
     * @param xmlModel
     *        xmlmodel of the element.
     */
    public void setElement(Element element, XmlModel xmlModel) {
        this.element = element;
        this.xmlModel = xmlModel;

        stereotypes.clear();

        if (this.element == null) {
            return;
        }
        // Inscriptions store their list in "eventStereotypes"; all other elements use
        // "stereotypes".
        String stereotypeStr = this.element.getAttribute("stereotypes");
        if(this.element.getLocalName().equals("inscription"))
        	stereotypeStr = this.element.getAttribute("eventStereotypes");
        
        // Splitting on ", <<" strips "<<" from every entry but the first, so it is added back.
        // "<<A>>{t = 1}, <<B>>{u = 2}" yields "<<A>>{t = 1}" and "<<B>>{u = 2}". A ", <<" inside a
        // tag value also splits.
        String[] allstereotypes = stereotypeStr.split(", <<");
         
        // An absent attribute reads as an empty string, which leaves the list empty.
        if(!allstereotypes[0].isEmpty()){
        	for(int i = 0; i<allstereotypes.length; i++){
        		
        		String stype = allstereotypes[i];
        		if(i==0){
        			stereotypes.add(stype);
        		} else stereotypes.add("<<" + stype);
        	}
        }

        // force the table update
        fireTableChanged(new TableModelEvent(this));
    }

    @Override
    public Object getValueAt(int row, int column) {
        switch (column) {
        case 0:
            return new Integer(row + 1);
        case 1:
            return getValue(row);
        }
        return null;
    }

    /**
     * returns the value of a given StereotypeTableModel row.
     * 
     * @param row
     *        table row.
     * @return value of the specified StereotypeTableModel row.
     */
    public String getValue(int row) {
        return stereotypes.get(row);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        if (stereotypes != null) {
            return stereotypes.size();
        }
        return 0;
    }
    /**
     * returns the list of stereotypes shown in this table.
     */
    public LinkedList<String> getStereotypeList(){
    	return stereotypes;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case 0:
            return "Number";
        case 1:
            return "Stereotype";
        }
        return "unknown";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * clears old data and sets the new data to the StereotypeTableModel table.
     */
    public void renew() {
        // Rereads the list from the element, dropping any entries not yet written back.
        setElement(element, xmlModel);
    }

    /**
     * sets a new value to a given StereotypeTableModel row.
     * 
     * @param s
     *        new value.
     * @param row
     *        row to change.
     */
    public void setValue(String s, int row) {
        stereotypes.set(row, s);
    }
      
    /**
     * Writes the whole list back to the attribute it was read from ("eventStereotypes" for
     * inscriptions, "stereotypes" otherwise) joined with ", ". Listeners get the old string
     * for undo before the row update event is fired.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {

    	setValue((String) value, row);
   
        String newStereotypes = "";
               
        for (int i = 0; i < stereotypes.size(); i++) {
        	if(i > 0)
                newStereotypes += ", ";
            newStereotypes += stereotypes.get(i);
        }
        String attrName = element.getLocalName().equals("inscription") ? "eventStereotypes" : "stereotypes";
        String oldStereotypes = element.getAttribute(attrName);
        element.setAttribute(attrName, newStereotypes);
        
        for (Iterator<StereotypeTableListener> it = listeners.iterator(); it.hasNext();) {
            it.next().stereotypeTableChanged(oldStereotypes);
        }

        fireTableChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS,
                TableModelEvent.UPDATE));
    }

}
