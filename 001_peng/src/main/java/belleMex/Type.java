package belleMex;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the values of the type attribute.
 * 
 * <p>The XML spellings are the type names the editor uses for its views: "node", "text",
 * "connector" and "inscriptionText".
 * 
 */
@XmlType(name = "Type")
@XmlEnum
public enum Type {

    @XmlEnumValue("node")
    NODE,
    @XmlEnumValue("text")
    TEXT,
    @XmlEnumValue("connector")
    CONNECTOR,
    @XmlEnumValue("inscriptionText")
    INSCRIPTION_TEXT

}
