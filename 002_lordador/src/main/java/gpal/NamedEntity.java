package gpal;

import gpal.errors.NetError;

import java.util.List;

/**
 * An entity with a name. Names are checked by checkName, which subclasses implement.
 */
public abstract class NamedEntity extends AbstractEntity
{
	/** The name of the entity. */
	protected String name;

	public NamedEntity(String id, String name)
	{
		super(id);
		this.name = name;
	}

	public NamedEntity()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/** Whether the name must be unique within its net. */
	public boolean needsUniqueName()
	{
		return true;
	}

	/** The path of the entity within the net hierarchy. */
	public abstract String getPath();

	/**
	 * A C++ identifier unique within the net, derived from the path: "A[0].t" gives "A_0_t".
	 */
	public String getClassname()
	{
		return getPath().replace("[", "_").replace("]", "").replace('.', '_');
	}

	protected abstract void checkName(List<NetError> errors);

	public List<NetError> check()
	{
		List<NetError> errors = super.check();
		checkName(errors);
		return errors;
	}
}
