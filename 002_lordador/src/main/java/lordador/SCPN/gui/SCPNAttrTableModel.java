/*
 * Attribute table model for SCPN nets that marks a fixed set of structural attributes read-only.
 */
package lordador.SCPN.gui;

import peng.editor.AttrTableModel;

/**
 * The attributes table model for SCPN nets; structural
 * attributes are read-only
 *
 */
public class SCPNAttrTableModel extends AttrTableModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Returns false for exactly seven case-sensitive names; any other name, unknown ones included,
	 * is editable.
	 */
	public boolean isAttributeEditable(String attrName)
	{
		if (attrName.equals("id")) return false;
		if (attrName.equals("type")) return false;
		if (attrName.equals("path")) return false;
		if (attrName.equals("fromNode")) return false;
		if (attrName.equals("toNode")) return false;
		if (attrName.equals("initialMarking")) return false;
		if (attrName.equals("replication")) return false;
		return true;
	}
}
