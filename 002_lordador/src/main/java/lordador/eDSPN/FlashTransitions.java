/*
 * Action listener that, on each event, flips the flash on the views of the named elements in the
 * editor's main view and repaints them. The state field alternates: an event with state false
 * flashes every found view, and the next one unflashes them, so repeated events make them blink.
 */
package lordador.eDSPN;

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
	protected PengFrame pengFrame;
	
	public FlashTransitions(List<String> viewList, PengFrame frame, EditorFrame editorFrame, Graphics g) {
		this.viewList = viewList;
		this.g = g;
		this.editorFrame = editorFrame;
		this.pengFrame = frame;
		state = false;
	}

    @Override
	public void actionPerformed(ActionEvent event) {

		View mainview = editorFrame.getNetEditor().getMainView();
		for (String s : viewList) {
			// Names with no matching view are skipped. A view that is found is expected to be a
			// SelectableView.
			SelectableView v = (SelectableView) mainview.findViewByElementName(s);
			if (v != null) {
				try {
					// Invert state of transition
					if (state) { 
						v.unflash();
					} else {
						v.flash();
					}
					// Repaint transition
					v.paint(g);
				} catch (NullPointerException ex) {
					// A NullPointerException while flashing or painting one view is printed, and
					// the loop continues with the next name.
					ex.printStackTrace();
				}
			}
		}

		// Repaint all
		editorFrame.paintImmediately(0, 0, (int) editorFrame.getSize().getWidth(), (int)editorFrame.getSize().getHeight());
		// State flips once after the loop, so all views in one event move in the same direction.
		state = !state;
	}

	/**
	 * True after an odd number of events, which is when the views were last flashed.
	 */
	public boolean getState() {
		return state;
	}


}
