package gpal.codegen;

import gpal.AbstractTransition;
import gpal.DataType;
import gpal.InputArc;
import gpal.OutputArc;
import gpal.NullRecordTokentype;
import gpal.OpaqueType;
import gpal.RecordTokentype;
import gpal.Tokentype;
import gpal.TokentypeAttributeType;
import gpal.parsers.ast.AbstractExpression;
import gpal.parsers.ast.AbstractTokenTransition;
import gpal.parsers.ast.AbstractTransferOrCopyToken;
import gpal.parsers.ast.CopyToken;
import gpal.parsers.ast.ExtractToken;
import gpal.parsers.ast.NewToken;
import gpal.parsers.ast.TokenAttributeAssignment;
import gpal.parsers.ast.TokenAttributeAssignmentList;
import gpal.parsers.ast.TokenDescription;
import gpal.parsers.ast.TransferToken;
import gpal.parsers.expr.OutputInscription;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * This class generates the "moveTokens()" procedure of a transition: the bound tokens are taken
 * from the input places, and the tokens the output inscriptions describe are put on the output
 * places (<tt>nona&lt;i&gt;_Place</tt>, numbered as in TransitionGenerator).
 */
public class MoveTokensGenerator extends AbstractGenerator {

    /** The writer the generated procedure is printed to. */
    private PrintWriter fileOut;

    /** The transition associated with this procedure. */
    private AbstractTransition transition;

    private boolean clustermode;

    public MoveTokensGenerator(CodeGen codeGen, AbstractTransition transition, boolean clustermode,
            PrintWriter pw, PrintStream outWriter, PrintStream errWriter) {
        super(codeGen, outWriter, errWriter);
        this.transition = transition;
        this.clustermode = clustermode;
        this.fileOut = pw;
    }

    public void run() {
        String classname = transition.getClassname();

        // Filters of place references in token descriptions are static functions, written before
        // the method.
        for (OutputArc output : transition.getOutputArcs())
            writeFilters(output.getOutputInscription().getTokenTransition());

        if (clustermode)
            fileOut.println("void Transition_" + classname + "::moveTokens(TokenList &binding, const DateTime &time)\n{");
        else
            fileOut.println("void Transition_" + classname + "::moveTokens(TokenList &binding)\n{");

        // The bound tokens, in the order generateBindingList() puts them into a binding: the tokens
        // of arcs with multiplicity 1 in arc order, then the n-th token of every other arc.
        InputArc[] inputArcs = transition.getInputArcs();
        int multiplicity = 1;
        fileOut.println("\tTokenList::iterator binding_it = binding.begin();");
        for (InputArc input : inputArcs) {
            int mult = input.getInputInscription().getMultiplicity();
            if (mult == 1)
                writeBoundToken(input, "");
            multiplicity = Math.max(multiplicity, mult);
        }
        for (int n = 1; n <= multiplicity; n++) {
            for (InputArc input : inputArcs) {
                if (input.getInputInscription().getMultiplicity() > 1 && n <= input.getInputInscription().getMultiplicity())
                    writeBoundToken(input, Integer.toString(n));
            }
        }

        // remove the bound tokens from the input places
        fileOut.println();
        for (InputArc input : inputArcs) {
            String varname = input.getInputInscription().getVarname();
            int mult = input.getInputInscription().getMultiplicity();
            if (mult == 1) {
                fileOut.println("\t" + varname + "_Place.removeToken(token_" + varname + timeArg() + ");");
            } else {
                for (int n = 1; n <= mult; n++)
                    fileOut.println("\t" + varname + "_Place.removeToken(token_" + varname + n + timeArg() + ");");
            }
        }

        // put the tokens on the output places
        int idx = 1;
        for (OutputArc output : transition.getOutputArcs()) {
            OutputInscription inscr = output.getOutputInscription();
            AbstractTokenTransition tokenTrans = inscr.getTokenTransition();
            String place = "nona" + idx + "_Place";
            idx++;

            fileOut.println("\n\t// " + place + ": " + inscr.getRawInscription());
            // the name of the bound token the inscription takes, if any
            String varname = null;
            if (tokenTrans instanceof AbstractTransferOrCopyToken)
                varname = ((AbstractTransferOrCopyToken) tokenTrans).getTokenName();
            else if (tokenTrans instanceof ExtractToken)
                varname = ((ExtractToken) tokenTrans).getTokenRef().getName();
            InputArc input = (varname != null) ? transition.getInputArcByInscriptionName(varname) : null;
            int inputMult = (input != null) ? input.getInputInscription().getMultiplicity() : 1;

            if (inputMult > 1) {
                // one block per bound token of a multi-token arc, the token named as in a guard
                String inType = "Token_" + input.getPlace().getTokentype().getName();
                for (int n = 1; n <= inputMult; n++) {
                    fileOut.println("\t{");
                    fileOut.println("\t\tSMARTPTR(" + inType + ") token_" + varname + " = token_" + varname + n + ";");
                    writeToken(tokenTrans, output, place, 2);
                    fileOut.println("\t}");
                }
            } else if (inscr.getMultiplicity() == 1 || tokenTrans instanceof TransferToken) {
                writeToken(tokenTrans, output, place, 1);
            } else {
                fileOut.println("\tfor (int i = 0; i < " + inscr.getMultiplicity() + "; i++) {");
                writeToken(tokenTrans, output, place, 2);
                fileOut.println("\t}");
            }
        }
        fileOut.println("}\n");
    }

