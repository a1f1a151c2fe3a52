package belleMex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImmediateTransitionType complex type.
 * 
 * <pre>
 * &lt;complexType name="ImmediateTransitionType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}TransitionType">
 *       &lt;attribute name="priority" type="{http://www.w3.org/2001/XMLSchema}string" default="1" />
 *       &lt;attribute name="weight" type="{http://www.w3.org/2001/XMLSchema}string" default="1" />
 *       &lt;attribute name="enablingFunction" type="{http://www.w3.org/2001/XMLSchema}string" default="" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * <p>A missing attribute reads as its schema default, so the getters never return null.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImmediateTransitionType")
public class ImmediateTransitionType
    extends TransitionType
{

    @XmlAttribute
    protected String priority;
    @XmlAttribute
    protected String weight;
    @XmlAttribute
    protected String enablingFunction;

    public String getPriority() {
        if (priority == null) {
            return "1";
        } else {
            return priority;
        }
    }

    public void setPriority(String value) {
        this.priority = value;
    }

    public String getWeight() {
        if (weight == null) {
            return "1";
        } else {
            return weight;
        }
    }

    public void setWeight(String value) {
        this.weight = value;
    }

    public String getEnablingFunction() {
        if (enablingFunction == null) {
            return "";
        } else {
            return enablingFunction;
        }
    }

    public void setEnablingFunction(String value) {
        this.enablingFunction = value;
    }

}
