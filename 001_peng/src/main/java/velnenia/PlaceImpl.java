package velnenia;

import belleMex.GraphicsType;
import belleMex.LabelType;
import belleMex.PlaceType;
import belleMex.Type;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/** A stochastic net place.
 */
public class PlaceImpl extends NestedNamedEntity implements Place
{
	private String initialMarking;
	/**
	 * The names are from the place's side: arcs leaving this place are InputArcs of their
	 * transition, and arcs entering it are OutputArcs.
	 */
	private List<InputArc> outputArcs = new ArrayList<InputArc>();
	private List<OutputArc> inputArcs = new ArrayList<OutputArc>();
	private List<InhibitArc> inhibitArcs = new ArrayList<InhibitArc>();

	/** Create a new place with the given name, initial marking and id. 
	 * @param name the name of the place
	 * @param initialMarking initial marking expression
	 * @param id unique id */
	public PlaceImpl(String name, String initialMarking, String id) 
	{
		super(id, name);
		this.initialMarking = initialMarking;
	}

	/** Create a place from a xml place. */
	public PlaceImpl(PlaceType p) {
		// The name is taken from the label text, so the XML place must carry a label. A blank
		// marking such as "  " is stored as "0".
		super(p.getId(), p.getLabel().getText());
		initialMarking = p.getInitialMarking();
		if (initialMarking.trim().length() == 0) initialMarking = "0";
		setPos(p.getGraphics());
		setLabelPos(p.getLabel().getGraphics());
	}
	
	/**
	 * The copy keeps id, name, marking and position, but no arcs, no label position and no parent
	 * net. It therefore shares its id with the original.
	 */
	protected PlaceImpl(PlaceImpl p) {
		super(p.getId(), p.getName());
		this.initialMarking = p.initialMarking;
		setPos(p.getX(), p.getY());
	}
	

	/** @see velnenia.Place#getInitialMarking */
	public String getInitialMarking() { return initialMarking; }

	/** @see velnenia.Place#addInputArc */
	public void addInputArc(OutputArc arc)
	{
		inputArcs.add(arc);
	}
	
	/** @see velnenia.Place#addOutputArc */
	public void addOutputArc(InputArc arc)
	{
		outputArcs.add(arc);
	}
	
	public void addInhibitArc(InhibitArc arc) {
		inhibitArcs.add(arc);
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Place[");
		buf.append("name: ").append(getName());
		buf.append("; id: ").append(getId());
		buf.append("]");
		return buf.toString();
	}

    /** @return A short title with type and usage information */
    @Override
    public String getDisplayTitle() {
        return "Place \"" + name + "\"";
    }

    @Override
    public void prepare() {
    	super.prepare();
    }

	@Override
	public void refreshExpressions() {
		super.refreshExpressions();
	}

	/** Generate a XML element representing the current place. */
	public PlaceType toXML() {
		PlaceType pl = new PlaceType();
		LabelType lab = new LabelType();
		GraphicsType graPl = new GraphicsType();
		GraphicsType graLab = new GraphicsType();
		graLab.setX(BigInteger.valueOf(getLabelX()));
		graLab.setY(BigInteger.valueOf(getLabelY()));
		// The label id is derived from the place id, e.g. "p1" gives "p1.0".
		lab.setId(getId() + ".0");
		lab.setType(Type.TEXT);
		lab.setText(getName());
		lab.setGraphics(graLab);
		graPl.setX(BigInteger.valueOf(getX()));
		graPl.setY(BigInteger.valueOf(getY()));
		pl.setId(getId());
		pl.setInitialMarking(getInitialMarking());
		pl.setType(Type.NODE);
		pl.setLabel(lab);
		pl.setGraphics(graPl);
		setEntityAttributes(pl);
		return pl;
	}
	/** Generate a XML label for this place at a fixed offset. */
	protected LabelType getLabelXML() {
		LabelType label = new LabelType();
	    label.setId(getId() + ".0");
 		label.setType(Type.TEXT);
 		label.setText(getName());
 		GraphicsType graphics = new GraphicsType();
 		graphics.setX(BigInteger.valueOf(0));
 		graphics.setY(BigInteger.valueOf(-20));
 		label.setGraphics(graphics);
		return label;
	}

	@Override
	public List<Error> check() {
		List<Error> errors = super.check();
		return errors;
	}
	
	/** @see velnenia.Place#getCopy */
	public Place getCopy() {
		Place p = new PlaceImpl(this);
		return p;
	}
	
	/** @see velnenia.Place#countArcs */
	public int countArcs() {
		// Inhibit arcs are not included; countInhibitArcs counts them apart.
		return inputArcs.size() + outputArcs.size();
	}
	/** @see velnenia.Place#countInhibitArcs */
	public int countInhibitArcs() {
		return inhibitArcs.size();
	}

	/**
	 * Unlike the XML constructor, this stores a blank marking as given, without turning it into
	 * "0".
	 */
	public void setInitialMarking(String initialMarking) {
		this.initialMarking = initialMarking;
	}

}
