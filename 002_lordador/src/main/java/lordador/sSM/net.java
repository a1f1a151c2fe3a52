package lordador.sSM;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.view.NetView;
import peng.view.View;

/*
Title     : PNK-classes: state Machine
Filename  : net.java
Purpose   : A state machine net.
Namespace : lordador.sSM
PNK-type  : view
*/

public class net extends NetView {
	
	static {
	    // Net views get the netclass "sSM" by default, the same default compositeState sets.
	    defaults.put("netclass", "sSM"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public net(View parentView, Element element, Editor netEditor) {
		super(parentView, element, netEditor);
	}

}
