/*
 * Models a transition with a fixed delay, kept as raw text, plus a priority string and a
 * preemption policy, built from its XML type, from another instance or from explicit values. toXML
 * assembles the XML node: a text label carrying the name at the label position, and graphics with
 * position and orientation. It then fills in preemption policy, delay text and priority before the
 * shared entity and transition attributes are applied. getCopy goes through the copy constructor,
 * which reuses the source's delay text, priority and policy.
 */
package velnenia;

import belleMex.DeterministicTransitionType;
import belleMex.GraphicsType;
import belleMex.LabelType;
import belleMex.PreemptionPolicyType;
import belleMex.ServerTypeType;
import belleMex.Type;

import java.math.BigInteger;
import java.util.List;

/**
 * A deterministic timed transition in an EDSPN.
 * 
 */
public class DeterministicTransition extends AbstractTransition {
	/**
	 * delayStr is the raw text that is written to XML. refreshExpressions overwrites it from
	 * delay when delay has been set.
	 */
	protected String delayStr = null;
	/**
	 * The priority is kept as the raw string from XML or the caller and is written back unchanged.
	 */
	protected String dtspnPriority = null;
	protected String delay;
	protected PreemptionPolicyType preemptionPolicy;

	/**
	 * Load existing entity from an XML object.
	 */
	public DeterministicTransition(DeterministicTransitionType t) {
		super(t);
		this.dtspnPriority = t.getDTSPNpriority();
		this.delayStr = t.getDelay();
		this.preemptionPolicy = t.getPreemptionPolicy();
	}

	/**
	 * Beyond what super(t) copies, the delay text, dtspnPriority and preemptionPolicy are taken
	 * over.
	 */
	protected DeterministicTransition(DeterministicTransition t) {
		super(t);
		// The source's delay text must be non-null here, since toString is called on it.
		this.delayStr = t.getDelay().toString();
		this.dtspnPriority = t.getDTSPNPriority();
		this.preemptionPolicy = t.getPreemptionPolicy();
	}

	/**
	 * Create a new deterministic transition.
	 */
	public DeterministicTransition(String name, String delay,
			String dtspnPriority, PreemptionPolicyType preemptionPolicy,
			ServerTypeType serverType, String id) {
		super(id, name);
		this.delayStr = delay;
		this.dtspnPriority = dtspnPriority;
		this.preemptionPolicy = preemptionPolicy;
		// The other constructors set no server type in this class.
		this.serverTypeStr = serverType;
	}
	
	/**
	 * Get the preemption policy.
	 */
	public PreemptionPolicyType getPreemptionPolicy() {
		return preemptionPolicy;
	}

	public String getDTSPNPriority() {
		return dtspnPriority;
	}

	public void setDeterministicTransitionAttributes(DeterministicTransitionType trans) {		
	}
	
	public String toString() {
		 StringBuffer buf = new StringBuffer();
		 buf.append("DeterministicTransition[name: ").append(name)
		 .append("; id: ").append(getId())
		 .append("; delay: \"").append(delayStr).append("\"")
		 .append("]");
		 return buf.toString();
	}

	public List<Error> check() {
		List<Error> errors = super.check();
		 return errors;
	 }

	public DeterministicTransitionType toXML() {
		DeterministicTransitionType trans = new DeterministicTransitionType();
		LabelType lab = new LabelType();
		GraphicsType graTrans = new GraphicsType();
		GraphicsType graLab = new GraphicsType();

		graLab.setX(BigInteger.valueOf(getLabelX()));
		graLab.setY(BigInteger.valueOf(getLabelY()));

		// For example, a transition with id "T1" gets the label id "T1.0".
		lab.setId(getId() + ".0");
		lab.setType(Type.TEXT);
		lab.setText(getName());
		lab.setGraphics(graLab);
		graTrans.setX(BigInteger.valueOf(getX()));
		graTrans.setY(BigInteger.valueOf(getY()));
		graTrans.setOrientation(BigInteger.valueOf(graphicsOrentation));

		trans.setId(getId());
		trans.setType(Type.NODE);
		trans.setLabel(lab);
		trans.setGraphics(graTrans);
		trans.setPreemptionPolicy(preemptionPolicy);
		trans.setDelay(delayStr);
		trans.setDTSPNpriority(dtspnPriority);

		// The shared attribute setters run last, on the already populated element.
		setEntityAttributes(trans);
		setTransitionAttributes(trans);
		setDeterministicTransitionAttributes(trans);
		return trans;
	}

	public Transition getCopy(Net newParentNet) {
		return new DeterministicTransition(this);
	}

	public String getDisplayTitle() {
		return new StringBuilder("Deterministic Transition \"")
				.append(name).append("\"")
				.toString();
	}

	public String getDelay() {
		return delayStr;
	}
	
	public void setDelay(String delay) {
		this.delayStr = delay;
	}
	
	public void prepare() {
		// by now only upcall
		super.prepare();
	}
	
	@ Override
	public void refreshExpressions()
	{
		super.refreshExpressions();
		
		// While delay is null, the text set by a constructor or setDelay is kept.
		if (delay != null)
			delayStr = delay.toString();
	}

	
}
