/*
 * Command-line driver that turns a net file into C++ simulation sources. main parses options with
 * jargs and builds a CodeGen, which loads the net. run() then checks the net, creates the
 * destination directory, inlines the net and runs four generators in a fixed order: token types,
 * transitions, measures, then build-net. Each generator receives this object to read the net,
 * destination and flags. A thread-local counter, reset by both constructors, hands out ids through
 * getNewId.
 */
package gpal.codegen;

import gpal.NamedEntity;
import gpal.SCPNet;
import gpal.errors.NetError;
import gpal.util.StringHelper;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

/**
 *
 *	 This program generates code which allows models to 
 *	 be simulated directly from within the GPAL framework  
 */
public class CodeGen implements Runnable {
  /**
   * Keeps the -o value as given; the first constructor leaves it null when the directory is
   * derived from the net file, so destDir is the value run() uses.
   */
  protected String outputDir;
  protected String netFilename;
  protected String netname;
  /**
   * Built from a path ending in a separator, but java.io.File normalizes away the trailing
   * separator.
   */
  protected File destDir;
  protected SCPNet net;
  protected boolean verbose;
  protected boolean clustermode;

  public final static String DIR_SUFFIX = ".dir";

  protected PrintStream out;
  protected PrintStream err;

  /**
   * Writes the command line usage string to the stream.
   */
  protected static void printUsage() {
    System.err.println("");
    System.err.println("usage: codegen [Options] <netfile>");
    System.err.println("");
    System.err.println(" Options:");
    System.err.println("       -o, --outputdir path");
    System.err.println("              Output dir (where '$netname.dir/*.cpp|*.h'");
    System.err.println("              will be created)");
    System.err.println("       -n, --netname name");
    System.err.println("              Name of the net (to be used as part of the");
    System.err.println("              directory instead of the filename)");
    System.err.println("       -v, --verbose");
    System.err.println("              Be verbose");
    System.err.println("       -c, --cluster");
    System.err.println("              Generate output for cluster implementation");
    System.err.println("");
  }

  /**
   * Main method: parse command line, check arguments and call methods
   */
  public static void main(String[] args) {
    CmdLineParser parser = new CmdLineParser();				// prepare command-line parser
    CmdLineParser.Option outputDirOption = parser.addStringOption('o', "outputdir");
    CmdLineParser.Option netnameOption = parser.addStringOption('n', "netname");
    CmdLineParser.Option verboseOption = parser.addBooleanOption('v', "verbose");
    CmdLineParser.Option clusterOption = parser.addBooleanOption('c', "cluster");

    try {
      parser.parse(args);							// parse the arguments
    } catch (CmdLineParser.OptionException ex) {
      System.err.println(ex.getMessage());
      printUsage();
      System.exit(2);
    }

    String outputDir = (String)parser.getOptionValue(outputDirOption);
    String netname = (String)parser.getOptionValue(netnameOption);
    // Boolean options yield a value only when present, so presence maps to true and absence to
    // false.
    boolean verbose = (parser.getOptionValue(verboseOption) != null);
    boolean cluster = (parser.getOptionValue(clusterOption) != null);
    // Exactly one positional argument is required; zero or several print usage and exit with
    // status 2.
    if (parser.getRemainingArgs().length == 1) {
      File inputFile = new File(parser.getRemainingArgs()[0]);
      if (netname == null) {
        // Without -n, the name comes from the input file's name via StringHelper.getFName.
        netname = StringHelper.getFName(inputFile.getName());
      }
      CodeGen cg = new CodeGen(outputDir,inputFile.getPath(),netname,verbose,
          cluster,System.out,System.err);
      cg.run();
    } else {
      printUsage();
      System.exit(2);
    }
  }

