package belleMex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for inscriptionType complex type: the text of an arc, with the type
 * "inscriptionText".
 * 
 * <pre>
 * &lt;complexType name="inscriptionType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}TextType">
 *       &lt;attribute name="text" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inscriptionType")
@XmlSeeAlso({
    InscriptionTextType.class
})
public class InscriptionType
    extends TextType
{

    @XmlAttribute(required = true)
    protected String text;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

}
