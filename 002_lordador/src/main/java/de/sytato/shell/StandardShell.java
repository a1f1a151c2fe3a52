package de.sytato.shell;

import de.sytato.Application;
import de.sytato.Syslog;
import de.sytato.core.Config;
import de.sytato.core.Reflect;
import de.sytato.core.RuntimeCoreException;
import de.sytato.text.Str;
import de.sytato.util.ArrayFun;
import de.sytato.util.HashFun;
import de.sytato.util.Pair;
import de.sytato.util.StringComparator;
import de.sytato.util.StringFun;
import de.raimi.text.ShellTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * A default shell for custom and more specialized shells
 * to override and expand.
 * 
 * This is a quite simple approach but can be usefull
 * for various tasks.
 *
 * @see de.sytato.shell.Shell
 */
public class StandardShell implements Shell, Runnable
{
    /** Name of autoinclude file */ 
    public static final String AUTOINCLUDE = "autoexec.jvm";
    /**
     * Properties.
     */
    private HashMap properties;

    /**
     * All known aliases to classes.
     */
    private Aliases aliases;

    /**
     * Input.
     */
    private BufferedReader in;

    /**
     * Output.
     */
    private PrintStream out;

    /**
     * True if the shell is actually running.
     */
    protected boolean running;

    /**
     * The actual parser for input). 
     */
    protected ShellTokenizer parser;


    /**
     * Say if the shell can run, e.g. it has I/O set.
     *
     * @return  true if the shell can run, false otherwise
     */
    protected boolean canRun()
    {
    	// Both streams are needed. The no-argument constructor leaves them null until run(in, out)
    	// supplies them.
    	boolean r = false;
    	if ( in != null && out != null ) r = true;
    	return(r);
    }

    /**
     * Print one line out to the todays out.
     *
     * @param line  the line to print
     */
    public synchronized void println(String line)
    {
		if ( out != null ) out.println(line);
    }

	/**
	 * Return the currently used input source.
	 *
	 * @return  the input source
	 */
	public BufferedReader getInput()
	{
		return in;
	}


    /**
     * Return the currently used output source.
     *
     * @return  the output source.
     */
    public PrintStream getOutput()
    {
		return out;
    }


    /**
     * Read a line from the currently used input source.
     *
     * @return  the next line, or null at eof
     */
    public synchronized String readln()
    {
		// No input counts as end of input and stops the loop in run().
		if ( in == null ) { running = false; return null; }
		String line = null;
		// Both end of file and a read error end the session.
		try { if ( (line = in.readLine()) == null ) running = false; }
		catch ( IOException e ) { running = false; Syslog.dump("Shell: While reading from stream", e); }
		// Returned lines are trimmed, so a line of only blanks becomes empty and is skipped by
		// run().
		return line == null ? null : line.trim();
    }


    /**
     * Prompt for a variable.
     *
     * @param text  the text to print before waiting for an answer
     * @return  the read text
     */
    public synchronized String prompt(String text)
    {
    	// The flush makes the prompt visible before the read blocks. out must be set; run() checks
    	// this through canRun() first.
    	out.print(text); out.flush();
    	return(readln());
    }


    /**
     * Get a property for a key.
     *
     * @param key   the key to search for
     * @return  the value of it
     */
    public Object get(String key)
    {
    	// Locking on the map keeps readers consistent with the locked iteration in 'set'.
    	synchronized ( properties )
    	{
			return(properties.get(key));
    	}
    }


    /**
     * Set the value for a key.
     * No check is made if there is a previous value set.
     *
     * @param key   the key to associate the value with
     * @param value the value itself
     * @return  the previous value for the key, or null
     */
    public Object set(String key, Object value)
    {
    	synchronized ( properties )
    	{
			return(properties.put(key, value));
		}
    }

    /**
     * The prompt string to use.
     */
    private final String getPrompt() { return "JVM> "; }


    /**
     * Run the shell.
     * Start the shell with a specific command. Runs as long
     * as a line can be read from in.
     *
     * @see #run(BufferedReader, PrintStream)
     */
    public void run()
    {
    	// When the loop below ends, running is always false: it stops on "quit" or when readln
    	// returns null, which clears the flag. So run() can be called again afterwards.
    	if ( running ) throw new RuntimeCoreException("The shell is already running");
    	if ( !canRun() ) return;

		// So, run:
		running = true; String line, l2 = null;

		while ( running && (line = prompt(getPrompt())) != null )
		{
		    if ( line.length() == 0 ) continue;

			// A lone "/" repeats the last non-empty line. If nothing was entered yet, "/" itself
			// is evaluated and remembered like any other line.
			if ( line.equals("/") && l2 != null ) line = l2;
		    else l2 = line;

		    evaluateLineInternal(line);
		}

		// This ends the line left open by the last prompt.
		println("");
    }


