/*
 * Models a general transition of a Petri net and converts it to and from the generated XML type.
 * Beyond what AbstractTransition holds, it carries only a delay text and a preemption policy. It
 * is built from an XML element, from explicit values or, through getCopy, from another general
 * transition. toXML writes the label, position, preemption policy and delay, then runs the entity
 * and transition attribute steps; the general-specific step adds nothing.
 */
package velnenia;

import belleMex.GeneralTransitionType;
import belleMex.GraphicsType;
import belleMex.LabelType;
import belleMex.PreemptionPolicyType;
import belleMex.ServerTypeType;
import belleMex.Type;

import java.util.List;

public class GeneralTransition extends AbstractTransition {
	protected String delayStr = null;
	protected String delay;
	protected PreemptionPolicyType preemptionPolicy;
	
	public GeneralTransition (GeneralTransitionType t) {
		super (t);
		this.delayStr = t.getDelay();
		this.preemptionPolicy = t.getPreemptionPolicy();
	}
	
	/**
	 * Copy constructor used by getCopy; getDelay().toString() throws NullPointerException when the
	 * source delay is null.
	 */
	protected GeneralTransition (GeneralTransition t) {
		super(t);
		this.delayStr = t.getDelay().toString();
		this.preemptionPolicy = t.preemptionPolicy;
	}
	
	/**
	 * This constructor also stores the server type; the id goes to the superclass first although
	 * it is the last parameter.
	 */
	public GeneralTransition(String name, String delay, PreemptionPolicyType preemptionPolicy, ServerTypeType serverType, String id) {
		super (id, name);		
		this.delayStr = delay;
		this.preemptionPolicy = preemptionPolicy;
		this.serverTypeStr = serverType;
	}
	
	public PreemptionPolicyType getPreemptionPolicy(){
		return this.preemptionPolicy;
	}

	public void setDelay (String delay) {
		this.delayStr = delay;
	}
	
	/**
	 * Empty hook called last in toXML, so no general-specific attribute is written.
	 */
	public void setGeneralTransitionAttributes(GeneralTransitionType trans) {				
	}
	
	/**
	 * Only name, id and delay appear; the preemption policy and server type are left out.
	 */
	public String toString () {
		StringBuffer buf = new StringBuffer();
		buf.append("GeneralTransition[name: ").append(this.name)
		.append("; id: ").append(this.getId())
		.append("; delay: \"").append(this.delayStr).append("\"")
		.append("]");
		return buf.toString();
	}
	
	public List<Error> check() {
		List<Error> errors = super.check();		
		return errors;
	}
	
	public GeneralTransitionType toXML() {
		GeneralTransitionType trans = new GeneralTransitionType();
		LabelType lab = new LabelType();			// Label
		GraphicsType graTrans = new GraphicsType();	// Transition-Pos.
		GraphicsType graLab = new GraphicsType();	// Label-Pos.
		
		graLab.setX(java.math.BigInteger.valueOf(this.getLabelX()));
		graLab.setY(java.math.BigInteger.valueOf(this.getLabelY()));
		
		// The label id is the transition id plus ".0", for example "t7" gives "t7.0".
		lab.setId(this.getId() + ".0");
		lab.setType(Type.TEXT );
		lab.setText(this.getName());
		lab.setGraphics(graLab);
		
		graTrans.setX(java.math.BigInteger.valueOf(this.getX()));
		graTrans.setY(java.math.BigInteger.valueOf(this.getY()));
		graTrans.setOrientation(java.math.BigInteger.valueOf(this.graphicsOrentation));
		
		trans.setId(this.getId());
		trans.setType(Type.NODE);
		trans.setLabel(lab);
		trans.setGraphics(graTrans);
		trans.setPreemptionPolicy(preemptionPolicy);
		trans.setDelay(this.delayStr);
		
		setEntityAttributes(trans);
		setTransitionAttributes(trans);
		setGeneralTransitionAttributes(trans);
		return trans;
	}

	public Transition getCopy(Net newParentNet) {
		return new GeneralTransition(this);
	}
    
	@Override
	public String getDisplayTitle() {
		return "General Transition \"" + name + "\"";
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
		// Runs after the superclass refresh; a non-null delay replaces the delay text used by
		// toXML and getDelay.
		if (delay != null) {
			this.delayStr = delay.toString();
		}
	}
}
