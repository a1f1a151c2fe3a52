/*
 * Command-line entry point: parses options with jargs, resolves the single remaining argument
 * against the model dir, opens the output and runs either inlining or conversion. Inlining loads
 * and checks the net, inlines and lays it out only when check reports nothing, and writes the XML
 * in ISO8859-15. Conversion rewrites each typedef element into a recordTokentype element with one
 * attribute child per declared field. Exit codes: 2 for bad usage, 1 for net errors, 3 for a load
 * exception, 4 for I/O or conversion failures.
 */
package gpal;

import gpal.errors.NetError;
import gpal.util.XmlHelper;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Main executable class that reads a scpn file and executes one of the
 * available run modes. The output is written to stdout or a output file.
 */
public class Main
{
	/**
	 * After main runs it always ends in the file separator, so paths are built by plain
	 * concatenation: "-d models" plus "net.xml" gives "models/net.xml" on Unix.
	 */
	protected static String modelDir;

	public static void main(String[] args)
	{
		// create parser and add command options and action
		CmdLineParser parser = new CmdLineParser();

		CmdLineParser.Option modelDirOption = parser.addStringOption('d',"modeldir");
		CmdLineParser.Option outputOption = parser.addStringOption('o',"output");
		CmdLineParser.Option convertAction = parser.addBooleanOption('c', "convert");
		// Registered so the parser accepts the flag; inlining runs whenever --convert is absent,
		// whether or not --inline is given.
		parser.addBooleanOption("inline");

		try
		{
			parser.parse(args);
		}
		catch (CmdLineParser.OptionException ex)
		{
			System.err.println(ex.getMessage());
			printUsage();
			System.exit(2);
		}
		modelDir = (String) parser.getOptionValue(modelDirOption);
		String outputFile = (String)parser.getOptionValue(outputOption);

		if (modelDir == null)
			modelDir = ".";
		if (!modelDir.endsWith(File.separator))
			modelDir = modelDir + File.separator;

		// Exactly one positional argument is required; none or several print usage and exit with
		// 2.
		if (parser.getRemainingArgs().length == 1)
		{
			String inputFile = parser.getRemainingArgs()[0];

			OutputStream out = null;
			// No -o option or "-" selects stdout.
			if (outputFile == null || "-".equals(outputFile))
			{
				out = System.out;
			}
			else
			{
				try
				{
				out = new FileOutputStream(outputFile); 
				}
				catch (IOException ex)
				{
					System.err.println(ex.getMessage());
					System.exit(4);
				}
			}

			if (parser.getOptionValue(convertAction) != null)
				convertNet(modelDir+inputFile, out);
			else
				inlineNet(modelDir+inputFile, out);
		}
		else
		{
			printUsage();
			System.exit(2);
		}
	}

	protected static void printUsage()
	{
		System.err.println("");
		System.err.println("usage: gpal [--inline | --convert] [Options] <netfile>");
		System.err.println("");
		System.err.println(" Actions:");
		System.err.println("       --inline (default action)");
		System.err.println("              Inline module instances and value parameters" );
		System.err.println("       --convert");
		System.err.println("              Convert former version of XML net file");
		System.err.println("");
		System.err.println(" Options:");
		System.err.println("       -d, --modeldir");
		System.err.println("              SCPN model dir");
		System.err.println("       -o, --output");
		System.err.println("              The output file or '-' for stdout");
		System.err.println("");
	}

	protected static void inlineNet(String netFilename, OutputStream outStream)
	{
		try
		{
			SCPNet net;

			net = new SCPNet(new File(netFilename));

			// do a check
			List<NetError> errors = net.check();

			// Any error stops the run before inlining; entries whose entity is named are preceded
			// by that entity's path.
			if (errors.size() > 0)
			{
				System.err.println("\n---- ERRORS ----\n");

				// dump errors
				for (int eidx = 0; eidx < errors.size(); eidx++)
				{
					NetError err = errors.get(eidx);
					if (err.getEntity() instanceof NamedEntity)
						System.err.println("* "+((NamedEntity)err.getEntity()).getPath());

					System.err.println(" "+errors.get(eidx));
				}

				System.exit(1);
			}
			else
			{// there are no errors, inline net
				net.inline();
				// layout the new net
				net.layout();
			}

			Document doc = net.getXMLDocument();

			try
			{
				OutputStreamWriter out = new OutputStreamWriter(outStream, "ISO8859-15");
				XmlHelper.dumpDocument(doc, out);
				out.close();
				// When writing to stdout this also closes System.out.
				outStream.close();
			}
			catch(Exception ex)
			{
				System.err.println(ex.getMessage());
				System.exit(4);
			}

		}
		catch (SCPNException ex)
		{
			// The cause's message is preferred because it usually names the underlying failure.
			if (ex.getCause() != null)
			{
				System.err.println(ex.getCause().getMessage());
			}
			else
			{
				System.err.println(ex.getMessage());
			}
			System.err.println();
			System.exit(3);
		}
	}

	protected static void convertNet(String netFilename, OutputStream outStream)
	{
		try
		{
			Document doc = XmlHelper.documentBuilder().parse(netFilename);
			Element root = doc.getDocumentElement();

			// find all typedef elements
			NodeList nl = root.getElementsByTagName("typedef");
			// getElementsByTagName returns a live list that shrinks as each typedef is removed, so
			// walking from the end keeps the remaining indices valid.
			for (int idx = nl.getLength() - 1; idx >= 0; idx--)
			{
				Element typedef = (Element) nl.item(idx);

				String id = typedef.getAttribute("id");
				String name = typedef.getAttribute("name");
				String definition = typedef.getAttribute("definition");
				// Example: "int a; real b" splits into "int a" and " real b", and each trims and
				// splits on spaces into a data type and a name; trailing empty pieces are dropped
				// by split.
				String[] attributes = definition.split(";");

				// get graphics element;
				Element graphics = (Element) typedef.getElementsByTagName("graphics").item(0);

				// create new tokentype element
				Element recTokType = doc.createElement("recordTokentype");
				// add neccessary attributes: id, name and type
				recTokType.setAttribute("id", id);
				recTokType.setAttribute("name", name);
				recTokType.setAttribute("type", "text");

				// append cloned graphics node.
				recTokType.appendChild(graphics.cloneNode(true));

				// create all attribute elements
				for (String element : attributes)
				{
					String[] parts = element.trim().split(" +");

					if (parts.length == 2)
					{
						Element attrElem = doc.createElement("attribute");
						attrElem.setAttribute("dataType", parts[0]);
						attrElem.setAttribute("name", parts[1]);
						recTokType.appendChild(attrElem);
					}
					else
					{
						// A piece without exactly two words, such as an empty definition giving
						// [""], is reported and skipped, and conversion continues.
						System.err.println("Unparseable tokentype attribute: \"" + element + "\"");
					}
				}

				// The new element takes the typedef's place, or that of the first libImport before
				// it, as the schema orders them; a typedef that is not a direct child of root ends
				// with exit code 4.
				Node before = typedef;
				for (Node n = typedef; n != null; n = n.getPreviousSibling())
					if (n.getNodeName().equals("libImport")) before = n;
				root.insertBefore(recTokType, before);

				// remove typedef
				root.removeChild(typedef);
			}

			OutputStreamWriter out = new OutputStreamWriter(outStream, "ISO8859-15");
			XmlHelper.dumpDocument(doc, out);
			out.close();
			outStream.close();

		}
		catch (Exception ex)
		{
			// Parse, DOM and write failures all end here with exit code 4.
			System.err.println(ex.getMessage());
			System.exit(4);
		}
	}
}