    /**
     * Run on a specific input and output.
     *
     * @param in	incoming commands
     * @param out	output, result printing
     * @see #run()
     * @see #evaluateLine(String)
     */
    public void run(BufferedReader in, PrintStream out)
    {
		// The new streams replace the old ones for the rest of this shell's life, not only for
		// this run.
		this.in = in; this.out = out;
		run();
    }


    /**
     * Transformes the line into arguments, extract
     * the alias and expand environment variables
     * and hand of to the execution. 
     *
     * @param line	line to evaluate
     */
    public void evaluateLine(String line)
    {
    	if ( !canRun() )
    		throw new RuntimeCoreException("Can only evaluate commands when streams are set");

		evaluateLineInternal(line);
    }


    /**
     * The real code to evaluation. Split into work and streams.
     * @param line	line to evaluate
     * @see #evaluateLine(String)
     */
    private final void evaluateLineInternal(String line)
    {
		// CHECK IF THERE IS SOMETHING TO EVALUATE
		if (line == null || line.equals("") || line.charAt(0) == '#') return;


		// CREATE ARGUMENTS
	    String[] args;
		// Variables are expanded through shellvarexpander while splitting.
		try { args = parser.split(line); }
		catch ( ParseException e )
		{
		    println("syntax error at "+e.getErrorOffset()+": "+e.getMessage());
		    return;
		}


		// GET COMMAND
		if ( args.length == 0 )
		{
			// Reached when the line is non-empty but splits into no words.
			println(line+": Uh? try 'help'!");
			return;
		}
		String alias = args[0];
		// The command receives only the words after its name.
		args = (String[])ArrayFun.shift(args);

		ShellCommand command = aliases.get(alias);
		if ( command == null )
		{
			println(alias+": unknown command or classname, try 'help'");
			return;
		}


		// RUN COMMAND
		long mstart = 0, mend = 0;
		// timing is read both before and after the command. A command that switches it ("set
		// timing on") prints nothing for itself, because mstart stays 0.
		if ( "on".equals((String)get("timing")) )
			mstart = System.currentTimeMillis();
	    // Exceptions from a command are printed to the shell output and the shell keeps running.
	    // Errors that are not Exceptions propagate.
	    try { command.executeCommand(this, args); }
	    catch ( Exception e )
	    {
			e.printStackTrace(out);
	    }

	    // TIMING INFO
		if ( "on".equals((String)get("timing")) && mstart != 0 )
		{
			mend = System.currentTimeMillis();
			println(alias+": "+(mend - mstart)+" ms");
		}
    }


    /**
     * Shell vs. args[]. Each argument is included as a command
     * file; afterwards the shell is started if it is still running.
     */
    public static void main(String[] args)
    {
		StandardShell shell = new StandardShell(System.in, System.out);

		// running is set so that a "quit" inside an included file stops the remaining arguments
		// from being included.
		shell.running = true;
		for ( int i = 0; i < args.length && shell.running; i++ ) 
			shell.evaluateLine("include "+args[i]);

		// START UP SHELL IF REQUESTED
		if ( shell.running )
		{
			// run() throws if running is already true, so it must be cleared before starting the
			// interactive loop.
			shell.running = false;
			shell.run();
		}
    }


    /**
     * Init instance.
     */
    private final void initialize()
    {
		// SETUP PARSER
		this.parser = new ShellTokenizer( new shellvarexpander() );

		// SETUP PROPERTIES
		this.properties = new HashMap();

		// SETUP ALIASES
		this.aliases = this.new Aliases();
		// '.' and 'include' get separate instances, so each is listed on its own by 'help'.
		aliases.put("help", this.new help());
		aliases.put("quit", this.new quit());
		aliases.put("alias", this.new alias());
		aliases.put("unalias", this.new unalias());
		aliases.put("ps", this.new ps());
		aliases.put("sprops", this.new sprops());
		aliases.put("set", this.new set());
		aliases.put("start", this.new start());
		aliases.put(".", this.new include());
		aliases.put("include", this.new include());
		aliases.put("echo", this.new echo());
		aliases.put("mem", this.new mem());
		aliases.put("classinfo", this.new classinfo());
		aliases.put("loadprops", this.new loadprops());
    }


