/*
 * Checks a token carried from an input arc to an output arc: it looks up the input arc named by
 * the token on the output arc's transition, runs the inherited check, then reports an
 * InvalidMultiplicityError when the two inscriptions' multiplicities differ, unset values counting
 * as 1.
 */
package gpal.parsers.ast;

import gpal.InputArc;
import gpal.OutputArc;
import gpal.errors.InvalidMultiplicityError;
import gpal.errors.NetError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

public class TransferToken
    extends AbstractTransferOrCopyToken
{
    public TransferToken(OutputInscription inscription, String tokenName)
    {
        super(inscription, tokenName);
    }

    public void check(List<NetError> errors)
    {
        OutputArc outputArc = inscription.outputArc();
        InputArc inputArc = inscription.outputArc().getTransition().getInputArcByInscriptionName(tokenName);
        super.check(errors);
        // Without a matching input arc the multiplicity comparison is skipped.
        if (inputArc != null)
        {
            int inputMult = inputArc.getInputInscription().getMultiplicity();
            int outputMult = inscription.getMultiplicity();
            if (inputMult != outputMult)
                errors.add(new InvalidMultiplicityError(outputArc, inputMult, outputMult));
        }
    }
    
}
