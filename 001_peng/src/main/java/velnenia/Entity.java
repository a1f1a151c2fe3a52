package velnenia;

import belleMex.ArcType;
import belleMex.DefinitionType;
import belleMex.DeterministicTransitionType;
import belleMex.ExponentialTransitionType;
import belleMex.GeneralTransitionType;
import belleMex.GraphicsType;
import belleMex.ImmediateTransitionType;
import belleMex.InhibitType;
import belleMex.MeasureType;
import belleMex.PlaceType;
import belleMex.TransitionType;

import java.util.List;

/**
 * Common contract for net elements: identity, display title, structural checks, preparation, XML
 * attribute export and position.
 */
public interface Entity
{
	public String getId();

	public void setId(String id);

	public String getDisplayTitle();

	/**
	 * Perform structural checks on the object. Required properties and so on
	 * will be enforced by JAXB, but not more complex ones. No equation
	 * evaluation should take place here (this function returning represents
	 * that we've gotten as far as we can without trying to figure out what the
	 * equation should evalute to).
	 * 
	 * @return a list of Error objects found
	 */
	public abstract List<Error> check();
	
	/**
	 * In EDSPNet.prepare this is called on every place, transition, arc, definition and measure.
	 */
	public abstract void prepare();
	
	/**
	 * In the shown implementations this copies the prepared expression object back into its raw
	 * text, only when prepare has set that object; otherwise the raw text is left as it is.
	 */
	public abstract void refreshExpressions();

	/**
	 * One overload per generated XML type. The compile-time type of the argument picks which one
	 * runs.
	 */
	public abstract void setEntityAttributes(PlaceType place);

	public abstract void setEntityAttributes(TransitionType trans);

	public abstract void setEntityAttributes(ExponentialTransitionType trans);

	public abstract void setEntityAttributes(ImmediateTransitionType trans);

	public abstract void setEntityAttributes(DeterministicTransitionType trans);
	
	public abstract void setEntityAttributes(GeneralTransitionType trans);

	public abstract void setEntityAttributes(ArcType arc);

	public abstract void setEntityAttributes(InhibitType inhibit);

	public abstract void setEntityAttributes(DefinitionType def);
	
	public abstract void setEntityAttributes(MeasureType measure);

	public abstract GraphicsType getGraphicsElement(GraphicsType gra);

	public abstract Entity findEntityById(String id);

	public abstract int getX();

	public abstract int getY();

	public abstract void setX(int x);

	public abstract void setY(int y);

	public abstract void setPos(int x, int y);

	public abstract void setPos(GraphicsType pos);

	public abstract boolean hasPos();

}
