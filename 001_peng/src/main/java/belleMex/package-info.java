/**
 * Binds every class in this package to the eDSPN namespace and writes their elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://pdv.cs.tu-berlin.de/TimeNET/schema/eDSPN", elementFormDefault = XmlNsForm.QUALIFIED)
package belleMex;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
