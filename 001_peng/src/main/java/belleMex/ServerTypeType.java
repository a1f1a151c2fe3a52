package belleMex;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for ServerTypeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ServerTypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="InfiniteServer"/>
 *     &lt;enumeration value="ExclusiveServer"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum ServerTypeType {

    @XmlEnumValue("InfiniteServer")
    INFINITE_SERVER("InfiniteServer"),
    @XmlEnumValue("ExclusiveServer")
    EXCLUSIVE_SERVER("ExclusiveServer");
    private final String value;

    ServerTypeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the XML spelling ("InfiniteServer"), not the constant name ("INFINITE_SERVER").
     */
    public static ServerTypeType fromValue(String v) {
        for (ServerTypeType c: ServerTypeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown values throw with the value as the message. A null v gets here too and throws
        // NullPointerException from toString.
        throw new IllegalArgumentException(v.toString());
    }

}
