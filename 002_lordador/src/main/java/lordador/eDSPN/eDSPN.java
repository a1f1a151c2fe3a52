/*
 * Plugs a timed Petri net class into the editor: it builds named Swing actions for validation,
 * evaluation, result handling and export, then places them in Validate, Evaluation and Export
 * menus. The constructor must fill the action map before the menu builders run, because every menu
 * item is made from an action looked up by its string key. The five set* methods share one counter
 * of running solutions. They enable or disable each kind's start action and the common stop
 * action, so each must be called once with true when a solution starts and once with false when it
 * ends. The rest are editor hooks: which tags take part in the token game, marking components for
 * places, initial marking lookup, the attribute table model and automatic "P"/"T" label names.
 */
package lordador.eDSPN;

import client.Client;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

import lordador.eDSPN.gui.eDSPNAttrTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peng.Peng;
import peng.PengFrame;
import peng.editor.AttrTableModel;
import peng.editor.AttributeEditor;
import peng.editor.Editor;
import peng.editor.NetclassModule;
import peng.util.ResourceManager;
import peng.util.Utilities;
import peng.view.View;
import peng.view.component.Component;
import peng.view.component.Marking;

public class eDSPN extends NetclassModule {
    /** The actions of this netclass, keyed by action name */
    protected HashMap<String, AbstractAction> actions;

    /** The ResourceManager instance for this netclass */
    protected ResourceManager resMgr;

    /** The remote client instance */
    protected Client remoteClient;

    /** menu component for net evaluation requests */
    protected JMenu evaluationMenu;

    /** menu component for net validation requests */
    protected JMenu validateMenu;

    /** menu component for "Results" of net evaluation requests */
    protected JMenu resultsMenu;

    /** menu component for "stationary analysis" of net evaluation requests */
    protected JMenu stationaryAnalysisMenu;

    /** menu component for "stationary (markov-chain) approximation" of net evaluation requests */
    protected JMenu stationaryApproximationMenu;

    /** menu component for "stationary simulation" of net evaluation requests */
    protected JMenu stationarySimulationMenu;

    /** menu component for "transient solution" of net evaluation requests */
    protected JMenu transientAnalysisMenu;

    /** menu component for "transient simulation" of net evaluation requests */
    protected JMenu transientSimulationMenu;

    /** Action for starting a standard stationary simulation */
    private StartStandardStatSimulationAction startStandardSimulationAction;

    /** Action for starting a fast stationary simulation */
    private StartFastStatSimulationAction startFastSimulationAction;

    /** Action for starting a transient simulation */
    private StartTransSimulationAction startTransSimulationAction;

    /** Action for starting a stationary analysis */
    private StartStatAnalysisAction startStatAnalysisAction;

    /** Action for starting a transient analysis */
    private StartTransAnalysisAction startTransAnalysisAction;

    /**
     * Number of solutions reported as running through the set* methods, counted across all five
     * kinds together; it decides when "stopAllSolutions" is on.
     */
    private int processCount = 0;

    /** menu component for net export */
    protected JMenu exportMenu;

