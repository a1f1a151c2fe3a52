/*
 * Shared base for transitions: it keeps a transition's input, output and inhibit arcs in three
 * separate lists, along with its server type and a graphics orientation, and builds the XML label
 * for it. Arcs are attached one by one through the add methods and read back through iterators,
 * array snapshots or counts. iterateArcs and countArcs cover input and output arcs only, while
 * inhibit arcs have their own iterator, array and count. Subclasses use setTransitionAttributes
 * and getLabelXML when writing a belleMex TransitionType.
 */
package velnenia;

import belleMex.GraphicsType;
import belleMex.LabelType;
import belleMex.ServerTypeType;
import belleMex.TransitionType;
import belleMex.Type;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractTransition extends NestedNamedEntity implements
                               Transition
{
    /**
     * Each list keeps insertion order and may hold duplicates, because the add methods append
     * without checking.
     */
    private List<OutputArc> outputArcs;
    private List<InputArc> inputArcs;
    private List<InhibitArc> inhibitArcs;
    
    protected ServerTypeType serverTypeStr;
    
    /**
     * Defaults to 0 and is only stored and returned by the accessors below.
     */
    protected int graphicsOrentation = 0;

    public int getGraphicsOrentation()
    {
        return graphicsOrentation;
    }

    public void setGraphicsOrentation(int graphicsOrentation)
    {
        this.graphicsOrentation = graphicsOrentation;
    }

    public AbstractTransition(String id, String name)
    {
        super(id, name);
        // Only this constructor sets a default server type. The TransitionType constructor leaves
        // it null, so getServerType returns null and isInfinite returns false until setServerType
        // is called.
        serverTypeStr = ServerTypeType.EXCLUSIVE_SERVER;

        outputArcs = new java.util.ArrayList();
        inputArcs = new java.util.ArrayList();
        inhibitArcs = new java.util.ArrayList();
    }

    public AbstractTransition(TransitionType t)
    {
        // The element must carry a label, because its text becomes the name and its graphics
        // become the label position; a missing label throws NullPointerException.
        super(t.getId(), t.getLabel().getText());
        setPos(t.getGraphics());
        setLabelPos(t.getLabel().getGraphics());

        outputArcs = new java.util.ArrayList();
        inputArcs = new java.util.ArrayList();
        inhibitArcs = new java.util.ArrayList();
    }

    /**
     * Copies id, name, server type and position but starts with empty arc lists, so the copy must
     * have its arcs attached again; label position and orientation keep their defaults.
     */
    protected AbstractTransition(AbstractTransition t)
    {
        super(t.getId(), t.getName());
        this.serverTypeStr = t.serverTypeStr;
        setPos(t.getX(), t.getY());

        outputArcs = new java.util.ArrayList();
        inputArcs = new java.util.ArrayList();
        inhibitArcs = new java.util.ArrayList();
    }

    public void addInputArc(InputArc arc) { inputArcs.add(arc); }

    public void addOutputArc(OutputArc arc) {outputArcs.add(arc); }
    
    public void addInhibitArc(InhibitArc arc) { inhibitArcs.add(arc); }

    public Iterator<InputArc> iterateInputArcs() { return inputArcs.iterator(); }

    public Iterator<InhibitArc> iterateInhibitArcs() { return inhibitArcs.iterator(); }

    public Iterator<OutputArc> iterateOutputArcs() { return outputArcs.iterator(); }
    
    public Iterator<Arc> iterateArcs()
    {
        // Builds a fresh list each call, so removing through the returned iterator leaves the
        // transition unchanged, and inhibit arcs are left out. Example: 2 input and 3 output arcs
        // give 5 arcs, the same number countArcs returns.
        List<Arc> list = new ArrayList(inputArcs.size() + outputArcs.size());
        list.addAll(inputArcs);
        list.addAll(outputArcs);
        return list.iterator();
    }
    
    public InputArc[] getInputArcs() {
    	// Each call returns a new array, so callers may change it without touching the stored
    	// list.
    	return inputArcs.toArray(new InputArc[inputArcs.size()]);
    }
    
    public InhibitArc[] getInhibitArcs() {
    	return inhibitArcs.toArray(new InhibitArc[inhibitArcs.size()]);
    }

    public OutputArc[] getOutputArcs() {
    	return outputArcs.toArray(new OutputArc[outputArcs.size()]);
    }


    public ServerTypeType getServerType() { return serverTypeStr; }

    public boolean isInfinite() { return serverTypeStr == ServerTypeType.INFINITE_SERVER; }

    protected void setTransitionAttributes(belleMex.TransitionType t)
    {
        setEntityAttributes(t);
        // The id is copied first through setEntityAttributes, then the type is fixed to NODE.
        t.setType(Type.NODE);
    }

    /**
     * get the label representation of this Entity.
     */
    protected LabelType getLabelXML()
    {
        LabelType label = new LabelType();
        // The label id is the transition id plus ".0", e.g. "T1.0". Its position is the fixed
        // offset (-10, -20), not the stored label position.
        label.setId(getId() + ".0");
        label.setType(Type.TEXT);
        label.setText(getName());
        GraphicsType graphics = new GraphicsType();
        graphics.setX(BigInteger.valueOf(-10));
        graphics.setY(BigInteger.valueOf(-20));
        label.setGraphics(graphics);
        return label;
    }

    /**
     * returns the arc that uses the specified marking-dependent inscription
     */
    public InputArc getInputArcByInscriptionName(String inscrname)
    {
        Iterator<InputArc> it = iterateInputArcs();
        
        while(it.hasNext())
        {
            InputArc inputArc = it.next();
            
            String ii = inputArc.getInputInscription();

            // Returns the first match in insertion order and skips arcs without an inscription. A
            // null inscrname throws NullPointerException as soon as an arc with an inscription is
            // reached.
            if(ii != null && inscrname.equals(ii)) return inputArc;
        }
        
        return null;
    }
    
    /**
     * returns the arc that uses the specified marking-dependent inhibit inscription
     */
    public InhibitArc getInhibitArcByInscriptionName(String inscrname)
    {
        Iterator<InhibitArc> it = iterateInhibitArcs();
        
        while(it.hasNext())
        {
            InhibitArc inhibitArc = it.next();
            
            String ii = inhibitArc.getInhibitInscription();

            // Same first-match rule as for input arcs, applied to inhibit inscriptions.
            if(ii != null && inscrname.equals(ii)) return inhibitArc;
        }
        
        return null;
    }
    
    // prepare stage
    
    public void prepare()
    {
        super.prepare();
    }
    
    public void refreshExpressions()
    {
    }

    /**
     * {@inheritDoc}
     */
    public void setServerType(ServerTypeType newServerType)
    {
        serverTypeStr = newServerType;
    }

    public int countArcs()
    {
        // Counts input and output arcs only; countInhibitArcs counts inhibit arcs.
        return inputArcs.size()+outputArcs.size();
    }
    
    public int countInhibitArcs()
    {
        return inhibitArcs.size();
    }
    
}
