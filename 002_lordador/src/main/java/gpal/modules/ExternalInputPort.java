package gpal.modules;

import gpal.Place;

/**
 * A port through which tokens enter a module: its place had an arc to the module.
 */
public class ExternalInputPort extends ModulePort {

	public ExternalInputPort(Module module, Place place) {
		super(module, place);
	}
}
