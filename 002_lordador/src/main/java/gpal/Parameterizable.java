package gpal;

import java.util.Iterator;

/**
 * A parameterizable entity. This means that other entities can declare values
 * for the parameters entities. E.g. SubnetTransitions declare values for their
 * subnet's Parameters.
 */
public interface Parameterizable extends Entity 
{
    /**
     * Add a new Parameter to this Parameterizable.
     * 
     * @param param the Parameter
     */
    public void addParameter(Parameter param);
    
    /**
     * Remove the Parameter at the specified index.
     * 
     * @param index the index of the Parameter to remove
     */
    public void removeParameter(int index);
    
    /**
     * Returns an Iterator that iterates over the Parameters declared 
     * on this Parameterizable.
     * 
     * @return the Iterator
     */
    public Iterator<Parameter> iterateParameters();
    
    /**
     * Returns an array of Parameters declared on this Parameterizable.
     * The array must not be altered.
     * 
     * @return the array of Parameters
     */
    public Parameter[] getParameters();
        
    /**
     * Returns the Parameter with the given name.
     * 
     * @param name a name
     * @return the Parameter with the given name or null if none exists
     */
    public Parameter getParameter(String name);
    
    /**
     * Parameter.toString and its errors name the parent through this. ParameterValueContainer
     * resolves parameters through getParameter by exact name.
     */
    public String getName();

    /**
     * This is for internal use
     */
    public void updateXmlElement();
}