    /** 
     * Constructor. Set up for stream-based usage.
     * 
     */
    public StandardShell(BufferedReader in, PrintStream out)
    {
		initialize();
		this.in = in; this.out = out;
		this.running = false;
    }


    /**
     * Constructor for plain streams. A BufferedReader is used as
     * inputstream.
     */
    public StandardShell(InputStream in, PrintStream out)
    {
		// The reader decodes input with the platform default charset.
		this(new BufferedReader(new InputStreamReader(in)), out);
    }


    /**
     * Constructor for default streams. Done via (in, out).
     */
    public StandardShell() { this( (BufferedReader)null, (PrintStream)null ); }




    /**
     * Helper class for managing all known commands.
     *
     * This is a simple mapping of class names or aliases to
     * instances of ShellCommands.
     */
    private class Aliases
    {
		private HashMap aliases;

		/** Associate the alias with the command */
		public void put(String alias, ShellCommand command) { aliases.put(alias, command); }


		/**
		 * Get the ShellCommand for the given alias or class.
		 * A new instance will be created if the argument denotes
		 * a classname.
		 *
		 * @return  the instance for the given alias or null
		 */
		public ShellCommand get(String alias)
		{
		    // Names that are not registered are tried as class names. A ShellCommand class found
		    // this way is instantiated once and cached under that name, so later calls reuse the
		    // same instance.
		    ShellCommand command = (ShellCommand)aliases.get(alias);
		    if ( command == null )
		    try
		    { // Interpret alias as classname, if it is not a classname null is returned
			Class uc = Class.forName("de.sytato.shell.ShellCommand");
			Class newc = Class.forName(alias);
			if ( uc.isAssignableFrom(newc) )
			{
				// This needs an accessible no-argument constructor. Any failure, including an
				// exception thrown by the constructor, is swallowed below and yields null, which
				// callers report as an unknown command.
				command = (ShellCommand)newc.newInstance();
				put(alias, command);
			}
		    }
		    catch ( Throwable t ) { }
			return(command);
		}


		/**
		 * Gather all available aliases. Alias-command pairs are
		 * returned, sorted by alias. Each command appears once
		 * with its shortest alias.
		 *
		 * @return  pairs of aliases and command objects
		 */
		public Pair[] available()
		{
			// Collect all commands and their 'short' aliases
			HashMap kindex = new HashMap(aliases.size());
			ArrayList res = new ArrayList(aliases.size());
			Iterator i = aliases.keySet().iterator();
			while ( i.hasNext() )
			{
				final String key = (String)i.next();
				final Object command = aliases.get(key);
				final String known = (String)kindex.get(command);
				// The shortest alias wins. On a tie the one seen first is kept, which depends on
				// HashMap iteration order. Entries are grouped by command object, so only aliases
				// sharing one instance, as made by 'alias', collapse into one entry.
				if ( known != null && known.length() <= key.length() ) continue;
				kindex.put(command, key);
			}
			i = kindex.keySet().iterator();
			while ( i.hasNext() )
			{
				final ShellCommand command = (ShellCommand)i.next();
				res.add(new Pair((String)kindex.get(command), command));
			}

			// Sort
			final Comparator comp = new Comparator() { public final int compare(Object o1, Object o2)
				{ return ( (String)((Pair)o1).first() ).compareTo( (String)((Pair)o2).first() ); } };
			final Pair[] r = (Pair[])res.toArray(new Pair[res.size()]);
			Arrays.sort(r, comp);
			return(r);
		}


		/** Remove any alias for the command object */
		public void remove(String alias) { aliases.remove(alias); }


		/** The real init code. */
		private final void initialize() { aliases = new HashMap(); }


		/** Create an udefined instance */
		private Aliases() { initialize(); }

    } // End of class Aliases


