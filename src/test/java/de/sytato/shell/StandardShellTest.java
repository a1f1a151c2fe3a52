/*
 * Feeds a script to a StandardShell through a reader and compares everything it prints, prompts
 * included. The script covers variables, an included command file that loads properties, a command
 * given by class name, an unknown name, an unclosed quote and quit.
 */
package de.sytato.shell;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.sytato.util.StringFun;

public class StandardShellTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** A command run by its class name. */
	public static class Hello implements ShellCommand
	{
		public void executeCommand(Shell shell, String[] args) { shell.println("hello "+StringFun.join(",", args)); }
		public String helpCommand() { return "greets"; }
		public String[] describeCommand() { return null; }
	}

	static String run(String input)
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new StandardShell(new BufferedReader(new StringReader(input)), new PrintStream(bytes, true)).run();
		return bytes.toString();
	}

	@Test public void runsCommandsFromInputAndIncludedFiles() throws Exception
	{
		final File props = tmp.newFile("a.props");
		Files.write(props.toPath(), "port = 4711\n".getBytes());
		final File cmds = tmp.newFile("c.jvm");
		Files.write(cmds.toPath(), ("# comment\nloadprops "+props+"\necho port ${port}\n").getBytes());
		final String out = run("set who 'the world'\necho hello   $who\n/\ninclude "+cmds+"\n"
			+Hello.class.getName()+" x y\nnosuch\necho \"open\nquit\necho never\n");
		// One prompt per input line: set prints nothing, the extra spaces before $who collapse to
		// one, '/' repeats the previous echo, the included file's lines run under the include
		// line's single prompt, and the echo after quit never runs.
		assertEquals("JVM> JVM> hello the world\nJVM> hello the world\nJVM> port 4711\n"
			+"JVM> hello x,y\nJVM> nosuch: unknown command or classname, try 'help'\n"
			+"JVM> syntax error at 5: unclosed quote\nJVM> \n", out);
	}
}
