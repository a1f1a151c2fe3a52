package de.sytato.shell;

import de.sytato.Application;
import de.sytato.Syslog;
import de.sytato.core.CoreException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
	<p>Starts the {@link de.sytato.shell.StandardShell} on a TCP/IP-Port. Be careful with
	this shell because it allows everyone with enough power (to access a TCP/IP
	port) to gather control over the system but it can be restricted with
	a password and a firewall.</p>
	
	<p>The strength
	of this shell is, that is built on the shell classes. If you have
	developed your own shell commands,
	a {@link de.sytato.shell.StandardShell} and a SingleShellServer will
	increase the power of your application, because you can administrate
	the application with your own commands over the net.</p>
	
	<p>This shell serves only a single connection, after which the server
	socket is closed, unlike multithreaded shell
	servers like {@link de.sytato.shell.ShellServer} or running them over
	{@link de.sytato.net.Inetd}.</p>
	
	<p>You can start this from command line or directly from within application
	code.</p>
*/

public class SingleShellServer implements Runnable {
	
	private ServerSocket ssocket;
	private Shell shell;
	
	public void run() {
		
		BufferedReader input;
		PrintStream output;
		Socket socket;
		
		try {
			socket = ssocket.accept();
			input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			output = new PrintStream(socket.getOutputStream());
			ssocket.close();
			shell.run(input, output);
			input.close();
			output.close();
		}
		catch (IOException e) {
			Syslog.dump("SingleShellServer: While handling a connection", e);
		}
		
	}
	
	/**
		Main entry point mostly aimed for command line usage.
		<pre>
		usage: SingleShellServer [-p port] [-s passwd]
		-p, defaults to 31415
		-s sets the password of the SecureShell, without it any password is accepted
		</pre>
	*/
	public static void main(String[] args) throws Exception {
		
		int port = 31415;
		SecureShell shell;
		ServerSocket ssocket;
		SingleShellServer server;
		
		String argval = Application.getArgument(args, "-p");
		if (argval != null) port = Integer.parseInt(argval);
		argval = Application.getArgument(args, "-s");
		shell = new SecureShell(argval);
		ssocket = new ServerSocket(port);
		server = new SingleShellServer(ssocket,shell);
		(
			new Thread(
				server,
				"SingleShellServer port "+port
			)
		).start();
		
	}
	
	/**
		Starts a shell architecture on the given port.
		This method returnes immediately but the shell is
		running afterwards in a background thread until
		the connection terminates.
	*/
	public static void startStandardProtectedShell(int port,String secret) throws CoreException {
		
		try {
			startShell(new ServerSocket(port),new SecureShell(secret));
		}
		catch (IOException _noport) {
			throw new CoreException("SingleShellServer: While creating Serversocket on port "+port);
		}
		
	}
	
	/**
		Starts a shell architecture on the given port.
		This method returnes immediately but the shell is
		running afterwards in a background thread until
		the connection terminates.
	*/
	public static void startStandardShell(int port) throws CoreException {
		
		try {
			startShell(new ServerSocket(port),new StandardShell());
		}
		catch (IOException _noport) {
			throw new CoreException("SingleShellServer: While creating Serversocket on port "+port);
		}
		
	}
	
	/**
		Starts a generic Shell architecture with the given server and client connections.
		This method returnes afterwards immediately but the shell is
		running afterwards in a background thread until
		the connection terminates.
		In most cases you will use {@link #startStandardProtectedShell(int,String)} or
		{@link #startStandardShell(int)}.
		
		@param	serversocket
			A serversocket object from which a connection is taken.
			
		@param	shell
			A shell object which is run with the {@link Shell#run(BufferedReader,PrintStream)} method
			of the shell interfaces.
	*/
	public static void startShell(ServerSocket serversocket,Shell shell) {
		
		// create the server and run it in the background with the
		// given shell
		
		SingleShellServer server = new SingleShellServer(serversocket,shell);
		
		Thread thread = new Thread(
				server,
				"SingleShellServer listing on "+
				
				serversocket.getInetAddress().getHostAddress()+
				':'+
				serversocket.getLocalPort()
		);
		thread.setDaemon(true);
		thread.start();
		
	}
	
	/**
		Construct this object
		with an opened server socket and a shell object.
		Don't forget to call the `run()` method after setting
		this server up.
	*/
	public SingleShellServer(ServerSocket serversocket,Shell shell) {
		ssocket = serversocket;
		this.shell = shell;
	}
	
}