    /**
     * Create overview or help info for certain commands.
     * Without parameters all known commands will be
     * displayed, else the describe text for some aliases
     * or class names.
     */
    private class help implements ShellCommand
    {
    	public void executeCommand(Shell ship, java.lang.String[] args)
    	{
			if ( args.length == 0 )
			{
				println("Usage: <comand> arguments to the command");
				println(" Commands implement the de.sytato.shell.ShellCommand interface");
				println(" The following commands are available already: ");

				final Pair[] commands = aliases.available();
				int padlen = 15;

				for ( int i = 0; i < commands.length; i++ )
				{
				    String alias = (String)commands[i].first();
				    ShellCommand command = (ShellCommand)commands[i].second();
				    // Aliases are right-aligned in 15 columns so the help texts line up.
				    println(Str.sprintf("%"+padlen+"s - %s", alias, command.helpCommand()) );
				}

				println(" Commands can be issued by classname or alias.");
				return;
			}


			for ( int i = 0; i < args.length; i++ )
			{
				ShellCommand command = aliases.get(args[i]);
				if ( command == null )
				{
					println(args[i]+": no such alias");
					continue;
				}

				println(args[i]+": "+command.getClass().getName());

				String[] desc = command.describeCommand();
				if ( desc != null )
				{
					 for ( int l=0; l<desc.length; l++ ) println(desc[l]);
				}
				else println("help: No decription available");
			}
    	}

    	public String helpCommand()
    	{ return "General help"; }

    	public String[] describeCommand()
    	{
    		return new String[] { "Give help on this shell",
    		 "Usage: help [alias]",
    		 " Prints all available commands or the desciption of"
    		 +" one given command or alias" };
    	}
    } // End of class help


 
    /**
     * Stop this shell.
     */
    private class quit implements ShellCommand
    {
		public void executeCommand(Shell ship, String[] args)
		{
			running = false;
		}


		public String helpCommand()
		{ return("Quit the shell"); }


		public String[] describeCommand() { return( new String[] { "Usage: quit", "Disconnects you from the shell" } ); }
    } // End of class quit




    /**
     * Alias one command/class with a new name.
     */
    private class alias implements ShellCommand
    {
		public void executeCommand(Shell ship, String[] args)
		{
	    	if ( args.length == 2 )
	    	{
				String newname	= args[0];
				String oldname	= args[1];

				// The old name may itself be an alias or a class name. The new name then shares
				// the same instance.
				ShellCommand new_command = aliases.get(oldname);
				if ( new_command == null )
					println("alias: "+oldname+": cannot be instantiated");
				else aliases.put(newname, new_command);
	    	}
	    	else println("alias: wrong number of arguments");
		}


		/** Return help string. */
		public String helpCommand()
		{ return("Create an alias for a command"); }


		/** Return usage description */
		public String[] describeCommand() { return( new String[] { "Usage: alias <shortname> <fully.qualified.classname>",
    		 "Makes it possible to start fully qualified class using shortname" } ); }
    } // End of class alias




    /**
     * Remove defined aliases from the list of aliases.
     * If an alias doesn't exist nothing happens.
     */
    private class unalias implements ShellCommand
    {
		public void executeCommand(Shell ship, String[] args)
		{
			// Built-in names can be removed as well. A removed class name is instantiated afresh
			// on its next use.
			for ( int i=0; i<args.length; i++ ) aliases.remove(args[i]);
		}


		/** Return help string. */
		public String helpCommand()
		{ return("Remove an alias for a command"); }


		/** Return usage description */
		public String[] describeCommand() { return( new String[] { "Usage: unalias [alias] [...]",
    		 "Removes each given alias" } ); }
    } // End of class unalias




    /** 
     * Information about running threads.
     */
    private class ps implements ShellCommand
    {
		private String INDENT;

		public void executeCommand(Shell ship, String[] args)
		{
	    	ThreadGroup group = Thread.currentThread().getThreadGroup();
			while ( group.getParent() != null ) group = group.getParent();
			infoOnGroup( group, 0 );
		}


		public String helpCommand()
		{ return("Print information about running threads"); }


		public String[] describeCommand() { return( new String[] { "Usage: ps",
    		 "In Output '*' means ThreadGroup, '-' means Thread, '*' means current Thread" } ); }


