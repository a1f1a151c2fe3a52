/*
 * One step of a path: either a sub-transition name with an index constant, or a module-instance
 * name with no index. The only thing that tells the two kinds apart is whether indexExpr is null,
 * so isSubTrans and isModuleInstance always return opposite answers. getIndex turns the index
 * constant into an int.
 */
package gpal.parsers.ast;

public class PathElement {

    private String name;
    private ConstantExpression indexExpr;

    public PathElement(String subTransName, ConstantExpression indexExpr) {
        this.name = subTransName;
        this.indexExpr = indexExpr;
    }

    public PathElement(String moduleInstanceName) {
        this.name = moduleInstanceName;
        this.indexExpr = null;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("PathElement[name: ").append(name);
        if (isSubTrans()) {
            // Only sub-transition steps print an index.
            buf.append("; index: ").append(indexExpr);
        }
        buf.append("]");
        return buf.toString();
    }
    

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return Returns the indexExpr.
     */
    public ConstantExpression getIndexExpr() {
        return indexExpr;
    }
    
    /**
     * Returns 0 for a module instance and the int value of a numeric index, e.g. a Long 7 gives 7
     * and a Double 2.9 gives 2. It returns -1 when the constant holds a non-number, such as a
     * String or null.
     */
    public int getIndex() {
        ConstantExpression expr = getIndexExpr();
        if (expr != null) {
            Object value = expr.getValue();
            if (value instanceof Number) {
                return ((Number)value).intValue();
            } else {
                return -1;
            }
        } else {
            return 0;
        }
    }

    public boolean isSubTrans() {
        if (indexExpr != null) {
            return true;
        }
        return false;
    }
    
    public boolean isModuleInstance() {
        if (indexExpr == null) {
            return true;
        }
        return false;
    }
}
