/*
 * Builds the drawable components of a view from XML description files loaded from the classpath.
 * Each file's path is formed from the editor's net class name and a file name, which defaults to
 * the element's local name. Parsed root elements are cached in a static map keyed by path, so a
 * file that loads successfully is parsed only once. The factory itself and its DOM parser are
 * created lazily and shared.
 */
package peng.view;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import peng.view.component.Component;
import peng.view.component.Polygon;
import peng.view.component.Rectangle;
import peng.view.component.Segment;
import peng.view.component.Text;
import peng.view.component.VariableRectangle;
import peng.xmlmodel.ParserFactory;

public class ViewFactory
{
	public static ViewFactory instance;
	/**
	 * Caches root elements by resource path. Failed loads are not stored, so they are retried on
	 * the next request.
	 */
	private static HashMap<String, Element> elementMap = new HashMap<String, Element>(
			300000);
	private static DOMParser parser;

	public static synchronized ViewFactory getInstance()
	{
		if (instance == null)
			instance = new ViewFactory();
		return instance;
	}

	public LinkedList<Component> getComponents(View view)
	{
		return getComponents(view, (view.getElement()).getLocalName());
	}

	// Builds the components from the description file of the given name
	public LinkedList<Component> getComponents(View view, String fileName)
	{
		LinkedList<Component> components = new LinkedList<Component>();
		String netclass = view.getEditor().getNetclassName();
		// E.g. netclass "N" and file "node" give "res/lordador/N/node.xml".
		Element element = getObjectDescription("res/lordador/" + netclass
				+ "/" + fileName + ".xml");
		// Null signals a missing or unreadable description, unlike an empty list, which means a
		// description with no known shapes.
		if (element == null)
			return null;
		NodeList nl = element.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			// Only element children count; unknown tags are ignored, and components keep document
			// order.
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				Element current = (Element) nl.item(i);
				if (current.getTagName().equals("polygon"))
					components.add(new Polygon(view, current));
				else if (current.getTagName().equals("segment"))
					components.add(new Segment(view, current));
				else if (current.getTagName().equals("rectangle"))
					components.add(new Rectangle(view, current));
				else if (current.getTagName().equals("variableRectangle"))
					components.add(new VariableRectangle(view, current));
				else if (current.getTagName().equals("text"))
					components.add(new Text(view, current));
			}
		}
		// Components supplied by the net class module are appended after the ones built from the
		// file.
		components.addAll(view.getEditor().getNetclassModule()
				.getAdditionalComponents(view, element));
		return components;
	}

	private static Element getObjectDescription(String uri)
	{
		if (elementMap.containsKey(uri))
			return elementMap.get(uri);
		if (parser == null)
			parser = ParserFactory.getDocumentParser();
		Document domDocument = null;
		try
		{
			InputStream is = ClassLoader.getSystemClassLoader()
					.getResourceAsStream(uri);
			// A missing resource leaves domDocument null and returns null silently, while a parse
			// or read failure is logged to stderr.
			if (is != null)
			{
				InputSource inputSource = new InputSource(is);
				try
				{
					parser.parse(inputSource);
					domDocument = parser.getDocument();
				} finally
				{
					is.close();
				}
			}
		} catch (FileNotFoundException e)
		// file not present
		{
		} catch (Exception e)
		{
			System.err.println("[GraphicsParser] Error: getObjectDescription: "
					+ uri);
		}
		if (domDocument != null)
		{
			// Only successfully parsed documents are cached.
			elementMap.put(uri, domDocument.getDocumentElement());
			return domDocument.getDocumentElement();
		}
		return null;
	}
}