		private final void infoOnGroup( final ThreadGroup group, final int level )
		{
			println(StringFun.x(level, INDENT)+"+ '"+group.getName()+
			 "' (maxprio = "+group.getMaxPriority()+")");

			// activeCount is only an estimate, and threads may start before enumerate runs. The
			// extra 5 slots give headroom, and anything beyond the array length is left out of the
			// listing.
			final Thread[] threads = new Thread[group.activeCount()+5];
			// false means this group only; subgroups are walked recursively below so each level
			// gets its own indentation.
			final int nthreads = group.enumerate(threads, false);
			for ( int i = 0; i < nthreads; i++ ) infoOnThread(threads[i], level+1);

			final ThreadGroup[] groups = new ThreadGroup[group.activeGroupCount()+5];
			final int ngroups = group.enumerate(groups, false);
			for ( int i = 0; i < ngroups; i++ ) infoOnGroup(groups[i], level+1);
		}


		private final void infoOnThread(final Thread thread, final int level)
		{
			final boolean isme = Thread.currentThread() == thread;

			println(StringFun.x(level, INDENT)
			 + ( isme ? "* " : "- " )
			 + "'" + thread.getName() + "' (" + "prio = " + thread.getPriority()
			 + (thread.isAlive() ? "" : ", not alive ")
			 + (thread.isDaemon() ? ", daemon" : "")
			 + ")"
			);
		}


		private final void initialize()
		{ INDENT = "  "; }


		private ps() { initialize(); }
    } // End of class ps




    /**
     * List java system properties.
     * Prints a list of the current environment system properties without arguments.
     *
     * @see java.lang.System#getProperties()
     */
    private class sprops implements ShellCommand
    {
		public void executeCommand(Shell ship, String[] args)
		{
	    	final Properties p = System.getProperties();
	    	if ( args.length == 1 )
	    	{	// ONE ARGUMENT: GET KEY
				final String key = args[0];
				final String val = p.getProperty(key);
				if ( val == null )
					println("sprops: No value set for "+args[0]);
				else println(val);
	    	}
	    	else if ( args.length == 2 ) p.setProperty(args[0], args[1]);
	    	else
	    	{
	    		if ( args.length == 0 )
	    		{	// NO ARGUMENT: PRINT ALL
					final Iterator ni = HashFun.iterateSortedKeys(p, new StringComparator());
					while ( ni.hasNext() ) { final String name = (String)ni.next();
					 final String wert = p.getProperty(name);
					 println(name+" => "+wert); }
	    		}
	    		else println("sprops: invalid arguments");
	    	}
		}

		public String helpCommand()
		{ return("Work with system global properties"); }

		public String[] describeCommand() { return( new String[] { "Usage: sprops [<name>] [<name> <value>]",
    		 "Prints all system global properties when no arguments are given",
    		 "Prints variable value when one argument is given",
    		 "Sets new value for a variable when two arguments are given" } ); }
    } // End of class sprops




    /**
     * Set shell environment variable(s).
     */
    private class set implements ShellCommand
    {
		public void executeCommand(Shell ship, String[] args)
		{
	    	if ( args.length == 1 )
	    	{	// ONE ARGUMENT: GET KEY
				final String key = args[0];
				// The cast expects a String. Values from 'set' and 'loadprops' are strings, but a
				// non-String value stored through set(String, Object) would fail here.
				final String val = (String)properties.get(key);
				if ( val == null )
					println("set: No value set for "+args[0]);
				else println(val);
	    	}
	    	else if ( args.length == 2 ) properties.put(args[0], args[1]);
	    	else
	    	{
	    		if ( args.length == 0 )
	    		{	// NO ARGUMENT: PRINT ALL
	    			// The lock is held for the whole iteration so set() cannot change the map
	    			// while it is being listed.
	    			synchronized ( properties )
	    			{
						final Iterator ni = HashFun.iterateSortedKeys(properties, new StringComparator());
						while ( ni.hasNext() ) { final String name = (String)ni.next();
						 final Object wert = properties.get(name);
						 println(name+" => "+wert); }
					}
	    		}
	    		else println("set: invalid arguments");
	    	}
		}

		public String helpCommand()
		{ return("Work with shell properties"); }

		public String[] describeCommand() { return( new String[] { "Usage: set [<name>] [<name> <value>]",
    		 "Prints local shell properties when no arguments are given",
    		 "Reads variable value when one name is given",
    		 "Sets new value for variablen when two arguments are given" } ); }
    } // End of class set




