package velnenia;

import java.util.List;

/**
 * Entity with a name besides its id. Subclasses decide in checkName whether the name must be
 * valid.
 */
public abstract class NamedEntity extends AbstractEntity
{
    protected String name;

    public NamedEntity(String id, String name)
    {
        super(id);
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Adds an error to the list if the name is not a valid name.
     */
    protected void checkName(List<Error> errors)
    {
        if(!isValidName(name)) errors.add(new Error("invalid name \"" + name + "\" of " + getDisplayTitle()));
    }
}
