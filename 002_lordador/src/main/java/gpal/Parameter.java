package gpal;

import gpal.errors.InvalidNameError;
import gpal.errors.MissingParameterDefaultValue;
import gpal.errors.NetError;
import gpal.errors.UnknownParameterTypeError;
import gpal.parsers.expr.ParameterDefaultValue;
import gpal.parsers.expr.ParameterValue;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A parameter entity. These are required to have unique names
 */
public class Parameter extends NamedEntity
{
    /** The type of this Parameter */
    protected ParameterType dataType;
    
    /** The default value expression of this Parameter */
    protected String defaultValueStr;

    /** The default value of this Parameter */
    protected ParameterValue defaultValue;
    
    /** The description of this Parameter */
    protected String description;
    
    /** The parent of this Parameter */
    protected Parameterizable parent;
    
    /**
     * Create a new Parameter from an Element.
     * 
     * @param parent the parameterizable parent entity
     * @param element the Element to use
     */
    public Parameter(Parameterizable parent, Element element)
    {
        // The name attribute is used as both id and name. A missing attribute arrives from the DOM
        // as an empty string.
        super(element.getAttribute("name"),element.getAttribute("name"));
        this.parent = parent;
        // An absent defaultValue attribute becomes an empty string, which prepare treats as no
        // default.
        setDefaultValue(element.getAttribute("defaultValue"));
        description = element.getAttribute("description");
        // The type stays a placeholder until prepare resolves it.
        dataType = new DummyParameterType(element.getAttribute("dataType"));
    }
        
    public Parameter(Parameterizable parent, String name)
    {
        super(name,name);
        this.parent = parent;
        // A new parameter starts as an int with default expression "0".
        defaultValueStr = "0";
        description = "";
        dataType = new DummyParameterType("int");
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Parameter[");
        buf.append("name: ").append(name);
        buf.append("; type: ").append(getType()); 
        // Requires a non-null parent.
        buf.append("; parent: ").append(parent.getName());
        buf.append("]");

        return buf.toString();        
    }
        
    public ParameterType getType()
    {
        return dataType;
    }
        
    public String getDisplayTitle()
    {
        return "Parameter \"" + name + "\"";
    }
    
    public void setType(String typename)
    {
        this.dataType = new DummyParameterType(typename);
    }
        
    /**
    * Returns this Parameter's default value expression
    * 
    * @return the expression of the default value
    */
    public String getDefaultValueStr()
    {
        return defaultValueStr;
    }

    /**
    * Returns this Parameter's default value
    * 
    * @return the default value, or null if none is set
    */
    public ParameterValue getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Sets the default value expression; null is stored as an empty string.
     * 
     * @param value the default value expression
     */
    public void setDefaultValue(String value)
    {
        if (value != null)
            defaultValueStr = value;
        else
            defaultValueStr = "";
    }
    
    /**
     * @return Returns the description.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void prepare()
    {
        super.prepare();
        
        // Only C++ base type names are resolved. Any other name keeps the placeholder, which check
        // reports as an unknown type.
        if (dataType instanceof DummyParameterType
            && CppBaseType.isBaseType(dataType.getName()))
        {
            dataType = BasicParameterType.getTypeByName(dataType.getName());
        }
        
        // An empty expression means no default. The value is reset to null so a cleared default
        // does not survive a later prepare.
        if (defaultValueStr != null && defaultValueStr.length() > 0)
        {
            defaultValue = new ParameterDefaultValue(parent,defaultValueStr);
            defaultValue.parse();
        }
        else
            defaultValue = null;
    }
    
    public List<NetError> check()
    {
        List<NetError> errors = super.check();
        
        // Only one of these errors is reported: an unknown type suppresses the default-value
        // checks.
        if (dataType instanceof DummyParameterType)
        {
            errors.add(new UnknownParameterTypeError(parent,this,dataType.getName()));
        } else if (defaultValue == null) {
            errors.add(new MissingParameterDefaultValue(parent,this));
        } else {
            defaultValue.check(this,errors);
        }
        
        return errors;
    }

    /**
     * Returns our parent
     * 
     * @return our parent
     */
    public Parameterizable getParent()
    {
        return parent;
    }

    protected void checkName(List<NetError> errors)
    {
        if (!isValidName(getName()))
            errors.add(new InvalidNameError(getParent(),this,getName()));
    }
    
    public String getPath() 
    {
        throw new UnsupportedOperationException();
    }

}
