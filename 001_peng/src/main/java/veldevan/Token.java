/*
 * Wraps one word of parser input with its source line number. It remembers every form it was
 * checked against, such as a literal, an integer or a double. When a check fails, error builds a
 * message listing all of those expected forms. Callers test with is, isInt or isDouble and then
 * call check, getInt or getDouble, or error, to fail with that combined message.
 */
package veldevan;

import java.util.HashSet;

import veldevan.TokenReader.TokenException;

public class Token {
    private String string;
    private int linenum;
    /**
     * A set, so testing the same literal twice lists it once. Its iteration order, and therefore
     * the order in the message, is unspecified.
     */
    private HashSet<String> tested = new HashSet<String>();

    public Token(String string,int linenum) {
        this.string = string;
        this.linenum = linenum;
    }

    public String get() {
        return string;
    }

    public int getLineNumber() {
        return linenum;
    }

    public boolean is(String compare) {
        tested.add("\"" + compare + "\"");
        return string.equals(compare);
    }

    public boolean isInt() {
        if (tryInt() != null) return true;
        return false;
    }

    public boolean isDouble() {
        if (tryDouble() != null) return true;
        return false;
    }

    public int getInt() throws TokenException {
        Integer v = tryInt();
        if (v != null) return v;
        throw error();
    }

    public double getDouble() throws TokenException {
        Double v = tryDouble();
        if (v != null) return v;
        throw error();
    }

    public void check(String compare) throws TokenException {
        if (!is(compare)) throw error();
    }

    /**
     * After is("(") and a failed isInt, the message reads like: unexpected token "x", expecting
     * one of "(", <int value>. With a single tested form, the "one of" prefix is omitted.
     */
    public TokenException error() {
        String list = null;
        for (String s : tested) {
            if (list == null) {
                list = s;
            } else {
                list += ", " + s;
            }
        }
        if (tested.size() > 1) list = "one of " + list;
        return new TokenException(ParserMessage.error(linenum,"unexpected token \"" + string + "\", expecting " + list + "."));
    }

    private Integer tryInt() {
        tested.add("<int value>");
        try {
            // Accepts only what Integer's string constructor parses. A token such as "3.0" fails
            // here but succeeds in tryDouble.
            return new Integer(string);
        } catch (NumberFormatException e) {
            return null;
        }

    }

    private Double tryDouble() {
        tested.add("<double value>");
        try {
            return new Double(string);
        } catch (NumberFormatException e) {
            return null;
        }

    }

}
