/*
 * Keeps the ordered list of Parameters declared on one entity, with a cached array view, lookup by
 * name and a check pass. Adding or removing a parameter drops the cached array, so getParameters
 * rebuilds it on its next call and callers holding an old array keep a stale copy.
 */
package gpal;

import gpal.errors.DuplicateNameError;
import gpal.errors.NetError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ParameterContainer
{
    private List<Parameter> parameters = new ArrayList<Parameter>();
    /**
     * Cached result of getParameters; null means it is stale and must be rebuilt from the list.
     */
    private Parameter[] parameterArray = null;
    private Entity parentEntity;
    
    public ParameterContainer(Entity parentEntity)
    {
        this.parentEntity = parentEntity;
    }
    
    public void addParameter(Parameter param)
    {
        parameters.add(param);
        parameterArray = null;
    }
    
    public void removeParameter(int index)
    {
        parameters.remove(index);
        parameterArray = null;
    }

    public Iterator<Parameter> iterateParameters()
    {
        return parameters.iterator();
    }
    
    /**
     * Returns an array of Parameters declared on this Parameterizable.
     * The array must not be altered.
     * 
     * @return the array of Parameters
     */
    public Parameter[] getParameters()
    {
        if (parameterArray == null)
            parameterArray = parameters.toArray(new Parameter[parameters.size()]);
        
        return parameterArray;
    }
    
    public Parameter getParameter(String name)
    {
        // Linear scan that returns the first match, so with duplicate names the earlier parameter
        // wins; null when no name matches.
        for (int idx = 0; idx < parameters.size();idx++)
        {
            Parameter p = parameters.get(idx);
            if (p.getName().equals(name))
                return p;
        }
        
        return null;
    }
    
    public boolean isEmpty()
    {
        if (parameters.size() == 0)
            return true;
        else
            return false;
    }
    
    public void check(List<NetError> errors)
    {
        // Maps each name to the first parameter seen with it; for names a, b, a the third
        // parameter gets one DuplicateNameError paired with the first and is not stored.
        HashMap<String,Parameter> hash = new HashMap<String,Parameter>((int)(parameters.size()*1.5));
        for (Iterator<Parameter> it = iterateParameters(); it.hasNext();)
        {
            Parameter param = it.next();
            
            // check subentities
            errors.addAll(param.check());
            
            // check for Parameters with the same name
            if (hash.get(param.getName()) != null)
            {
                errors.add(new DuplicateNameError(parentEntity,param,hash.get(param.getName())));
            } else {
                hash.put(param.getName(),param);
            }
        }
    }
}
