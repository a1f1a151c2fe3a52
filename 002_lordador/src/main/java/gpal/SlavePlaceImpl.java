package gpal;

import gpal.modules.ModulePort;

import org.w3c.dom.Element;

/** A place that takes its attributes from a master place, if one is set.
 */
public class SlavePlaceImpl  extends PlaceImpl {

	/**
	 * While set, the queried attributes come from the master, so later changes to the master show
	 * here.
	 */
	protected Place master = null;
	
	public SlavePlaceImpl(Place master, int x, int y) {
		// Copies the master's values into the superclass fields and takes the master's id, so the
		// slave and master share one id.
		super(master.getName(),
			  master.getTokentypeStr(),
			  master.getCapacityStr(),
			  master.getQueueStr(),
			  master.getWatchStr(),
			  master.getInitialMarkingStr());
		setId(master.getId());
		setPos(x,y);
		this.master = master;
	}
	
	public SlavePlaceImpl(Place master, Element graphicsElement) {
		this(master, 0,0);
		setPos(graphicsElement);
	}
	
	public SlavePlaceImpl(SlavePlaceImpl master) {
		// this(...) first makes the given slave the master. The next line replaces it with that
		// slave's own master, so copies never form a chain of slaves.
		this(master, master.getX(), master.getY());
		this.master = master.getMaster();
	}

	/**
	 * Built from a port: there is no master, so all attributes come from the fixed values passed
	 * here.
	 */
	public SlavePlaceImpl(ModulePort port) {
		// master==null
		super(port.getName(), port.getTokentypeStr(), "1","FIFO","false","");
		setId(port.getId());
		setPos(port.getX(),port.getY());
	}
	
	/** Prints this place and its attributes. */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("SlavePlace[name: ").append(getName());
		buf.append("; id: ").append(getId());
		buf.append("; tokentype: ").append(getTokentype());
		buf.append("]");
		return buf.toString();
	}

	/** Returns a descriptive title for this place. */
	public String getDisplayTitle() {
		// Uses the locally stored name, which is taken from the master only at construction.
		return "SlavePlace \""+name+'\"';
	}
	
	public String getCapacityStr() {
		if (master!=null) return master.getCapacityStr();
		else return super.getCapacityStr();
	}

	public String getQueueStr() {
		if (master!=null) return master.getQueueStr();
		else return super.getQueueStr();
	}

	public String getWatchStr() {
		if (master!=null) return master.getWatchStr();
		else return super.getWatchStr();
	}

	public String getInitialMarkingStr() {
		if (master!=null) return master.getInitialMarkingStr();
		else return super.getInitialMarkingStr();
	}
	
	public String getTokentypeStr() {
		if (master!=null) return master.getTokentypeStr();
		else return super.getTokentypeStr();
	}
	
	/** A slave shares its master's id, also after the master was renumbered. */
	public String getId() {
		return master != null ? master.getId() : super.getId();
	}

	public Place getMaster() { return master; }

	public Place getCopy() {
		return new SlavePlaceImpl(this);
	}	

	public void setMaster(Place master) {
		this.master = master;
	}

	/**
	 * The master's path; without a master (a port whose pin joins no place) the own one.
	 */
	public String getPath() {
		return master != null ? master.getPath() : super.getPath();
	}
	
}
