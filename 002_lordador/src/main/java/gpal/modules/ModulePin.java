/*
 * Represents a named connection point on a module instance that acts as a Transition in the net,
 * so that arcs from surrounding places can attach to it. It is built either from an XML element,
 * taking the id and the label text, or from a name plus its owning ModuleInstance. The XML route
 * leaves moduleInstance null until setModuleInstance is called. Arcs are collected through
 * addInputArc and addOutputArc, and check then validates them against the port of the same name on
 * the instance's Module. Most Transition operations other than arc access throw
 * UnsupportedOperationException.
 */
package gpal.modules;

import gpal.Arc;
import gpal.InputArc;
import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.OutputArc;
import gpal.SCPNet;
import gpal.Tokentype;
import gpal.Transition;
import gpal.errors.InvalidPinNameError;
import gpal.errors.NetError;
import gpal.errors.NotAnInputPortError;
import gpal.errors.NotAnOutputPortError;
import gpal.errors.OrphanModulePinError;
import gpal.errors.TokentypeMismatchError;
import gpal.errors.TooManyInputArcsError;
import gpal.errors.TooManyOutputArcsError;
import gpal.exceptions.XMLException;
import gpal.parsers.expr.LogfileExpressionContainer;
import gpal.util.XmlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModulePin extends NestedNamedEntity implements Transition {
	
	/**
	 * Stays null for pins built from XML until setModuleInstance runs; while it is null, check
	 * reports an OrphanModulePinError and skips every arc check.
	 */
	protected ModuleInstance moduleInstance = null;
	
	/**
	 * A valid pin carries at most one arc in each direction, but extra arcs are still accepted
	 * here and are only reported later by check.
	 */
	private List<OutputArc> outputArcs = new ArrayList<OutputArc>(1);
	private List<InputArc> inputArcs  = new ArrayList<InputArc>(1);
	
	
	
	
	public ModulePin(Element element) {
		setId(element.getAttribute("id"));
		Element labelElem = XmlHelper.getElement(element, "label");
		// Without a label element the pin has no name to match against a module port, so
		// construction fails with an XMLException.
		if(labelElem == null)
			throw new XMLException("Missing <label> for ModulePin " + getId());
		setName(labelElem.getAttribute("text"));
	}
	

	public ModulePin(String name, ModuleInstance moduleInstance) {
		super(SCPNet.getNewId(), name);
		this.moduleInstance = moduleInstance;
	}
	
	
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("ModulePin[name: ").append(getName());
		buf.append("; moduleInstance: ").append(moduleInstance);
		buf.append("; id: ").append(getId());
		buf.append("]");
		return buf.toString();
	}

	
	
	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();
		
		if(moduleInstance == null) {
			errors.add(new OrphanModulePinError(this));
		}
		else {
			// Counts above one are reported as errors rather than thrown, so getInputArc and
			// getOutputArc are called only when exactly one arc exists and cannot throw here.
			if(inputArcs.size() > 1) {
				errors.add(new TooManyInputArcsError(moduleInstance, this));
			}
			else if(inputArcs.size() == 1) {
				checkArc(errors, getInputArc());
			}
			
			if(outputArcs.size() > 1) {
				errors.add(new TooManyOutputArcsError(moduleInstance, this));
			}
			else if(outputArcs.size() == 1) {
				checkArc(errors, getOutputArc());
			}
		}
		
		return errors;
	}
	
	
	/**
	 * Looks up the port on the instance's Module whose name equals this pin's name. An OutputArc
	 * paired with an ExternalInputPort gives NotAnOutputPortError, and an InputArc paired with an
	 * ExternalOutputPort gives NotAnInputPortError. Otherwise the tokentype of the arc's place is
	 * compared with the port's tokentype. If the instance has no Module yet, nothing is checked.
	 */
	private void checkArc(List<NetError> errors, Arc arc) {
		Module module = moduleInstance.getModule();
		if(module != null) {
			ModulePort port = module.getPortByName(getName());
			if(port == null) {
				errors.add(new InvalidPinNameError(moduleInstance, this));
			}
			else {
				if(port instanceof ExternalInputPort && arc instanceof OutputArc) {
					errors.add(new NotAnOutputPortError(moduleInstance, this));
				}
				else if(port instanceof ExternalOutputPort && arc instanceof InputArc) {
					errors.add(new NotAnInputPortError(moduleInstance, this));
				}
				else {
					Tokentype ttIs = arc.getPlace().getTokentype();
					Tokentype ttMust = port.getTokentype();
					// Either tokentype may still be unresolved (null), and then the comparison is
					// skipped; ModulePort.check reports a null port tokentype on its own.
					if(ttIs != null && ttMust != null && !ttIs.equals(ttMust)) {
						errors.add(new TokentypeMismatchError(moduleInstance, this, ttIs, ttMust));
					}
				}
			}
		}
	}
	
	
	
	public Element toXML(Document doc) {
		throw new UnsupportedOperationException();
	}

	
	
	public void setModuleInstance(ModuleInstance modInst) {
		this.moduleInstance = modInst;
	}
	
	
	public void addInputArc(InputArc arc) { inputArcs.add(arc); }
	public void addOutputArc(OutputArc arc) { outputArcs.add(arc); }
	
	public Iterator<InputArc> iterateInputArcs() { return inputArcs.iterator(); }
	public Iterator<OutputArc> iterateOutputArcs() { return outputArcs.iterator(); }

	/**
	 * Builds a fresh list with the input arcs first and the output arcs after them, so the
	 * returned iterator never touches the pin's own lists.
	 */
	public Iterator<Arc> iterateArcs() {
		List<Arc> list = new ArrayList<Arc>(inputArcs.size() + outputArcs.size());
		list.addAll(inputArcs);
		list.addAll(outputArcs);
		return list.iterator();
	}

	/**
	 * Returns null when no input arc is attached and throws IllegalStateException when more than
	 * one is, so a pin with duplicate arcs fails here unless check has been run first.
	 */
	public InputArc getInputArc() {
		if(inputArcs.size() > 1)
			throw new IllegalStateException("Number of input arcs >1");
		else
			return (inputArcs.size() == 1) ? inputArcs.get(0) : null;
	}

	public OutputArc getOutputArc() {
		if(outputArcs.size() > 1)
			throw new IllegalStateException("Number of output arcs >1");
		else
			return (outputArcs.size() == 1) ? outputArcs.get(0) : null;
	}

	
	/**
	 * @see Transition#getInputArcByInscriptionName(String)
	 */
	public InputArc getInputArcByInscriptionName(String arcname) {
		throw new UnsupportedOperationException();
	}


	public int countArcs() {
		throw new UnsupportedOperationException();
	}


	/**
	 * Returns false, so pin names are exempt from the unique-name requirement.
	 */
	@Override
	public boolean needsUniqueName() { return false; }

	
	public Transition getCopy(Net newParentNet) {
		throw new UnsupportedOperationException();
	}
	
	
	public boolean getWatch() { throw new UnsupportedOperationException(); }

	
	public void setWatch(boolean watch) { throw new UnsupportedOperationException(); }


	public String getTimeGuard() { throw new UnsupportedOperationException(); }

	public LogfileExpressionContainer getLogfileExpression() { throw new UnsupportedOperationException(); }
}