    /**
     * Runs the static main method of the given class.
     * The class must have a to String[] args taking static
     * main method.
     */
    private class start implements ShellCommand
    {
		public void executeCommand(Shell ship, String[] args) throws Exception
		{
	    	if ( args.length > 0 )
	    	{
				final String classname = args[0];

				// The arguments after the class name are handed to main. Any other exception
				// propagates to evaluateLineInternal, which prints its stack trace.
				try { Reflect.invokeMain(classname, (String[])ArrayFun.shift(args)); }
				catch ( ClassNotFoundException e ) { println("start: Cannot find class for name "+classname); }
				catch ( NoSuchMethodException e ) { println("start: "+classname+" has no static main(String[]) method"); }
	    	}
	    	else println("start: invalid number of arguments");
		}


		public String helpCommand()
		{ return("Start a java application"); }


		public String[] describeCommand() { return( new String[] { "Usage: start <classname> [arguments for the class]",
    		 "Start the java application denoted by classname, passing the arguments" } ); }
    } // End of class start


    


    /**
     * Include and execute a file.
     * Shortcut is simply . for include.
     */
    private class include implements ShellCommand
    {
		public void executeCommand( Shell ship, String[] args ) throws Exception
		{
	    	// With no arguments, autoexec.jvm is read, resolved against the current working
	    	// directory.
	    	if ( args.length == 0 ) args = new String[] { StandardShell.AUTOINCLUDE };

			File file;
			for ( int i = 0; i < args.length; i++ )
			{
				if ( !(file = new File(args[i])).exists() || file.isDirectory() )
				{
					println("include: "+args[i]+": No valid file");
					continue;
				}

				// Open file
				BufferedReader fp = new BufferedReader(new FileReader(file));
				String line;

				try
				{
					while ( (line = fp.readLine()) != null )
					{
				    	// Included lines go straight to evaluation: they are not trimmed and "/"
				    	// is not expanded. The loop does not check running, so a "quit" in the
				    	// file does not stop the rest of the file from running.
				    	evaluateLineInternal(line);
					}
				}
				finally { fp.close(); }
			}
		}


		public String helpCommand()
		{ return("Include and run commands from a file"); }


		public String[] describeCommand() { return( new String[] { "Usage: include [filename] [filename] [...]" } ); }
    } // End of class include




    /**
     * Echo to the out.
     */
    private class echo implements ShellCommand
    {
		public void executeCommand(Shell ship, String[] args)
		{
			// Arguments are rejoined with single spaces, so the original spacing and quoting are
			// not kept.
			println(StringFun.join(" ", args));
		}


		public String helpCommand()
		{ return("Echo back the arguments"); }


		public String[] describeCommand() { return( new String[] { "Usage: echo [whatever]" } ); }
    } // End of class echo




    /**
     * Infos about memory in this JVM.
     */
    private class mem implements ShellCommand
    {
		public void executeCommand(Shell ship, String[] args)
		{
	    	// Special stuff
	    	final Runtime me = Runtime.getRuntime();
	    	final boolean dofin = Application.hasArgument(args, "-f");
	    	final boolean dogc = Application.hasArgument(args, "-g");
	    	final long befor = me.totalMemory();
	    	final long bfree = me.freeMemory();
	    	if ( dofin || dogc )
	    	{
	    		if ( dofin ) me.runFinalization();
	    		if ( dogc ) me.gc();
	    		final long after = me.totalMemory();
	    		final long afree = me.freeMemory();
	    		println("Total Memory: ");
	    		println("      Before: "+memInfo(befor));
	    		println("       After: "+memInfo(after));
	    		// memWin subtracts its second argument from its first, so this prints before minus
	    		// after: a positive value means the heap shrank. For example, 67108864 before and
	    		// 62914560 after prints +4194304.
	    		println("            = "+memWin(befor, after));
	    		println(" Free Memory: ");
	    		println("      Before: "+memInfo(bfree));
	    		println("       After: "+memInfo(afree));
	    		// Here the order is after minus before, so a positive value means free memory
	    		// grew. For example, 1048576 free before and 5242880 after prints +4194304.
	    		println("            = "+memWin(afree, bfree));
	    	}
	    	else
	    	{
		    	println("Total Memory: "+memInfo(befor));
		    	println(" Free Memory: "+memInfo(bfree));
		    	println("            = "+percentOf(befor, bfree)+" free");
	    	}
		}


		private final String memInfo(long size)
		{ return(Str.sprintf("%9d (%6dK, %3dM)", new Long(size), new Long(size/1024), new Long(size/1024/1024))); }


