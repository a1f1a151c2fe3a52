/*
 * Holds one immutable diagnostic from the net importer: a severity, a source line and a text.
 * Static factories build warnings or errors, and the versions without a line use 0. toString
 * formats a message as "line: severity: text", and leaves out the line prefix when the line is
 * zero or negative, so "12: warning: text" or "error: text".
 */
package veldevan;

public class ParserMessage
{
    public enum Severity { WARNING, ERROR };
    
    private ParserMessage.Severity severity;
    private int line;
    private String description;
    
    public ParserMessage(ParserMessage.Severity severity, int line,
            String description)
    {
        this.severity = severity;
        this.line = line;
        this.description = description;
    }
    
    public String toString()
    {
        String r = "";
        
        if( line > 0 )
            r += line + ": ";
        
        // A null severity gives no label, so only the line prefix and the description are shown.
        if( severity == Severity.WARNING )
            r += "warning: ";
        else if( severity == Severity.ERROR )
            r += "error: "; 
        
        r += description;
        
        return r;
    }
    
    public String getDescription() { return description; }
    public int getLine() { return line; }
    public Severity getSeverity() { return severity; }
    
    static public ParserMessage warning(int line, String description)
    {
        return new ParserMessage(ParserMessage.Severity.WARNING, line, description);
    }
    
    static public ParserMessage warning(String description)
    {
        return new ParserMessage(ParserMessage.Severity.WARNING, 0, description);
    }
    
    static public ParserMessage error(int line, String description)
    {
        return new ParserMessage(ParserMessage.Severity.ERROR, line, description);
    }    
    
    static public ParserMessage error(String description)
    {
        return new ParserMessage(ParserMessage.Severity.ERROR, 0, description);
    }    
}
