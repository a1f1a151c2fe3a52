package lordador.sSM.gui;

import peng.editor.AttrTableModel;

/**
 * The attributes table model for sSM nets; structural
 * attributes are read-only
 *
 */
public class sSMAttrTableModel extends AttrTableModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * The names listed are structural and read-only; any other name, including an unknown one, is
	 * editable. "numberOfRegions" is kept by the composite state's region actions. A null name throws.
	 */
	public boolean isAttributeEditable(String attrName)
	{
		if (attrName.equals("id")) return false;
		if (attrName.equals("type")) return false;
		if (attrName.equals("fromNode")) return false;
		if (attrName.equals("toNode")) return false;
		if (attrName.equals("numberOfRegions")) return false;
		return true;
	}
}
