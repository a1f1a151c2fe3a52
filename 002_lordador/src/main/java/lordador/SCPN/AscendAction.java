/*
 * Action that moves the SCPN editor up one level and restores the scroll position saved when that
 * level was left. It works with DescendAction through two stacks on SCPN: the current view is
 * pushed on viewportStackup before ascending, and the saved view is popped from viewportStackdown
 * afterwards.
 */
package lordador.SCPN;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

import peng.editor.EditorFrameImpl;
import peng.util.ResourceManager;

/** 
 * AscendAction for SCPN module
 */
public class AscendAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    protected Frame frame;
    protected SCPN scpn;

    /**
     * Constructor
     * @param frame : frame instance 
     * @param scpn : SCPN instance
     */
    public AscendAction(Frame frame, SCPN scpn) {
	ResourceManager resMgr = ResourceManager.getManager(AscendAction.class);
	resMgr.configureAction(this);
	this.scpn = scpn;
	this.frame = frame;
	this.setEnabled(false);
    }
    
    /**
     * Action call ascend() method for SCPN module
     */    
    public void actionPerformed(ActionEvent e) {
	
	Rectangle r;
	JViewport vp = 
	    ((EditorFrameImpl)scpn.getEditor().getEditorFrame()).getScrollPane().getViewport();
	Rectangle current = vp.getViewRect();
	scpn.viewportStackup.push(current);	    
	scpn.ascend();
	// pop throws EmptyStackException unless a descent pushed a rectangle first.
	r = scpn.viewportStackdown.pop();
	vp.setViewPosition(new Point(r.x,r.y));
	vp.setViewPosition(new Point(r.x,r.y));
    }
    
}
