package belleMex;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConnectorType complex type.
 * 
 * <pre>
 * &lt;complexType name="ConnectorType">
 *   &lt;sequence>
 *     &lt;element name="inscription" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}inscriptionType"/>
 *     &lt;element name="handle" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}handleType" minOccurs="0" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 *   &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="fromNode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="toNode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectorType", propOrder = {
    "inscription",
    "handle"
})
@XmlSeeAlso({
    ArcType.class,
    InhibitType.class
})
public class ConnectorType {

    @XmlElement(required = true)
    protected InscriptionType inscription;
    protected List<HandleType> handle;
    @XmlAttribute(required = true)
    protected String id;
    @XmlAttribute(required = true)
    protected Type type;
    @XmlAttribute(required = true)
    protected String fromNode;
    @XmlAttribute(required = true)
    protected String toNode;

    public InscriptionType getInscription() {
        return inscription;
    }

    public void setInscription(InscriptionType value) {
        this.inscription = value;
    }

    /**
     * Returns the live list of bend points, created on first use, so callers add to it directly.
     */
    public List<HandleType> getHandle() {
        if (handle == null) {
            handle = new ArrayList<HandleType>();
        }
        return this.handle;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type value) {
        this.type = value;
    }

    public String getFromNode() {
        return fromNode;
    }

    public void setFromNode(String value) {
        this.fromNode = value;
    }

    public String getToNode() {
        return toNode;
    }

    public void setToNode(String value) {
        this.toNode = value;
    }

}
