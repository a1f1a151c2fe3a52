package lordador.eDSPN.gui;

import peng.editor.AttrTableModel;

public class eDSPNAttrTableModel extends AttrTableModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Gives information on whether the user is allowed to change the value for
	 * a certain attribute. This method is made available for subclasses to
	 * control the use of certain attributes. In eDSPN editor, "id", "type",
	 * "fromNode" and "toNode" are read only.
	 * 
	 * @param attrName
	 *            the requested name of the attribute
	 * @return whether the user is allowed to change the value of a certain
	 *         attribute.
	 */
	@Override
	public boolean isAttributeEditable(String attrName)
	{
		// Names are matched exactly and case-sensitively; attrName must not be null. All other
		// attributes are editable.
		if (attrName.equals("id"))
		{
			return false;
		}
		if (attrName.equals("type"))
		{
			return false;
		}
		if (attrName.equals("fromNode"))
		{
			return false;
		}
		if (attrName.equals("toNode"))
		{
			return false;
		}
		return true;
	}
}
