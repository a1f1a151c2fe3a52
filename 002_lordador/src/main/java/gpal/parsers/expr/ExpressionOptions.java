/*
 * Bundles the flags handed to expression containers on construction; ArgumentsExpressionContainer
 * copies the three reference flags into its base class, which keeps them for later checks.
 */
package gpal.parsers.expr;

/**
 * ExpressionOptions are used to provide options to
 * ExpressionContainer-Objects on construction.
 */
public class ExpressionOptions
{
    protected boolean optional = false;
    protected boolean tokenRefsAllowed = false;
    protected boolean placeRefsAllowed = false;
    protected boolean definitionRefsAllowed = false;
    
    /**
     * Arguments come in the order optional, place, definition, token, which differs from the field
     * declaration order.
     */
    public ExpressionOptions(boolean optional, boolean placeRefsAllowed, boolean definitionRefsAllowed, boolean tokenRefsAllowed)
    {
        this.optional = optional;
        this.placeRefsAllowed = placeRefsAllowed;
        this.definitionRefsAllowed = definitionRefsAllowed;
        this.tokenRefsAllowed = tokenRefsAllowed;
    }
}
