package gpal.codegen;

import gpal.AbstractTransition;
import gpal.InputArc;
import gpal.Place;
import gpal.Tokentype;
import gpal.parsers.ast.PlaceOrDefinitionRef;
import gpal.parsers.ast.TokenRef;
import gpal.parsers.expr.ArgumentsExpressionContainer;
import gpal.parsers.expr.BooleanExpression;
import gpal.parsers.expr.InputInscription;
import gpal.parsers.expr.SimpleExpression;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helper class: Provides methods to generate code for dealing with expressions
 * (<TT>SimpleExpression</TT> and <TT>ArgumentsExpressionContainer</TT>).
 *
 */
public class ExpressionHelper {
	/** Expression being handled (-> expr is non-null, exprA is null) */
	private SimpleExpression expr;
	/** Expression being handled (-> expr is null, exprA is non-null) */
	private ArgumentsExpressionContainer exprA;
	/** PT C++ expression as string */
	private String rateStr;
	/** PT C++ expression as string, trans.ref's are first-class (i.e., no zero)		*/
	private String ratePlusImpulseStr;
	/** Has this expression place references? */
	private boolean havePlaceRefs = false;
	/** Has this expression transition references? */
	private boolean haveTransRefs = false;
	
	
	/** Construct an ExpressionHelper from a SimpleExpression */
	public ExpressionHelper(SimpleExpression e) {
		// Exactly one of expr and exprA is non-null. The C++ string still holds "#tag"
		// placeholders until the write methods replace them.
		expr = e;
		exprA = null;
		rateStr = expr.getExpression().toCppString();
		// Null means writePlaceReferences has not yet run; writeTransitionReferences relies on
		// this.
		ratePlusImpulseStr = null;
	}
	
	/** Construct an ExpressionHelper from an ArgumentsExpressionContainer */
	public ExpressionHelper(ArgumentsExpressionContainer e) {
		expr = null;
		exprA = e;
		rateStr = exprA.toCppString();
		ratePlusImpulseStr = null;
	}
	
	/** Is this a pure rate reward (i.e., no trans.ref.'s)? */
	public boolean pureRateReward() {
		// Only meaningful after writeTransitionReferences, which is where haveTransRefs is set.
		return !haveTransRefs;
	}
	
	/**
	 * Is this a pure impulse reward (i.e., no place-refs and only impulses remain after
	 * replacing trans.refs with zero)?
	 */
	public boolean pureImpulseReward() {
		// Reads rateStr after transition references became "0.0", so call it after
		// writePlaceReferences. "0.0 + 0.0" gives true, but "2*0.0" gives false because '2' is not
		// allowed.
		if (havePlaceRefs) return false;
		String allowedChars = " \t\r\n\f0.+-*";
		for (int i = 0; i < rateStr.length(); ++i) {
			char c = rateStr.charAt(i);
			if (allowedChars.indexOf(c) == -1) return false;
		}
		return true;
	}

