/*
 * Binds a graphics element, a position given by x and y with an optional orientation, for JAXB
 * field access. Unlike the transition types, no defaults are supplied: each getter returns its
 * field as it stands, null when the attribute was absent or never set.
 */
package belleMex;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for graphicsType complex type.
 * 
 * <pre>
 * &lt;complexType name="graphicsType">
 *   &lt;attribute name="x" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *   &lt;attribute name="y" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *   &lt;attribute name="orientation" type="{http://www.w3.org/2001/XMLSchema}integer" />
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "graphicsType")
public class GraphicsType {

    /**
     * xs:integer is unbounded, hence BigInteger; intValue() keeps only the low 32 bits of larger
     * values.
     */
    @XmlAttribute(required = true)
    protected BigInteger x;
    @XmlAttribute(required = true)
    protected BigInteger y;
    /**
     * Optional, so callers check for null before use, for example before calling intValue().
     */
    @XmlAttribute
    protected BigInteger orientation;

    public BigInteger getX() {
        return x;
    }

    public void setX(BigInteger value) {
        this.x = value;
    }

    public BigInteger getY() {
        return y;
    }

    public void setY(BigInteger value) {
        this.y = value;
    }

    public BigInteger getOrientation() {
        return orientation;
    }

    public void setOrientation(BigInteger value) {
        this.orientation = value;
    }

}
