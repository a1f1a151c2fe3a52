/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): one component of an adaptor,
 * configured from the properties "<adaptor>.<component>.<key>". Data objects it receives or
 * produces go on to the components named in its "Links" property.
 */
package org.openadaptor.adaptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.openadaptor.dataobjects.DataObject;

public abstract class Component {

	private String name;
	private String prefix;
	private Properties props;
	private final List<Component> links = new ArrayList<Component>();

	void configure(String name, String prefix, Properties props) {
		this.name = name;
		this.prefix = prefix;
		this.props = props;
	}

	void link(Component target) {
		links.add(target);
	}

	public String getName() {
		return name;
	}

	/** The component's own setting, or null. */
	protected String getProperty(String key) {
		return props.getProperty(prefix + key);
	}

	/** Produces this component's data; only sources do something here. */
	protected void start() throws IbafException {
	}

	protected void send(DataObject[] dobs) throws IbafException {
		for (Component target : links) {
			target.receive(dobs);
		}
	}

	protected void receive(DataObject[] dobs) throws IbafException {
		send(dobs);
	}
}
