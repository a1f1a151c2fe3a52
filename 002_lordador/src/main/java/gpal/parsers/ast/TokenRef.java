/*
 * Resolves a token name used inside an expression to the transition input arc or the place it
 * stands for, then checks and renders that use. The constructor registers the node with its
 * expression container, and getPlace and getTransition later find the owning filter by scanning
 * containers' token-ref lists for this exact object. The path taken depends on the container's
 * entity: output arcs and transitions resolve through the transition's input arc whose inscription
 * name matches, while definitions and guards resolve through a place reference whose filter holds
 * this node. Resolution runs anew on each call, so results follow later changes to the net.
 */
package gpal.parsers.ast;

import gpal.AbstractTransition;
import gpal.BasicTokentype;
import gpal.DataType;
import gpal.Definition;
import gpal.Entity;
import gpal.InputArc;
import gpal.OutputArc;
import gpal.Place;
import gpal.Transition;
import gpal.errors.InvalidContextForTokennameError;
import gpal.errors.InvalidMultiplicityError;
import gpal.errors.NetError;
import gpal.errors.TokenRefsNotAllowedError;
import gpal.errors.UndefinedInscriptionError;
import gpal.parsers.expr.BooleanExpression;
import gpal.parsers.expr.GuardExpression;

import java.util.Iterator;
import java.util.List;

/**
 * A TokenRef represents an attribute member access of a token.
 * Each time a TokenRef toString()/toCppString()/... method is called,
 * it tries to resolve its name to a real token (by looking for
 * an input arc with that name).
 */
