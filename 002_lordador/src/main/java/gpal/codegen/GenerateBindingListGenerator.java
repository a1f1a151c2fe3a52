/*
 * Prints the C++ body of one of three procedures for a transition: a boolean test for whether any
 * binding of input tokens exists (with or without a time argument), or one that builds a list of
 * all bindings. run makes several passes over the transition's input arcs in the same order. It
 * declares a token list reference and iterators per arc, then opens nested for-loops over the
 * tokens, declares token variables and checks the local guard. It then emits the success action
 * and closes every loop it opened. Output goes to the writer given at construction.
 */
package gpal.codegen;

import gpal.AbstractTransition;
import gpal.InputArc;
import gpal.Tokentype;
import gpal.parsers.expr.GuardExpression;
import gpal.parsers.expr.InputInscription;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * This class generates the "haveBinding()", "haveBinding(SimTime)" and "generateBindingList()" procedures.
 */
public class GenerateBindingListGenerator extends AbstractGenerator {
	
	/** Constant governing the type of procedure to be generated. */
	static public final int HAVE_BINDING_TIME = 1;

	/** Constant governing the type of procedure to be generated. */
	static public final int HAVE_BINDING = 2;

	/** Constant governing the type of procedure to be generated. */
	static public final int GENERATE_BINDING = 3;

    /** The writer the generated procedure is printed to. */
    private PrintWriter fileOut;

    /** The transition associated with this procedure. */
    private AbstractTransition transition;

    /**
     * Chooses which procedure run emits and must be one of HAVE_BINDING_TIME, HAVE_BINDING or
     * GENERATE_BINDING; any other value prints no function header.
     */
    private int outtype;

    /**
     * Constructor just gets its parent.
     * @param codeGen The CodeGen
     * @param transition The transition associated with this procedure
     * @param outtype The type of procedure to be created
     */
    public GenerateBindingListGenerator (CodeGen codeGen, AbstractTransition transition, int outtype,
    		PrintWriter pw, PrintStream outWriter, PrintStream errWriter) {
        // Output and error streams go to the parent, while the generated code is printed only to
        // pw.
        super (codeGen, outWriter, errWriter);
        this.transition = transition;
        this.outtype = outtype;
        this.fileOut = pw;
    }

