/*
 * Describes one element declaration with its occurrence bounds and attribute schemas, built either
 * from a global declaration or from a particle inside a parent's content model. The attribute list
 * is built once in the constructor through the GrammarModel, which also creates these objects when
 * it lists an element's children in schema order.
 */
package peng.xmlmodel;

import java.util.List;

import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTerm;

/**
 * Information about an element according to the underlying schema.
 */
public final class ElementSchema {
	private GrammarModel grammarModel;

	private XSElementDeclaration xed;

	private String namespaceURI;
	private String localName;

	private int maxOccurs;
	private int minOccurs;

	private boolean isMaxOccursUnbounded;

	private List<AttrSchema> attributes;

	public ElementSchema(XSElementDeclaration rootXed, GrammarModel model) {
		grammarModel = model;
		xed = rootXed;
		localName = rootXed.getName();
		namespaceURI = rootXed.getNamespace();
		// A global declaration has no particle, so it is treated as occurring exactly once.
		maxOccurs = 1;
		minOccurs = 1;
		isMaxOccursUnbounded = false;
		attributes = getGrammarModel().getAttributeList(xed);
	}

	public ElementSchema(XSParticle xsp, GrammarModel model) {
		grammarModel = model;
		XSTerm xst = xsp.getTerm();
		// A particle holding a model group or wildcard leaves the declaration, names and
		// attributes null and both counts at zero; GrammarModel builds these only from element
		// particles.
		if (!(xst instanceof XSElementDeclaration)) {
			return;
		}
		xed = (XSElementDeclaration) xst;
		localName = xed.getName();
		namespaceURI = xed.getNamespace();
		// Bounds come from the particle, so the same declaration used in two places can carry
		// different counts.
		maxOccurs = xsp.getMaxOccurs();
		minOccurs = xsp.getMinOccurs();
		isMaxOccursUnbounded = xsp.getMaxOccursUnbounded();
		attributes = getGrammarModel().getAttributeList(xed);
	}

	public GrammarModel getGrammarModel() {
		return grammarModel;
	}

	public XSElementDeclaration getElementDeclaration() {
		return xed;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public String getLocalName() {
		return localName;
	}

	public List<AttrSchema> getAttributes() {
		return attributes;
	}

	public boolean isMaxOccursUnbounded() {
		return isMaxOccursUnbounded;
	}

	public int getMaxOccurs() {
		return maxOccurs;
	}

	public int getMinOccurs() {
		return minOccurs;
	}
}
