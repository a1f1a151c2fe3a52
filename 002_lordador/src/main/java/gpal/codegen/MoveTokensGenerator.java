package gpal.codegen;

import gpal.AbstractTransition;
import gpal.BasicTokentype;
import gpal.InputArc;
import gpal.OutputArc;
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
import gpal.parsers.expr.InputInscription;
import gpal.parsers.expr.OutputInscription;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Writes Transition_&lt;cls&gt;::moveTokens(): takes the bound tokens (arcs of multiplicity 1
 * first, then the tokens of the other arcs) off their input places and puts the tokens each output
 * inscription describes (transferred, copied, new or extracted) on the output places, as many
 * times as its multiplicity says.
 */
public class MoveTokensGenerator extends AbstractGenerator {

	private AbstractTransition trans;
	private boolean clustermode;
	private PrintWriter pw;

	public MoveTokensGenerator(CodeGen codeGen, AbstractTransition trans, boolean clustermode,
			PrintWriter pw, PrintStream out, PrintStream err) {
		super(codeGen, out, err);
		this.trans = trans;
		this.clustermode = clustermode;
		this.pw = pw;
	}

	public void run() {
		String time = clustermode ? ", time" : "";
		pw.println("void Transition_" + trans.getClassname() + "::moveTokens(TokenList &binding"
			+ (clustermode ? ", const DateTime &time" : "") + ")\n{");
		pw.println("\tTokenList::iterator binding_it = binding.begin();");
		InputArc[] inputs = trans.getInputArcs();
		for (int pass = 0; pass < 2; pass++) {
			for (InputArc arc : inputs) {
				InputInscription ii = arc.getInputInscription();
				int mult = ii.getMultiplicity();
				if ((mult == 1) != (pass == 0)) continue;
				String type = "Token_" + arc.getPlace().getTokentype().getName();
				for (int n = 1; n <= mult; n++) {
					String var = tokenVar(ii.getVarname(), mult, n);
					pw.println("\tSMARTPTR(" + type + ") " + var + " = UPCAST_MACRO(" + type + ")(*binding_it ++);");
					pw.println("\t" + ii.getVarname() + "_Place.removeToken(" + var + time + ");");
				}
			}
		}
		OutputArc[] outputs = trans.getOutputArcs();
		for (int idx = 0; idx < outputs.length; idx++) {
			OutputInscription oi = outputs[idx].getOutputInscription();
			Tokentype type = outputs[idx].getPlace().getTokentype();
			String place = "nona" + (idx + 1) + "_Place";
			AbstractTokenTransition tt = oi.getTokenTransition();
			for (int n = 1; n <= oi.getMultiplicity(); n++) {
				String var;
				if (tt instanceof AbstractTransferOrCopyToken) {
					AbstractTransferOrCopyToken tc = (AbstractTransferOrCopyToken) tt;
					InputArc in = trans.getInputArcByInscriptionName(tc.getTokenName());
					int inMult = in == null ? 1 : in.getInputInscription().getMultiplicity();
					String src = tokenVar(tc.getTokenName(), inMult, inMult == 1 ? 1 : n);
					if (tt instanceof CopyToken) {
						var = "copy" + (idx + 1) + "_" + n;
						pw.println("\tSMARTPTR(Token_" + type.getName() + ") " + var + "(new Token_" + type.getName() + "(*" + src + "));");
					} else {
						var = src;
					}
					TokenAttributeAssignmentList list = tc.getAssignList();
					if (list != null) writeAssignments(var, list.iterateChildren(), (RecordTokentype) type, 1);
				} else if (tt instanceof NewToken) {
					var = writeNewToken(((NewToken) tt).getTokenDescription(), type, 1);
				} else {
					var = "extract" + (idx + 1) + "_" + n;
					String value = ((ExtractToken) tt).getTokenRef().toCppString();
					pw.println("\tSMARTPTR(Token_" + type.getName() + ") " + var + "("
						+ (type instanceof BasicTokentype ? "new Token_" + type.getName() + "(" + value + ")" : value) + ");");
				}
				pw.println("\t" + place + ".addToken(" + var + time + ");");
			}
		}
		pw.println("}\n");
	}

	/** token_x for a single token, token_x1, token_x2, ... for the tokens of a multi-arc. */
	private static String tokenVar(String name, int mult, int n) {
		return "token_" + name + (mult == 1 ? "" : String.valueOf(n));
	}

	/** Sets the assigned attributes of the record token var; record values become new tokens. */
	private void writeAssignments(String var, Iterator<AbstractExpression> it, RecordTokentype rtt, int level) {
		while (it.hasNext()) {
			TokenAttributeAssignment taa = (TokenAttributeAssignment) it.next();
			TokenDescription td = taa.getTokenDescription();
			String value = td.isBasicTokentype() ? td.getBaseTypeExpression().getExpression().toCppString()
				: writeNewToken(td, ((TokentypeAttributeType) rtt.findAttributeByName(taa.getAttributeName()).getType()).getTokentype(), level);
			pw.println(indent(level) + var + "->set_" + taa.getAttributeName() + "(" + value + ");");
		}
	}

	/** Writes a new token of the given type for the description and returns its variable. */
	private String writeNewToken(TokenDescription td, Tokentype type, int level) {
		String var = "new_" + td.getSerialNumber();
		String cls = "Token_" + type.getName();
		if (td.isBasicTokentype()) {
			pw.println(indent(level) + "SMARTPTR(" + cls + ") " + var + "(new " + cls + "("
				+ td.getBaseTypeExpression().getExpression().toCppString() + "));");
		} else {
			pw.println(indent(level) + "SMARTPTR(" + cls + ") " + var + "(new " + cls + "());");
			writeAssignments(var, td.iterateChildren(), (RecordTokentype) type, level);
		}
		return var;
	}

	public String rawRevision() { return "$Rev: 1 $"; }
}
