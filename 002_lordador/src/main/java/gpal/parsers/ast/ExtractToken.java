/*
 * Output-arc inscription that places a referenced token on the arc's place. It emits no C++ text
 * and has no expression type. check first checks the token reference itself and then reports a
 * TypemismatchError when the reference's type cannot be cast to the place's token type. The
 * reference's type is read before that reference is checked, and a null type skips the cast test.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.OutputArc;
import gpal.RecordTokentype;
import gpal.Tokentype;
import gpal.errors.NetError;
import gpal.errors.TypemismatchError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

public class ExtractToken extends AbstractTokenTransition {

    //
    // Fields
    //
    private TokenRef tokenRef;

    //
    // Constructors
    //

    public ExtractToken(OutputInscription inscription, TokenRef tokenRef) {
        super(inscription);
        this.tokenRef = tokenRef;
    }

    //
    // Other methods
    //

    public String toCppString() {
        return "";
    }
    
    public String toString() {
        // For example, this gives the word extract, a space, and then the reference's own text.
        return new StringBuilder("extract ").append(getTokenRef()).toString();
    }

    public DataType getType() {
        throw new UnsupportedOperationException();
    }
    
    public TokenRef getTokenRef() {
        return tokenRef;
    }
    
    public void check(List<NetError> errors) {
        OutputArc outputArc = inscription.outputArc();
        Tokentype expectedTokentype = outputArc.getPlace().getTokentype();
        DataType type = tokenRef.getType();
        
        tokenRef.check(errors);
        if (type != null) {
            if (type instanceof RecordTokentype) {
                if (!type.canCastTo(expectedTokentype)) {
                    errors.add(new TypemismatchError(outputArc, expectedTokentype, type));
                }
            } else {
                if (!type.canCastTo(expectedTokentype)) {
                    errors.add(new TypemismatchError(outputArc, expectedTokentype, type));
                }
            }
        }
    }
}
