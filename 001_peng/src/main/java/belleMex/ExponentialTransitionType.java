/*
 * Binds the exponentialTransition element of the net for JAXB, which fills and reads these fields
 * directly because of field access. Each of the four optional attributes is stored exactly as
 * written in the XML, or null when absent, and the getters supply the default only when read.
 */
package belleMex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExponentialTransitionType complex type.
 * 
 * <pre>
 * &lt;complexType name="ExponentialTransitionType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}TransitionType">
 *       &lt;attribute name="delay" type="{http://www.w3.org/2001/XMLSchema}string" default="1.0" />
 *       &lt;attribute name="serverType" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}ServerTypeType" default="ExclusiveServer" />
 *       &lt;attribute name="preemptionPolicy" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}PreemptionPolicyType" default="PRD" />
 *       &lt;attribute name="DTSPNpriority" type="{http://www.w3.org/2001/XMLSchema}string" default="0" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * <p>A missing attribute reads as its schema default, so the getters never return null.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExponentialTransitionType")
public class ExponentialTransitionType
    extends TransitionType
{

    /**
     * Kept as a String, so no parsing or range check happens here: "2.5" comes back exactly as
     * "2.5".
     */
    @XmlAttribute
    protected String delay;
    @XmlAttribute
    protected ServerTypeType serverType;
    @XmlAttribute
    protected PreemptionPolicyType preemptionPolicy;
    /**
     * The XML name differs from the Java field name, so it is given explicitly; without it JAXB
     * would read and write an attribute called dtspnPriority.
     */
    @XmlAttribute(name = "DTSPNpriority")
    protected String dtspnPriority;

    /**
     * The default is returned but never stored, so a transition read without delay keeps a null
     * field and JAXB leaves the attribute out when the net is written back.
     */
    public String getDelay() {
        if (delay == null) {
            return "1.0";
        } else {
            return delay;
        }
    }

    public void setDelay(String value) {
        this.delay = value;
    }

    public ServerTypeType getServerType() {
        if (serverType == null) {
            return ServerTypeType.EXCLUSIVE_SERVER;
        } else {
            return serverType;
        }
    }

    public void setServerType(ServerTypeType value) {
        this.serverType = value;
    }

    public PreemptionPolicyType getPreemptionPolicy() {
        if (preemptionPolicy == null) {
            return PreemptionPolicyType.PRD;
        } else {
            return preemptionPolicy;
        }
    }

    public void setPreemptionPolicy(PreemptionPolicyType value) {
        this.preemptionPolicy = value;
    }

    public String getDTSPNpriority() {
        if (dtspnPriority == null) {
            return "0";
        } else {
            return dtspnPriority;
        }
    }

    /**
     * Passing null makes the getter fall back to "0" again and drops the attribute on output.
     */
    public void setDTSPNpriority(String value) {
        this.dtspnPriority = value;
    }

}
