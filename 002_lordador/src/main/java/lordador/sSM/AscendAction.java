package lordador.sSM;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.EmptyStackException;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

import peng.editor.Editor;
import peng.editor.EditorFrameImpl;
import peng.editor.InsertionToolBar;
import peng.util.ResourceManager;
import peng.view.NetView;

/**
 * Returns from a sub-net view to the view one level up and restores the previous scroll position.
 */
public class AscendAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	protected Frame frame;
	protected sSM sSM;

	/** Creates a new instance of AscendAction */
	public AscendAction(Frame frame, sSM sSM) {
		ResourceManager resMgr = ResourceManager.getManager(AscendAction.class);
		resMgr.configureAction(this);

		this.sSM = sSM;
		this.frame = frame;
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent event) {

		//save current scrollplane viewport position
		JViewport vp = ((EditorFrameImpl) sSM.getEditor().getEditorFrame())
				.getScrollPane().getViewport();
		Rectangle current = vp.getViewRect();
		// The current view rectangle is pushed onto viewportStackup before any stack is popped.
		sSM.viewportStackup.push(current);

		try {
			
			// SELECT WHICH compNetState TO USE DEPENDING ON WHICH LEVEl OF IMBRICATION WE CURRENTLY ARE
			NextRegionAction nra = (NextRegionAction) sSM.getActionByName("nextRegion");
			// Both region actions pop their state stacks, so the stacks must stay in step. An
			// empty stack throws EmptyStackException, which is caught below.
			nra.setUpperLevelCompState();
			
			BeforeRegionAction bra = (BeforeRegionAction) sSM.getActionByName("beforeRegion");
			bra.setUpperLevelCompState();
				
			//remove current sub-net view from its parent
			NetView oldView = ((NetView) (sSM.subnetViewStack.peek()));
			Editor oldEditor = oldView.getEditor();
			oldEditor.getMainView().getParentView().getChildViews().remove(
					oldEditor.getMainView());
			//restore former sub-net
			NetView newView = ((NetView) sSM.subnetViewStack.pop());

			newView.getEditor().setMainView(newView);
			newView.getEditor().setRootElement(newView.getElement());

			// Update toolbar.
			InsertionToolBar insertBar = new InsertionToolBar(newView
					.getEditor().getMainView(), newView.getEditor());
			newView.getEditor().getEditorFrame().setInsertionToolBar(insertBar);
			newView.getEditor().getEditorFrame().fireToolBarChangedEvent();

			// set new window title
			if (nra.getUpperLevelCompState() != null) {
				nra.getUpperLevelCompState().setWindowTitle();

			}
			else // if window title has an '-' in it, remove the hyphen and it's suffix
			{
				String windowTitle = sSM.getEditor().getEditorFrame().getTitle();
				// Cuts at the hyphen and drops the character before it: "Net - Region 2" becomes
				// "Net". A title that starts with '-' is left unchanged.
				if (windowTitle.indexOf('-') > 0) 
					windowTitle = windowTitle.substring(0, windowTitle.indexOf('-')-1);
				sSM.getEditor().getEditorFrame().setTitle(windowTitle);
			}
			
			// An empty view stack means the top level is reached, so the sub-net actions are
			// disabled.
			if (sSM.subnetViewStack.empty()) {
				sSM.getActionByName("ascend").setEnabled(false);
				sSM.getActionByName("createRegion").setEnabled(false);
				sSM.getActionByName("removeRegion").setEnabled(false);
			}
		} catch (EmptyStackException e) {
			e.printStackTrace();
			System.out.println("Already at top level");
		}
		
		sSM.getEditor().revalidate();
		// restore previous viewport position
		Rectangle viewPos = sSM.viewportStackdown.pop();
		vp.setViewPosition(new Point(viewPos.x, viewPos.y));
		vp.setViewPosition(new Point(viewPos.x, viewPos.y));

	}

}// end class AscendAction
