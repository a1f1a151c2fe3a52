package peng.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import peng.Peng;
import peng.util.IconManager;
import peng.view.View;
import peng.xmlmodel.AttrSchema;
import peng.xmlmodel.ElementSchema;

//**********************************************************************************************
/** 
 * This class creates the buttons to select the objects you want to insert into the sheet of a
 * petri net which is edited. It will be placed into the toolbar and is quite a decent alternative
 * for the menu to select insertable objects:
 * - it just needs one click to select the places, transitions and arcs
 * - it has icons to be more intuitive and not as text area eating as the menu
 * 
 * The class gets all necessary informations asking the current model, therefore the updating of
 * the insertion bar works easily
 * 
 * @see peng.xmlmodel.XmlModel
 * 
 */
public class InsertionToolBar extends JToolBar implements ActionListener
{
	private static final long serialVersionUID = 1L;
    private List<ElementSchema> subElements;
	private List<String> types = new LinkedList<String>();
	// Editor whose net class we operate on.
	protected Editor editor;


	public InsertionToolBar(View view, Editor editor)
	{
		this.editor = editor;
		
		createToolbar(view);
		
		setFloatable(false);
	}

	private void createToolbar(View view)
	{
		// With no view the toolbar stays empty and subElements stays null.
		if (view == null)
            return;

		// create the Select toggle button
		JToggleButton jToggleButton = new JToggleButton();
		jToggleButton.setToolTipText("Select");
		jToggleButton.setName("Select");
		jToggleButton.setIcon(IconManager.getIcon("peng/editor/action/ShowArc.gif"));
		// Select starts pressed, so the editor begins in selection mode rather than insertion
		// mode.
		jToggleButton.setSelected(true);
		jToggleButton.addActionListener(this);
		add(jToggleButton);
		
		// Non-shown elements are removed before any button is created, so button order matches the
		// order of the filtered subElements list.
		subElements = view.getXmlModel().getGrammar().getInsertableSubelements(view.getElement(), view.getSchemaInformation());
        // remove all elements which are not visible to the user,
        // i.e. which are not "shown" in this net class
        List<String> notShownElements = Peng.getInstance().getNetclassInstance(view.getEditor().getNetclassName()).getNotShownElements();
        Iterator<ElementSchema> it = subElements.iterator();
        while (it.hasNext())
        {
            ElementSchema es = it.next();
            String name = es.getLocalName();
            for (String s : notShownElements)
            {
                if (s.equals(name))
                    it.remove();
            }
        }

        // for each subelement (i.e. each objecttype) create a corresponding button. While
        // doing this save the fixed types (i.e. of a transition).
		it = subElements.iterator();
		while (it.hasNext())
		{	
			ElementSchema es = it.next();
			// get the list of all attributes of the current element
            List<AttrSchema> attrList = view.getXmlModel()
                .getGrammar().getAttributeList(es.getElementDeclaration());

			// Go through attributes and note if the current type is a fixed one.
			String type = null;
			for (AttrSchema as : attrList)
			{
				if (as.getLocalName().equals("type"))
				{
					// An entry is added for every element, holding the fixed value of its "type"
					// attribute, or null when it declares none.
					type = as.getFixedValue();
				}
			}
			types.add(type);

            JToggleButton jtb = new JToggleButton();
            jtb.setToolTipText(es.getLocalName());
            jtb.setIcon(IconManager.getIcon("lordador/" + editor.getNetclassName() + "/" +
                            es.getLocalName() + ".gif"));
            jtb.setSelected(false);
            jtb.addActionListener(this);
            add(jtb);
        }
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		// Keeps exactly one button pressed: all are released, then the clicked one is pressed.
		// Every component is assumed to be a JToggleButton.
		Component buttons[] = getComponents();

		for (Component element : buttons)
		{
			((JToggleButton)element).setSelected(false);
		}

		((JToggleButton)ae.getSource()).setSelected(true);
	}

	/**
	 * Returns the object that is to be inserted, i.e. the depressed button.
	 */
	public ElementSchema getSelectedObject()
	{
		Component buttons[] = getComponents();

		// Button 0 is the Select button, so button i+1 maps to subElements.get(i); returns null
		// when only Select is pressed or when no buttons exist.
		for (int i = 0; i < buttons.length - 1; i++)
		{
			if (((JToggleButton)buttons[i + 1]).isSelected())
			{
				return subElements.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns the name of the object that is to be inserted, i.e. the name of the depressed button.
	 */
	public String getSelectedObjectName()
	{
		Component buttons[] = getComponents();

        for (Component element : buttons)
		{
            JToggleButton jToggleButton = (JToggleButton)element;
            if (jToggleButton.isSelected())
            {
            	// Only the Select button gets a name in createToolbar.
            	return jToggleButton.getName();
            }
		}
		
		// An empty string means no button is pressed.
		return "";
	}

	public String getSelectedType()
	{
		Component buttons[] = getComponents();

		// Same offset as in getSelectedObject: button i+1 maps to types.get(i).
		for (int i = 0; i < buttons.length - 1; i++)
		{															// +1 to skip the Select button
			if (((JToggleButton)buttons[i + 1]).isSelected())
			{
				return types.get(i);
			}
		}
		return null;
	}

}
