/*
 * Output-arc inscription that creates a fresh token, described by its first child. check validates
 * that TokenDescription against the token type of the output arc's place. The node emits no C++
 * text and has no expression type.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.OutputArc;
import gpal.Tokentype;
import gpal.errors.NetError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

public class NewToken extends AbstractTokenTransition {

    //
    // Constructors
    //

    public NewToken(OutputInscription inscription) {
        super(inscription);
    }

    //
    // Other methods
    //
    
    public String toString() {
        return new StringBuilder("new (").append(getTokenDescription().toString()).append(")").toString();
    }
    
    public String toCppString() {
        return "";
    }

    public DataType getType() {
        throw new UnsupportedOperationException();
    }
    
    public TokenDescription getTokenDescription() {
        // Both toString and check depend on the first child having been added as a
        // TokenDescription; otherwise this cast throws.
        return (TokenDescription)getFirstChild();
    }

    public void check(List<NetError> errors) {
        OutputArc outputArc = inscription.outputArc();
        Tokentype expectedTokentype = outputArc.getPlace().getTokentype();
        TokenDescription td = getTokenDescription();
        td.check(errors, expectedTokentype);
    }

}
