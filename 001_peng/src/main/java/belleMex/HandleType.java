package belleMex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for handleType complex type: a bend point of an arc.
 * 
 * <pre>
 * &lt;complexType name="handleType">
 *   &lt;sequence>
 *     &lt;element name="graphics" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}graphicsType"/>
 *   &lt;/sequence>
 *   &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "handleType", propOrder = {
    "graphics"
})
public class HandleType {

    @XmlElement(required = true)
    protected GraphicsType graphics;
    @XmlAttribute(required = true)
    protected String id;

    public GraphicsType getGraphics() {
        return graphics;
    }

    public void setGraphics(GraphicsType value) {
        this.graphics = value;
    }

    public void setId(String value) {
        this.id = value;
    }

}
