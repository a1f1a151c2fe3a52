/*
 * Shows a module instance as a node and keeps a pin node in the parent net for every port of the
 * module named in its "module" attribute. The pins are found by building an SCPNet model from the
 * whole document and looking the module up by name. An output port gets an arc from the instance
 * to its pin, and an input port an arc from its pin to the instance. Pins are later found again
 * only through arcs that touch this instance. Rebuilding, changing "module" and disposing all
 * remove the old pins first. Double-clicking descends into the module in token-game mode and opens
 * the parameter value dialog otherwise.
 */
package lordador.SCPN;

import gpal.Net;
import gpal.SCPNet;
import gpal.modules.ExternalInputPort;
import gpal.modules.ExternalOutputPort;
import gpal.modules.Module;
import gpal.modules.ModuleInstance;
import gpal.modules.ModulePort;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;

import lordador.SCPN.dia.EditParameterValues;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peng.editor.Editor;
import peng.editor.NetEditor;
import peng.view.Connectable;
import peng.view.NetView;
import peng.view.NodeView;
import peng.view.View;
import peng.xmlmodel.ElementSchema;

/**
 * Node view of a module instance, with pins for the ports of its module.
 */
public class moduleInstance extends NodeView {

	/**
	 * Constructor.
	 */
	public moduleInstance(View parentView, Element element, Editor netEditor)
	{
		super(parentView, element, netEditor);
	}

	/*
	 * Events handling part.
	 */

