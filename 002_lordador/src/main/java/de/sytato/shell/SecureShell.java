package de.sytato.shell;

import de.sytato.Syslog;
import de.sytato.core.RuntimeCoreException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.PrintStream;

/**
	Represents a protected shell.
*/
public class SecureShell extends StandardShell {

  private String password;

  /**
  	Run the shell.
  	Asks for the password and, only then, calls the run() method
  	of the {@link StandardShell}.

  	@see
  		de.sytato.shell.StandardShell#run()
  */
  public void run() {
    // prevents multiple invocation
    // (and also the invocation before a previous invocation has completed)

    if (running) {
      throw new RuntimeCoreException("The shell is already running");
    }

    if (!canRun()) {
      return;
    }

    // get the password and
    // call the parent implementation

    running = true;
    String input = prompt("Password: ");

    if (input == null) {
      running = false;
      return;
    }
    else if (password == null || input.equals(password)) {
      running = false;
      super.run();
    }
    else {
      println("Permission denied");
      Syslog.println(Syslog.WARN, "SecureShell: Wrong password was given, rejected");
      running = false;
    }
  }

  /**
  	Creates a new instance.
  */
  public SecureShell(final BufferedReader in, final PrintStream out, final String password) {
    super(in, out);
    this.password = password;
  }

  /**
  	Creates a new instance.
  */
  public SecureShell(final InputStream in, final PrintStream out, final String password) {
    super(in, out);
    this.password = password;
  }

  /**
  	Creates a new instance.
  */
  public SecureShell(final String password) {
    super();
    this.password = password;
  }

}
