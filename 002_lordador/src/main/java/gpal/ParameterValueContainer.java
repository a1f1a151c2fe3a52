/*
 * Holds the parameter values that one Parameterized entity assigns, keyed by parameter name, for
 * the parameters declared on a Parameterizable. A lookup falls back to the parameter's default
 * value, wrapped for the Parameterized, when no explicit value is set. prepare parses a value for
 * every declared parameter, check validates only the explicitly set values whose names still
 * resolve, and getCopy rebinds the explicit values to a new Parameterized.
 */
package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.ParameterValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterValueContainer
{
    protected Map<String,ParameterValue> parameterValues;
    private Parameterized parameterized;
    private Parameterizable parameterizable;
    
    public ParameterValueContainer(Parameterizable parameterizable, Parameterized parameterized) 
    {
        parameterValues = new HashMap<String,ParameterValue>();
        this.parameterized = parameterized;
        this.parameterizable = parameterizable;
    }

    public Parameter getParameter(String name) 
    {
        return parameterizable.getParameter(name);
    }

    /**
     * An explicit value wins; otherwise a new ParameterValue is built from the default on every
     * call without being stored in the map, so repeated calls return distinct objects; null when
     * neither value exists.
     */
    public ParameterValue get(Parameter param) 
    {
        String name = param.getName();
        ParameterValue value = parameterValues.get(name);

        if (value == null) {
            ParameterValue defaultValue = param.getDefaultValue();
            if (defaultValue != null)
                value = new ParameterValue(parameterized,defaultValue);
        }

        return value;
    }

    public void set(Parameter param, ParameterValue value) 
    {
        parameterValues.put(param.getName(),value);
    }

    public void set(String paramName, ParameterValue value) 
    {
        parameterValues.put(paramName,value);
    }

    public void check(List<NetError> errors) {
        // Names that getParameter no longer resolves are skipped rather than reported.
        for (String paramName : parameterValues.keySet()) {
            Parameter param = getParameter(paramName);
            if (param != null) {
                ParameterValue value = get(param);
                value.check(param, errors);
            }
        }
    }

    public void prepare() {
        // Walks the declared parameters rather than the map, so parameters left at their default
        // also get a value parsed; a parameter with neither an explicit nor a default value yields
        // null and is skipped.
        for (Iterator<Parameter> it = parameterizable.iterateParameters(); it.hasNext();)
        {
            Parameter param = it.next();
            ParameterValue value = get(param);
            if (value != null) {
                value.parse();
            }
        }
    }

    public ParameterValueContainer getCopy(Parameterized newParameterized) 
    {
        ParameterValueContainer newCon = new ParameterValueContainer(parameterizable,newParameterized);
        
        // Only explicit values are copied, each rewrapped for the new Parameterized; names without
        // a declared parameter are dropped from the copy.
        for (String paramName : parameterValues.keySet()) 
        {
            ParameterValue value = parameterValues.get(paramName);
            Parameter param = getParameter(paramName);
            if (param != null) 
            {
                newCon.set(param, new ParameterValue(newParameterized, value));
            }
        }
        
        return newCon;
    }
    
    public Parameterized getParameterized()
    {
        return parameterized;
    }
    
    public Parameterizable getParameterizable() 
    {
        return parameterizable;
    }

}
