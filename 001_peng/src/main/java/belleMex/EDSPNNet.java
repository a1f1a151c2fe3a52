package belleMex;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EDSPNNet complex type, the content of the root element net.
 * 
 * <pre>
 * &lt;complexType name="EDSPNNet">
 *   &lt;complexContent>
 *     &lt;extension base="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}NetType">
 *       &lt;sequence>
 *         &lt;element name="place" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}PlaceType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="exponentialTransition" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}ExponentialTransitionType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="immediateTransition" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}ImmediateTransitionType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="deterministicTransition" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}DeterministicTransitionType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="generalTransition" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}GeneralTransitionType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="arc" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}ArcType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="inhibit" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}InhibitType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="definition" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}DefinitionType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="measure" type="{http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN}MeasureType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * <p>Each getter returns the live list, created on first use, so callers add to it directly.
 * Unmarshalling accepts the elements in any order; marshalling writes them in this order.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EDSPNNet", propOrder = {
    "place",
    "exponentialTransition",
    "immediateTransition",
    "deterministicTransition",
    "generalTransition",
    "arc",
    "inhibit",
    "definition",
    "measure"
})
public class EDSPNNet
    extends NetType
{

    protected List<PlaceType> place;
    protected List<ExponentialTransitionType> exponentialTransition;
    protected List<ImmediateTransitionType> immediateTransition;
    protected List<DeterministicTransitionType> deterministicTransition;
    protected List<GeneralTransitionType> generalTransition;
    protected List<ArcType> arc;
    protected List<InhibitType> inhibit;
    protected List<DefinitionType> definition;
    protected List<MeasureType> measure;

    public List<PlaceType> getPlace() {
        if (place == null) {
            place = new ArrayList<PlaceType>();
        }
        return this.place;
    }

    public List<ExponentialTransitionType> getExponentialTransition() {
        if (exponentialTransition == null) {
            exponentialTransition = new ArrayList<ExponentialTransitionType>();
        }
        return this.exponentialTransition;
    }

    public List<ImmediateTransitionType> getImmediateTransition() {
        if (immediateTransition == null) {
            immediateTransition = new ArrayList<ImmediateTransitionType>();
        }
        return this.immediateTransition;
    }

    public List<DeterministicTransitionType> getDeterministicTransition() {
        if (deterministicTransition == null) {
            deterministicTransition = new ArrayList<DeterministicTransitionType>();
        }
        return this.deterministicTransition;
    }

    public List<GeneralTransitionType> getGeneralTransition() {
        if (generalTransition == null) {
            generalTransition = new ArrayList<GeneralTransitionType>();
        }
        return this.generalTransition;
    }

    public List<ArcType> getArc() {
        if (arc == null) {
            arc = new ArrayList<ArcType>();
        }
        return this.arc;
    }

    public List<InhibitType> getInhibit() {
        if (inhibit == null) {
            inhibit = new ArrayList<InhibitType>();
        }
        return this.inhibit;
    }

    public List<DefinitionType> getDefinition() {
        if (definition == null) {
            definition = new ArrayList<DefinitionType>();
        }
        return this.definition;
    }

    public List<MeasureType> getMeasure() {
        if (measure == null) {
            measure = new ArrayList<MeasureType>();
        }
        return this.measure;
    }

}
