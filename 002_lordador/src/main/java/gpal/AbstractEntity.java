package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.ExpressionOptions;
import gpal.util.XmlHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for all nodes and arcs in a Place/Transition net. All common
 * methods and attributes should be placed in this class.
 */
public abstract class AbstractEntity implements Entity, Names {

	/** Identifier of the entity. */
	private String id;
	/** The X coordinate of the entity. */
	private int x = -1;
	/** The Y coordinate of the entity. */
	private int y = -1;
	/** Orientation of the entity. */
	private int orientation = 0;

	/** Set of all reserved words. */
	protected static final HashSet<String> keyWords = new HashSet<String>(20);
	/** Options for standard expressions. */
	protected static ExpressionOptions STANDARD_EXPRESSION_OPTIONS = new ExpressionOptions(false, false, false, false);

	static {
		// add keywords to set:
		keyWords.add("true");
		keyWords.add("false");
		keyWords.add("fireCount");
		keyWords.add("copy");
		keyWords.add("new");
	}


	/**
	 * Constructs a new entity.
	 */
	public AbstractEntity(String id) {
		this.id = id;
	}


	/**
	 * Constructs a new entity.
	 */
	public AbstractEntity() throws SCPNException {
		id = null;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getDisplayTitle() {
		return id;
	}


	/**
	 * Checks for logical errors involving this entity. The default implementation
	 * doesn't check anything.
	 *
	 * @return a list of NetErrors representing errors found
	 */
	public List<NetError> check() {
		return new ArrayList<NetError>();
	}


	/**
	 * Test whether a name is valid. The following characters are valid:
	 * <BR>{a..z}
	 * <BR>{A..Z}
	 * <BR>{0..9}
	 * <BR>{_}
	 * Digits are not valid as the first character.
	 *
	 * <P>
	 * The name must not be one of the reserved words:
	 * "true", "false", "fireCount", "copy", "new".
	 *
	 * @param name name to test
	 * @return true, if the name is valid, false if not
	 */
	public static boolean isValidName(String name) {
		if (name == null || name.length() == 0) return false;
		for (int x = 0; x < name.length(); x++) {
			char c = name.charAt(x);
			if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && ((c < '0' || c > '9') || (x <= 0)) && c != '_') return false;
		}
		return !keyWords.contains(name);
	}


	public void prepare() {
	}


	public void refreshExpressions() {
	}


	/**
	 * Attaches this entity's id to the elem XML element.
	 *
	 * @param elem XML element where the id is to be added.
	 */
	public void setEntityAttributes(Element elem) {
		elem.setAttribute("id", getId());
	}


	/**
	 * Creates a new &lt;graphics&gt; element using this entity's X and Y coordinates
	 * and orientation.
	 *
	 * @param doc document where new graphics node will be added.
	 */
	public Element getGraphicsElement(Document doc) {
		return XmlHelper.getGraphicsElement(doc, x, y, orientation);
	}


	public Entity findEntityById(String idname) {
		// Check if the id matches this node's id:
		if (getId() != null && getId().equals(idname)) return this;
		return null;
	}


	public int getX() {
		return x;
	}


	public int getY() {
		return y;
	}


	public void setX(int x) {
		this.x = x;
	}


	public void setY(int y) {
		this.y = y;
	}


	public void setPos(int x, int y) {
		this.x = x;
		this.y = y;
	}


	public void setPos(Element graphicsElement) {
		if (graphicsElement != null)
			try {
				int newX = Integer.parseInt(graphicsElement.getAttribute("x"));
				int newY = Integer.parseInt(graphicsElement.getAttribute("y"));
				x = newX;
				y = newY;
				orientation = Integer.parseInt(graphicsElement.getAttribute("orientation"));
			} catch (NumberFormatException e) {
			}
	}


	public boolean hasPos() {
		if (x != -1 && y != -1) return true;
		return false;
	}

}
