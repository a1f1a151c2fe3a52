package lordador.SCPN;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.Timer;

import lordador.SCPN.gui.EndTokengameDialog;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peng.PengFrame;
import peng.editor.EditorFrame;
import peng.editor.EditorFrameListener;
import peng.editor.NetEditor;
import peng.editor.TokenGame;
import peng.gui.MessageDialog;
import peng.view.View;

/**
 * Token game driven by a simulation server over a line-based text socket on port 2020. Enabled
 * transitions flash, a double-click fires one, and markings can be restored on stop.
 */
public class SCPNTokenGame implements EditorFrameListener, TokenGame {
    protected PengFrame pengFrame;
    protected EditorFrame editorFrame;
    protected String serverIP;
    protected List<String> viewList;
    protected FlashTransitions flash;
    protected Timer timer;
    protected List<String> marking;
    protected NodeList places;
    protected Socket socket = null;
    protected PrintWriter out = null;
    protected BufferedReader in = null;
    /**
     * In tmpMode elements are matched by their "path" attribute, and the model file is deleted on
     * stop.
     */
    protected boolean tmpMode = false;

    public SCPNTokenGame(PengFrame pengFrame, EditorFrame editorFrame, String serverIP, boolean tmpMode) {
        this.editorFrame = editorFrame;
        this.pengFrame = pengFrame;
        this.serverIP = serverIP;
        editorFrame.addListener(this);
        this.tmpMode = tmpMode;
    }


    public void start() {

        // try to establish a socket connection with the server
        // keep retrying for 1 min before giving up
        long zeitmillis = System.currentTimeMillis();
        boolean connectionBuilt = false;
        // Retries without any pause for up to 60 000 ms, printing every failed attempt.
        while (System.currentTimeMillis() - zeitmillis < 1000 * 60)
        {
            try
            {
                socket = new Socket(serverIP, 2020);
            } catch (UnknownHostException e)
            {
                System.err.println(e);
                continue;
            } catch (IOException ex)
            {
                ex.printStackTrace();
                continue;
            }
            connectionBuilt = true;
            break;
        }
        if (connectionBuilt)
        {
            MessageDialog md = new MessageDialog(
                pengFrame,
                "Tokengame running",
                "To fire a flashing transition just double-click on it.");
            md.setVisible(true);

            // get the writer and reader for the socket
            try
            {
                // Autoflush is on so each println reaches the server at once; the readLine calls
                // that follow depend on that. If this fails, out and in stay null.
                out = new PrintWriter(socket.getOutputStream(), true);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }

            // save tokens (initial marking of places) of editor frame
            places = pengFrame.getCurrentEditorFrame().getNetEditor()
                .getXmlModel().getDocument().getElementsByTagName("place");
            // Flat list of id/initialMarking pairs, e.g. [p1, 3, p2, 0]. restoreMarking reads it
            // two entries at a time.
            marking = new ArrayList<String>();
            for (int i = 0; i < places.getLength(); i++)
            {
                if (!marking.contains(((Element) places.item(i)).getAttribute("id")))
                {
                    marking.add(((Element) places.item(i)).getAttribute("id"));
                    marking.add(((Element) places.item(i)).getAttribute("initialMarking"));
                }
            }

            viewList = new ArrayList<String>();

            // compute first tokengame fireList
            showActiveFirelist(true);

        } else
        {
            MessageDialog md = new MessageDialog(
                pengFrame,
                "Error",
                "Cannot set up socket connection to simulation server",
                "Time limit (1 min) expired.");
            md.setVisible(true);
            // Same editor mode 4 as set in stop(); the start menu item is also unchecked.
            pengFrame.getCurrentEditorFrame().getNetEditor().setNetEditorMode(NetEditor.MODE_NORMAL);
            JMenuItem item = pengFrame.getCurrentEditorFrame().findMenuItem("startTokengame");
            if (item != null) ((JCheckBoxMenuItem)item).setState(false);
            return;
        }
    }


