package belleMex;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for PreemptionPolicyType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PreemptionPolicyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PRD"/>
 *     &lt;enumeration value="PRS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum PreemptionPolicyType {

    PRD,
    PRS;

    public String value() {
        return name();
    }

    /**
     * valueOf matches the constant name exactly. So "prd" or an unknown value throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static PreemptionPolicyType fromValue(String v) {
        return valueOf(v);
    }

}
