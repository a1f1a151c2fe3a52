package de.sytato.shell;

import java.io.BufferedReader;
import java.io.PrintStream;

/**
	A shell interface.
*/
public interface Shell {

  /**
  	Gets a property.

  	@param key
  		The name of the property
  		to get the value of.

  	@return
  		The value.
  */
  public Object get(String key);

  /**
  	Sets a property
  */
  public Object set(String key, Object value);

  /**
  	Writes a line to the console output.

  	@param line
  		A line to print on ouput.
  */
  public void println(String line);

  /**
  	Reads a line from input.
  */
  public String readln();

  /**
  	Run the shell on the standard io (std default for OS services).
  */
  public void run();

  /**
  	Run the shell with the specified arbitrary streams.
  */
  public void run(BufferedReader in, PrintStream out);

  /**
  	Retrieves the reader used for the input of the shell interpreter.
  */
  public BufferedReader getInput();

  /**
  	Retrieves the print stream used for the output shell interpreter.
  */
  public PrintStream getOutput();

}
