package gpal;

import gpal.errors.NetError;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Entity: Any kind of entity within the PAL specification, e.g. Attribute,
 * Place, Transition, Action.
 */
public interface Entity
{
	/**
	 * Returns the unique id of the entity. The id is only unique within a net. A
	 * module and its instance may have the same ids.
	 */
	public String getId();

	/**
	 * The new id must stay unique within its net, since lookups such as findEntityById go by id.
	 */
	public void setId(String newId);

	/**
	 * User-displayable title of this entity. To be used by GUI, e.g. in dialog
	 * titles.
	 */
	public String getDisplayTitle();

	/** Perform syntax checks for the correctness of this entity definition */
	public List<NetError> check();

	/**
	 * Create java-expression and perform other operations that mark current state
	 * as 'prepared'.
	 */
	public void prepare();

	/** Reformats all expressions nested in this entity */
	public void refreshExpressions();

	/** Sets the common entity attributes on the given XML element. */
	public void setEntityAttributes(Element elem);

	/**
	 * Returns the xml subtree that represents the graphics elem of SCPM graphics
	 * format.
	 */
	public Element getGraphicsElement(Document doc);

	/** Returns the Entity with the given ID from the subtree or null otherwise. */
	public Entity findEntityById(String id);

	public int getX();

	public int getY();

	public void setX(int x);

	public void setY(int y);

	public void setPos(int x, int y);

	/**
	 * Reads coordinates from a "graphics" element, the kind getGraphicsElement writes and the XML
	 * constructors pass in.
	 */
	public void setPos(Element graphicsElem);

	public boolean hasPos();
}
