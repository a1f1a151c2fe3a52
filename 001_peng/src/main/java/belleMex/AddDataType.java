package belleMex;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for addDataType complex type: any content.
 * 
 * <pre>
 * &lt;complexType name="addDataType">
 *   &lt;sequence>
 *     &lt;any processContents="lax" minOccurs="0" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addDataType", propOrder = {
    "any"
})
public class AddDataType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;

}
