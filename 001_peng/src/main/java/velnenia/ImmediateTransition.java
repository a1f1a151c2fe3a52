/*
 * Models an immediate transition, whose firing is described by priority, weight and
 * enabling-function text instead of a delay, and converts it to and from the generated XML type.
 * It is built from an XML element, from explicit values or, via getCopy, from another immediate
 * transition. toXML fills in the label and position and sets the immediate fields. It then runs
 * the entity, transition and immediate attribute steps in that order, so the last step decides the
 * priority, weight and enabling function in the output.
 */
package velnenia;

import belleMex.GraphicsType;
import belleMex.ImmediateTransitionType;
import belleMex.LabelType;
import belleMex.ServerTypeType;
import belleMex.Type;

import java.util.List;

public class ImmediateTransition extends AbstractTransition{
	
	protected String priorityStr = null;
	protected String enablingFunction = null;
	protected String priority;
	protected String weightStr;
	protected String weight;
	
	public ImmediateTransition(ImmediateTransitionType t) {
		super (t);
		this.priorityStr = t.getPriority();
		this.weightStr = t.getWeight();
		this.enablingFunction = t.getEnablingFunction();
	}
	
	/**
	 * The id comes last in the parameters but is passed first to the superclass; the server type
	 * is stored directly.
	 */
	public ImmediateTransition(String name, String priority, String weight, String enablingFunction, ServerTypeType serverType, String id) {		
		super (id, name);	
		this.priorityStr = priority;
		this.weightStr = weight;
		this.enablingFunction = enablingFunction;		
		this.serverTypeStr = serverType;
	}
	
	/**
	 * Used by getCopy; a null priority or weight in the source makes the toString calls throw
	 * NullPointerException.
	 */
	protected ImmediateTransition (ImmediateTransition t) {
		super(t);
		this.priorityStr = t.getPriority().toString();		
		this.weightStr = t.getWeight().toString();
		this.enablingFunction = t.getEnablingFunction();
	}
	
	public void setPriority (String priority) {
		this.priorityStr = priority;
	}

	
	public String getEnablingFunction() {
		return enablingFunction;
	}

	public void setWeight(String weight){
		this.weightStr = weight;
	}
	
	public void setEnablingFunction(String enablingFunction){
		this.enablingFunction = enablingFunction;
	}

	/**
	 * Only name, id and priority text are shown; weight and enabling function are omitted.
	 */
	public String toString () {
		StringBuffer buf = new StringBuffer();
		buf.append("ImmediateTransition[name: ").append(this.name)
		.append("; id: ").append(this.getId())
		.append("; priority: \"").append(this.priorityStr).append("\"")
		.append("]");
		return buf.toString();
	}
	
	/**
	 * As the final step of toXML, it writes the enabling function, priority text and weight, and
	 * these are the values the element keeps.
	 */
	public void setImmediateTransitionAttributes(ImmediateTransitionType trans) {		
		trans.setEnablingFunction(enablingFunction);
		trans.setPriority(priorityStr);
		trans.setWeight(weightStr);
	}
	
	public ImmediateTransitionType toXML() {
		ImmediateTransitionType trans = new ImmediateTransitionType();
		LabelType lab = new LabelType();			// Label
		GraphicsType graTrans = new GraphicsType();	// Transition-Pos.
		GraphicsType graLab = new GraphicsType();	// Label-Pos.
		
		graLab.setX(java.math.BigInteger.valueOf(this.getLabelX()));
		graLab.setY(java.math.BigInteger.valueOf(this.getLabelY()));
		
		// The label id is the transition id plus ".0", so "i2" yields "i2.0".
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
		
		trans.setEnablingFunction(enablingFunction);
		// This value is replaced when setImmediateTransitionAttributes below writes priorityStr.
		trans.setPriority(priority);
		trans.setWeight(weightStr);
		
		setEntityAttributes(trans);
		setTransitionAttributes(trans);
		setImmediateTransitionAttributes(trans);
		return trans;
	}
	
	public List<Error> check() {
		List<Error> errors = super.check();
		
		return errors;
	}

	/**
	 * Delegates to the copy constructor, so a null priority or weight makes copying fail.
	 */
	public Transition getCopy(Net newParentNet) {
		return new ImmediateTransition(this);
	}
	
	@Override
	public String getDisplayTitle() {
		return "Immediate Transition \"" + name + "\"";
	}

	@Override
	public void prepare() {
		super.prepare();
	}

	public String getWeight() {
		return weightStr;
	}
	
	public String getPriority() {
		return priorityStr;
	}
}
