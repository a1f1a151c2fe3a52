package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.RecordTokentype;
import gpal.errors.NetError;

import java.util.List;

public class ConstantExpression extends AbstractExpression {

    //
    // Fields
    //

    protected Object value;
    
    //
    // Constructors
    //
    
    public ConstantExpression(AbstractExpression parentExpr) {
        super(parentExpr.getContainer());
    }

    public ConstantExpression(AbstractExpression parentExpr, boolean value) {
        super(parentExpr.getContainer());
        this.value = new Boolean(value);
    }
    
    public void setValue(Object value) {
    	this.value = value;
    }
    
    public void setValue(String value) {
        // strip the enclosing quotes
        this.value = value.substring(1, value.length()-1);
    }
    
    public void setNull() {
        this.value = null;
    }
    
    public Object getValue() {
        return value;
    }
    
    //
    // Other methods
    //
  
    public String toString() {
        if (value instanceof DateTime) {
            return value.toString();
        } else if (value instanceof String) {
            // The net's own "\0x" escape, which the SCPN grammar reads back.
            return new StringBuilder("\"").append(escapeString((String)value, false)).append("\"").toString();
        } else {
            return toCppString();
        }
    }
    
    public String toCppString() {
        if (value == null) {
            return "NULL";
        } else if (value instanceof String) {
            return new StringBuilder("\"").append(escapeString((String)value, true)).append("\"").toString();
        } else if (value instanceof DateTime) {
            return new StringBuilder("DateTime(\"").append(value.toString()).append("\")").toString();
		} else if (value instanceof Long) {
			return new StringBuilder(value.toString()).append("L").toString();
        } else if (value instanceof Float) {
			return new StringBuilder(value.toString()).append("F").toString();
		} else {
            return value.toString();
        }
    }

    public void check(List<NetError> errors) {
        // nothing
    }

    public DataType getType() {
        if (value instanceof Float || value instanceof Double) {
            return CppBaseType.REAL;
        } else if (value instanceof Number) {
            return CppBaseType.INT;
        } else if (value instanceof String) {
			return CppBaseType.STRING;
        } else if (value instanceof Boolean) {
        	return CppBaseType.BOOL;
        } else if (value instanceof DateTime) {
            return CppBaseType.DATETIME;
        } else if (value == null) {
        	return RecordTokentype.NULL;
        }
        throw new IllegalStateException("Invalid type: " + value.getClass().getName());
    }

	private String escapeString(String s, boolean cpp) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\':
					buf.append("\\\\");
					break;
				case '\"':
					buf.append("\\\"");
					break;
				case '\r':
					buf.append("\\r");
					break;
				case '\f':
					buf.append("\\f");
					break;
				case '\n':
					buf.append("\\n");
					break;
				case '\u000b':
					buf.append("\\v");
					break;
				case '\t':
					buf.append("\\t");
					break;
				case '\u0008':
					buf.append("\\b");
					break;
				case '\u0007':
					buf.append("\\a");
					break;
				default:
					if (c < 0x20) {
						// C++ reads "\0x.." as NUL then text, so C++ gets three octal digits.
						buf.append(cpp ? "\\0" : "\\0x");
						String num = cpp ? Integer.toOctalString((int) c) : Integer.toHexString((int) c);
						if (num.length() == 1) {
							buf.append("0");
						}
						buf.append(num);
					} else {
						buf.append(c);
					}
					break;
			}
		}
		return buf.toString();
	}
}
