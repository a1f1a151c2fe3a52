/*
 * Holds a named performance measure, given as expression text and placed at a position, and
 * converts it to and from the generated measure XML type. Copies are made through getCopy, which
 * also nests the copy in the given net, so its getParentNet works at once.
 */
package velnenia;

import belleMex.GraphicsType;
import belleMex.MeasureType;
import belleMex.Type;

import java.util.List;

public class Measure extends NestedNamedEntity {
	protected String expressionStr;
	protected String expression;
	
	public Measure(MeasureType mes) {
		super(mes.getId(), mes.getName());
		this.expressionStr = mes.getExpression();
		setPos(mes.getGraphics());
	}
	
	/**
	 * Copies the id, name, expression text and position; parentNet starts null, so the copy stays
	 * unnested until nest is called.
	 */
	protected Measure (Measure d) {
		super (d.getId(), d.getName());
		this.expressionStr = d.expressionStr;	
		setPos(d.getX(), d.getY());
	}
	
	public Measure(String name, String expressionStr, String id) {
		super(id,name);
		this.expressionStr = expressionStr;
	}

	public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Measure[name: ").append(this.getName())
        .append("; raw: ").append(this.expressionStr)
        .append("]");
        return buf.toString();
    }
	
	public String getDisplayTitle() {
		return "Measure \"" + this.getName() + "\"";
	}
	
	public MeasureType toXML() {
		MeasureType mes = new MeasureType();
		GraphicsType gra = new GraphicsType();
		
		gra.setX(java.math.BigInteger.valueOf(this.getX()));
		gra.setY(java.math.BigInteger.valueOf(this.getY()));
		
		mes.setId(this.getId());
		mes.setName(this.getName());
		mes.setExpression(this.expressionStr);
		mes.setType(Type.NODE);
		mes.setGraphics(gra);
		// This second setType replaces NODE, so the written element carries type TEXT.
		mes.setType(Type.TEXT);
		
		setEntityAttributes(mes);
		return mes;
	}
	

	
	public List<Error> check() {
		List<Error> errors = super.check();
		return errors;
	}

	@Override
	public void prepare() {
		super.prepare();
	}

	@Override
	public void refreshExpressions() {
		super.refreshExpressions();
		// A non-null expression replaces the raw text after the superclass refresh has run.
		if (expression != null)
			expressionStr = expression.toString();
	}

	public Measure getCopy(Net newParentNet) {
		Measure d = new Measure(this); 
		// Nesting here lets getParentNet on the copy return newParentNet instead of throwing
		// IllegalStateException.
		d.nest(newParentNet);
		return d;
	}
	
	public String getExpression(){
		return expressionStr;
	}
	
	/**
	 * prepare runs after the new text is stored, so it always works with the updated expression.
	 */
	public void setExpresison (String expressionStr) {
		this.expressionStr = expressionStr;
		this.prepare();
	}

}
