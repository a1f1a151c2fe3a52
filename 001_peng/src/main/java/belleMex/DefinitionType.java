package belleMex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DefinitionType complex type.
 * 
 * <pre>
 * &lt;complexType name="DefinitionType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}TextType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="expression" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="defType" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}DefTypeType" default="real" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefinitionType")
public class DefinitionType
    extends TextType
{

    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String expression;
    @XmlAttribute
    protected DefTypeType defType;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String value) {
        this.expression = value;
    }

    public DefTypeType getDefType() {
        // A missing defType reads as the schema default REAL, a delay parameter.
        if (defType == null) {
            return DefTypeType.REAL;
        } else {
            return defType;
        }
    }

    public void setDefType(DefTypeType value) {
        this.defType = value;
    }

}
