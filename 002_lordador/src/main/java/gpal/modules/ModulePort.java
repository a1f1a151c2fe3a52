package gpal.modules;

import gpal.BasicTokentype;
import gpal.CppBaseType;
import gpal.InputArc;
import gpal.NestedNamedEntity;
import gpal.OutputArc;
import gpal.Place;
import gpal.Tokentype;
import gpal.errors.NetError;
import gpal.errors.UndefinedTokentypeError;
import gpal.parsers.expr.Marking;
import gpal.parsers.expr.NumericExpression;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A place standing for a module port. Id, name, tokentype string and position are copied from the
 * given place. The attribute strings are fixed: capacity 1, FIFO queue, no watch and an empty
 * marking.
 */
public abstract class ModulePort extends NestedNamedEntity implements Place {
	
	protected Module module;
	protected String tokentypeStr;
	protected Tokentype tokentype = null;
	
	
	
	/**
	 * The tokentype is not resolved here; prepare resolves it from tokentypeStr.
	 */
	public ModulePort(Module module, Place place) {
		super(place.getId(), place.getName());
		this.module = module;
		this.tokentypeStr = place.getTokentypeStr();
		setPos(place.getX(), place.getY());
	}
	

	
	public Element toXML(Document doc) {
		return null;
	}
	
	
	
	
	
	
	/**
	 * Return the watch state of this place as a xml attribute string.
	 * @see gpal.Place#getWatchStr()
	 */
	public String getWatchStr() { return "false"; }

	
	/**
	 * Return the capacity of this place as a xml attribute string.
	 * @see Place#getCapacityStr()
	 */
	public String getCapacityStr() { return "1"; }
	
	
	/**
	 * Return the queue type of this place as a xml attribute string.
	 * @see Place#getQueueStr()
	 */
	public String getQueueStr() { return "FIFO"; }
	

	/**
	 * Return this place's fifo attribute as a string.
	 * @see Place#getFifoStr()
	 */
	public String getFifoStr() { return ""; }
	
	
	/**
	 * Return the initial marking of this place's queue to be displayed in the
	 * editor.
	 * @see gpal.Place#getInitialMarkingStr()
	 */
	public String getInitialMarkingStr() { return ""; }
		
	
	
	public boolean isFifo() { throw new UnsupportedOperationException(); }
	public boolean getWatch() { throw new UnsupportedOperationException(); }
	public NumericExpression getCapacity() { throw new UnsupportedOperationException(); }
	public Marking getInitialMarking() { throw new UnsupportedOperationException(); }
	public int countArcs() { throw new UnsupportedOperationException(); }
	
	
	
	/**
	 * Arc registration is ignored, so a port keeps no arcs.
	 */
	public void addInputArc(OutputArc arc) { }
	public void addOutputArc(InputArc arc) { }
	public Tokentype getTokentype() { return tokentype; }
	public String getTokentypeStr() { return tokentypeStr; }
	public Place getCopy() { throw new UnsupportedOperationException(); }
	
	
	
	@Override
	public void prepare() {
		super.prepare();
		// Resolves only once. A base type name yields a new BasicTokentype; any other name is
		// looked up in the parent net, which can leave tokentype null.
		if(tokentype == null) {
			if(CppBaseType.isBaseType(tokentypeStr)) {
				this.tokentype = new BasicTokentype(CppBaseType.getBaseTypeByName(tokentypeStr));
			}
			else {
				this.tokentype = getParentNet().findTokentypeByName(tokentypeStr);
			}
		}
	}

	

	public List<NetError> check() {
		List<NetError> errors = super.check();
		
		// If prepare has not run, tokentype is still null and this check always reports it.
		if(tokentype == null) {
			errors.add(new UndefinedTokentypeError(module, this, tokentypeStr));
		}
		
		return errors;
	}

	
}
