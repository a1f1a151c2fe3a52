package belleMex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MeasureType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MeasureType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}TextType">
 *       &lt;sequence>
 *         &lt;element name="additionalData" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}addDataType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="expression" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="result" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MeasureType", propOrder = {
    "additionalData"
})
public class MeasureType
    extends TextType
{

    // Mapped as an optional child element, so it stays null when the XML has no additionalData.
    protected AddDataType additionalData;
    // Required by the schema only. JAXB fills the field without checking, so it is null if the
    // attribute is absent and no schema validation is configured.
    @XmlAttribute(required = true)
    protected String expression;
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute
    protected String result;

    /**
     * Gets the value of the additionalData property.
     * 
     * @return
     *     possible object is
     *     {@link AddDataType }
     *     
     */
    public AddDataType getAdditionalData() {
        return additionalData;
    }

    /**
     * Sets the value of the additionalData property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddDataType }
     *     
     */
    public void setAdditionalData(AddDataType value) {
        this.additionalData = value;
    }

    /**
     * Gets the value of the expression property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExpression() {
        return expression;
    }

    /**
     * Sets the value of the expression property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExpression(String value) {
        this.expression = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResult() {
        // A missing result attribute reads as an empty string, so callers never see null here.
        // After setResult(null) the getter also returns "".
        if (result == null) {
            return "";
        } else {
            return result;
        }
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResult(String value) {
        // Null drops the result attribute on marshalling, while getResult still reports "".
        this.result = value;
    }

}
