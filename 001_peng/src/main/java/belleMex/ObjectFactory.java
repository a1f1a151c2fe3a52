package belleMex;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the belleMex package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Net_QNAME = new QName("http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN", "net");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: belleMex
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link EDSPNNet }
     * 
     */
    public EDSPNNet createEDSPNNet() {
        // JAXB finds the factory through @XmlRegistry. Removing a create method can stop that type
        // from being bound when the context is built from this package.
        return new EDSPNNet();
    }

    /**
     * Create an instance of {@link HandleType }
     * 
     */
    public HandleType createHandleType() {
        return new HandleType();
    }

    /**
     * Create an instance of {@link ExponentialTransitionType }
     * 
     */
    public ExponentialTransitionType createExponentialTransitionType() {
        return new ExponentialTransitionType();
    }

    /**
     * Create an instance of {@link InhibitType }
     * 
     */
    public InhibitType createInhibitType() {
        return new InhibitType();
    }

    /**
     * Create an instance of {@link NetType }
     * 
     */
    public NetType createNetType() {
        return new NetType();
    }

    /**
     * Create an instance of {@link DeterministicTransitionType }
     * 
     */
    public DeterministicTransitionType createDeterministicTransitionType() {
        return new DeterministicTransitionType();
    }

    /**
     * Create an instance of {@link DefinitionType }
     * 
     */
    public DefinitionType createDefinitionType() {
        return new DefinitionType();
    }

    /**
     * Create an instance of {@link NodeType }
     * 
     */
    public NodeType createNodeType() {
        return new NodeType();
    }

    /**
     * Create an instance of {@link ArcType }
     * 
     */
    public ArcType createArcType() {
        return new ArcType();
    }

    /**
     * Create an instance of {@link AddDataType }
     * 
     */
    public AddDataType createAddDataType() {
        return new AddDataType();
    }

    /**
     * Create an instance of {@link LabelType }
     * 
     */
    public LabelType createLabelType() {
        return new LabelType();
    }

    /**
     * Create an instance of {@link InscriptionTextType }
     * 
     */
    public InscriptionTextType createInscriptionTextType() {
        return new InscriptionTextType();
    }

    /**
     * Create an instance of {@link GraphicsType }
     * 
     */
    public GraphicsType createGraphicsType() {
        return new GraphicsType();
    }

    /**
     * Create an instance of {@link MeasureType }
     * 
     */
    public MeasureType createMeasureType() {
        return new MeasureType();
    }

    /**
     * Create an instance of {@link ImmediateTransitionType }
     * 
     */
    public ImmediateTransitionType createImmediateTransitionType() {
        return new ImmediateTransitionType();
    }

    /**
     * Create an instance of {@link InscriptionType }
     * 
     */
    public InscriptionType createInscriptionType() {
        return new InscriptionType();
    }

    /**
     * Create an instance of {@link ConnectorType }
     * 
     */
    public ConnectorType createConnectorType() {
        return new ConnectorType();
    }

    /**
     * Create an instance of {@link TextType }
     * 
     */
    public TextType createTextType() {
        return new TextType();
    }

    /**
     * Create an instance of {@link PlaceType }
     * 
     */
    public PlaceType createPlaceType() {
        return new PlaceType();
    }

    /**
     * Create an instance of {@link TransitionType }
     * 
     */
    public TransitionType createTransitionType() {
        return new TransitionType();
    }

    /**
     * Create an instance of {@link GeneralTransitionType }
     * 
     */
    public GeneralTransitionType createGeneralTransitionType() {
        return new GeneralTransitionType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link EDSPNNet }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN", name = "net")
    public JAXBElement<EDSPNNet> createNet(EDSPNNet value) {
        // Wraps an EDSPNNet so it marshals as a <net> element in the schema namespace. The null
        // scope makes it a global element declaration. The value is wrapped, not copied.
        return new JAXBElement<EDSPNNet>(_Net_QNAME, EDSPNNet.class, null, value);
    }

}