	/**
	 * Write necessary filters 
	 *
	 * @param out PrintWriter to write to
	 */
	public void writeFilters(PrintWriter out) {
	  // Generated filter code refers to each token being counted as token_t.
	  String tokenName = "t";
	  
		// Write necessary filters
		ArrayList<PlaceOrDefinitionRef> placeRefs = new ArrayList<PlaceOrDefinitionRef>();
		if (expr != null) 
			expr.collectPlaceRefs(placeRefs);
		else
			exprA.collectPlaceRefs(placeRefs);

		// Each filtered place reference gets a countTokens_<tag> function that counts the tokens
		// satisfying its filter.
		for (PlaceOrDefinitionRef ref : placeRefs) {
      Place place = ref.getPlace();
      String typeName = "const Token_"+place.getTokentype().getName()+" *";
      
		  BooleanExpression filter = ref.getFilter();
      if (filter != null) {
        String tag = ref.getIdString();
        
        out.println("static long countTokens_"+tag
          +" (const TokenList &t)\n{");
        out.println("\tlong count = 0;");
        out.println("\tfor (TokenList::const_iterator it = t.begin(); "
              +"it != t.end(); ++it) {");
        out.println("\t\t"+typeName+"token_"+tokenName+" = ("
              +typeName+")GETRAW_MACRO(*it);");
        out.println("\t\tif (("+filter.getExpression().toCppString()+")) count++;");
        out.println("\t}\n\treturn count;\n}\n");
      }
		}
		
		// Write necessary filters for trans refs
		ArrayList<PlaceOrDefinitionRef> transRefs = new ArrayList<PlaceOrDefinitionRef>();
		if (expr != null) 
			expr.collectTransitionRefs(transRefs);
		else
			exprA.collectTransitionRefs(transRefs);
		// Each filtered transition reference gets a matchBinding_<tag> function that tests the
		// bound tokens against the filter.
		for (PlaceOrDefinitionRef ref : transRefs) {
		  AbstractTransition trans = 
		    (AbstractTransition)ref.getTransition();
		  BooleanExpression filter = ref.getFilter();
		  if (filter != null) {
		    String tag = ref.getIdString();

		    out.println("static bool matchBinding_"+tag
		      +" (const TokenList &t)\n{");
		          
	      // count and list used TokenRef names
        ArrayList<String> tokenRefNames = new ArrayList<String>();
        // Duplicates are dropped, so nRefs counts distinct token names.
        for (Iterator<TokenRef> trefIt = filter.iterateTokenRefs();
            trefIt.hasNext();) {
          String name = trefIt.next().getName();
          if (! tokenRefNames.contains(name))
            tokenRefNames.add(name);
        }
        int nRefs = tokenRefNames.size();
        int genRefs = 0;

        // write nessesary definitions
        out.println("\tTokenList::const_iterator it = t.begin();");
        // The bound tokens are walked arc by arc, each arc taking as many tokens as its
        // multiplicity; a named token pointer is the arc's first token.
        for (Iterator<InputArc> it = trans.iterateInputArcs(); it.hasNext();) {
          InputArc input = it.next();
          InputInscription inscr = input.getInputInscription();
          out.println("\t// Input inscription "+inscr.getVarname()+" with multiplicity "+inscr.getMultiplicity());
          
          // generate list of references
          if (tokenRefNames.contains(inscr.getVarname())) {
            Tokentype tokentype = input.getPlace().getTokentype();
            String typeName = "const Token_"+tokentype.getName()+" *";
            out.println("\t"+typeName+"token_"+inscr.getVarname()+" = " +
                "("+typeName+")GETRAW_MACRO(*it);");
            ++genRefs;
            // Once every referenced name is bound, the remaining arcs need no advancing. A name
            // matching no arc means every arc is walked.
            if (genRefs == nRefs) {
              if (it.hasNext()) 
                out.println("\t// skipping remaining input inscriptions");
              break;
            }
          }
          // skip iteratos
          if (inscr.getMultiplicity() <= 5) {
            StringBuffer increment = new StringBuffer("\t");
            for (int i = 0; i < inscr.getMultiplicity(); ++i)
              increment.append("++it;");
            out.println(increment.toString());
          } else
            out.println("\tfor (unsigned i = 0; i < "
              +inscr.getMultiplicity()+"; ++i) ++it;");
        }
            
        out.println("\treturn ("+filter.getExpression().toCppString()
          +");\n}\n");
		  }
		}
		
	}
	
	/**
	 * Write definitions for all place references occurring in this expression,
	 * replaces trans.ref's by 0
	 *
	 * @param out PrintWriter to write to
	 * @param getMarkingSizeArgs Additional arguments for <tt>getMarkingSize</tt>
	 * @param indent Prefix for each line
	 */
	public void writePlaceReferences(PrintWriter out, String getMarkingSizeArgs, 
			String indent, boolean clusterMode) {
		
		if (expr != null)
			out.println(indent+"// Orig Expression: "+expr.toString());
		else
			out.println(indent+"// Orig Expression: "+exprA.toString());
		out.println(indent+"// C++  Expression: "+rateStr);
		
		// Write necessary declarations
		ArrayList<PlaceOrDefinitionRef> placeRefs = new ArrayList<PlaceOrDefinitionRef>();
		if (expr != null) 
			expr.collectPlaceRefs(placeRefs);
		else
			exprA.collectPlaceRefs(placeRefs);
		// Each place reference is declared as a local Place pointer named by its tag, and its
		// "#tag" placeholder is replaced.
		for (PlaceOrDefinitionRef ref : placeRefs) {
			String tag = ref.getIdString();
			out.println(indent+"Place *"+tag+" = net->getPlace(\""+ref.getPath()+"\");");

			if (ref.getFilter() != null) {
				// uses a filter
				rateStr = oldReplace(rateStr,"#"+tag,"countTokens_"+tag+"("+tag+"->getFullMarking())");
			} else {
				// marking size
				String getMarkingSize1 = "getMarkingSize(";
				String getMarkingSize2 = ", "+getMarkingSizeArgs+")";

				// With tag p1 and args "s": cluster mode gives "getMarkingSize(p1->getID(), s)",
				// otherwise "p1->getMarkingSize(s)".
				if (clusterMode) {
					String getMarkingSize = getMarkingSize1+tag+"->getID()"+getMarkingSize2;
					rateStr = oldReplace(rateStr,"#"+tag,getMarkingSize);
				} else {
					String getMarkingSize = "->getMarkingSize("+getMarkingSizeArgs+")";
					rateStr = oldReplace(rateStr,"#"+tag,tag+getMarkingSize);
				}
				
			}

			havePlaceRefs = true;
		}

		// Save contents of rateStr -> the rate plus impulse expression,
		// trans.ref's are themselves first-class expressions
		ratePlusImpulseStr = new String(rateStr);
		
		// Replace transition references by 0.0 to obtain the "pure" rate-expression
		ArrayList<PlaceOrDefinitionRef> transRefs = new ArrayList<PlaceOrDefinitionRef>();
		if (expr != null) 
			expr.collectTransitionRefs(transRefs);
		else
			exprA.collectTransitionRefs(transRefs);
		for (PlaceOrDefinitionRef ref : transRefs) {
			String tag = ref.getIdString();
			// Only rateStr is zeroed; ratePlusImpulseStr keeps its "#tag" placeholders for
			// writeTransitionReferences.
			rateStr = oldReplace(rateStr,"#"+tag,"0.0");
		}
		
		out.println();
	}
	
