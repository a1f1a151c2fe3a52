/*
 * Turns every parser report, from SAX document parsing and from Xerces XNI grammar parsing alike,
 * into an unchecked PengParserException carrying the report's message, so warnings end the parse
 * just as errors do.
 */
package peng.xmlmodel;

import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class PengParserErrorHandler  implements ErrorHandler, XMLErrorHandler{
	

    /**
     * Unchecked, so the handler methods can throw it without declaring it.
     */
    public static class PengParserException extends RuntimeException {	    
	    public PengParserException(String message) {
			super(message);
		}
    }
    
    // ErrorHandler methods

    public void error(SAXParseException exception) {
    	// Only the SAX error case adds a hint about the schema file and working directory; fatal
    	// errors and warnings carry just the parser message.
    	throw new PengParserException(
    			"Error while parsing: "
    			+ exception.getMessage()+"\n\n"
    			+ "This could be caused by a missing schema file.\n"
    			+ "Please make sure that the working directory is correct.");
    }

    public void fatalError(SAXParseException exception) {
    	throw new PengParserException(
    			"Fatal error while parsing: "
    			+ exception.getMessage());
    }

    public void warning(SAXParseException exception) {
    	throw new PengParserException(
    			"Error (warning) while parsing: "
    			+ exception.getMessage());
    }

    // XMLErrorHandler methods
    public void error(String domain, String key, XMLParseException exception){
    	// The XNI variants put "grammar" in the message prefix, which separates grammar failures
    	// from document failures.
    	throw new PengParserException(
    			"Error while parsing grammar: "
    			+ exception.getMessage());
    }
    public void fatalError(String domain, String key, XMLParseException exception){
    	throw new PengParserException(
    			"Fatal error while parsing grammar: "
    			+ exception.getMessage());
    }
    public void warning(String domain, String key, XMLParseException exception){
    	throw new PengParserException(
    			"Error (warning) while parsing grammar: "
    			+ exception.getMessage());
    }
}