    /**
     * Constructor
     * 
     * @param editor
     *            Editor
     */
    public eDSPN(Editor editor) {
        super(editor);

        this.resMgr = ResourceManager.getManager(eDSPN.class);

        // Only the first module built for a netclass name registers the shared instance; later
        // modules for the same name reuse it.
        if (Peng.getInstance().getNetclassInstance(editor.getNetclassName()) == null) {
            Peng.getInstance().setNetclassInstance(editor.getNetclassName(),
                    new eDSPNInstance((PengFrame) editor.getFrame()));
        }

        // Keys put here are the exact strings that getActionByName and the menu builders use
        // later, so a renamed key must change in all three places.
        actions = new HashMap<String, AbstractAction>();
        actions.put("traps", new TrapsAction((PengFrame) this.editor.getFrame(), this));
        actions.put("estimateStatespace", new EstimateStatespaceAction((PengFrame) this.editor.getFrame(), this));
        actions.put("siphons", new SiphonsAction((PengFrame) this.editor.getFrame(), this));
        actions.put("checkStructure", new CheckStructureAction((PengFrame) this.editor.getFrame(), this));

        // Unlike the other validation actions, the token game action also gets the editor frame.
        actions.put("startTokengame", new StartTokengameAction((PengFrame) this.editor.getFrame(), this, this.editor
                .getEditorFrame()));

        actions.put("clearResults", new ClearResultsAction(this.editor.getFrame(), this));
        actions.put("getResults", new GetResultsAction(this.editor.getFrame(), this));
        actions.put("gnuplotResults", new GnuplotResultsAction(this.editor.getFrame(), this));
        // The five start actions are kept in typed fields as well as in the map, so the getters
        // below can return them without a cast.
        startStatAnalysisAction = new StartStatAnalysisAction((PengFrame) this.editor.getFrame(), this);
        actions.put("startStatAnalysis", startStatAnalysisAction);
        actions.put("startStatApproximation", new StartStatApproximationAction(this.editor.getFrame(), this));
        startStandardSimulationAction = new StartStandardStatSimulationAction((PengFrame) this.editor.getFrame(), this);
        actions.put("startStandardStatSimulation", startStandardSimulationAction);
        startFastSimulationAction = new StartFastStatSimulationAction((PengFrame) this.editor.getFrame(), this);
        actions.put("startFastStatSimulation", startFastSimulationAction);
        startTransAnalysisAction = new StartTransAnalysisAction((PengFrame) this.editor.getFrame(), this);
        actions.put("startTransAnalysis", startTransAnalysisAction);
        startTransSimulationAction = new StartTransSimulationAction((PengFrame) this.editor.getFrame(), this);
        actions.put("startTransSimulation", startTransSimulationAction);
        actions.put("stopAllSolutions", new StopAllSolutionsAction(this.editor.getFrame(), this));
        // The export actions get the File that the model returns at construction time.
        actions.put("exportTN", new ExportTNAction(this.editor.getXmlModel().getFile(), this.editor.getFrame(), this));
        actions
                .put("exportPNML", new ExportPNMLAction(this.editor.getXmlModel().getFile(), this.editor.getFrame(),
                        this));

        // Result handling, approximation and stop start out disabled; the set* methods below turn
        // the stop action on only while a solution is running.
        getActionByName("clearResults").setEnabled(false);
        getActionByName("getResults").setEnabled(false);
        getActionByName("gnuplotResults").setEnabled(false);
        getActionByName("startStatApproximation").setEnabled(false);
        getActionByName("stopAllSolutions").setEnabled(false);

        // These must run after the map is filled, since they build menu items from the actions by
        // key.
        createValidateMenu();
        createEvaluationMenu();
        createExportMenu();
    }

    /** return an action for an action-key */
    public AbstractAction getActionByName(String name) {
        // Returns null for a key that was never put in the map, and a menu builder would then get
        // a null action.
        return actions.get(name);
    }

    protected void createValidateMenu() {
        validateMenu = new JMenu("Validate");
        // The menu is created with a literal title and then configured from the resource manager
        // under the given key.
        resMgr.configureMenu("ValidateMenu", validateMenu);
        validateMenu.add(Utilities.createMenuItemFromAction("estimateStatespace",
                getActionByName("estimateStatespace")));
        validateMenu.add(Utilities.createMenuItemFromAction("traps", getActionByName("traps")));
        validateMenu.add(Utilities.createMenuItemFromAction("siphons", getActionByName("siphons")));
        validateMenu.add(Utilities.createMenuItemFromAction("checkStructure", getActionByName("checkStructure")));
        // The token game is a check box item, so the menu shows whether it is on or off.
        validateMenu.add(Utilities.createCheckBoxMenuItemFromAction("startTokengame",
                getActionByName("startTokengame")));

        menus.add(validateMenu);
    }

