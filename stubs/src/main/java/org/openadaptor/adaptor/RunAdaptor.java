/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): builds the adaptor the
 * properties describe and runs it once. Settings:
 *   <adaptor>.Components = names separated by blanks or commas
 *   <adaptor>.<component>.ClassName = a Component subclass (e.g. CsvFileSource, LocalSink)
 *   <adaptor>.<component>.Links = components that receive its data objects
 * run() lets every component produce its data, in the listed order, and ends when all are done.
 */
package org.openadaptor.adaptor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class RunAdaptor implements Runnable {

	private final String adaptorName;
	private final Map<String, Component> components = new LinkedHashMap<String, Component>();
	private final Controller controller = new Controller();

	public RunAdaptor(String adaptorName, Properties props) throws IbafException {
		this.adaptorName = adaptorName;
		String[] names = list(props.getProperty(adaptorName + ".Components"));
		if (names.length == 0) {
			throw new IbafException("Adaptor " + adaptorName + " has no Components");
		}
		for (String name : names) {
			String prefix = adaptorName + "." + name + ".";
			String className = props.getProperty(prefix + "ClassName");
			if (className == null) {
				throw new IbafException("Component " + name + " has no ClassName");
			}
			Component component;
			try {
				component = (Component) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IbafException("Cannot create component " + name + " of class " + className, e);
			}
			component.configure(name, prefix, props);
			components.put(name, component);
		}
		for (Component component : components.values()) {
			for (String target : list(component.getProperty("Links"))) {
				Component linked = components.get(target);
				if (linked == null) {
					throw new IbafException("Component " + component.getName() + " links to unknown " + target);
				}
				component.link(linked);
			}
		}
	}

	private static String[] list(String value) {
		return value == null || value.trim().length() == 0 ? new String[0] : value.trim().split("[\\s,]+");
	}

	/** Returns null for an unknown name. */
	public Object getComponentByName(String name) {
		return components.get(name);
	}

	public Controller getController() {
		return controller;
	}

	@Override
	public void run() {
		int status = 0;
		try {
			for (Component component : components.values()) {
				component.start();
			}
		} catch (Exception e) {
			System.err.println("Adaptor " + adaptorName + " failed: " + e);
			e.printStackTrace(System.err);
			status = 1;
		}
		if (controller.isExitAllowed()) {
			System.exit(status);
		}
	}
}
