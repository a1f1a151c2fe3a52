/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): a record of attribute values
 * of one DOType.
 */
package org.openadaptor.dataobjects;

import java.util.HashMap;
import java.util.Map;

public class DataObject {

	private final DOType type;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public DataObject(DOType type) {
		this.type = type;
	}

	public DOType getType() {
		return type;
	}

	public Object getAttributeValue(String attributeName) throws InvalidParameterException {
		return values.get(attributeName);
	}

	public void setAttributeValue(String attributeName, Object value) {
		values.put(attributeName, value);
	}
}
