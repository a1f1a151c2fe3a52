package lordador.SCPN;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.NetView;
import peng.view.View;

/**
 * The module implementation element renderer.
 */
public class moduleImplementation extends NetView {


	// Creating of default values (moduleImplementation)
	static {
		defaults.put("name", "default");
	}


	/**
	 * Constructor.
	 */
	public moduleImplementation(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}

	public String toString() {
		return "moduleImplementation[id: "+getId()+"]";
	}
	

}