    /**
     * Every pass below relies on iterateInputArcs returning the arcs in the same order each time,
     * so that the declarations, loops, token lists and closing braces line up.
     */
    public void run() {
        
        String classname = transition.getClassname();
        
        // Write the first line of definition, which depends on the type of procedure to be generated...
        switch (outtype) {
        case HAVE_BINDING_TIME: // "haveBinding(SimTime)"
            // Only this variant passes the time on to getPlaceMarking, in the arc loop below.
            fileOut.println ("bool Transition_" + classname + "::haveBinding(const SimTime &time) const\n" + "{");
        	break;
        case HAVE_BINDING: // "haveBinding()"
            fileOut.println ("bool Transition_" + classname + "::haveBinding() const\n" + "{");
            break;
        case GENERATE_BINDING: // "generateBindingList()"
            fileOut.println ("TempBindingList* Transition_" + classname + "::generateBindingList()\n" + "{");            
            // The list for one binding, allocated afresh for each binding that passes the guard.
            fileOut.println ("\tTokenList* tok;");            
            break;
        }
        
        // Define the TempBindingList:
        fileOut.println ("\tTempBindingList* tempBindings" + " =  new TempBindingList()" + ";\n");
        
        // Define a TokenList reference and the iterators for every input place
        int nCount = 1;
        // Largest multiplicity over all arcs; it bounds the passes that declare the n-th tokens
        // and push them into the result.
        int multiplicity = 0;        
        Iterator<InputArc> it = transition.iterateInputArcs();     
        while (it.hasNext()) {
            InputArc i = it.next();

            // Get the input inscription
            InputInscription inscr = i.getInputInscription();

            // Get a reference to the place's TokenList
            switch (outtype) {
            case HAVE_BINDING_TIME: // "haveBinding(SimTime)"
                fileOut.println ("\tconst TokenList &" + inscr.getVarname() + "_tokenList" + " = getPlaceMarking(" + inscr.getVarname() + "_Place, time" + ");");
            	break;
            case HAVE_BINDING: // "haveBinding()"
            case GENERATE_BINDING: // "generateBindingList()"
                fileOut.println ("\tconst TokenList &" + inscr.getVarname() + "_tokenList" + " = getPlaceMarking(" + inscr.getVarname() + "_Place" + ");");
            	break;
            }

            // Define an iterator into the TokenList for this input inscription
            if (inscr.getMultiplicity() != 1) {
                // A multiplicity other than 1 gets numbered iterators, e.g. variable x with
                // multiplicity 2 gives x1_iterator and x2_iterator; multiplicity 0 declares none.
                for (int n = 1; n <= inscr.getMultiplicity(); n++) {
                    fileOut.println ("\tTokenList::const_iterator " + inscr.getVarname() + n + "_iterator" + ";");
                }
            } else
                fileOut.println ("\tTokenList::const_iterator " + inscr.getVarname() + "_iterator" + ";");

            nCount++;
            
            // Keep the greatest multiplicity
            multiplicity = Math.max(multiplicity, inscr.getMultiplicity());            
        }

        // indentLevel counts the loops opened so far, starting at one tab inside the function
        // body.
        fileOut.println();
        
        // Now define the main environment of this transition
        nCount = 1;
        int indentLevel = 1;
        it = transition.iterateInputArcs();                 
        while (it.hasNext()) {
            InputArc i = it.next();

            // Get the input inscription
            InputInscription inscr = i.getInputInscription();

            if (inscr.getMultiplicity() != 1) {
                for (int n = 1; n <= inscr.getMultiplicity(); n++) {
                	if (n == 1) {
                		// The first iterator of a multi-token inscription starts at the list's
                		// beginning.
                		fileOut.println (indent(indentLevel) + "for (" + inscr.getVarname() + n + "_iterator=" + inscr.getVarname() + "_tokenList.begin()" + "; " + inscr.getVarname() + n + "_iterator!=" + inscr.getVarname() + "_tokenList.end()" + "; " + "++" + inscr.getVarname() + n + "_iterator" + ") {");
                	} else {                		
                		// Each later iterator starts just after the previous one, so tokens are
                		// picked in list order without repeats. With three tokens, x1/x2 visits
                		// the pairs (0,1), (0,2) and (1,2).
                		fileOut.println (indent(indentLevel) + inscr.getVarname() + n + "_iterator = " + inscr.getVarname() + (n - 1) + "_iterator" + ";");
                		fileOut.println (indent(indentLevel) + "for (++" + inscr.getVarname() + n + "_iterator" + "; " + inscr.getVarname() + n + "_iterator!=" + inscr.getVarname() + "_tokenList.end()" + "; " + "++" + inscr.getVarname() + n + "_iterator" + ") {");
                	}
                	indentLevel++;
                }
            } else {
        		// With arcs a (multiplicity 1) and b (multiplicity 2), loops open at indent levels
        		// 1, 2 and 3, and the body sits at level 4.
        		fileOut.println (indent(indentLevel) + "for (" + inscr.getVarname() + "_iterator=" + inscr.getVarname() + "_tokenList.begin()" + "; " + inscr.getVarname() + "_iterator!=" + inscr.getVarname() + "_tokenList.end()" + "; " + "++" + inscr.getVarname() + "_iterator" + ") {");
        		indentLevel++;            	
            }
            nCount++;
        }

        Iterator<InputArc> it2;

        // Define convenience tokens for all tokens of multiplicity 1
        it2 = transition.iterateInputArcs();        
        while (it2.hasNext()) {
            InputArc i = it2.next();
            Tokentype t = i.getPlace().getTokentype();
            InputInscription inscr = i.getInputInscription();

            if (inscr.getMultiplicity() == 1) {
                // Multiplicity-1 tokens are declared once, outside the braced blocks below, so
                // they stay visible to the guard in every block.
                fileOut.println (indent(indentLevel) + "SMARTPTR(Token_" + t.getName() + ") " + "token_" + inscr.getVarname() + " = UPCAST_MACRO(Token_" + t.getName() + ")(*" + inscr.getVarname() + "_iterator);");
            }
        }        
        
        // Define convenience tokens for all tokens of multiplicity > 1
        for (int n = 1; n <= multiplicity; n++) {
            // Each braced block redeclares token_<var> for the n-th iterator of every multi-token
            // inscription, so the guard is checked once per n against those tokens.
            fileOut.println (indent(indentLevel) + "{");

            it2 = transition.iterateInputArcs();        
            while (it2.hasNext()) {
                InputArc i = it2.next();
                Tokentype t = i.getPlace().getTokentype();
                InputInscription inscr = i.getInputInscription();

                if (inscr.getMultiplicity() > 1) {
                    fileOut.println (indent(indentLevel + 1) + "SMARTPTR(Token_" + t.getName() + ") " + "token_" + inscr.getVarname() + " = UPCAST_MACRO(Token_" + t.getName() + ")(*" + inscr.getVarname() + n + "_iterator);");
                }
            }
            
            // Now check the local guard
            GuardExpression guard = transition.getLocalGuard();
            // The guard is printed only when an expression exists; otherwise every combination
            // passes.
            if (guard.getExpression() != null) {
                fileOut.println (indent(indentLevel + 1) + "// Check local guard: " + guard.getExpression().toString());
                fileOut.println (indent(indentLevel + 1) + "if (! (" + guard.getExpression().toCppString() + ") ) {");
                // In the generated code this continue applies to the innermost for-loop, skipping
                // the current combination.
                fileOut.println (indent(indentLevel + 2) + "continue;");
                fileOut.println (indent(indentLevel + 1) + "}");
            }
            
            fileOut.println (indent(indentLevel) + "}");
        }
        
        // All local guards passed
        fileOut.println ("\n" + indent(indentLevel) + "// All local guards passed:");

        // Return value
        if (outtype == GENERATE_BINDING) {
            // Tokens are pushed in arc order for multiplicity 1, then by n across the multi-token
            // arcs. With a (1), b (2) and c (3), the order is a, b1, c1, b2, c2, c3.
            fileOut.println (indent(indentLevel) + "tok = new TokenList();");

            it2 = transition.iterateInputArcs();        
            while (it2.hasNext()) {
                InputArc i = it2.next();
                Tokentype t = i.getPlace().getTokentype();
                InputInscription inscr = i.getInputInscription();
                
                if (inscr.getMultiplicity() == 1) {
                    fileOut.println (indent(indentLevel) + "tok->push_back(UPCAST_MACRO(Token_" + t.getName() + ")(*" + inscr.getVarname() + "_iterator));");
                }
            }

            for (int n = 1; n <= multiplicity; n++) {
            	it2 = transition.iterateInputArcs();
            	while (it2.hasNext()) {
            		InputArc i = it2.next();
            		Tokentype t = i.getPlace().getTokentype();
            		InputInscription inscr = i.getInputInscription();

            		if (inscr.getMultiplicity() > 1) {
            			fileOut.println (indent(indentLevel) + "tok->push_back(UPCAST_MACRO(Token_" + t.getName() + ")(*" + inscr.getVarname() + n + "_iterator));");
            		}
            	}
            }
            fileOut.println (indent(indentLevel) + "tempBindings->push_back(tok);");
            // With take-first set, the first binding found jumps past all loops to the TAKEFIRST
            // label, so the list holds at most one binding.
            if (transition.getTakeFirst()) fileOut.println (indent(indentLevel) + "goto " + "TAKEFIRST;");
        } else {
        	// Both haveBinding variants return as soon as one combination passes the guard.
        	fileOut.println (indent(indentLevel) + "return true;");
        }

        // Closing brackets

        it = transition.iterateInputArcs();
        // Closes exactly as many loops as were opened: one for multiplicity 1, otherwise one per
        // multiplicity. indentLevel ends back at 1.
        while (it.hasNext()) {
            InputArc i = it.next();
            
            // Get the input inscription
            InputInscription inscr = i.getInputInscription();

            if (inscr.getMultiplicity() == 1) {
                fileOut.println (indent(--indentLevel) + "}");
            }
            else for (int n = 1; n <= inscr.getMultiplicity(); n++) {
                fileOut.println (indent(--indentLevel) + "}");
            }
        }
        
        if (outtype == GENERATE_BINDING) {
        	// The label is printed under the same condition as the goto, so each goto has a
        	// target.
        	if (transition.getTakeFirst()) fileOut.println ("TAKEFIRST:");
        	fileOut.println ("\treturn tempBindings;\n}\n");
        } else
        	fileOut.println ("\treturn false;\n}\n");
    }

    /**
     * Reports a fixed revision keyword string to the base class.
     */
    @Override
    public String rawRevision() { return "$Rev: 10400 $"; }    
}
