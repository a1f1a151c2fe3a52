package gpal.modules;

import gpal.Place;

/**
 * A port through which tokens leave a module: its place had an arc from the module.
 */
public class ExternalOutputPort extends ModulePort {

	public ExternalOutputPort(Module module, Place place) {
		super(module, place);
	}
}
