/*
 * Base for the net generators, each run as a Runnable. The constructor takes the net from the
 * CodeGen, keeps the two output streams and turns the subclass's raw revision into a fixed form.
 * Subclasses use log for messages shown only in verbose mode, error for messages always sent to
 * stderr, createFile for writers in the destination directory, and indent for tab indentation.
 */
package gpal.codegen;

import gpal.SCPNException;
import gpal.SCPNet;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Abstract base class for the net generators.
 */
public abstract class AbstractGenerator implements Runnable {

	private String svn_revision;
	protected SCPNet net;
	protected CodeGen codeGen;
	protected PrintStream stdout;
	protected PrintStream stderr;
	
	public AbstractGenerator(CodeGen codeGen, PrintStream out, PrintStream err) {
		this.codeGen = codeGen;
		this.net = codeGen.getNet();
		this.stdout = out;
		this.stderr = err;
		// Example: "$Rev: 1234 $" loses its six-character prefix and two-character suffix, leaving
		// "1234", which becomes "r1234"; a bare "1234" skips both trims and also ends as "r1234".
		svn_revision = rawRevision();
		if (svn_revision.startsWith("$Rev: ")) {
			svn_revision = svn_revision.substring(6);
		}
		if (svn_revision.endsWith(" $")) {
			svn_revision = svn_revision.substring(0, svn_revision.length()-2);
		}
		svn_revision = new StringBuilder().append("r").append(svn_revision).toString();
	}

    protected void log(String message) {
		if (codeGen.verbose()) {
			stdout.println(message);
		}
    }

	protected void error(String message) {
		stderr.println(message);
    }
    
    // Methoden, um Dateien zu erzeugen --------------------------------
    
    protected PrintWriter createFile(String filename) {
        try {
            // FileWriter replaces any existing file of that name.
            PrintWriter printer = new PrintWriter(new FileWriter(codeGen.getDestinationDir().getPath() + File.separator + filename));
            return printer;
        } catch (IOException ex) {
            error(ex.getMessage());
            throw new SCPNException("Cannot write to file " + filename + ": " + ex.getMessage(), ex);
        }
    }

    // Hilfsmethoden fuer gute Formatierung im Code
    public static String indent(int level) {
        StringBuffer buf = new StringBuffer(level);
        for (int idx=0; idx < level; idx++) {
            buf.append('\t');
        }
        return buf.toString();
    }

	// Getter --------------------------------------------------------------------

	/**
	 * Liefer die Revision im Format /^r\d+$/
	 */
	public String revision() {
		return svn_revision;
	}
	
	/**
	 * Liefert die Revision, manchmal inkl. \ und $.
	 */
	public abstract String rawRevision();
}
