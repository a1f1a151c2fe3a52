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

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Partial implementation for Entity, holding the id and the
 * positions of the entity and its label.<p>
 * 
 * 
 */
public abstract class AbstractEntity implements Entity, Names
{

    /**
     * An ID of the entity which is unique inside its parent net.
     */
    private String id;

    // Position
    private int x = -1;
    /**
     * -1 in either coordinate marks "no position", as tested by hasPos.
     */
    private int y = -1;
    /**
     * Default label offset (10, 16) relative to the entity, kept until setLabelPos or
     * setLabelX/setLabelY runs.
     */
    private int labelX = 10;
    private int labelY = 16;

    /**
     * Reserved words that isValidName rejects, matched case-sensitively.
     */
    protected static final HashSet<String> keyWords = new HashSet(20);

    static
    {
        keyWords.add("true");
        keyWords.add("false");
        keyWords.add("fireCount");
        keyWords.add("copy");
        keyWords.add("new");
    }

    /**
     * returns a newly created AbstractEntity.
     */
    public AbstractEntity(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getDisplayTitle()
    {
        return id;
    }

    /**
     * returns a list containing errors of this
     * elements and its sub elements, never null
     */
    public List<Error>check()
    {
        // The base entity has nothing to check and returns a new empty list, so callers can append
        // to it.
        return new ArrayList<Error>();
    }

    /**
     * Checks if the given name is syntactically valid: only letters,
     * underscores and (not in first place) digits, and not a keyword.
     */
    public static boolean isValidName(String name)
    {
        // Null and empty names are invalid.
        if(name == null || name.length() == 0) return false;

        for(int x = 0; x < name.length(); x++)
        {
            char c = name.charAt(x);

            // Only ASCII letters, '_' and digits after the first character pass. For example "p1"
            // and "_" are valid, "1p" and "p-1" are not.
            if(!(c >= 'a' && c <= 'z')
                               && !(c >='A' && c<='Z')
                               && !(c >='0' && c<='9' && x > 0)
                               && c != '_') return false;
        }   
        
        // Exact, case-sensitive match, so "True" passes and "true" does not.
        return keyWords.contains(name)?false:true;
    }
    
    // Prepare Stage
    
     public void prepare()
    {
    }
    
    public void refreshExpressions()
    {
    }


    public void setEntityAttributes(PlaceType elem)
    {
        elem.setId(getId());
    }

    public void setEntityAttributes(TransitionType elem)
    {
        elem.setId(getId());
    }

    public void setEntityAttributes(ExponentialTransitionType elem)
    {
        elem.setId(getId());
    }

    public void setEntityAttributes(ImmediateTransitionType elem)
    {
        elem.setId(getId());
    }

    public void setEntityAttributes(DeterministicTransitionType elem)
    {
        elem.setId(getId());
    }

    public void setEntityAttributes(GeneralTransitionType elem)
    {
        elem.setId(getId());
    }

    public void setEntityAttributes(ArcType elem)
    {
        elem.setId(getId());
    }

    public void setEntityAttributes(InhibitType elem)
    {
        elem.setId(getId());
    }

    public void setEntityAttributes(DefinitionType elem)
    {
        elem.setId(getId());
    }

    public void setEntityAttributes(MeasureType elem)
    {
        elem.setId(getId());
    }

    /**
     * get the graphics representation of this Entity.
     */
    public GraphicsType getGraphicsElement(GraphicsType net)
    {
        // The net argument is not used. Only x and y are set, and an unplaced entity writes (-1,
        // -1).
        GraphicsType graphics = new GraphicsType();
        graphics.setX(BigInteger.valueOf(x));
        graphics.setY(BigInteger.valueOf(y));
        return graphics;
    }

    /**
     * returns the entity with the specified id from this entity
     * if it has not this id, null is returned
     */
    public Entity findEntityById(String idname)
    {
        // A null id never matches, even when idname is null.
        return (getId() != null && getId().equals(idname)) ? this : null;
    }

    // store and access position
    
    public int getX() { return x; }

    public int getY() { return y; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public void setLabelX(int x) { this.labelX = x; }

    public void setLabelY(int y) { this.labelY = y; }

    /**
     * get position data from the elemnt
     */
    public void setLabelPos(GraphicsType graphicsElement)
    {
        // A null element leaves the label offset unchanged. intValue keeps only the low 32 bits of
        // an oversized coordinate.
        if(graphicsElement != null) try
        {
            labelX = graphicsElement.getX().intValue();
            labelY = graphicsElement.getY().intValue();
        }
        catch(NumberFormatException nfe)
        {
        }
    }

    public int getLabelX() { return labelX; }

    public int getLabelY() { return labelY; }

    public void setPos(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * get position data from the elemnt
     */
    public void setPos(GraphicsType graphicsElement)
    {
        if(graphicsElement != null) try
        {
            x = graphicsElement.getX().intValue();
            y = graphicsElement.getY().intValue();
        }
        catch(NumberFormatException nfe)
        {
        }
    }

    /**
     * Check if this entity has position information
     */
    public boolean hasPos()
    {
        // Either coordinate at -1 counts as unplaced, so a real point at x = -1 is treated as
        // having no position.
        return (x != -1 && y != -1);
    }
}
