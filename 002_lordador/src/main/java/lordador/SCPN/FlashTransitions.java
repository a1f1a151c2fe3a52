/*
 * Listener that toggles a flash highlight on the views named by element paths each time it fires,
 * painting each with the given Graphics and then repainting the whole editor frame. The state
 * field alternates, so successive calls flash and then unflash; getState reports whether the views
 * are currently flashed.
 */
package lordador.SCPN;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.view.SelectableView;
import peng.view.View;

class FlashTransitions implements ActionListener {
	
	private boolean state;
	private List<String> viewList;
	private Graphics g;
	private EditorFrame editorFrame;
	protected PengFrame        pengFrame;
	protected boolean          tmpMode;
	
	
	public FlashTransitions(List<String> viewList, PengFrame pengFrame, EditorFrame editorFrame, 
			Graphics g, boolean tmpMode) {
		this.viewList = viewList;
		this.g = g;
		this.editorFrame = editorFrame;
		this.pengFrame = pengFrame;
		state = false;
		this.tmpMode = tmpMode;
	}
	
	public void actionPerformed(ActionEvent e) {
		View mainview = editorFrame.getNetEditor().getMainView();
		SelectableView v;
		for (String s: viewList) {
			// Paths that match no view in the main view are skipped; tmpMode is passed unchanged
			// to the lookup.
			v = (SelectableView) SCPNTokenGame.findViewByElementPath(mainview, s, tmpMode);
			if (v != null) {
				try {
					if (state)
						v.unflash();
					else {
						v.flash();
					}
					v.paint(g);
				}
				catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		}
		editorFrame.paintImmediately(
				0,0, (int)editorFrame.getSize().getWidth(), (int)editorFrame.getSize().getHeight());
		state = !state;
	}
	
	public boolean getState() {
		return state;
	}
}
