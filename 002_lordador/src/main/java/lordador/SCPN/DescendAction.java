/*
 * Action that descends into a substitution transition or a module, whichever was set last; each
 * setter clears the other and enables the action only for a non-null target. For a module it also
 * trades scroll positions with AscendAction through the SCPN's two viewport stacks: the current
 * view goes on viewportStackdown, and a view left by an earlier ascent is popped from
 * viewportStackup.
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
 * DescendAction for SCPN module
 */
public class DescendAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    protected Frame frame;
    protected substitutionTransition subTrans;
    protected module mod;

    /**
     * Constructor
     * @param frame : frame instance 
     */
    public DescendAction(Frame frame) {
	ResourceManager resMgr = ResourceManager.getManager(DescendAction.class);
	resMgr.configureAction(this);
	this.frame = frame;
	this.setEnabled(false);
    }

    public void setSubTrans(substitutionTransition subTran) {
	this.subTrans = subTran;
        this.mod = null;
        if( subTran == null ) {
            this.setEnabled(false);
        }
        else {
            this.setEnabled(true);
        }
    }
    
    public void setModule(module mod) {
	this.subTrans = null;
        this.mod = mod;
        if(mod == null) {
            this.setEnabled(false);
        }
        else {
            this.setEnabled(true);
        }        
    }
    
    /**
     * Action call descend() method of substitution transitions object
     */
    public void actionPerformed(ActionEvent e) {
        
        Rectangle r;

        // With neither target set the action does nothing; the setters leave at most one of the
        // two non-null.
        if (subTrans == null && mod == null) return;
        if (subTrans != null) {
            subTrans.descend();
        }

	if (mod != null) {
	
	    JViewport vp = 
		((EditorFrameImpl)mod.getEditor().getEditorFrame()).getScrollPane().getViewport();

	    SCPN scpn = (SCPN) mod.getEditor().getNetclassModule();
	    Rectangle current =  new Rectangle(vp.getViewRect());
	    scpn.viewportStackdown.push(current);	    

	    mod.descend();
	    // With no saved view, as on the first descent into a level, the view starts at the
	    // top-left corner.
	    if (scpn.viewportStackup.empty() ) {
		vp.setViewPosition(new Point(0,0));
	    }
	    else {
		r = scpn.viewportStackup.pop();
		vp.setViewPosition(new Point(r.x,r.y));
		vp.setViewPosition(new Point(r.x,r.y));
	    }
	}
    }

}