    protected void createExportMenu() {
        exportMenu = new JMenu("Export");
        resMgr.configureMenu("ExportMenu", exportMenu);
        exportMenu.add(Utilities.createMenuItemFromAction("exportTN", getActionByName("exportTN")));
        exportMenu.add(Utilities.createMenuItemFromAction("exportPNML", getActionByName("exportPNML")));

        menus.add(exportMenu);
    }

    /**
     * creates the evaluation menu
     */
    protected void createEvaluationMenu() {
        evaluationMenu = new JMenu("Evaluation");
        resMgr.configureMenu("EvaluationMenu", evaluationMenu);
        resultsMenu = new JMenu("Results");
        resMgr.configureMenu("ResultsMenu", resultsMenu);
        resultsMenu.add(Utilities.createMenuItemFromAction("clearResults", getActionByName("clearResults")));
        resultsMenu.add(Utilities.createMenuItemFromAction("getResults", getActionByName("getResults")));
        resultsMenu.add(Utilities.createMenuItemFromAction("gnuplotResults", getActionByName("gnuplotResults")));
        stationaryApproximationMenu = new JMenu("Stationary Approximation");
        resMgr.configureMenu("StationaryApproximationMenu", stationaryApproximationMenu);
        stationaryApproximationMenu.add(Utilities.createMenuItemFromAction("startStatApproximation",
                getActionByName("startStatApproximation")));
        stationarySimulationMenu = new JMenu("Stationary Simulation");
        resMgr.configureMenu("StationarySimulationMenu", stationarySimulationMenu);
        stationarySimulationMenu.add(Utilities.createMenuItemFromAction("startStandardStatSimulation",
                getActionByName("startStandardStatSimulation")));
        stationarySimulationMenu.add(Utilities.createMenuItemFromAction("startFastStatSimulation",
                getActionByName("startFastStatSimulation")));
        // The same three actions were already disabled in the constructor; disabling them again
        // leaves them off.
        getActionByName("clearResults").setEnabled(false);
        getActionByName("getResults").setEnabled(false);
        getActionByName("gnuplotResults").setEnabled(false);
        evaluationMenu.add(resultsMenu);
        evaluationMenu.add(Utilities.createMenuItemFromAction("startStatAnalysis", getActionByName("startStatAnalysis")));
        evaluationMenu.add(stationaryApproximationMenu);
        evaluationMenu.add(stationarySimulationMenu);
        evaluationMenu.add(Utilities.createMenuItemFromAction("startTransAnalysis", getActionByName("startTransAnalysis")));
        evaluationMenu.add(Utilities.createMenuItemFromAction("startTransSimulation", getActionByName("startTransSimulation")));
        evaluationMenu.add(Utilities.createMenuItemFromAction("stopAllSolutions", getActionByName("stopAllSolutions")));

        // Both submenus start disabled as a whole, along with the actions inside them.
        resultsMenu.setEnabled(false);
        stationaryApproximationMenu.setEnabled(false);

        menus.add(evaluationMenu);

    }