	/**
	 * Write definitions for all place references occurring in this expression,
	 * replaces trans.ref's by 0
	 *
	 * @param out PrintWriter to write to
	 * @param getMarkingSizeArgs Additional arguments for <tt>getMarkingSize</tt>
	 */
	public void writePlaceReferences(PrintWriter out, String getMarkingSizeArgs, boolean clusterMode) {
		writePlaceReferences(out, getMarkingSizeArgs,"\t", clusterMode);
	}
	
	/**
	 * Write definitions for all place references occurring in this expression,
	 * replaces trans.ref's by 0
	 *
	 * @param out PrintWriter to write to
	 */
	public void writePlaceReferences(PrintWriter out) {
		writePlaceReferences(out, "", "\t", false);
	}
	
	/**
	 * Write definitions for all transitions references occurring in this expression
	 *
	 * @param out PrintWriter to write to
	 * @param binding String that identifies the binding.
	 */
	public void writeTransitionReferences(PrintWriter out, String binding) {
		// Ensures place references are declared and ratePlusImpulseStr exists before transition
		// placeholders are replaced in it.
		if (ratePlusImpulseStr == null) writePlaceReferences(out);

		// Check if trans is a pointer to the bound transition
		out.println("\tconst Transition *trans = "+binding+"->getBoundTransition();");
		out.println("\tconst TokenList *tokens = "+binding+"->getBoundTokens();");
		
		// Write necessary declarations
		ArrayList<PlaceOrDefinitionRef> transRefs = new ArrayList<PlaceOrDefinitionRef>();
		if (expr != null) 
			expr.collectTransitionRefs(transRefs);
		else
			exprA.collectTransitionRefs(transRefs);
		for (PlaceOrDefinitionRef ref : transRefs) {
			String tag = ref.getIdString();
			// Each transition reference becomes 1.0 when the bound transition is the referenced
			// one (and, with a filter, its binding matches); otherwise 0.0.
			if (ref.getFilter() != null) {
				// uses a filter
				out.println("\tdouble "+tag+" = (trans == &net->getTransition(\""+ref.getPath()
						+"\") && matchBinding_"+tag+"(*tokens) ? 1.0 : 0.0);");
			} else {
				// just check whether we have the right trans
				out.println("\tdouble "+tag+" = (trans == &net->getTransition(\""+ref.getPath()
						+"\") ? 1.0 : 0.0);");
			}
			// The placeholder becomes the generated 0/1 variable, so the impulse term applies only
			// for the matching firing.
			ratePlusImpulseStr = oldReplace(ratePlusImpulseStr,"#"+tag,tag);
			haveTransRefs = true;
		}
		out.println();
	}
	
	/**
	 * Writes a line of computing the expressions <B>rate</B> to a variable
   * declared elsewhere
	 */
	public void writeRateComputation(PrintWriter out, String typeName) {
		out.println("\t"+typeName+" = (" + rateStr + ");\n");
	}
	
	/**
	 * Returns the expressions <B>rate</B> as a string
	 */
	public String getRateComputation() {
		return rateStr;
	}
	
	/**
	 * Writes a line of computing the "rate+impulse" value expressions to a variable
   * declared elsewhere
	 */
	public void writeRatePlusImpulseComputation(PrintWriter out, String typeName) {
		// Requires one of the write...References methods to have run first, so ratePlusImpulseStr
		// is set.
		out.println("\t"+typeName+" = (" + ratePlusImpulseStr + ");\n");
	}
	
  /** Replaces every occurrence of a literal pattern in the input string */
  private static String oldReplace(
      String aInput, String aOldPattern, String aNewPattern
    ){
    // An empty pattern would match at startIdx every time without advancing, looping forever.
    if (aOldPattern.length() == 0) {
      throw new IllegalArgumentException("Old pattern must have content.");
    }
    
    final StringBuffer result = new StringBuffer();
    int startIdx = 0;
    int idxOld = 0;
    // Matches are replaced left to right without overlap, and inserted text is not rescanned:
    // ("#a+#a", "#a", "x") gives "x+x".
    while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0) {
      result.append(aInput.substring(startIdx, idxOld));
      result.append(aNewPattern);
      startIdx = idxOld + aOldPattern.length();
    }
    result.append(aInput.substring(startIdx));
    return result.toString();
  }	
}
