/*
 * Leaf node for the reserved names fireCount, NOW, Id and TAB. getType maps each to a fixed
 * CppBaseType, check reports nothing, and toCppString changes only Id while toString always gives
 * the bare name.
 */
package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;

import java.util.List;

public class BuiltinVariable extends Identifier {

    public final static String FIRE_COUNT = "fireCount";
    public final static String NOW = "NOW";
    public final static String ID = "Id";
    public final static String TAB = "TAB";

    public BuiltinVariable(AbstractExpression parentExpr, String name) {
        super(parentExpr, name);
    }

    public DataType getType() {
        String name = getName();
        if (FIRE_COUNT.equals(name)) {
            return CppBaseType.INT;
        } else if (NOW.equals(name)) {
            return CppBaseType.DATETIME;
        } else if (TAB.equals(name)) {
            return CppBaseType.STRING;
        } else if (ID.equals(name)) {
            return CppBaseType.INT;
        }
        // Any other name gets a null type, and the operator checks here skip null-typed operands
        // instead of reporting them.
        return null;
    }
    
    public void check(List<NetError> errors) {
        // nothing to check
    }
    
    public String toCppString() {
        String name = getName();
        // Only the C++ form turns Id into a getID() call; toString returns the plain name.
        if (ID.equals(name)) {
            return "->getID()";
        } else {
            return name;
        }
    }

    public String toString() {
        return getName();
    }
}
