/*
 * Models an exponential transition of a Petri net and converts it between the generated XML
 * binding type and the editor model. An instance is built from the XML element, from explicit
 * values, or from another exponential transition through the copy constructor that getCopy uses.
 * The delay, DTSPN priority and preemption policy are held as a string, a string and an enum.
 * toXML builds the element back: it attaches a text label and position graphics, then runs the
 * shared entity and transition attribute steps. refreshExpressions can overwrite the stored delay
 * text from the delay field when that field is set.
 */
package velnenia;

import belleMex.ExponentialTransitionType;
import belleMex.GraphicsType;
import belleMex.LabelType;
import belleMex.PreemptionPolicyType;
import belleMex.ServerTypeType;
import belleMex.Type;

import java.util.List;

/**
 * 
 * Klasse, welche einen einfachen Exponentialtransition für das EDSPN Projekt darstellt.
 *
 */
public class ExponentialTransition extends AbstractTransition{
	/**
	 * Delay as raw text; this is the value toXML, toString and getDelay work with.
	 */
	protected String delayStr = null;
	protected String dtspnPriority = null;
	protected String delay;
	protected PreemptionPolicyType preemptionPolicy;
	
	/**
	 * After the superclass constructor has processed the element, this reads the server type,
	 * delay, DTSPN priority and preemption policy straight from it.
	 */
	public ExponentialTransition (ExponentialTransitionType t) {
		super (t);
		this.serverTypeStr = t.getServerType();
		this.delayStr = t.getDelay();
		this.dtspnPriority = t.getDTSPNpriority();
		preemptionPolicy = t.getPreemptionPolicy();
	}
	
	/**
	 * Copy constructor used by getCopy. Beyond what the superclass copies, it takes over the
	 * delay string, DTSPN priority and preemption policy. A null delay in the source throws a
	 * NullPointerException here.
	 */
	protected ExponentialTransition (ExponentialTransition t) {
		super(t);
		this.delayStr = t.getDelay().toString();
		this.dtspnPriority = t.getDTSPNPriority();
		this.preemptionPolicy = t.getPreemptionPolicy();
	}
	
	/**
	 * The id is the last parameter but is handed first to the superclass constructor; the server
	 * type is stored here directly.
	 */
	public ExponentialTransition(String name, String delay, String dtspnPriority, PreemptionPolicyType preemptionPolicy, ServerTypeType serverType, String id) {		
		super (id, name);		
		this.delayStr = delay;
		this.dtspnPriority = dtspnPriority;
		this.preemptionPolicy = preemptionPolicy;
		this.serverTypeStr = serverType;
	}
	
	public PreemptionPolicyType getPreemptionPolicy(){
		return this.preemptionPolicy;
	}
	
	public String getDTSPNPriority(){
		return this.dtspnPriority;
	}

	public void setDelay (String delay) {
		this.delayStr = delay;
	}
	
	/**
	 * Called last from toXML and writes the server type again, so this value is the one the
	 * element keeps.
	 */
	public void setExponentialTransitionAttributes(ExponentialTransitionType trans) {		
		trans.setServerType(serverTypeStr);
	}
	
	public String toString () {
		StringBuffer buf = new StringBuffer();
		buf.append("ExponentialTransition[name: ").append(this.name)
		.append("; id: ").append(this.getId())
		.append("; delay: \"").append(this.delayStr).append("\"")
		.append("; DTSPNPriority: \"").append(this.dtspnPriority).append("\"")
		.append("; ServerType: \"").append(this.serverTypeStr).append("\"")
		.append("; preemptionPolicy: \"").append(this.preemptionPolicy).append("\"")
		.append("]");
		return buf.toString();
	}
	
	/**
	 * Adds no checks of its own; the result is exactly what the superclass check reports.
	 */
	public List<Error> check() {
		List<Error> errors = super.check();
		return errors;
	}
	
	public ExponentialTransitionType toXML() {
		ExponentialTransitionType trans = new ExponentialTransitionType();
		LabelType lab = new LabelType();			// Label
		GraphicsType graTrans = new GraphicsType();	// Transition-Pos.
		GraphicsType graLab = new GraphicsType();	// Label-Pos.
		
		graLab.setX(java.math.BigInteger.valueOf(this.getLabelX()));
		graLab.setY(java.math.BigInteger.valueOf(this.getLabelY()));
		
		// The label id is the transition id plus ".0", so transition "t3" gets label "t3.0".
		lab.setId(this.getId() + ".0");
		lab.setType(Type.TEXT );
		lab.setText(this.getName());
		lab.setGraphics(graLab);
		
		graTrans.setX(java.math.BigInteger.valueOf(this.getX()));
		graTrans.setY(java.math.BigInteger.valueOf(this.getY()));
		// Orientation is written together with the transition position, not the label position.
		graTrans.setOrientation(java.math.BigInteger.valueOf(this.graphicsOrentation));
		
		trans.setId(this.getId());
		trans.setType(Type.NODE);
		trans.setLabel(lab);
		trans.setGraphics(graTrans);
		trans.setPreemptionPolicy(preemptionPolicy);
		trans.setDelay(this.delayStr);
		trans.setDTSPNpriority(dtspnPriority);
		trans.setServerType(serverTypeStr);
		
		// These three steps run after the direct setters above, so any field they write replaces
		// the value set there.
		setEntityAttributes(trans);
		setTransitionAttributes(trans);
		setExponentialTransitionAttributes(trans);
		return trans;
	}

	/**
	 * The copy comes from the copy constructor, so a null delay makes this call throw
	 * NullPointerException.
	 */
	public Transition getCopy(Net newParentNet) {
		return new ExponentialTransition(this);
	}
    
	@Override
	public String getDisplayTitle() {
		return "Exponential Transition \"" + name + "\"";
	}

    public String getDelay () {
        return this.delayStr;
    }

	@Override
	public void prepare() {
		super.prepare();
	}

	@Override
	public void refreshExpressions() {
		super.refreshExpressions();
		// Runs after the superclass refresh; a non-null delay replaces delayStr, which toXML then
		// writes.
		if (delay != null)
			this.delayStr = delay.toString();
	}
}
