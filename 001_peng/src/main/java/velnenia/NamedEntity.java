package velnenia;

/**
 * Entity with a name besides its id.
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
}