    /** Writes the filters of the token descriptions below the expression. */
    private void writeFilters(AbstractExpression expr) {
        if (expr instanceof TokenDescription && ((TokenDescription) expr).isBasicTokentype()
                && ((TokenDescription) expr).getBaseTypeExpression().iteratePlaceRefs().hasNext())
            new ExpressionHelper(((TokenDescription) expr).getBaseTypeExpression()).writeFilters(fileOut);
        for (Iterator<AbstractExpression> it = expr.iterateChildren(); it.hasNext();)
            writeFilters(it.next());
    }

    /** Declares token_&lt;varname&gt;&lt;suffix&gt; as the next token of the binding. */
    private void writeBoundToken(InputArc input, String suffix) {
        String type = "Token_" + input.getPlace().getTokentype().getName();
        fileOut.println("\tSMARTPTR(" + type + ") token_" + input.getInputInscription().getVarname() + suffix
            + " = UPCAST_MACRO(" + type + ")(*binding_it ++);");
    }

    private String timeArg() {
        return clustermode ? ", time" : "";
    }

    /** Writes the statements that put one token of the inscription on the place. */
    private void writeToken(AbstractTokenTransition tokenTrans, OutputArc output, String place, int level) {
        Tokentype type = output.getPlace().getTokentype();
        String cppType = "Token_" + type.getName();
        String token;
        if (tokenTrans instanceof CopyToken) {
            String varname = ((CopyToken) tokenTrans).getTokenName();
            token = "copy" + CodeGen.getNewId();
            fileOut.println(indent(level) + "SMARTPTR(" + cppType + ") " + token + " = SMARTPTR(" + cppType + ")(new "
                + cppType + "(*token_" + varname + "));");
            writeAssignments(((CopyToken) tokenTrans).getAssignList(), type, token, level);
        } else if (tokenTrans instanceof AbstractTransferOrCopyToken) {
            token = "token_" + ((AbstractTransferOrCopyToken) tokenTrans).getTokenName();
            writeAssignments(((AbstractTransferOrCopyToken) tokenTrans).getAssignList(), type, token, level);
        } else if (tokenTrans instanceof NewToken) {
            token = writeNewToken(((NewToken) tokenTrans).getTokenDescription(), type, level);
        } else {
            // extract: a new token holding the value of the attribute (a record attribute is copied)
            token = "extract" + CodeGen.getNewId();
            fileOut.println(indent(level) + "SMARTPTR(" + cppType + ") " + token + " = SMARTPTR(" + cppType + ")(new "
                + cppType + "(" + ((ExtractToken) tokenTrans).getTokenRef().toCppString() + "));");
        }
        fileOut.println(indent(level) + place + ".addToken(" + token + timeArg() + ");");
    }

