package belleMex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InhibitType complex type: a ConnectorType without further content, from a place
 * to a transition only.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InhibitType")
public class InhibitType
    extends ConnectorType
{

}