	 /**
	  * Double click
	  */
	public View mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2) 
		{
			// The document root is used so that modules defined anywhere in the model can be
			// found.
			Element root = this.getEditor().getRootElement().getOwnerDocument().getDocumentElement();

			if (((NetEditor)(getEditor())).getNetEditorMode() == NetEditor.MODE_TOKENGAME) 
			{
				String moduleName = this.getElement().getAttribute("module");
				String implementation = this.getElement().getAttribute("implementation");

				NodeList childs = root.getElementsByTagName("label");
				for (int i = 0; i < childs.getLength(); ++i)
				{
					Element current = (Element)childs.item(i);
					// Matches any label whose parent is a module element and whose text equals the
					// instance's module name, ignoring case. Each match descends into the
					// implementation named by the instance.
					if (current.getParentNode().getNodeName().equals("module")
						&& moduleName.equalsIgnoreCase(current.getAttribute("text")))
					{
						module mod = (module)this.getEditor().getMainView().findViewByElement(current.getParentNode());
						mod.setSubnetByName(implementation);
						mod.descend();
					}
				}
			} 
			else 
			{
				File file = this.getEditor().getXmlModel().getFile();
				// A fresh model is built from the whole document for each double click, so the
				// dialog sees the current state of the document.
				Net net = new SCPNet(root, file);
				ModuleInstance modInst = (ModuleInstance)net.findEntityById(this.getId());

				// If no entity has this instance's id, no dialog is opened.
				if (null != modInst)
				{
					EditParameterValues dia = new EditParameterValues(modInst, getEditor()); 
					dia.setVisible(true);
				}
			}
		}

		return this;
	}

	public void rebuild() {
		super.rebuild();
		
		String moduleName = this.getElement().getAttribute("module");
		// Pins are recreated after each rebuild from the current module attribute.
		this.rebuildPins(moduleName);
	}
	
	/**
	 * Recalculates layout.
	 */
	public void attributeChanged(String attribute)
	{
		super.attributeChanged(attribute);

		String newValue = this.getElement().getAttribute(attribute);
		
		// if the module has been changed we create the pins
		if ("module".equals(attribute))
		{
			// Pins are recreated only when "module" changes, while every change relays out and
			// repaints.
			this.rebuildPins(newValue);
		}
		
		layout();
		this.netEditor.repaint();
	}

	public boolean canConnectTo(Connectable c, 
		String arcType)
	{
		// Arcs to and from an instance are created only by rebuildPins, never by the user.
		return false;
	}

	public String toString()
	{
		return "moduleInstance[id: " + getId() + "]";
	}

	protected void rebuildPins(String moduleName)
	{
		File file = this.getEditor().getXmlModel().getFile();
		SCPNet net = new SCPNet(
			this.element.getOwnerDocument().getDocumentElement(), file);
		// The model is prepared before its modules are searched by name.
		net.prepare();
		Module m = net.findModuleByName(moduleName);
		// Old pins are removed even when no module has the name, which leaves the instance with no
		// pins.
		this.removePins();
		if (null != m) rebuildPins(m);
	}

	protected void rebuildPins(Module mod)
	{
		Editor editor = this.getEditor();
		
		ElementSchema pinEs = this.getXmlModel().getGrammar()
		.getSubelementByName(this.parentView.getElement(),
			this.parentView.getSchemaInformation(), 
			"modulePin");

		ElementSchema arcEs = this.getXmlModel().getGrammar().getSubelementByName(
			this.parentView.getElement(), 
			this.parentView.getSchemaInformation(), "arc");
		
		
		int idx = 0;
		// Pins form a column 50 pixels left of the instance, clamped at x 0.
		int newX = Math.max(0, this.getLocation().x - 50);
		
		for (Iterator<ModulePort> ports = mod.iteratePorts();
			ports.hasNext();)
		{
			idx++;
			ModulePort port = ports.next();
			// The first pin is level with the instance, and each further pin is 40 pixels lower,
			// so the third sits at y plus 80.
			Element pinElem = editor.createElementRecursive(
				this.parentView.getElement(),  pinEs, new Point(
					newX, this.getLocation().y + (idx * 40) - 40), 
					false);

			Element labelElem = (Element)pinElem.getElementsByTagName(
				"label").item(0);

			labelElem.setAttribute("text", 
				port.getName());
			
			Element labelGrphElem = (Element)labelElem.getElementsByTagName(
				"graphics").item(0);
			// Moves each pin's label 20 pixels up.
			labelGrphElem.setAttribute("y", "-20");
			
			
			View pinView = ((NetView)this.parentView).insertNode(pinElem);
			// Ports that are neither external outputs nor external inputs get a pin without an
			// arc.
			if (port instanceof ExternalOutputPort)
				editor.insertConnector(this, (NodeView)pinView, arcEs);

			else if (port instanceof ExternalInputPort)
				editor.insertConnector((NodeView)pinView, this, arcEs);

		} 
		// The parent is rebuilt and laid out once, after all pins have been inserted.
		this.parentView.rebuild();
		this.parentView.layout();
		editor.repaint();
	}

	protected void removePins()
	{
		NodeList nl = this.parentView.getElement().getElementsByTagName(
			"arc");

		String id = this.getId();
		
		// The NodeList returned by getElementsByTagName is live, so walking it from the end keeps
		// the indices still to visit valid if disposing a pin removes arcs.
		for (int idx = nl.getLength() - 1; idx >= 0; --idx)
		{
			Element arcElem = (Element)nl.item(idx);
			
			// The node at the other end of an arc touching this instance is taken to be one of its
			// pins.
			if (id.equals(arcElem.getAttribute("fromNode")))
			{
				View pin = this.parentView.findViewByElementId(
					arcElem.getAttribute("toNode"));
				pin.dispose();
			}
			else if (id.equals(arcElem.getAttribute("toNode")))
			{
				View pin = this.parentView.findViewByElementId(
					arcElem.getAttribute("fromNode"));
				pin.dispose();
			}
		}
	}
	
	public void dispose()
	{
		// Pins are removed while this view still exists, since they are found through its id.
		this.removePins();
		super.dispose();
	}
	
	/**
	 * Instructs this view to create child views. 
	 */	
	protected void createChildViews()
	{
		childViewList.clear();

		NodeList children = getElement().getChildNodes();
		for (int i = 0; i < children.getLength(); ++i)
		{
			Node current = children.item(i);
			if (current.getNodeType() == Node.ELEMENT_NODE)
			{
				// Parameter values get no child views.
				if (!current.getNodeName().equals("parameterValue"))
					addChildView((Element)current);
			}
		}
	}
}