		private final String memWin(long after, long befor)
		{
			final long diff = after - befor;
			// Non-positive values keep their own sign; only positive ones get an explicit "+".
			return( diff <= 0 ? ""+diff : ("+"+diff) );
		}


		private final String percentOf(final long total, final long part)
		{ return(Str.sprintf("%2.3f%%", new Double((double)part / (double)total * 100))); }


		public String helpCommand()
		{ return("Show memory statistics and more"); }


		public String[] describeCommand() { return( new String[] { "Usage: mem [-f] [-g]",
    		 "-f run finalizers", "-g run garbace collector",
    		 "If arguments are given it shows a comparison. Plain information else." } ); }
    } // End of class mem



    /**
     * Load properties from a file.
     */
    private class loadprops implements ShellCommand
    {
		public String[] describeCommand()
		{ return( new String[] { "Usage: loadprops <filename> ...",
			 "Loads properties from given filename(s) and makes them available",
			 "as shell variables"
		 } ); }


		public String helpCommand()
		{ return("Load properties file"); }


		public void executeCommand(Shell ship, String[] args)
		throws IOException
		{
			if ( args.length > 0 )
			{
				for ( int i = 0; i<args.length; i++ )
				{
					final Config c = new Config(args[i]);
					final Enumeration e = c.propertyNames();
					while ( e.hasMoreElements() )
					{
						final String key = (String)e.nextElement();
						final String val = c.getProperty(key);
						// Each key overwrites any existing shell property of that name, so later
						// files override earlier ones.
						StandardShell.this.set(key, val);
					}
				}
			}
			else println("loadprops: need at least one filename");
		}
    } // End of class loadprops




    /**
     * Information about a certain class.
     * Reflection stuff, Java special.
     */
    private class classinfo implements ShellCommand
    {
    	public String[] describeCommand()
    	{ return( new String[] { "Usage: classinfo <classname> [-d] [-f] [-m] [-c] [-i] [-h] [-a]",
    		" -d: only in the given class declared. everything public and inherited when not given",
    		" -f: include information about fields (variables)",
    		" -m: include information about methods",
    		" -c: include information about constructors",
    		" -i: include information about inner classes/interfaces",
    		" -h: include hierarchy information (superclasses, interfaces)",
    		" -a: all (but -d) of the above",
    	} ); }


    	public String helpCommand()
    	{ return( "Get information about a class" ); }


    	public void executeCommand( final Shell ship, final String[] args )
    	{
    		if ( args.length > 0 )
    		{
    			final String classname = args[0];
    			final Class klass = Reflect.ClassForName(classname);
    			// A null result means the name could not be resolved to a class.
    			if ( klass == null )
    			{
    				println("classinfo: "+classname+" cannot be found");
    				return;
    			}


    			// SHOW OPTIONS
    			final boolean declonly = Application.hasArgument(args, "-d");

    			// -a turns on every section but does not imply -d.
    			final boolean all = Application.hasArgument(args, "-a");
    			final boolean showfields = Application.hasArgument(args, "-f") || all;
    			final boolean showmeth = Application.hasArgument(args, "-m") || all;
    			final boolean showctor = Application.hasArgument(args, "-c") || all;
    			final boolean showinner = Application.hasArgument(args, "-i") || all;
    			final boolean showhier = Application.hasArgument(args, "-h") || all;

    			// SHOW CLASS INFO
    			println("* Info on "
    				+(klass.isInterface() ? "interface " : (klass.isPrimitive() ? "primitive " : "class "))
    				+ klass.getName() + ':'
    			);
    			final ClassLoader cl = klass.getClassLoader();
    			// Classes from the bootstrap loader, and primitive types, report no class loader.
    			if ( cl == null )
    				println("* ClassLoader: none, magically loaded");
    			else println("* ClassLoader: "+cl.getClass().getName());
    			final Class surrounding = klass.getDeclaringClass();
    			if ( surrounding != null )
    				println("* Declared in: "+surrounding.getName());
    			if ( showhier ) { println("* Class hierarchy: "); hierarchyInfo(klass); }
    			// The else binds to the inner if, so nothing is printed when the section is not
    			// requested.
    			if ( showfields ) if ( declonly )
    			{
    				println("* Declared Fields: ");
    				// Declared members include non-public ones but exclude inherited ones; the
    				// other branch gives public members, inherited ones included.
    				fieldInfo(klass.getDeclaredFields());
    			} else
    			{
    				println("* Fields: ");
    				fieldInfo(klass.getFields());
    			}
    			if ( showctor ) if ( declonly )
    			{
    				println("* Declared Constructors: ");
    				constrInfo(klass.getDeclaredConstructors());
    			} else
    			{
    				println("* Constructors: ");
    				constrInfo(klass.getConstructors());
    			}
    			if ( showmeth ) if ( declonly )
    			{
    				println("* Declared Methods: ");
    				methodInfo(klass.getDeclaredMethods());
    			} else
    			{
    				println("* Methods: ");
    				methodInfo(klass.getMethods());
    			}
    			if ( showinner ) if ( declonly )
    			{
    				println("* Declared Inner classes/interfaces");
    				innerInfo(klass.getDeclaredClasses());
    			} else
    			{
    				println("* Inner classes/interfaces");
    				innerInfo(klass.getClasses());
    			}
    			println("* End of information");
    		}
    		else println("classinfo: not enough arguments");
    	} // End of executeCommand()


