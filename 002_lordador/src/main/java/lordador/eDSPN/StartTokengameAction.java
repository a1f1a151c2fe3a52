/*
 * Menu action that starts or stops the token game for the editor's net, depending on the new state
 * of the check box menu item that fired it. Starting saves the model first and keeps the created
 * game in a field, so a later uncheck stops that same instance.
 */
package lordador.eDSPN;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.util.ResourceManager;

public class StartTokengameAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    protected PengFrame pengFrame;
    protected EditorFrame editorFrame;
    protected eDSPN edspn;
    protected ResourceManager resMgr;

    /**
     * Game created by the most recent checked click; the unchecked branch stops this instance.
     */
    private EDSPNTokenGame tg = null;
	
    public StartTokengameAction(PengFrame frame, eDSPN edspn, EditorFrame editorFrame){
        resMgr = ResourceManager.getManager(StartTokengameAction.class);
        resMgr.configureAction(this);

        this.pengFrame = frame;
        this.edspn = edspn;
        this.editorFrame = editorFrame;

        setEnabled(true);
    }
	
    @Override
    public void actionPerformed(ActionEvent e) {
        if(((JCheckBoxMenuItem) e.getSource()).getState()){
            try {
                // A failed save is printed, and the game does not start.
                editorFrame.getXmlModel().save(pengFrame);
            }
            catch(Exception excep) {
                System.out.println("save error: " + excep);
                ((JCheckBoxMenuItem) e.getSource()).setState(false);
                return;
            }
            // If no file exists after saving, the item is set back to unchecked so that its state
            // shows no game is running.
            if (editorFrame.getXmlModel().getFile() == null) {
                ((JCheckBoxMenuItem) e.getSource()).setState(false);
                return;
            }
            tg = new EDSPNTokenGame(pengFrame, editorFrame);
            tg.startTokenGame();

        } else {
            tg.stop(true);
        }
    }
}