  /** Creates a new instance of CodeGen */
  public CodeGen(String outDir, String netFilename, String netname,
      boolean verbose, boolean cluster, PrintStream out, PrintStream err) {
    resetIdCounter();
    if (outDir == null) {
      // Without -o, output goes beside the net file; an empty directory result becomes ".", so
      // "model.net" gives "./".
      outDir = StringHelper.getDirName(netFilename);
      if (outDir.equals(""))
        outDir = ".";
      outDir = outDir+File.separator;
    } else {
      outputDir = outDir;
      // A separator is appended only when missing, so "out" becomes "out/" and "out/" stays
      // unchanged.
      if (! outDir.endsWith(File.separator))
        outDir = outDir+File.separator;
    }
    if (verbose) {
      out.println("netFilename:  "+netFilename);
      out.println("netname:      "+netname);
      out.println("outputDir:    "+outDir);
    }

    this.netFilename = netFilename;
    this.netname = netname;
    this.verbose = verbose;
    this.clustermode = cluster;
    destDir = new File(outDir);
    // The net is loaded here, before the out and err fields are set, so the verbose lines above
    // use the parameter stream.
    net = new SCPNet(new File(netFilename));
    this.out = out;
    this.err = err;
  }

  /** Creates a new instance of CodeGen */
  public CodeGen(String outputDir, SCPNet net, String netname,
      boolean verbose, boolean cluster, PrintStream out, PrintStream err) {
    resetIdCounter();
    this.outputDir = outputDir;
    this.netname = netname;
    this.verbose = verbose;
    this.clustermode = cluster;
    // Unlike the other constructor, there is no fallback or separator handling; a null outputDir
    // makes new File throw NullPointerException.
    destDir = new File(outputDir);
    this.net = net;
    this.out = out;
    this.err = err;
  }

  /**
   * Runs the entire code generation process
   */
  public void run() {
    // If the check fails, nothing is written and not even the directory is created; the errors
    // have already gone to err.
    if (check()) {
      if (verbose) out.println("- creating destination directory: "+destDir);
      destDir.mkdirs();

      // Inlining precedes all generators, so every one of them sees the inlined net.
      net.inline();
      TokentypeGenerator tokenGen = new TokentypeGenerator (this, out, err);
      tokenGen.run();

      TransitionGenerator transGen = new TransitionGenerator (this, out, err);
      transGen.run();

      MeasureGenerator measureGen = new MeasureGenerator (this, out, err);
      measureGen.run();

      BuildNetGenerator buildnetGen = new BuildNetGenerator (this, out, err);
      buildnetGen.run();
    }
  }

  /**
   * Runs the check for the model, prints errors to err stream
   */
  public boolean check() {
    List<NetError> errors = net.check();
    if (errors.size() > 0) {
      err.println("\n---- ERRORS ----\n");
      for (int eidx = 0; eidx < errors.size(); eidx++) {
        NetError netErr = errors.get(eidx);
        // The entity path is printed only for named entities; every error still gets its own
        // message line.
        if (netErr.getEntity() instanceof NamedEntity) {
          err.println("* "+((NamedEntity)netErr.getEntity()).getPath());
        }
        err.println(" "+errors.get(eidx));
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   *
   * @return Model to be handled
   */
  public SCPNet getNet() {
    return net;
  }

  /**
   *
   * @return Destination directory (no slash at the end)
   */
  public File getDestinationDir() {
    return destDir;
  }

  public boolean verbose() {
    return verbose;
  }

  public boolean clustermode() {
    return clustermode;
  }

  /**
   * Returns a unique id for the currently running thread
   *
   * @return A unique ID
   */
  public static int getNewId() {
    // Pre-increment semantics: the first call after a reset returns 1, then 2, and so on per
    // thread.
    Integer id = new Integer(nextId.get() + 1);
    nextId.set(id);
    return(id.intValue());
  }

  /**
   * Called by both constructors, so ids restart at 1 for each generation run on the same thread.
   */
  private void resetIdCounter() {
    nextId.set(new Integer(0));
  }

  private static ThreadLocal<Integer> nextId = new ThreadLocal<Integer>() {
    // A thread that never built a CodeGen also starts from 0, so its first id is 1.
    protected synchronized Integer initialValue() {
      return new Integer(0);
    }
  };
}
