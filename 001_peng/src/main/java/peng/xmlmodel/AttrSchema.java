/*
 * Captures one attribute use of an element's type: its declared name and namespace, whether it is
 * required, any default or fixed value, and the enumeration values of its simple type, fetched
 * from the GrammarModel given. Everything is read once in the constructor and only returned by the
 * getters afterwards.
 */
package peng.xmlmodel;

import java.util.List;

import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSSimpleTypeDefinition;

/**
 * Information about an attribute of an element according to the underlying
 * schema.
 */
public final class AttrSchema {
	private GrammarModel grammarModel;
	private String namespaceURI;

	private String localName;

	private boolean isRequired;

	private boolean isFixedValue;
	private String fixedValue;

	private String defaultValue;

	private String[] possibleValues;

	private XSSimpleTypeDefinition sd;

	public AttrSchema(XSAttributeUse au, GrammarModel model) {
		grammarModel = model;

		XSAttributeDeclaration ad = au.getAttrDeclaration();
		sd = ad.getTypeDefinition();

		localName = ad.getName();
		namespaceURI = ad.getNamespace();

		isRequired = au.getRequired();

		isFixedValue = false;
		fixedValue = null;

		// Value constraints exclude each other: a default sets only defaultValue, a fixed one sets
		// fixedValue and isFixedValue, and with neither both strings stay null.
		switch (au.getConstraintType()) {
		case XSConstants.VC_DEFAULT:
			defaultValue = au.getConstraintValue();
			break;

		case XSConstants.VC_FIXED:
			fixedValue = au.getConstraintValue();
			isFixedValue = true;
			break;
		}

		// The list is copied into an array; a type without an enumeration gives a zero-length
		// array, never null.
		List<String> list = getGrammarModel().getPossibleAttributeValues(ad);
		possibleValues = new String[list.size()];
		for (int i = 0; i < list.size(); ++i) {
			possibleValues[i] = list.get(i);
		}
	}

	public GrammarModel getGrammarModel() {
		return grammarModel;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public String getLocalName() {
		return localName;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public boolean isFixedValue() {
		return isFixedValue;
	}

	public String getFixedValue() {
		return fixedValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String[] getPossibleValues() {
		return possibleValues;
	}

	public XSSimpleTypeDefinition getTypeDefinition() {
		return sd;
	}
}