public class TokenRef
    extends AbstractTokenRef
{
    public TokenRef(AbstractExpression parentExpr, String name)
    {
        super(parentExpr, name);
	// Registration is what makes getPlace and getTransition work: they search filters' token-ref
	// lists by identity, so an unregistered node would never be found and would resolve to null.
	parentExpr.getContainer().addTokenRef(this); // register at the root expression
    }

    /**
     * The type comes from the input arc's place when a transition is known; if a transition is
     * known but no input arc carries this name, null is returned without trying getPlace.
     */
    protected DataType getPartialType()
    {
	Transition transition = getTransition();
	if (transition != null)
	{
	    // transitions
	    InputArc ia = transition.getInputArcByInscriptionName(getName());
	    if (ia != null)
		return ia.getPlace().getTokentype();
	}
	else
	{
            // definitions
	    Place place = getPlace();
	    if (place != null)
		return place.getTokentype();
	}
	return null;
    }

    /**
     * Adds errors rather than throwing. A name counts as defined when a transition has an input
     * arc with that inscription name or, in a place-filter context, when the name is exactly "t".
     * Having neither a place nor a transition gives InvalidContextForTokennameError, which takes
     * precedence over UndefinedInscriptionError.
     */
    public void check(List<NetError> errors)
    {
        if (!exprContainer.tokenRefsAllowed())
        {
            errors.add(new TokenRefsNotAllowedError(exprContainer.getEntity()));
        }
        else
        {
	    Entity entity = exprContainer.getEntity();
	    Transition transition = getTransition();
	    Place place = getPlace();
            
	    boolean isDefined = false;
            if (transition != null)
            {
                // transitions
                InputArc inputArc = transition.getInputArcByInscriptionName(getName());
                if (inputArc != null)
                {
                    isDefined = true;
                    if (hasChildren())
                    {
                        getFirstChild().check(errors);
                    }

                    // check for multiplicity-mismatch on output-scripts (where input and output
                    // multiplicity must match)
                    if (entity instanceof OutputArc)
                    {
                        // Example: input arc "a" with multiplicity 2 and an output inscription of
                        // multiplicity 1 that uses a yields InvalidMultiplicityError with
                        // outputMult 1 and inputMult 2; unset multiplicities count as 1 on both
                        // sides.
                        OutputArc outputArc = (OutputArc) entity;
                        int inputMult = inputArc.getInputInscription().getMultiplicity();
                        int outputMult = outputArc.getOutputInscription().getMultiplicity();
                        if (inputMult != outputMult)
                            errors.add(new InvalidMultiplicityError(entity, getName(), outputMult, inputMult));
                    }
                }
            }
            // The place branch runs only if the transition lookup did not already define the name,
            // so children are never checked twice.
            if (!isDefined && place != null)
            {
                // definitions
		if (getName().equals("t"))
		    isDefined = true;
		// Children are checked even when the name is not "t", so nested errors are reported
		// alongside the undefined-name error.
		if (hasChildren())
		    getFirstChild().check(errors);
            }
	    if (place == null && transition == null)
	    {
		// token context not found.
		errors.add(new InvalidContextForTokennameError(entity, getName()));
	    }
            else if (!isDefined)
            {
                errors.add(new UndefinedInscriptionError(entity, getName()));
            }
        }
    }

    /**
     * Finds the place whose filter contains this node, comparing by identity so two refs with the
     * same name in different filters each get their own place. The first match in registration
     * order wins; other entity kinds, or no match, give null.
     */
    protected Place getPlace()
    {
        Entity entity = exprContainer.getEntity();
        if (entity instanceof Definition)
        {
            /*
             * Find matching place...
             */
            Definition def = (Definition) entity;
            Iterator<PlaceOrDefinitionRef> refIt = def.getExpression().iteratePlaceRefs();
            while (refIt.hasNext())
            {
                PlaceOrDefinitionRef placeRef = refIt.next();
		BooleanExpression filter = placeRef.getFilter();
		if (filter == null)
		    continue;
		Iterator<TokenRef> tokenIt = filter.iterateTokenRefs();
		while (tokenIt.hasNext())
		{
		    TokenRef tref = tokenIt.next();
		    if (tref == this)
			return placeRef.getPlace();
		}
            }
        }
        else if (entity instanceof OutputArc)
        {
            /*
             * This is an output arc.
             * Find matching place...
             */
            OutputArc outputArc = (OutputArc) entity;
            // Only token descriptions of a basic token type are searched; the others are skipped.
            Iterator<TokenDescription> descIt = outputArc.getOutputInscription().outputArc().iterateTokenDescriptions();
            while (descIt.hasNext())
            {
                TokenDescription td = descIt.next();
                if (!td.isBasicTokentype())
                    continue;
                Iterator<PlaceOrDefinitionRef> refIt = td.getBaseTypeExpression().iteratePlaceRefs();
                while (refIt.hasNext())
                {
                    PlaceOrDefinitionRef placeRef = refIt.next();
                    BooleanExpression filter = placeRef.getFilter();
                    if (filter == null)
                        continue;
                    Iterator<TokenRef> tokenIt = filter.iterateTokenRefs();
                    while (tokenIt.hasNext())
                    {
                        TokenRef tref = tokenIt.next();
                        if (tref == this)
                            return placeRef.getPlace();
                    }
                }
            }
        }
        else if (entity instanceof AbstractTransition)
        {
            /*
             * This is an abstract transition.
             * Find matching place...
             */
            AbstractTransition trans = (AbstractTransition) entity;
	    // For transitions only the global guard is searched; a null guard gives null.
	    GuardExpression guard = trans.getGlobalGuard();
	    if (guard != null)
	    {
		Iterator<PlaceOrDefinitionRef> refIt = guard.iteratePlaceRefs();
		while (refIt.hasNext())
		{
		    PlaceOrDefinitionRef placeRef = refIt.next();
		    BooleanExpression filter = placeRef.getFilter();
		    if (filter == null)
			continue;
		    Iterator<TokenRef> tokenIt = filter.iterateTokenRefs();
		    while (tokenIt.hasNext())
		    {
			TokenRef tref = tokenIt.next();
			if (tref == this)
			    return placeRef.getPlace();
		    }
		}
	    }
        }

	/*
	 * Match not found...
	 */
	return null;
    }

    /**
     * Output arcs yield their owning transition, transitions yield themselves, and definitions
     * yield the transition of the first transition reference whose filter contains this node;
     * anything else gives null.
     */
    protected Transition getTransition()
    {
	Entity entity = exprContainer.getEntity();
	if (entity instanceof OutputArc)
	{
	    OutputArc outputArc = (OutputArc)entity;
	    return outputArc.getTransition();
	}
	if (entity instanceof AbstractTransition)
	    return (Transition)entity;
	if (entity instanceof Definition)
	{
	    Definition def = (Definition) entity;
	    Iterator<PlaceOrDefinitionRef> refIt = def.getExpression().iterateTransitionRefs();
	    while (refIt.hasNext())
	    {
		PlaceOrDefinitionRef transitionRef = refIt.next();
		BooleanExpression filter = transitionRef.getFilter();
		if (filter == null)
		    continue;
		Iterator<TokenRef> tokenIt = filter.iterateTokenRefs();
		while (tokenIt.hasNext())
		{
		    TokenRef tref = tokenIt.next();
		    if (tref == this)
			return transitionRef.getTransition();
		}
	    }
	}
	return null;
    }
    
    public String toCppString()
    {
        DataType type = getType();
        if (type instanceof BasicTokentype)
        {
            // For name "x" this emits token_x->getValue().
            return new StringBuilder().append("token_").append(getName()).append("->getValue()").toString();
        }
        else
        {
            return super.toCppString();
        }
    }
    
}