    public void stop(boolean askToRestore)
    {
        // The timer stops first so no flash tick runs after the border is cleared.
        if (timer != null) timer.stop();
        if (flash != null)
        {
            if (flash.getState()) flash.actionPerformed(new ActionEvent(this, 0, ""));
        }
        // Streams and socket are closed whenever a connection was made.
        if (socket != null)
        {
            try
            {
                // "EXIT" ends the session on the server side.
                if (out != null)
                {
                    out.println("EXIT");
                    out.close();
                }
                if (in != null) in.close();
                socket.close();
            } catch (UnknownHostException e)
            {
                System.err.println(e);
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        if (!tmpMode)
        {
            if (askToRestore)
            {
                EndTokengameDialog etk = new EndTokengameDialog(pengFrame, editorFrame, this);
                etk.setVisible(true);
            }
            if (pengFrame.getCurrentEditorFrame() != null)
                pengFrame.getCurrentEditorFrame().getNetEditor().setNetEditorMode(NetEditor.MODE_NORMAL);
        } else
        {
            // In tmpMode no restore dialog is shown and the edited file is deleted.
            editorFrame.getNetEditor().getXmlModel().getFile().delete();
        }
    }


    public void restoreMarking()
    {
        String p, m;
        // Each pair writes the saved marking back into every place element with that id.
        for (int i = 0; i < marking.size(); i += 2)
        {
            p = marking.get(i);
            m = marking.get(i + 1);
            for (int j = 0; j < places.getLength(); j++)
            {
                if (((Element) places.item(j)).getAttribute("id").equals(p)) ((Element) places.item(j)).setAttribute("initialMarking", m);
            }
        }
        pengFrame.getCurrentEditorFrame().getNetEditor().getMainView().layout();
        editorFrame.paintImmediately(0, 0, (int)editorFrame.getSize().getWidth(), (int)editorFrame.getSize().getHeight());
    }


    public void transitionFired(View tView) {

        // get the full transition name (module place.transition) of the transition
        String tID = null;
        // Builds the name the server uses by climbing through nets nested in substitution
        // transitions. Transition "t" in substitution "S" (replication 2) inside "A" (replication
        // 1) becomes "A[1].S[2].t".
        if (!tmpMode)
        {
            Element elem = tView.getElement();
            tID = ((Element)elem.getElementsByTagName("label").item(0)).getAttribute("text");
            while (elem.getParentNode().getNodeName().equals("net")
                && elem.getParentNode().getParentNode().getNodeName().equals("substitutionTransition"))
            {
                elem = (Element)elem.getParentNode().getParentNode();
                String subtransName = ((Element)elem.getElementsByTagName("label").item(0)).getAttribute("text");
                String replication = elem.getAttribute("replication");
                tID = subtransName + "[" + replication + "]." + tID;
            }
        } else
        {
            tID = tView.getElement().getAttribute("path");
        }

        // only fire if fireable transition was double-clicked
        if (tID != null && viewList.contains(tID))
        {
            // stop flashing by removing the flashing border
            timer.stop();
            // The FIRE request sent below gets its reply read in showActiveFirelist(false), not
            // here.
            if (flash.getState()) flash.actionPerformed(new ActionEvent(this, 0, ""));

            // send information to server to fire transition: "FIRE:transitionname#"
            out.println("FIRE:" + tID + "#");

            // show new active fireList
            showActiveFirelist(false);
        }
    }


    public void resetFlashedTransitions()
    {
        if (flash.getState()) flash.actionPerformed(new ActionEvent(this, 0, ""));
    }


    /**
     * Retrieves the list of fireable transitions from the server, computes the corresponding transition views
     * in the current editor frame and starts the flashing timer.
     *
     * @param firelistNeeded true if firelist needs to be retrieved from server
     */
    private void showActiveFirelist(boolean firelistNeeded)
    {
        // Replies are single lines. "FIRELIST#" gets the list used as-is. A FIRE reply may look
        // like "PLACES:p1;p2#TRANSITIONS:t1;t2#": placeList becomes "p1;p2;" and the list becomes
        // "t1;t2".
        String fireList = "";
        viewList.clear();

        // if necessary, retrieve firelist string from server by sending "FIRELIST#"
        if (firelistNeeded)
        {
            try
            {
                out.println("FIRELIST#");
                fireList = in.readLine();
                if (fireList == null) fireList = "";
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
        } else
        {
            // places changed their markings:
            // get updated token distribution by sending single request for each place:
            // "PLACE placename#"

            // read input stream from server
            try
            {
                fireList = in.readLine();
                if (fireList == null) fireList = "";
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
            // update the tokens of the places
            if (fireList.length() > 5 && fireList.substring(0, 6).equals("PLACES"))
            {

                // substring(7) skips "PLACES" plus one separator character; the trailing ';' lets
                // the loop take the last name.
                String placeList = fireList.substring(7, fireList.indexOf('#')) + ";";
                fireList = fireList.substring(fireList.indexOf('#') + 1);
                // get tokens for each place and mark the place in the editor; draw changes
                String place1 = null, tokens;
                // The loop also stops at the first empty name, e.g. in "p1;;p2".
                while (placeList.indexOf(';') > 0)
                {
                    place1 = placeList.substring(0, placeList.indexOf(';'));
                    placeList = placeList.substring(placeList.indexOf(';') + 1);
                    try
                    {
                        // One request and one reply line per place; the reply text becomes the new
                        // initialMarking.
                        out.println("PLACE " + place1 + "#");
                        tokens = in.readLine();
                        if (!tmpMode)
                        {
                            View view = findViewByElementPath(pengFrame.getCurrentEditorFrame().getNetEditor().getMainView(), place1, false);
                            if (view != null && view instanceof place)
                            {
                                place p = (place) view;
                                // A view with a master is updated through the master's element.
                                if (p.hasMaster()) p = p.master;
                                p.getElement().setAttribute("initialMarking", tokens);
                                p.attributeChanged("initialMarking");
                                view.layout();
                            } else
                            {
                                System.out.println("!!!!!!!! View not found for: " + place1);
                            }
                        } else
                        {
                            NodeList pList = pengFrame.getCurrentEditorFrame().getNetEditor().getXmlModel().getDocument().getElementsByTagName("place");
                            for(int i=0; i<pList.getLength(); i++)
                            {
                                if (!(pList.item(i) instanceof Element)) continue;
                                Element elem = (Element) pList.item(i);
                                if (place1.equals(elem.getAttribute("path")))
                                {
                                    elem.setAttribute("initialMarking", tokens);
                                    View view = findViewByElementPath(pengFrame.getCurrentEditorFrame().getNetEditor().getMainView(), place1, true);
                                    if (view != null)
                                    {
                                        view.layout();
                                    } else
                                    {
                                        System.out.println("!!!!!!!! View not found for: " + place1);
                                    }
                                }
                            }
                        }
                    } catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                editorFrame.paintImmediately(0, 0, (int)editorFrame.getSize().getWidth(), (int)editorFrame.getSize().getHeight());

            }
            // update the fireable transitions as well then
            if (fireList.length() > 10 && fireList.substring(0, 11).equals("TRANSITIONS"))
            {
                fireList = fireList.substring(fireList.indexOf(':') + 1, fireList.indexOf('#'));
            }

        }
        // if no fireable transitions remain, the net is dead
        if (fireList.trim().length() == 0)
        {
            // An empty list ends the game: the frame is closed and stop(false) runs without the
            // restore dialog.
            MessageDialog md = new MessageDialog(
                pengFrame,
                "Tokengame End",
                "There is no transition left that can be fired now.",
                "Terminating Tokengame ...");
            md.setVisible(true);

            // stop tokengame
            pengFrame.getCurrentEditorFrame().getNetEditor().setNetEditorMode(NetEditor.MODE_NORMAL);
            pengFrame.getCurrentEditorFrame().close();
            stop(false);
            return;
        }

        // compute all transitions with the given (short or full) name that are currently enabled
        // these transitions will be flashing
        String nextView;

        // The trailing ';' lets the loop take the last entry. Names containing '.' lie inside
        // substitution transitions.
        fireList += ";";
        while (fireList.indexOf(';') > 0)
        {
            nextView = fireList.substring(0, fireList.indexOf(';'));
            if (nextView.indexOf('.') > 0)
            {
                // store all transitionViews that are part of the full transition name "a.b.c[1]"
                this.addSubTransitionViews(nextView);
            } else
            {
                viewList.add(nextView);
            }
            fireList = fireList.substring(fireList.indexOf(';') + 1);
        }

        // make all fireable transitions flash by adding a red border to the selected views
        flash = new FlashTransitions(viewList, pengFrame, this.editorFrame, editorFrame.getNetEditor().getMainGraphics(), tmpMode);
        // A new FlashTransitions and timer are created every round, ticking every 500 ms.
        timer = new Timer(500, flash);
        timer.start();
    }


    /**
     * Find the corresponding view for the given element path.
     * In tmpMode the view whose element has the given "path" attribute is searched recursively.
     * Otherwise the path is of the form "top[r].mid[r].bottom" where "bottom" is the label text of an
     * element contained in substitution transitions named "mid" and "top". The method returns the view of
     * the element whose label text has the value "bottom" or null
     *
     * @param view can be any composite view whose children are searched
     * @param path the full path of the view to look for
     * @param tmpMode true if elements carry a "path" attribute
     * @return the found view or null
     */
    public static View findViewByElementPath(View view, String path, boolean tmpMode) {
        if (tmpMode)
        {
            if (path.equals(view.getElement().getAttribute("path"))) return view;
            for(View v: view.getChildViews())
            {
                v = findViewByElementPath(v, path, true);
                if (v != null) return v;
            }
            return null;
        }

        NodeList labelElems = view.getElement().getElementsByTagName("label");
        Element elem = view.getElement();
        int index = 0;

        while ((index = path.indexOf('[')) != -1)
        {
            // "[r]." takes 4 characters, so replication is a single character. "A[1].t" yields
            // submodelname "A", replication "1" and path "t". A shorter tail ends the descent.
            if (index + 4 > path.length()) break;
            // first go down to deeper level of subnets
            // a path inside subnets must have the form <anytext> [ <digit> ]. <next path>
            String submodelname = path.substring(0, index);
            String replication = path.substring(index + 1, index + 2);
            path = path.substring(index + 4);
            for (int i = 0; i < labelElems.getLength(); i++)
            {
                Element labelElem = (Element) labelElems.item(i);
                if (submodelname.equals(labelElem.getAttribute("text")) &&
                    labelElem.getParentNode().getNodeName().equals("substitutionTransition"))
                {
                    Element subtransElem = (Element) labelElem.getParentNode();
                    if (replication.equals(subtransElem.getAttribute("replication")))
                    {
                        elem = subtransElem;
                        labelElems = subtransElem.getElementsByTagName("label");
                    }
                }
            }
        }
        // The final search covers all labels below the element reached by the descent. The first label
        // whose text equals the remaining name decides the result.
        labelElems = elem.getElementsByTagName("label");
        // the view we want corresponds to the element whose label has the contents of path
        for (int i = 0; i < labelElems.getLength(); i++)
        {
            Element labelElem = (Element) labelElems.item(i);
            if (path.equals(labelElem.getAttribute("text")))
            {
                Element nodeElem = (Element) labelElem.getParentNode();
                return view.findViewByElement(nodeElem);
            }
        }

        return null;
    }

    /**
     * Adds all transition views representing substitution transitions to the list of currently
     * enabled transitions. These substitution transitions are abstractions of currently enabled
     * transitions contained in deeper levels of the host/module hierarchy.
     *
     * @param nextView the full transition name with module name prefixes
     */
    private void addSubTransitionViews(String nextView)
    {
        // For "A[1].S[2].t" this adds "A[1].S[2].t", "A[1].S" and "A", so the enclosing
        // substitution transitions flash too.
        while (nextView.indexOf(".") > 0)
        {
            if (nextView.endsWith("]")) nextView = nextView.substring(0, nextView.lastIndexOf("["));

            if (!viewList.contains(nextView)) viewList.add(nextView);

            nextView = nextView.substring(0, nextView.lastIndexOf("."));
        }
        if (nextView.endsWith("]")) nextView = nextView.substring(0, nextView.lastIndexOf("["));
        if (!viewList.contains(nextView)) viewList.add(nextView);
    }

    // + + + + + + + + + + Implementation of EditorFrameListener + + + + + + + + + +

    public void editorFrameMenuChanged(EditorFrame source) {}
    public void editorFrameToolBarChanged(EditorFrame source) {}

    public void editorFrameClosing(EditorFrame source)
    {
        stop(false);
    }

    public void editorFrameTitleChanged(EditorFrame source) {}

}
