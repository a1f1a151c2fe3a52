/*
 * Holds a named expression as raw text together with a kind string, "marking" or "delay", and
 * converts between that and its XML form. The XML constructor maps the XML definition type "int"
 * to "marking" and any other value to "delay", and toXML maps back, writing INT only for "marking"
 * and REAL otherwise. getCopy duplicates through the protected copy constructor and then nests the
 * duplicate in the target net.
 */
package velnenia;

import belleMex.DefTypeType;
import belleMex.DefinitionType;
import belleMex.GraphicsType;
import belleMex.Type;

import java.math.BigInteger;
import java.util.List;

/**
 * A named delay or marking expression within a net.
 *
 */
public class Definition extends NestedNamedEntity
{
	protected String expressionStr;
	protected String expression;
	protected String delayOrMarking;

    public Definition(DefinitionType def)
	{
		super(def.getId(),def.getName());
		this.expressionStr = def.getExpression();
		// value() gives the XML enumeration's text; only an exact "int" yields a marking, so for
		// example "real" becomes "delay".
		if(def.getDefType().value().equals("int"))
			this.delayOrMarking = "marking";
		else
			this.delayOrMarking = "delay";
		setPos(def.getGraphics());
	}	

    
    protected Definition (Definition d)
    {
    	super(d.getId(), d.getName());
    	expressionStr = d.expressionStr;
    	delayOrMarking = d.delayOrMarking;
    	setPos(d.getX(),d.getY());
    }
    
	public Definition(String name, String expressionStr, String realOrInt, String id)
	{
		super(id,name);
		this.expressionStr = expressionStr;
		// The kind string is stored as given; toXML and the net's delay and marking counts compare
		// it against exactly "marking" and "delay".
		this.delayOrMarking = realOrInt;
	}
	
	public String getDelayOrMarking(){
		return delayOrMarking;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Definition[name: ").append(getName())
		.append("; raw: ").append(expressionStr)
		.append("]");
		return buf.toString();
	}
	
	public String getDisplayTitle()
	{
		return "Definition \"" + getName() + "\"";
	}
	
	public DefinitionType toXML()
	{
		DefinitionType def = new DefinitionType();
		GraphicsType gra = new GraphicsType();
		gra.setX(BigInteger.valueOf(getX()));
		gra.setY(BigInteger.valueOf(getY()));
		def.setId(getId());
		def.setName(getName());
		def.setExpression(expressionStr);
		if(delayOrMarking.equals("marking")){
			def.setDefType(DefTypeType.INT);
		}
		else{
			def.setDefType(DefTypeType.REAL);
		}
			
		def.setType(Type.NODE);
		def.setGraphics(gra);
		def.setType(Type.TEXT);

		setEntityAttributes(def);
		return def;
	}
	
	public List<Error> check()
	{
		List<Error> errors = super.check();
		return errors;
	}
	
	public void prepare(){
		super.prepare();
	}

	@Override
	public void refreshExpressions() {
		super.refreshExpressions();
		
        // When expression is null the raw text is left unchanged.
        if (expression != null)
            expressionStr = expression.toString();
	}

	public Definition getCopy(Net newParentNet)
	{
		Definition d = new Definition(this);
		d.nest(newParentNet);
		return d;
	}

	public String getExpression() {
		return expressionStr;
	}

	public void setExpression(String expressionStr) {
		this.expressionStr = expressionStr;
		// prepare runs after the new text is stored, so it works from the updated value.
		prepare(); 
		
	}	
}
