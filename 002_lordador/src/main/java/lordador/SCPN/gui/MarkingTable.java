/*
 * Edits the token list of the selected SCPN place, which is stored as a comma-separated
 * initialMarking attribute on its XML element. As an attribute table listener it reparses or hides
 * itself whenever the attribute editor's data changes. As a marking table listener it records undo
 * and refreshes the attribute table after a cell edit in its own model. The buttons rewrite the
 * attribute string directly, then renew both tables and repaint. The constructor already registers
 * for attribute table callbacks, but those callbacks use the model and panel built in init, so
 * init must run before the attribute table fires.
 */
package lordador.SCPN.gui;

import gpal.CppBaseType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;

import peng.editor.AttrTableListener;
import peng.editor.AttributeEditor;
import peng.editor.NetEditor;
import peng.editor.ToolTipRenderer;
import peng.view.View;
import peng.xmlmodel.undos.AttrModifiedUndo;

public class MarkingTable
    extends JTable
    implements MarkingTableListener, AttrTableListener, ActionListener{

	private static final long serialVersionUID = 1L;
	private MarkingTableModel markingTableModel;
    private JScrollPane    markingEditorPane;
    private JPanel markingTablePanel;
    private JTextField addContentField;
    private AttributeEditor attributeEditor;

    /**
     * Registration happens here, before init has created the model and panel.
     */
    public MarkingTable(AttributeEditor attrEditor)
    {
        attributeEditor = attrEditor;
        attrEditor.getAttrTableModel().addListener(this);
    }

    /**
     * Builds the model, scroll pane and titled panel with the add and remove controls, and places
     * the panel at the top of the given container with the NORTH constraint.
     */
    public void init(JPanel panel)
    {
        markingTableModel = new MarkingTableModel();
        markingTableModel.addListener(this);
        this.setModel(markingTableModel);
        this.setPreferredScrollableViewportSize(new Dimension(250, 200));
        this.setDefaultRenderer(Object.class, new ToolTipRenderer());
        markingEditorPane = new JScrollPane(this);
        markingTablePanel = new JPanel();
        markingTablePanel.setLayout(new BorderLayout(12, 12));
        markingTablePanel.add(markingEditorPane, BorderLayout.CENTER);
        Border titleBorder = BorderFactory.createTitledBorder("Tokenlist");
        markingTablePanel.setBorder(titleBorder);
        
        Box buttons = new Box(BoxLayout.Y_AXIS);
        Box addBox = new Box(BoxLayout.X_AXIS);
        
        JButton addButton = new JButton("Add Token");
        addButton.setActionCommand("add Token");
        addButton.addActionListener(this);
        addBox.add(addButton);
        addContentField = new JTextField(5);
        addBox.add(addContentField);        
        buttons.add(addBox);
        buttons.add(Box.createVerticalStrut(10));
        
        Box removeBox = new Box(BoxLayout.X_AXIS);
        JButton removeButton = new JButton("Remove");
        removeButton.setActionCommand("remove");
        removeButton.addActionListener(this);
        removeBox.add(removeButton);
        removeBox.add(Box.createHorizontalStrut(10));
        JButton removeAllButton = new JButton("Remove all");
        removeAllButton.setActionCommand("remove all");
        removeAllButton.addActionListener(this);
        removeBox.add(removeAllButton);
        buttons.add(removeBox);
        
        markingTablePanel.add(buttons, BorderLayout.SOUTH);

        markingTablePanel.setSize(new Dimension(250, 250));
        markingTablePanel.setMinimumSize(new Dimension(210, 50));
        panel.add(markingTablePanel, BorderLayout.NORTH);
    }

    public MarkingTableModel getMarkingTableModel()
    {
        return markingTableModel;
    }

    /**
     * Called by the model after a cell edit has already written the new marking; prevValue is the
     * marking before the edit, so undoing restores it.
     */
    public void markingTableChanged(String prevValue)
    {
        attributeEditor.getXmlModel().getUndo().addUndo(new AttrModifiedUndo(attributeEditor.getView(), "initialMarking", prevValue));

        attributeEditor.getAttrTableModel().renew();
        attributeEditor.getView().attributeChanged("initialMarking");
    }

    /**
     * Any attribute row change reparses the tokens, since initialMarking may have been edited as
     * plain text in the attribute table.
     */
    public void tableChanged(int row, String prevValue)
    {
        markingTableModel.renew();
    }

    /**
     * Shows the panel only when a view exists, its net class is SCPN and its element is a place;
     * every other case hides it and leaves the model untouched.
     */
    public void tableDataChanged()
    {
        View view = attributeEditor.getView();
        if (view == null || !view.getEditor().getNetclassName().equals("SCPN"))
        {
            markingTablePanel.setVisible(false);
            return;
        }
        
        // editor mode 16 makes the marking read-only
        if(((NetEditor)view.getEditor()).getNetEditorMode()==NetEditor.MODE_TOKENGAME){
        	markingTableModel.setEditableMode(false);
        }
        else{
        	markingTableModel.setEditableMode(true);
        }
        if (view.getElement().getTagName().equals("place"))
        {
            markingTableModel.setElement(view.getElement(), attributeEditor.getXmlModel());
            markingTablePanel.setVisible(true);
        }
        else markingTablePanel.setVisible(false);
    }

    public void actionPerformed(ActionEvent event){
    	// No button has any effect while the attribute editor refuses edits.
    	if(!attributeEditor.areCellsEditable()) return;
    	// Returning here keeps a remove with nothing selected from pushing an undo entry.
    	if(event.getActionCommand().equals("remove") && getSelectedRowCount()<1) return;
    	
    	// The undo entry holds the marking as it was before any of the three commands changes it.
    	attributeEditor.getXmlModel().getUndo().addUndo(new AttrModifiedUndo(
                attributeEditor.getView(),
                "initialMarking",
                attributeEditor.getView().getElement().getAttribute("initialMarking")));
    	// Base-type tokens are appended as bare literals and other types are wrapped in braces;
    	// for example, marking "1, 2" on an int place with an empty field becomes "1, 2, 0", while
    	// an empty marking on a non-base place with field text "a" becomes "{a}".
    	if (event.getActionCommand().equals("add Token")){
    		String marking = attributeEditor.getView().getElement().getAttribute("initialMarking");
    		String type = attributeEditor.getView().getElement().getAttribute("tokentype");
    		String content = addContentField.getText();
    		if(CppBaseType.isBaseType(type)){
    			// A blank field on a base-type place is replaced by that type's default literal,
    			// so the new token always has some content.
    			if(content.trim().length()==0) {
    				CppBaseType basetype = CppBaseType.getBaseTypeByName(type); 
    				if(basetype.equals(CppBaseType.INT))content = "0"; 
    				else if (basetype.equals(CppBaseType.BOOL)) content = "false";
    				else if (basetype.equals(CppBaseType.REAL)) content = "0.0";
    				else if (basetype.equals(CppBaseType.STRING)) content = "\"\"";
    				else if (basetype.equals(CppBaseType.DATETIME)) content = "00:00:00@01/01/2004";
    			}
    			// The separator is added only when the marking is not blank, so the first token
    			// has no leading comma.
    			if(marking.trim().length()==0)attributeEditor.getView().getElement().setAttribute("initialMarking",marking+content);
    			else attributeEditor.getView().getElement().setAttribute("initialMarking",marking+", "+content);
    		}
    		else{
    			if(marking.trim().length()==0)attributeEditor.getView().getElement().setAttribute("initialMarking",marking+"{"+content+"}");
    			else attributeEditor.getView().getElement().setAttribute("initialMarking",marking+", {"+content+"}");
    		}
    		attributeEditor.getView().attributeChanged("initialMarking");
        } 
        // Rebuilds the marking from every token whose row is not selected, walking the tokens once
        // and advancing through the selected row indices, which JTable returns in ascending order.
        // For tokens [a, b, c, d] with rows 1 and 3 selected, nextTokenNr starts at 1, moves to 3
        // when b is skipped, becomes -1 when d is skipped, and the result is "a, c".
        if (event.getActionCommand().equals("remove")){
        	if(getSelectedRowCount()<1) return;
        	int[] tokenNr = getSelectedRows();
        	int nextTokenNr=tokenNr[0];
        	int tokenCounter=0;
        	int markingCounter=0;
        	LinkedList<String>tokens = markingTableModel.getTokenList();
        	String newMarking="";
        	for(int i=0;i<tokens.size();i++){
        		if(i==nextTokenNr){
        			if(tokenCounter<tokenNr.length-1){
        				tokenCounter++;
        				nextTokenNr=tokenNr[tokenCounter];	
        			}
        			else nextTokenNr=-1;
        		}else{
        			// markingCounter counts the tokens kept so far, so ", " goes only between kept
        			// tokens.
        			if(markingCounter++>0)newMarking+=", ";
        			newMarking+=tokens.get(i);
        		}
        	}
        	attributeEditor.getView().getElement().setAttribute("initialMarking",newMarking);
        	attributeEditor.getView().attributeChanged("initialMarking");
        }
        if (event.getActionCommand().equals("remove all")){
        	attributeEditor.getView().getElement().setAttribute("initialMarking","");
        	attributeEditor.getView().attributeChanged("initialMarking");
        }
        // The model reparses the rewritten attribute, so the rows reflect the string actually
        // stored rather than the edited list.
        markingTableModel.renew();
        attributeEditor.getAttrTableModel().renew();
        attributeEditor.getPengFrame().getCurrentEditorFrame().repaint();
    }

}
