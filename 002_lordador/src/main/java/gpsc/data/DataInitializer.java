/*
 * Builds an in-memory XML warehouse by running an openadaptor pipeline to completion and
 * collecting its data objects into a DOM document. The constructor loads the adaptor properties,
 * creates an empty document and an XmlListener on it, then starts the adaptor and blocks until its
 * thread ends. After that the document is written to warehouse.xml. Handlers obtained afterwards
 * query that document, and initFromFile can replace it with a parsed file instead.
 */
package gpsc.data;

import gpal.util.XmlHelper;

import gpsc.GPSCException;
import gpsc.util.Syslog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.openadaptor.adaptor.IbafException;
import org.openadaptor.adaptor.LocalSink;
import org.openadaptor.adaptor.RunAdaptor;
import org.openadaptor.util.SuperProperties;
import org.w3c.dom.Document;

public class DataInitializer {
		
	private Document xmlDataWarehouse = null;
	private RunAdaptor adaptor = null;
	private XmlListener xmlListener = null;	
	private Properties adaptorProperties;
	
	public DataInitializer(String propertiesFile ) throws GPSCException {
		adaptorProperties = getProperties(propertiesFile);
		xmlDataWarehouse = XmlHelper.documentBuilder().newDocument();
		xmlListener = new XmlListener(xmlDataWarehouse);
		startIntegration();
	}
			
	private SuperProperties getProperties(String filename) throws GPSCException {
		SuperProperties props = null;
		try {
			// The file is loaded into a set already seeded with the JVM system properties.
			props = new SuperProperties(System.getProperties());
			props.load(filename);
			return props;
		} catch(Exception e) {
			throw new GPSCException(new StringBuilder("failed to load properties from [").append(filename).append("]").toString(),e);
		}
	}
	

	private void startIntegration() throws GPSCException {
		try  {	
			adaptor = new RunAdaptor("integrator", adaptorProperties);
			LocalSink sink = null;
			try {
				// The adaptor configuration must define a component named WarehouseSink that is a
				// LocalSink; otherwise the lookup or cast fails and construction aborts with
				// GPSCException.
				sink = (LocalSink) adaptor.getComponentByName("WarehouseSink");
				sink.setDataObjectListener(xmlListener);
			} catch(Exception e) {
				throw new GPSCException("Failed to change LocalSinks properties.",e);
			}
			adaptor.getController().setExitAllowed(false);			
			Thread myAdaptorThread = new Thread(adaptor);
			myAdaptorThread.start();
			try {
				// Joining makes the constructor block until the adaptor run finishes, so the
				// warehouse is complete before it is dumped or queried.
				myAdaptorThread.join();				
			} catch(InterruptedException e) {
				throw new GPSCException("Interrupted while waiting for adaptor thread!",e);
			}
			dump();
		} catch(IbafException ie) {
			throw new GPSCException("while trying to instanciate and start adaptor.",ie);
		}
		
	}
	
	private void dump() throws GPSCException {
		Syslog.println("dumping data to 'warehouse.xml'.");
		try {
			// The relative path resolves against the working directory, and an existing file is
			// overwritten.
			File dumpXmlFile = new File( "warehouse.xml");
			FileOutputStream fos = new FileOutputStream(dumpXmlFile);
			OutputStreamWriter  out = new OutputStreamWriter(fos, "UTF-8");										
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				// Only the document element is serialized, with indentation, and the writer
				// encodes it as UTF-8.
				transformer.transform(new DOMSource(xmlDataWarehouse.getDocumentElement()), new StreamResult(out));
			} catch(TransformerException te) {
				throw new GPSCException("while trying to create dump file!", te);
			} finally {
				out.close();
				fos.close();
			}
		} catch(IOException ioe) {
			throw new GPSCException("IO error occurred.",ioe);
		}
	}
	
	
	/**
	 * Each call returns a new handler over the current document; a later initFromFile does not
	 * change handlers created before it.
	 */
	public DataHandler getHandlerInstance() throws GPSCException {
		if(xmlDataWarehouse == null) {
			throw new GPSCException("Data warehouse not properly initialized.");
		}
		return new DataHandler(xmlDataWarehouse);
	}
	
	public void initFromFile(File dataFile) throws GPSCException {
		try {
			Document doc = XmlHelper.documentBuilder().parse(dataFile);
			if(doc == null) {
				throw new GPSCException("DataInitializer.initFromFile: Cannot extract valid document from file!");
			}
			this.xmlDataWarehouse = doc;
		} catch(Exception e) {
			throw new GPSCException("DataInitializer.initFromFile: An error occured while trying to parse given xml file.",e);
		}
	}
}
