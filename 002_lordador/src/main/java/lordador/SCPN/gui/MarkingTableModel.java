/*
 * Splits a place's initialMarking attribute into table rows by parsing it with the SCPN parser,
 * one row per token, showing a 1-based number and the token text. setElement and renew always
 * reparse from the element. setValueAt writes an edited token back by joining all rows with ", ",
 * then passes the old marking to each listener. An element must be set before any cell is edited,
 * since setValueAt writes into it.
 */
package lordador.SCPN.gui;

import antlr.ANTLRException;

import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.ast.AbstractExpression;
import gpal.parsers.ast.MarkingExpression;
import gpal.parsers.ast.TokenDescription;

import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;

import peng.xmlmodel.XmlModel;

public class MarkingTableModel
    extends AbstractTableModel
{

	private static final long serialVersionUID = 1L;
	protected Element element;
	/**
	 * Token texts in marking order; the list is cleared and refilled on every reparse, and
	 * getTokenList hands out this same list.
	 */
	protected LinkedList<String> tokens=new LinkedList<String>();
	protected XmlModel xmlModel;
	protected LinkedList<MarkingTableListener> listeners;
	/**
	 * Switched off from outside during the token game, which makes every cell read-only.
	 */
	protected boolean cellsEditable=true;

    public MarkingTableModel()
    {
        listeners = new LinkedList<MarkingTableListener>();
    }

    public void addListener(MarkingTableListener listener)
    {
        // Duplicates are ignored, so a listener is notified once per edit.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public int getRowCount()
    {
        if(tokens!=null) return tokens.size();
        else return 0;
    }

    public int getColumnCount()
    {
        return 2;
    }

    public Object getValueAt(int row, int column)
    {
        switch(column)
        {
            // The number column is row + 1, so the first token shows as 1.
            case 0: return new Integer(row+1);
            case 1: return getValue(row);
            default: return null;
        }
    }

    @SuppressWarnings("unchecked")
	public void setValueAt(Object value, int row, int column)
    {
        // After the edit the whole marking is rejoined; for example, tokens [1, 2, 3] with row 1
        // set to "5" give "1, 5, 3".
        setValue((String) value, row);
        String newMarking="";
        for(int i=0;i<tokens.size();i++){
        	if(i>0) newMarking+=", ";
        	newMarking+=tokens.get(i);
        }
        // The old value is read before the overwrite so listeners can record it for undo.
        String oldMarking = element.getAttribute("initialMarking");
        element.setAttribute("initialMarking",newMarking);
        Iterator iter = listeners.iterator();
        while (iter.hasNext())
        {
            MarkingTableListener listener = (MarkingTableListener) iter.next();
            listener.markingTableChanged(oldMarking);
        }
        fireTableChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }

    public boolean isCellEditable(int row, int column)
    {
    	// The number column is never editable, and the content column only while cellsEditable is
    	// true.
    	if(!cellsEditable || column==0) return false;
        return true;
    }

    public String getColumnName(int column)
    {
        switch(column)
        {
            case 0: return "Number";
            case 1: return "Content";
            default: return "unknown";
        }
    }

    public String getValue(int row)
    {
    	return tokens.get(row);
    }

    public void setValue(String value, int row)
    {
    	tokens.set(row, value);
    }

    public void setElement(Element element, XmlModel xmlModel)
    {
        this.element = element;
        this.xmlModel = xmlModel;
        // Clearing comes before the null check, so a null element leaves zero rows.
        tokens.clear();
        if (this.element == null)
            return;
        String markingStr=this.element.getAttribute("initialMarking");
        SCPNLexer lexer;
		try {
			lexer = new SCPNLexer(new StringReader(markingStr));
			SCPNParser parser=new SCPNParser(lexer);
			// Each child of the parsed marking is taken as a TokenDescription, and its toString
			// becomes the row text, so rows show the parser's rendering of each token.
			MarkingExpression marking = parser.marking(null);
			Iterator<AbstractExpression>it=marking.iterateChildren();
			while(it.hasNext()){
				TokenDescription token=(TokenDescription)it.next();
				tokens.add(token.toString());
			}
		} catch (ANTLRException ex) {
			// A parse failure is thrown before any token is added, so the table stays empty while
			// the change event below still fires.
			System.out.println("Corrupt marking: "+markingStr);
			ex.printStackTrace();
		}
        
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Reparses from the current element, which is needed after the attribute string has been
     * rewritten without going through setValueAt.
     */
    public void renew(){
    	setElement(element,xmlModel);
    }
    
    public Element getElement(){
    	return element;
    }
    
    public LinkedList<String> getTokenList(){
    	return tokens;
    }
    
    public void setEditableMode(boolean editable){
    	cellsEditable=editable;
    }
}
