package belleMex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NodeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NodeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="graphics" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}graphicsType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeType", propOrder = {
    "graphics"
})
public class NodeType {

    // Required element. A subclass reading positions from it must still cope with null, as
    // AbstractEntity.setPos does.
    @XmlElement(required = true)
    protected GraphicsType graphics;
    @XmlAttribute(required = true)
    protected String id;
    // Held as the Type enum rather than a plain string, so only values that Type can bind are
    // accepted.
    @XmlAttribute(required = true)
    protected Type type;

    /**
     * Gets the value of the graphics property.
     * 
     * @return
     *     possible object is
     *     {@link GraphicsType }
     *     
     */
    public GraphicsType getGraphics() {
        return graphics;
    }

    /**
     * Sets the value of the graphics property.
     * 
     * @param value
     *     allowed object is
     *     {@link GraphicsType }
     *     
     */
    public void setGraphics(GraphicsType value) {
        this.graphics = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link Type }
     *     
     */
    public Type getType() {
        // A missing type attribute reads as Type.NODE, so callers cannot tell "absent" from an
        // explicit NODE. This holds for PlaceType and TransitionType too, which inherit it.
        if (type == null) {
            return Type.NODE;
        } else {
            return type;
        }
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link Type }
     *     
     */
    public void setType(Type value) {
        this.type = value;
    }

}
