/*
 * Base for holders of a parsed expression bound to a net entity. It fixes at construction which
 * kinds of reference the expression may contain, and it keeps four registries that AST nodes fill
 * while the text is parsed, as TokenRef's constructor does with addTokenRef. The collect methods
 * merge references from this container with those of each definition it reaches directly or
 * transitively, removing duplicates as they go. Subclasses supply parsing and parameter lookup.
 */
package gpal.parsers.expr;

import antlr.ANTLRException;

import gpal.DataType;
import gpal.Definition;
import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.Parameter;
import gpal.Place;
import gpal.Transition;
import gpal.parsers.ast.PlaceOrDefinitionRef;
import gpal.parsers.ast.TokenRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ExpressionContainer
{
    protected NestedNamedEntity entity;
    /**
     * The three flags are fixed at construction and only reported back; AST checks such as
     * TokenRef.check read them to decide whether a reference is an error.
     */
    private boolean placeRefsAllowed;
    private boolean definitionRefsAllowed;
    private boolean tokenRefsAllowed;
    /**
     * Registries keep insertion order and accept duplicates, since the add methods do no checks;
     * separate lists keep place, transition and definition references apart although all use
     * PlaceOrDefinitionRef.
     */
    private List<PlaceOrDefinitionRef> placeRefs = new ArrayList<PlaceOrDefinitionRef>();
    private List<PlaceOrDefinitionRef> transitionRefs = new ArrayList<PlaceOrDefinitionRef>();
    private List<PlaceOrDefinitionRef> definitionRefs = new ArrayList<PlaceOrDefinitionRef>();
    private List<TokenRef> tokenRefs = new ArrayList<TokenRef>();

    public ExpressionContainer(NestedNamedEntity entity,
                               boolean placeRefsAllowed,
                               boolean definitionRefsAllowed,
			       boolean tokenRefsAllowed)
    {
        this.entity = entity;
        this.placeRefsAllowed = placeRefsAllowed;
        this.definitionRefsAllowed = definitionRefsAllowed;
        this.tokenRefsAllowed = tokenRefsAllowed;
    }

    public abstract void parse()
            throws ANTLRException;

    public abstract Parameter getParameter(String name);

    /**
     * Null when the parameter is unknown, otherwise its declared type.
     */
    public DataType getParameterType(String name)
    {
	Parameter param = getParameter(name);
	if (param == null)
	    return null;
	return param.getType();
    }
    
    public NestedNamedEntity getEntity()
    {
        return entity;
    }

    public Net getRootNet()
    {
        return entity.getRootNet();
    }

    public boolean placeRefsAllowed()
    {
        return placeRefsAllowed;
    }

    public boolean definitionRefsAllowed()
    {
        return definitionRefsAllowed;
    }

    public boolean tokenRefsAllowed()
    {
        return tokenRefsAllowed;
    }

    public void addPlaceRef(PlaceOrDefinitionRef placeRef)
    {
        placeRefs.add(placeRef);
    }

    public void addTransitionRef(PlaceOrDefinitionRef transitionRef)
    {
        transitionRefs.add(transitionRef);
    }

    public void addDefinitionRef(PlaceOrDefinitionRef definitionRef)
    {
        definitionRefs.add(definitionRef);
    }

    /**
     * Token refs registered here are what TokenRef.getPlace and getTransition scan by identity to
     * find which filter a reference belongs to.
     */
    public void addTokenRef(TokenRef tokenRef)
    {
	tokenRefs.add(tokenRef);
    }

    /**
     * Iterates all PlaceRefs of this container.
     *
     * @return An Iterator object, iterating PlaceOrDefinitionRefs created
     * with this.<code>addPlaceRef(PlaceOrDefinitionRef placeRef)</code>
     */
    public Iterator<PlaceOrDefinitionRef> iteratePlaceRefs()
    {
        return placeRefs.iterator();
    }

    /**
     * Iterates all TransitionRefs of this container.
     *
     * @return An Iterator object, iterating PlaceOrDefinitionRefs created
     * with this.<code>addTransitionRef(PlaceOrDefinitionRef transitionRef)</code>
     */
    public Iterator<PlaceOrDefinitionRef> iterateTransitionRefs()
    {
        return transitionRefs.iterator();
    }

    /**
     * Iterates all DefinitionRefs of this container.
     *
     * @return An Iterator object, iterating PlaceOrDefinitionRefs created
     * with this.<code>addDefinitionRef(PlaceOrDefinitionRef definitionRef)</code>
     */
    public Iterator<PlaceOrDefinitionRef> iterateDefinitionRefs()
    {
        return definitionRefs.iterator();
    }

    public Iterator<TokenRef> iterateTokenRefs()
    {
	return tokenRefs.iterator();
    }

    /**
     * Visits the expressions of all transitively referenced definitions in collection order, then
     * this container last, even if its own definition is in the list. For example,
     * definitions [A, B] are visited as A, B, then this. A ref already in refs is not added again.
     */
    public void collectPlaceRefs(List<PlaceOrDefinitionRef> refs)
    {
        ArrayList<Definition> definitions = new ArrayList<>();
        collectRefDefinitions(definitions);

        ExpressionContainer expr = null;
        Iterator<Definition> defIt = definitions.iterator();
        boolean done = false;
        while (!done)
        {
            // done is set before the next definition is fetched, so the pass after the last
            // definition runs once more with this container; with no referenced definitions only
            // this container is visited.
            done = !defIt.hasNext();
            expr = done ? this : defIt.next().getExpression();
            Iterator<PlaceOrDefinitionRef> placeIt = expr.iteratePlaceRefs();
            while (placeIt.hasNext())
            {
                PlaceOrDefinitionRef placeRef = placeIt.next();
                // List.contains compares with equals, so refs the caller already put in the list
                // are not added again either.
                if (!refs.contains(placeRef))
                    refs.add(placeRef);
            }
        }
    }

    /**
     * Same visit order as collectPlaceRefs, but gathers the places the refs resolve to, skipping
     * unresolved (null) ones and places already present; two refs to one place add it once.
     */
    public void collectRefPlaces(List<Place> places)
    {
        ArrayList<Definition> definitions = new ArrayList<>();
        collectRefDefinitions(definitions);

        ExpressionContainer expr = null;
        Iterator<Definition> defIt = definitions.iterator();
        boolean done = false;
        while (!done)
        {
            done = !defIt.hasNext();
            expr = done ? this : defIt.next().getExpression();
            Iterator<PlaceOrDefinitionRef> placeIt = expr.iteratePlaceRefs();
            while (placeIt.hasNext())
            {
                PlaceOrDefinitionRef placeRef = placeIt.next();
                Place place = placeRef.getPlace();
                if (place != null && !places.contains(place))
                    places.add(place);
            }
        }
    }

    /**
     * Same traversal over transition references; refs already in the list are kept and not added
     * twice.
     */
    public void collectTransitionRefs(List<PlaceOrDefinitionRef> refs)
    {
        ArrayList<Definition> definitions = new ArrayList<>();
        collectRefDefinitions(definitions);

        ExpressionContainer expr = null;
        Iterator<Definition> defIt = definitions.iterator();
        boolean done = false;
        while (!done)
        {
            done = !defIt.hasNext();
            expr = done ? this : defIt.next().getExpression();
            Iterator<PlaceOrDefinitionRef> transIt = expr.iterateTransitionRefs();
            while (transIt.hasNext())
            {
                PlaceOrDefinitionRef transRef = transIt.next();
                if (!refs.contains(transRef))
                    refs.add(transRef);
            }
        }
    }

    /**
     * Collects resolved transitions in visit order, skipping null results and transitions already
     * in the list.
     */
    public void collectRefTransitions(List<Transition> transitions)
    {
        ArrayList<Definition> definitions = new ArrayList<>();
        collectRefDefinitions(definitions);

        ExpressionContainer expr = null;
        Iterator<Definition> defIt = definitions.iterator();
        boolean done = false;
        while (!done)
        {
            done = !defIt.hasNext();
            expr = done ? this : defIt.next().getExpression();
            Iterator<PlaceOrDefinitionRef> transIt = expr.iterateTransitionRefs();
            while (transIt.hasNext())
            {
                PlaceOrDefinitionRef transRef = transIt.next();
                Transition trans = transRef.getTransition();
                if (trans != null && !transitions.contains(trans))
                    transitions.add(trans);
            }
        }
    }

    /**
     * Depth-first: each definition is added before its own references are followed, so in a cycle
     * where A refers to B and B to A the walk adds A, then B, finds A already listed and stops.
     * Unresolved refs are ignored. If this container refers to A then C and A refers to B, the
     * result is A, B, C.
     */
    public void collectRefDefinitions(List<Definition> definitions)
    {
        Iterator<PlaceOrDefinitionRef> defIt = iterateDefinitionRefs();
        while (defIt.hasNext())
        {
            PlaceOrDefinitionRef defRef = defIt.next();
            Definition def = defRef.getDefinition();
            if (def != null && !definitions.contains(def))
            {
                definitions.add(def);
                def.getExpression().collectRefDefinitions(definitions);
            }
        }
    }

    /**
     * Returns the same object as getEntity.
     */
    public NestedNamedEntity getNestedEntity()
    {
        return entity;
    }
}
