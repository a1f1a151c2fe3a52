package de.sytato.shell;

/**
	Represents a shell command.
	A concrete command must implement this interface.
*/
public interface ShellCommand {

  /**
  	Executes the command.

  	@param shell
  		The shell on which the command is started.

  	@param args
  		The arguments to the command, the first one is the command name.

  	@exception Exception
  		Errors occur during the command will be transported to the shell
  		scope with this Exception.
  */
  public void executeCommand(Shell shell, String[] args) throws Exception;

  /**
  	Returns a text describing the command syntax and usage shortly.
  */
  public String helpCommand();

  /**
  	Returns an array that names the command and gives a short description
  	its use and meaning. Returns null only if this command is unknown, not
  	intended to be known, for example deprecated. Shells will not list such
  	commands.

  	<ul>
  		<li>array[0] is the name of the command.</li>
  		<li>All other elements are a description.</li>
  	</ul>

  	@see
  		de.sytato.shell.ShellCommand#executeCommand(Shell,String[])
  */
  public String[] describeCommand();
}