    /**
     * Writes the attribute assignments of a transfer or copy. All values are computed before the
     * first is set, so an assignment reads the attributes the bound token had.
     */
    private void writeAssignments(TokenAttributeAssignmentList assignments, Tokentype type, String token, int level) {
        if (assignments == null)
            return;
        RecordTokentype rtt = (RecordTokentype) type;
        StringBuffer sets = new StringBuffer();
        for (Iterator<AbstractExpression> it = assignments.iterateChildren(); it.hasNext();) {
            TokenAttributeAssignment taa = (TokenAttributeAssignment) it.next();
            DataType attrType = rtt.findAttributeByName(taa.getAttributeName()).getType();
            String name = "value" + taa.getTokenDescription().getSerialNumber();
            String value = writeValue(taa.getTokenDescription(), attrType, level);
            fileOut.println(indent(level) + TokentypeGenerator.memberType(attrType) + " " + name + " = " + value + ";");
            sets.append(indent(level)).append(token).append("->set_").append(taa.getAttributeName())
                .append("(").append(name).append(");\n");
        }
        fileOut.print(sets.toString());
    }

    /**
     * Writes what a token description needs (place references, new record tokens) and returns the
     * C++ expression of its value as a token of the type (record types, tokentypes) or as a
     * value (basic attributes).
     */
    private String writeValue(TokenDescription td, DataType type, int level) {
        if (!td.isBasicTokentype() || type instanceof Tokentype)
            return writeNewToken(td, type, level);
        String value;
        if (td.getBaseTypeExpression().iteratePlaceRefs().hasNext()) {
            ExpressionHelper helper = new ExpressionHelper(td.getBaseTypeExpression());
            helper.writePlaceReferences(fileOut, clustermode ? "time" : "", indent(level), clustermode);
            value = "(" + helper.getRateComputation() + ")";
        } else {
            value = td.getBaseTypeExpression().getExpression().toCppString();
        }
        if (type instanceof TokentypeAttributeType) {
            // NULL gives an empty reference, any other token is copied
            String cppType = "Token_" + type.getName();
            if (td.getBaseTypeExpression().getExpression().getType() instanceof NullRecordTokentype)
                return "SMARTPTR(" + cppType + ")()";
            return "SMARTPTR(" + cppType + ")(new " + cppType + "(" + value + "))";
        }
        return value;
    }

    /**
     * Writes a new token of the type after a token description (a record token gets its
     * attributes, nested records first) and returns the name of its variable.
     */
    private String writeNewToken(TokenDescription td, DataType type, int level) {
        String cppType = "Token_" + type.getName();
        String token = "token" + td.getSerialNumber();
        if (td.isBasicTokentype() && !(type instanceof RecordTokentype)) {
            String value = writeValue(td, OpaqueType.VOID, level);
            fileOut.println(indent(level) + "SMARTPTR(" + cppType + ") " + token + " = SMARTPTR(" + cppType + ")(new "
                + cppType + "(" + value + "));");
            return token;
        }
        if (td.isBasicTokentype()) {
            // a record token given by an expression (another token or NULL)
            fileOut.println(indent(level) + "SMARTPTR(" + cppType + ") " + token + " = "
                + writeValue(td, new TokentypeAttributeType((RecordTokentype) type), level) + ";");
            return token;
        }
        RecordTokentype rtt = (type instanceof TokentypeAttributeType) ? ((TokentypeAttributeType) type).getTokentype()
            : (RecordTokentype) type;
        StringBuffer sets = new StringBuffer();
        for (Iterator<AbstractExpression> it = td.iterateChildren(); it.hasNext();) {
            TokenAttributeAssignment taa = (TokenAttributeAssignment) it.next();
            DataType attrType = rtt.findAttributeByName(taa.getAttributeName()).getType();
            String value = writeValue(taa.getTokenDescription(), attrType, level);
            sets.append(indent(level)).append(token).append("->set_").append(taa.getAttributeName())
                .append("(").append(value).append(");\n");
        }
        fileOut.println(indent(level) + "SMARTPTR(" + cppType + ") " + token + " = SMARTPTR(" + cppType + ")(new " + cppType + "());");
        fileOut.print(sets.toString());
        return token;
    }

    @Override
    public String rawRevision() { return "$Rev: 10400 $"; }
}
