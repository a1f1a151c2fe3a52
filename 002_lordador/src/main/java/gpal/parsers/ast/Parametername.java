/*
 * Reference to a net parameter whose first source character is dropped by the constructor. The C++
 * form, which toString reuses, substitutes the value the parent net holds for the parameter. It
 * falls back to a marker or an explanatory comment when there is no container, no such parameter
 * or no value. check reports an UndefinedParameterError when the container knows no type for the
 * name.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.Parameter;
import gpal.errors.NetError;
import gpal.errors.UndefinedParameterError;
import gpal.parsers.expr.ParameterValue;

import java.util.List;

public class Parametername extends Identifier {

    //
    // Constructors
    //

    public Parametername(AbstractExpression parentExpr, String name) {
        // substring(1) drops the first character, so the stored name excludes the prefix; an empty
        // name would throw StringIndexOutOfBoundsException.
        super(parentExpr, name.substring(1));
    }

    //
    // Other methods
    //

    public String toCppString() {
        if (exprContainer == null) {
            // Without a container, nothing can be looked up, so the name is emitted behind a
            // double-dollar marker instead of a value.
            return new StringBuilder("$$").append(getName()).toString();
        }
        Parameter param = exprContainer.getParameter(getName());
        if (param == null) {
            return new StringBuilder("/* undefined parameter '").append(getName()).append("' */").toString();
        }
        
        // The value comes from the parent net of the container's entity, keyed by the Parameter
        // object rather than by its name.
        ParameterValue value = exprContainer.getEntity().getParentNet().getValues().get(param);
        if (value != null) {
            return value.toCppString();
        } else {
            return new StringBuilder("/* parameter '").append(getName()).append("' has no value */").toString();
        }
    }

    public DataType getType() {
        return exprContainer.getParameterType(getName());
    }
    
    public String toString() {
        return toCppString();
    }
    
    public void check(List<NetError> errors) {
        DataType dt = exprContainer.getParameterType(getName());
        if (dt == null) {
            errors.add(new UndefinedParameterError(exprContainer.getEntity(), getName()));
        }
    }

}
