package belleMex;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DefTypeType.
 * 
 * <pre>
 * &lt;simpleType name="DefTypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="int"/>
 *     &lt;enumeration value="real"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DefTypeType")
@XmlEnum
public enum DefTypeType {

    @XmlEnumValue("int")
    INT("int"),
    @XmlEnumValue("real")
    REAL("real");
    private final String value;

    DefTypeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

}
