package gpal.parsers.ast;

/**
 * Abstract base for named leaf nodes: it stores a changeable name and attaches the node to the
 * parent expression's container rather than to the parent node.
 */
public abstract class Identifier extends AbstractExpression {

    //
    // Fields
    //

    private String name;

    //
    // Constructors
    //


    public Identifier(AbstractExpression parentExpr, String name) {
        super(parentExpr.getContainer());
        this.name = name;
    }

    //
    // Other methods
    //

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Keeps only the text after the last dot of the class name, so a subclass that does not
        // override this prints as SimpleName[name].
        int dotPos = getClass().getName().lastIndexOf(".");
        buf.append(getClass().getName().substring(dotPos+1)).append("[");
        buf.append(name).append("]");
        return buf.toString();
    }

    public String getName(){
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
