/*
 * Holds a date-time literal's text, returned unchanged by toString.
 */
package gpal.parsers.ast;

public class DateTime {

    private String value;

    public DateTime(String dateTimeString) {
        this.value = dateTimeString;
    }

    public String toString() {
        return value;
    }
}