    /**
     * Enables this petri net class to reenable the given action after a standard simulation solution
     * 
     * @param simulationActive
     *            determines whether a standard simulation is running or finished
     */
    public void setStandardSimulation(boolean simulationActive) {

        // A start disables this kind's start action so it can't run twice at once, and the first
        // running solution of any kind turns stop on. Example: standard simulation starts (0 to 1,
        // stop on), then transient analysis starts (1 to 2), the simulation ends (2 to 1, stop
        // stays on), and the analysis ends (1 to 0, stop off).
        if (simulationActive) {
            getActionByName("startStandardStatSimulation").setEnabled(false);
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(true);
            }
            processCount++;

        } else {
            // The finish branch re-enables the start action and turns stop off only once the
            // shared count is back to zero.
            getActionByName("startStandardStatSimulation").setEnabled(true);
            processCount--;
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(false);

            }

        }
    }

    /**
     * Enables this petri net class to reenable the given action after a fast simulation solution
     * 
     * @param simulationActive
     *            determines whether a fast simulation is running or finished
     */
    public void setFastSimulation(boolean simulationActive) {

        // Uses the same shared counting as setStandardSimulation, for the fast stationary
        // simulation's start action.
        if (simulationActive) {
            getActionByName("startFastStatSimulation").setEnabled(false);
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(true);
            }
            processCount++;

        } else {
            getActionByName("startFastStatSimulation").setEnabled(true);
            processCount--;
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(false);
            }
        }
    }

    /**
     * Enables this petri net class to reenable the given action after a transient simulation solution
     * 
     * @param simulationActive
     *            determines whether a transient simulation is running or finished
     */

    public void setTransSimulation(boolean simulationActive) {

        // Uses the same shared counting as setStandardSimulation, for the transient simulation's
        // start action.
        if (simulationActive) {
            getActionByName("startTransSimulation").setEnabled(false);
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(true);
            }
            processCount++;

        } else {
            getActionByName("startTransSimulation").setEnabled(true);
            processCount--;
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(false);
            }
        }
    }

    /**
     * Enables this petri net class to reenable the given action after a stationary analysis solution
     * 
     * @param analysisActive
     *            determines whether a stationary analysis is running or finished
     * 
     */

    public void setStatAnalysis(boolean analysisActive) {

        // Uses the same shared counting as setStandardSimulation, for the stationary analysis
        // start action.
        if (analysisActive) {
            getActionByName("startStatAnalysis").setEnabled(false);
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(true);
            }
            processCount++;
        } else {
            getActionByName("startStatAnalysis").setEnabled(true);
            processCount--;
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(false);
            }
        }

    }

    /**
     * Enables this petri net class to reenable the given action after a transient analysis solution
     * 
     * @param analysisActive
     *            determines whether a transient analysis is currently running or finished
     */

    public void setTransAnalysis(boolean analysisActive) {

        // Uses the same shared counting as setStandardSimulation, for the transient analysis start
        // action.
        if (analysisActive) {
            getActionByName("startTransAnalysis").setEnabled(false);
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(true);
            }
            processCount++;
        } else {
            getActionByName("startTransAnalysis").setEnabled(true);
            processCount--;
            if (processCount == 0) {
                getActionByName("stopAllSolutions").setEnabled(false);
            }
        }

    }

    /**
     * Returns the remoteClient instance,
     * 
     * @return Remote instance
     */
    public Client getRemoteClient() {
        return this.remoteClient;
    }

    /**
     * returns the validate menu
     */
    public JMenu getValidateMenu() {
        return validateMenu;
    }

    /**
     * returns the action for startin a standard simulation
     */
    public StartStandardStatSimulationAction getStandardSimulationAction() {
        return startStandardSimulationAction;
    }

    /**
     * returns the action for starting a fast simulation
     */
    public StartFastStatSimulationAction getFastSimulationAction() {
        return startFastSimulationAction;
    }

    /**
     * Returns the action for starting a transient simulation
     */
    public StartTransSimulationAction getTransSimulationAction() {
        return startTransSimulationAction;
    }

    /**
     * returns the action for starting the stationary analysis
     */
    public StartStatAnalysisAction getStatAnalysisAction() {
        return startStatAnalysisAction;
    }

    /**
     * returns the action for starting the transient analysis
     */
    public StartTransAnalysisAction getTransAnalysisAction() {
        return startTransAnalysisAction;
    }

    @Override
    public boolean checkModel() {
        // Accepts every model without looking at it.
        return true;
    }

    public File createSimulationFile() {

        // Returns the model's own file as it is; nothing is written or copied here.
        File file = this.getEditor().getXmlModel().getFile();

        return file;

    }

    public boolean isTokenGameTransition(String nodeName) {
        // Exact, case-sensitive match on the four transition tag names; a place or an arc gives
        // false.
        if (nodeName.equals("immediateTransition") || nodeName.equals("deterministicTransition")
                || nodeName.equals("generalTransition") || nodeName.equals("exponentialTransition")) {
            return true;
        }
        return false;
    }

    public LinkedList<Component> getAdditionalComponents(View parentView, Element element) {
        LinkedList<Component> components = new LinkedList<Component>();
        // A Marking component is added only for a place whose initialMarking attribute has more
        // than whitespace in it. Any exception from that check is swallowed, and the list is then
        // returned empty.
        if (parentView.getElement().getTagName().equals("place")) {
            try {
                if (parentView.getElement().getAttribute("initialMarking").trim().length() != 0) {
                    components.add(new Marking(parentView, element));
                }
            } catch (Exception e) {

            }
        }

        return components;
    }

    public int fetchInitialMarkingCount(Element elt) {
        String markingStr = elt.getAttribute("initialMarking");
        int m;
        try {
            // Text that isn't a decimal integer, such as "2.5", gives -1 instead of throwing.
            m = Integer.parseInt(markingStr);
        } catch (NumberFormatException e) {

            return -1;
        }
        return m;
    }

    public String fetchInitialMarking(Element elt) {
        return elt.getAttribute("initialMarking");
    }

    public AttrTableModel getAttrTableModel() {
        // Each call builds a new table model, so different attribute editors don't share one.
        return new eDSPNAttrTableModel();
    }

    public void registerAttributeEditorExtensions(AttributeEditor attrEditor) {
        // make sure to remove panels from parent implementation first
        attrEditor.removeNetclassPanels();
        // install the netclass-specific attribute table model
        attrEditor.setAttrTableModel(getAttrTableModel());
    }

    /**
     * Only blank text is replaced. The view's element is renamed after the tag of its parent node,
     * and text that isn't blank is returned unchanged. Candidate names are checked against the
     * text attribute of every "label" element in the document, whatever node that label belongs
     * to.
     */
    public String changeText(View view, String oldText) {
        String newText = oldText;
        if (oldText.trim().length() == 0) {
            String tagName;
            Element data = view.getElement();
            NodeList placeList = data.getOwnerDocument().getElementsByTagName("label");
            boolean existing = true;
            tagName = data.getParentNode().getLocalName();
            if (tagName.equals("place")) {
                int i = 0;
                // Finds the smallest unused index. Example: with labels P0 and P1, i=0 and i=1 are
                // taken, i=2 is free, the loop exits with i=3, and the name is P2.
                while (existing) {
                    existing = false;
                    for (int j = 0; j < placeList.getLength(); j++) {
                        if (((Element) placeList.item(j)).getAttribute("text").equals("P" + i)) {
                            existing = true;
                        }
                    }
                    i++;
                }

                newText = "P" + (i - 1);
                // The new name is written into the element as well as returned.
                data.setAttribute("text", "P" + (i - 1));
                return newText;
            } else if (tagName.equals("immediateTransition") || tagName.equals("deterministicTransition")
                    || tagName.equals("exponentialTransition") || tagName.equals("generalTransition")) {
                // Transitions use the same search with the prefix "T", so P and T numbers are
                // counted independently.
                int i = 0;
                while (existing) {
                    existing = false;
                    for (int j = 0; j < placeList.getLength(); j++) {
                        if (((Element) placeList.item(j)).getAttribute("text").equals("T" + i)) {
                            existing = true;
                        }
                    }
                    i++;
                }
                newText = "T" + (i - 1);
                data.setAttribute("text", "T" + (i - 1));
                return newText;

            } else {
                // Blank text under any other parent gets a single space, and the element's
                // attribute is left as it was.
                newText = " ";
            }
        }
        return newText;
    }

}
