package gpal;

/**
 * Entity that ParameterValueContainer binds each ParameterValue it creates to.
 */
public interface Parameterized extends Entity {

    /**
     * This is for internal use
     */
    public void updateXmlElement();

    public ParameterValueContainer getValues();
    public ParameterValueContainer getParentValues();

}
