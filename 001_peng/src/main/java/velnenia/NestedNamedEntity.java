package velnenia;

import java.util.List;

public abstract class NestedNamedEntity extends NamedEntity implements Nestable {
	
	/**
	 * Netz, das dieses Element enthält
	 */
	protected Net parentNet = null;
	
	/**
	 * Konstruktor
	 * @param id eindeutige ID für das Element 
	 */
	public NestedNamedEntity (String id, String name) {
		super(id,name);
	}

	/* (non-Javadoc)
	 * @see velnenia.Nestable#nest(velnenia.Net)
	 */
	public void nest (Net nestingNet) {
		if (this.parentNet != null) {
		}
		// An existing parent net is replaced without error, so an entity can be re-nested.
		this.parentNet = nestingNet;
	}

	/* (non-Javadoc)
	 * @see velnenia.Nestable#getParentNet()
	 */
	public Net getParentNet() {
		// Throws if the entity was never nested. getRootNet therefore also fails for unnested
		// entities.
		Net net = this.parentNet;
		if (net == null) {
			throw new IllegalStateException(this + ".getParentNet() called for unnested Entity");
		}
		return net;
	}

	/**
	 * NO NAME -> OK
	 * @see velnenia.NamedEntity#checkName(java.util.List)
	 */
	protected void checkName (List<Error> errors) {
	}
	

	
	/**
	 * Root-Netz zurückgeben
	 * @return Root-Netz
	 */
	public Net getRootNet() {
		return this.getParentNet().getRootNet();
	}
}
