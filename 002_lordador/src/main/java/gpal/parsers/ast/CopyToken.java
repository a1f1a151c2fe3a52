/*
 * Output-arc inscription that copies a token named on an input arc of the same transition; check
 * adds a multiplicity comparison against that input arc to the base checks.
 */
package gpal.parsers.ast;

import gpal.InputArc;
import gpal.OutputArc;
import gpal.errors.InvalidMultiplicityError;
import gpal.errors.NetError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

public class CopyToken extends AbstractTransferOrCopyToken {

    public CopyToken(OutputInscription inscription, String tokenName) {
        super(inscription, tokenName);
    }

    public void check(List<NetError> errors) {
        OutputArc outputArc = inscription.outputArc();
        InputArc inputArc = inscription.outputArc().getTransition().getInputArcByInscriptionName(tokenName);
        super.check(errors);
        if (inputArc != null) {
            int inputMult = inputArc.getInputInscription().getMultiplicity();
            int outputMult = inscription.getMultiplicity();
            // An input multiplicity of 1 passes with any output multiplicity; otherwise both must
            // be equal, e.g. input 3 with output 2 reports an error, input 1 with output 2 does
            // not.
            if (inputMult != outputMult && inputMult != 1) {
                errors.add(new InvalidMultiplicityError(outputArc, 1, inputMult, outputMult));
            }
        }
    }

    public String toString() {
        return new StringBuilder("copy ").append(super.toString()).toString();
    }

}