    	private final void fieldInfo( final Field[] f )
    	{
    		for ( int i = 0; i < f.length; i++ )
    		{
    			println(" "+f[i].getName()+": "
					+ Modifier.toString(f[i].getModifiers())
					+ ' ' + f[i].getType().toString()
				);
    		}
    	}


    	private final void methodInfo( final Method[] m )
    	{
    		for ( int i = 0; i < m.length; i++ )
    		{
    			final Class[] c = m[i].getParameterTypes();
    			final String[] cd = new String[c.length];
    			for ( int j = 0; j < c.length; j++ ) cd[j] = c[j].toString();
    			final Class[] x = m[i].getExceptionTypes();
    			final String[] xd = new String[x.length];
    			for ( int j = 0; j < x.length; j++ ) xd[j] = x[j].toString();

    			println(" "+m[i].getName()+": "
					+ Modifier.toString(m[i].getModifiers())
					+ ' ' + m[i].getReturnType().toString()
					+ " ("+StringFun.join(", ", cd)+")"
					+ ( xd.length == 0 ? ""
						: " throws "+StringFun.join(", ", xd)
					)
				);
    		}
    	}


    	private final void innerInfo( final Class[] c )
    	{
    		for ( int i = 0; i < c.length; i++ )
    		{
    			println(" "+Modifier.toString(c[i].getModifiers())+' '+c[i].toString());
    		}
		}


		private final void constrInfo( final Constructor[] c )
		{
			for ( int i = 0; i < c.length; i++ )
			{
				final Class[] p = c[i].getParameterTypes();
				final String[] pd = new String[p.length];
				for ( int j = 0; j < p.length; j++ ) pd[j] = p[j].toString();
				final Class[] x = c[i].getExceptionTypes();
				final String[] xd = new String[x.length];
				for ( int j = 0; j < x.length; j++ ) xd[j] = x[j].toString();

				// Constructors are printed under the name "new", followed by their modifiers and
				// parameter types.
				println(" "+"new"+": "
					+ Modifier.toString(c[i].getModifiers())
					+ " ("+StringFun.join(", ", pd)+")"
					+ ( xd.length == 0 ? ""
						: " throws "+StringFun.join(", ", xd)
					)
				);
			}
		}

		private final void hierarchyInfo( final Class klass )
		{
			// Get the directly implemented interfaces
			final Class[] interf = klass.getInterfaces();
			// Only interfaces named directly by this class are listed, not those of its
			// superclasses.
			for ( int i = 0; i < interf.length; i++ )
			{
				println(" "+"implements "+interf[i].toString());
			}

			// Get all superclasses
			Class c = klass;
			// This climbs the chain up to Object. Interfaces and primitives have no superclass, so
			// nothing is printed for them.
			while ( (c = c.getSuperclass()) != null )
			{
				println(" "+"is a "+c.toString());
			}
		}

    } // End of class classinfo






    /**
     * Expand $var for shell commands.
     */
    private class shellvarexpander implements ShellTokenizer.Expander
    {
		public String expand(String key)
		{
		    Object val = StandardShell.this.get(key);
		    // Unset variables yield null rather than an empty string.
		    return( val == null ? null : val.toString() );
		}
    } // End of shellvarexpander




}
