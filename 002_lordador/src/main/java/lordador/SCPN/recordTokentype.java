package lordador.SCPN;

import gpal.RecordTokentype;

import java.awt.event.MouseEvent;

import lordador.SCPN.dia.EditRecordTokentype;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.TextView;
import peng.view.View;

/*
 * Text element holding a record token type. A double click opens
 * the token type in an edit dialog.
 */

public class recordTokentype extends TextView {
	
	protected Editor netEditor;

	public recordTokentype (View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
		this.netEditor = netEditor;
	}
	
	/**
	 * Single clicks do nothing here. The view is returned either way.
	 */
	public View mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			edit();
		}
		return this;
	}
	
	protected void edit() {
		// The dialog edits a token type built from this view's element.
		RecordTokentype rtt = new RecordTokentype(getElement());
		EditRecordTokentype dia = new EditRecordTokentype(rtt, netEditor);
		dia.setVisible(true);
	}
	
}
