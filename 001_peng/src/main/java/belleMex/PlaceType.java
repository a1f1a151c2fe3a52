package belleMex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlaceType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PlaceType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}NodeType">
 *       &lt;sequence>
 *         &lt;element name="label" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}labelType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="initialMarking" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlaceType", propOrder = {
    "label"
})
public class PlaceType
    extends NodeType
{

    // Required element declared here, not in NodeType, because only places and transitions carry a
    // label.
    @XmlElement(required = true)
    protected LabelType label;
    @XmlAttribute
    protected String initialMarking;

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link LabelType }
     *     
     */
    public LabelType getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link LabelType }
     *     
     */
    public void setLabel(LabelType value) {
        this.label = value;
    }

    /**
     * Gets the value of the initialMarking property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInitialMarking() {
        // A missing initialMarking reads as "0", an empty place. The value stays a String and is
        // not parsed here.
        if (initialMarking == null) {
            return "0";
        } else {
            return initialMarking;
        }
    }

    /**
     * Sets the value of the initialMarking property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInitialMarking(String value) {
        // Null removes the attribute on marshalling, and getInitialMarking then reports "0".
        this.initialMarking = value;
    }

}
